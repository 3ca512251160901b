/*
 * Array-backed list where a holds the items and f the size. While b is non-null, which marks an
 * addAll in progress, reads at indices from d upward come from b shifted by c. Remove is refused
 * during that time; otherwise it shifts the tail left and reports the removed slot to e.
 */
package android.support.v7.h;

import java.util.Comparator;

public class b<T> {
    T[] a;
    private T[] b;
    private int c;
    private int d;
    private a_2 e;
    private int f;

    public static abstract class a_2<T2> implements android.support.v7.h.a_2, Comparator<T2> {
    }

    /**
     * Moves the f - i - 1 items after i one slot left, then nulls the freed last slot so it keeps
     * no reference; for example, f=5 and i=1 copies three items from index 2. z decides whether e
     * is told with (i, 1).
     */
    private void a(int i, boolean z) {
        System.arraycopy(this.a, i + 1, this.a, i, (this.f - i) - 1);
        this.f--;
        this.a[this.f] = null;
        if (z) {
            this.e.a(i, 1);
        }
    }

    private void b() {
        if (this.b != null) {
            throw new IllegalStateException("Cannot call this method from within addAll");
        }
    }

    public int a() {
        return this.f;
    }

    public T a(int i) {
        // Throws while addAll is running, before any item is read or moved.
        b();
        T t = b(i);
        a(i, true);
        return t;
    }

    public T b(int i) {
        if (i < this.f && i >= 0) {
            // For example, with d=3 and c=2, i=4 reads b[3]; any i below d still reads a.
            return this.b != null ? i >= this.d ? this.b[(i - this.d) + this.c] : this.a[i] : this.a[i];
        } else {
            throw new IndexOutOfBoundsException("Asked to get item at " + i + " but size is " + this.f);
        }
    }
}

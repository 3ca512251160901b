/*
 * Callback taking two ints; b calls a(i, 1) after it removes the single item at index i.
 */
package android.support.v7.h;

public interface a_2 {
    void a(int i, int i2);
}

/*
 * Removes from a collection, in place, the items a predicate accepts, and stops early if the
 * predicate throws FilterAbortException. The SortedList version walks by index and the plain
 * Collection version walks through the collection's iterator.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.support.v7.util.SortedList;

import java.util.Collection;
import java.util.Iterator;

/**
 * Removes the elements of a collection that match a predicate.
 */
public final class CollectionFilter<E> {
    public interface Predicate<E> {
        boolean test(E item) throws FilterAbortException;
    }

    /** Thrown by a predicate to stop the filtering. */
    public static class FilterAbortException extends Exception {
    }

    public void removeMatching(SortedList<E> collection, Predicate<E> predicate) {
        // size() is read again on every pass because each removal shrinks the list.
        for (int i = 0; i < collection.size(); i++) {
            E item = collection.get(i);
            try {
                if (predicate.test(item)) {
                    collection.removeItemAt(i);
                    // Removal shifts the next item into slot i, so i steps back and that item is
                    // tested next; removing index 2 of five tests the old index 3 at index 2.
                    i--;
                }
            } catch (FilterAbortException e) {
                e.printStackTrace();
                // Items removed before the abort stay removed, and the rest are left untested.
                break;
            }
        }
    }

    public void removeMatching(Collection<E> collection, Predicate<E> predicate) {
        Iterator<E> it = collection.iterator();
        while (it.hasNext()) {
            E item = it.next();
            try {
                if (predicate.test(item)) {
                    // Removing through the iterator lets the loop go on over the same collection
                    // while it changes.
                    it.remove();
                }
            } catch (FilterAbortException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}

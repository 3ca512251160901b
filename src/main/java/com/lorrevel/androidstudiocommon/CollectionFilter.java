package com.lorrevel.androidstudiocommon;

import java.util.Collection;
import java.util.Iterator;

// Removes the elements matching the predicate, like
// Java8 syntax: collection.removeIf(e -> condition)
public final class CollectionFilter<E> {
    /**
     * Tests each element once. An empty collection is left unchanged.
     */
    public void removeIf(Collection<E> collection, CollectionFilter.Predicate<E> filter) {
        for(Iterator<E> i = collection.iterator(); i.hasNext();) {
            E e = i.next();
            if (filter.test(e))
                i.remove();
        }
    }

    /**
     * Callers in a loop must use the collection's iterator remove; a collection that does not
     * support it throws.
     */
    public interface Predicate<E> {
        boolean test(E e);
    }
}

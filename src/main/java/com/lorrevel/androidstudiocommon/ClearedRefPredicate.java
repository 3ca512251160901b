package com.lorrevel.androidstudiocommon;

import java.lang.ref.WeakReference;

import com.lorrevel.androidstudiocommon.ui.CollectionFilter;

/**
 * Checks if a weak-reference to an object has been garbage collected (ie. the
 * reference's internal object reference returns null).
 */
final class ClearedRefPredicate implements CollectionFilter.Predicate {
    private final ObjectCache owner;

    /**
     * Instances are only made through create.
     */
    private ClearedRefPredicate(ObjectCache owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public static CollectionFilter.Predicate create(ObjectCache owner) {
        return new ClearedRefPredicate(owner);
    }

    @Override
    public boolean test(Object value) {
        // Every tested value must be a WeakReference, or the cast throws ClassCastException.
        return this.owner.isCleared((WeakReference<Object>) value);
    }
}

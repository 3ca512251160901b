package com.lorrevel.androidstudiocommon;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

import com.lorrevel.androidstudiocommon.ui.CollectionFilter;
import lombok.NonNull;

/**
 * A cache for weak references to objects, grouped by type.
 */
public final class ObjectCache {
    private static final ObjectCache instance = new ObjectCache();
    private static final String tagPrefix = ObjectCache.class.getSimpleName() + "_";

    /**
     * Weak references grouped by class, each group keyed by an integer. A group's table is created
     * on first access.
     */
    private final HashMap<Class,HashMap<Integer,WeakReference<Object>>> cache;
    private final CollectionFilter<WeakReference<Object>> refs;

    private ObjectCache() {
        this.cache = new HashMap<>();
        this.refs = new CollectionFilter<>();
    }

    public static ObjectCache getInstance() {
        return instance;
    }

    /**
     * Drops entries whose objects have been collected, then logs how many remain. refCollection is
     * a live view of the map's values, so its size is read after the removal.
     */
    private void cleanupMap(Class clazz, HashMap<Integer,WeakReference<Object>> map) {
        String tag = ObjectCache.tagPrefix + clazz.getSimpleName();
        Collection<WeakReference<Object>> refCollection = map.values();

        // Find all references to objects with no strong references
        this.refs.removeMatching(map.values(), ClearedRefPredicate.create(ObjectCache.this));
        int count = refCollection.size();

        Logger.debug(tag, count);
        if ( 0 == count ) {
            Logger.debug(tag, "CLEANUP COMPLETE");
        }
    }

    /**
     * Package-private so ClearedRefPredicate can call it.
     */
    boolean isCleared(WeakReference<Object> value) {
        return null == value.get();
    }

    private HashMap<Integer,WeakReference<Object>> getMapFor(Class clazz) {
        HashMap<Integer,WeakReference<Object>> map = this.cache.get(clazz);
        if (null == map) {
            // Create an empty table
            map = new HashMap<>();
            this.cache.put(clazz, map);
        }
        return map;
    }

    /**
     * Clean up references to objects of a specific type.
     * @param clazz the type of the objects to check
     */
    public synchronized void cleanup(@NonNull final Class clazz) {
        this.cleanupMap(clazz, this.getMapFor(clazz));
    }

    public synchronized void register(@NonNull final Object object) {

    }
}

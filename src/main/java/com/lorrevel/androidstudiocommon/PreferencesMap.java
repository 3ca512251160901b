/*
 * Exposes a named SharedPreferences file through the raw java.util.Map interface, keeping one
 * wrapper per preferences name. Reads work on getAll() results, and get, entrySet, keySet and
 * isEmpty copy them first, so changing what they return leaves the stored preferences alone.
 * Writes go through an Editor and commit synchronously. Each wrapper serialises its own calls on a
 * private lock, while put and remove read the old value through get before taking it.
 */
package com.lorrevel.androidstudiocommon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a Map interface to an android.content.SharedPreferences instance.
 */
public class PreferencesMap implements Map{

    /**
     * Once a wrapper is stored for a name, later getInstance calls return it whatever context or
     * mode they pass.
     */
    private static ConcurrentHashMap<String, PreferencesMap> instances =
            new ConcurrentHashMap<String, PreferencesMap > ();

    private final SharedPreferences prefs;
    private final String prefsName;
    /**
     * Guards only this wrapper's calls; code using the same SharedPreferences directly does not
     * take it.
     */
    private final Object lock = new Object();

    private PreferencesMap(SharedPreferences prefs, String prefsName){
        this.prefs = prefs;
        this.prefsName=prefsName;
    }

    /**
     * Return an instance of the Map interface backed by a
     * SharedPreferences instance
     */
    public static PreferencesMap getInstance(Context context, String name, int mode) {
        // Stays null when context or name is null.
        PreferencesMap result = null;

        if (context != null && name != null) {
            // Fetched on every call, but used only when a new wrapper has to be created.
            SharedPreferences prefs = context.getSharedPreferences(name, mode);
            if (instances.get (name) == null) {
                instances.put(name, new PreferencesMap(prefs, name));
            }

            result = instances.get(name);
        }

        return result;
    }

    /**
     * Reverse lookup: returns a key whose stored value has exactly the same boxed type and is
     * equal, in HashMap iteration order, so with duplicates which key is found is not fixed. An
     * Integer 5 does not match a stored Long 5, and sets or other types give null.
     */
    private String findKey(Object value) {

        HashMap<String, Object> map = new HashMap<String, Object>(this.prefs.getAll());
        String result = null;

        // Iterate over many of the Preference types of the input until we find a match
        if (value instanceof Boolean) {
            boolean boolValue = (Boolean) value;
            for (String key : map.keySet()) {
                Object mapEntry = map.get(key);
                if (mapEntry instanceof Boolean && ((Boolean) mapEntry).equals(boolValue) ) {
                    result = key;
                    break;
                }
            }
        } else if (value instanceof Float) {
            Float floatValue = (Float) value;
            for (String key : map.keySet()) {
                Object mapEntry = map.get(key);
                if (mapEntry instanceof Float && ((Float) mapEntry).equals(floatValue) ) {
                    result = key;
                    break;
                }
            }
        } else if (value instanceof Integer) {
            Integer intValue = (Integer) value;
            for (String key : map.keySet()) {
                Object mapEntry = map.get(key);
                if (mapEntry instanceof Integer && ((Integer) mapEntry).equals(intValue) ) {
                    result = key;
                    break;
                }
            }
        } else if (value instanceof Long) {
            Long longValue = (Long) value;
            for (String key : map.keySet()) {
                Object mapEntry = map.get(key);
                if (mapEntry instanceof Long && ((Long) mapEntry).equals(longValue) ) {
                    result = key;
                    break;
                }
            }
        } else if (value instanceof String) {
            String stringValue = (String) value;
            for (String key : map.keySet()) {
                Object mapEntry = map.get(key);
                if (mapEntry instanceof String && ((String) mapEntry).equals(stringValue) ) {
                    result = key;
                    break;
                }
            }
        } else if (value instanceof Set) {
            // Sets of strings could work
        }

        return result;
    }

    public SharedPreferences getPreferences() {
        return this.prefs;
    }

    /**
     * Clear all entries from the SharedPreferences instance.
     */
    @Override
    public void clear() {
        synchronized ( this.lock ) {
            // commit writes synchronously; its boolean result is not checked.
            this.prefs.edit().clear().commit();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        boolean result = false;
        synchronized ( this.lock ) {
            // Non-String keys, including null, report false.
            if (key instanceof String) {
                result = this.prefs.contains((String) key);
            }
        }
        return result;
    }

    @Override
    public boolean containsValue(Object value) {
        boolean result = false;

        synchronized ( this.lock ) {
            // Relies on findKey, so containsValue(5L) is false when only Integer 5 is stored.
            if (this.findKey(value) != null) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public Set<Map.Entry> entrySet() {
        Set<Map.Entry> result;
        synchronized ( this.lock ) {
            HashMap map = new HashMap(this.prefs.getAll());
            result = map.entrySet();
        }
        return result;
    }

    @Override
    public Object get(Object key) {
        Object result;
        synchronized ( this.lock ) {
            // A missing key, a non-String key or null all give null.
            HashMap<String, Object> map = new HashMap<String, Object>(this.prefs.getAll());
            result = map.get(key);
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        boolean result;
        synchronized ( this.lock ) {
            HashMap<String, Object> map = new HashMap<String, Object>(this.prefs.getAll());
            result = map.isEmpty();
        }
        return result;
    }

    @Override
    public Set keySet() {
        Set result;
        synchronized ( this.lock ) {
            HashMap<String, Object> map = new HashMap<String, Object>(this.prefs.getAll());
            result = map.keySet();
        }
        return result;
    }

    /**
     * Add an entry to the SharedPreferences instance.
     */
    @Override
    public Object put(Object key, Object value) {
        // Returns the previous value, or null when the key is not a String, was absent, or the
        // list branch rejects the value.
        Object result = null;
        if ( key != null && key instanceof String ) {
            // Read before the lock is taken, because get takes that lock itself.
            Object oldValue = get(key);
            synchronized ( this.lock ) {
                SharedPreferences.Editor editor = this.prefs.edit();
                // Values of any other type, null included, commit an empty edit: nothing is stored
                // and the old value is still returned.
                if (value instanceof Boolean) {
                    editor.putBoolean((String) key, (Boolean) value);
                } else if ((value instanceof Float)) {
                    editor.putFloat((String) key, (Float) value);
                } else if (value instanceof Integer) {
                    editor.putInt((String) key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong((String) key, (Long) value);
                } else if (value instanceof String) {
                    editor.putString((String) key, (String) value);
                } else if (value instanceof ArrayList<?>) {
                    ArrayList<?> list = (ArrayList<?>) value;
                    // An empty list, or one whose first element is not a String, returns null
                    // before any commit.
                    if (list.size() == 0 || !(list.get(0) instanceof String)) {
                        return result;
                    }
                    Set<String> setResult = new LinkedHashSet<>((ArrayList<String>) list);
                    editor.putStringSet((String) key, setResult);
                }
                editor.commit();
                result = oldValue;
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void putAll(Map map) {
        // Each entry is a separate put with its own commit, and put skips non-String keys.
        for (Object key : map.keySet()) {
            this.put(key, map.get(key));
        }
    }

    /**
     * Remove the entry for the input key
     */
    @Override
    public Object remove(Object key) {
        Object objResult = null;
        // Read first so it can be returned; it is cleared below when the key is not present.
        objResult = get(key);
        synchronized ( this.lock ) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if ( key instanceof String && this.prefs.contains((String) key) ) {
                editor.remove((String) key).commit();
            } else {
                objResult = null;
            }
        }
        return objResult;
    }

    @Override
    public int size() {
        int result;
        synchronized ( this.lock ) {
            // Counts entries of every stored type.
            result = this.prefs.getAll().size();
        }
        return result;
    }

    @Override
    public Collection values() {
        Collection result;
        synchronized ( this.lock ) {
            // Returns the values view of the getAll map itself, not a copy.
            result = this.prefs.getAll().values();
        }
        return result;
    }
}

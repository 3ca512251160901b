/*
 * A concurrent map that stores String keys in lower case, so "Key" and "KEY" reach one entry. put
 * and putAll go through putIgnoreCase, while get returns null for any non-String key and removal
 * passes such keys through unchanged.
 */
package com.lorrevel.androidstudiocommon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An extension of ConcurrentHashMap, but which tries to convert all keys automatically to lower case.
 *
 */
@SuppressWarnings("unused")
public class CaseInsensitiveMap<V> extends ConcurrentHashMap {


	@SuppressWarnings("unchecked")
	public V putIgnoreCase(String key, V value) { // Note that this is not an @Override
		// Example: putIgnoreCase("ID", v) then get("id") or get("Id") finds v, since get lowers
		// its key too.
		return (V) super.put(key.toLowerCase(), value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(Object key) {
		if (key instanceof String) {
			return (V) super.get(((String)key).toLowerCase());
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object put(Object key, Object value) {
		// The cast accepts String keys only; any other key type throws ClassCastException.
		return putIgnoreCase((String)key, (V) value);
	}

	@Override
	public Object putIfAbsent(Object key, Object value) {
		return super.putIfAbsent(((String)key).toLowerCase(), value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void putAll(Map m) {
		for (Object o : m.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			put(e.getKey(), e.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		return (V) super.remove(lowerKey(key));
	}

	@Override
	public boolean remove(Object key, Object value) {
		return super.remove(lowerKey(key), value);
	}

	private static Object lowerKey(Object key) {
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}
}

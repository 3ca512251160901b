package com.lorrevel.androidstudiocommon;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An extension of ConcurrentHashMap, but which tries to convert all keys automatically to lower case.
 *
 */
@SuppressWarnings("unused")
public class CaseInsensitiveMap<V> extends ConcurrentHashMap {


	@SuppressWarnings("unchecked")
	public V putIgnoreCase(String key, V value) { // Note that this is not an @Override
		// The key must be non-null. Lowercasing uses the default locale.
		return (V) super.put(key.toLowerCase(), value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(Object key) {
		// Non-String keys always miss.
		if (key instanceof String) {
			return (V) super.get(((String)key).toLowerCase());
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object put(Object key, Object value) {
		// A non-String key throws ClassCastException. The base map also rejects null keys and
		// values.
		return putIgnoreCase((String)key, (V) value);
	}
}

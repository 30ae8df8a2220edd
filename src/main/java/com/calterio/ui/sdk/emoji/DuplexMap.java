package com.calterio.ui.sdk.emoji;

import java.util.HashMap;

/**
 * Two-way map of emoji names and icons. Several names may share one icon: each name maps to its
 * icon, and the icon maps back to the first name put for it (the default one).
 */
public class DuplexMap<K, V> {
	private final HashMap<K, V> byKey = new HashMap<K, V>();
	private final HashMap<V, K> byValue = new HashMap<V, K>();

	public void put(K key, V value) {
		// A later put for the same name replaces its icon, but the old icon still maps back to
		// this name.
		byKey.put(key, value);
		// Only the first name put for an icon becomes its default; later names never replace it.
		if (!byValue.containsKey(value)) {
			byValue.put(value, key);
		}
	}

	public V getByKey(K key) {
		return byKey.get(key);
	}

	public K getByValue(V value) {
		return byValue.get(value);
	}

	public boolean containsValue(V value) {
		return byValue.containsKey(value);
	}

	/**
	 * True for a known name or a known icon.
	 */
	public boolean contains(Object keyOrValue) {
		return byKey.containsKey(keyOrValue) || byValue.containsKey(keyOrValue);
	}
}

// Stand-in for xUtils 2's DoubleKeyValueMap: a thread-safe map keyed by a pair of keys.
package com.landanix.common.other.xutils.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyValueMap<K1, K2, V> {

	private final Map<K1, Map<K2, V>> map = new ConcurrentHashMap<K1, Map<K2, V>>();

	/** Returns null when nothing is stored under the pair. */
	public V get(K1 key1, K2 key2) {
		Map<K2, V> inner = map.get(key1);
		return inner == null ? null : inner.get(key2);
	}

	public void put(K1 key1, K2 key2, V value) {
		map.computeIfAbsent(key1, k -> new ConcurrentHashMap<K2, V>()).put(key2, value);
	}
}

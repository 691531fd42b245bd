package com.rallabex.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple cache map. Will remove the oldest inserted entry after it grows past a
 * certain size.
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * Entries past 50 evict the eldest; this map is in insertion order, not access order.
     */
    private int maxSize = 50;

    @Override
    protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}

package com.vallalor.cache.memory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded cache that evicts the least recently used entries once the total of sizeOf
 * exceeds maxSize. Subclasses measure entries, may create missing ones, and hear of removals.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(0, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    /**
     * Returns the cached value, or the one create makes (which is then cached), or null.
     */
    public final synchronized V get(K key) {
        V value = map.get(key);
        if (value != null) {
            return value;
        }
        V created = create(key);
        if (created == null) {
            return null;
        }
        put(key, created);
        return created;
    }

    public final synchronized V put(K key, V value) {
        size += safeSizeOf(key, value);
        V previous = map.put(key, value);
        if (previous != null) {
            size -= safeSizeOf(key, previous);
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxSize);
        return previous;
    }

    private void trimToSize(int max) {
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (size > max && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            it.remove();
            size -= safeSizeOf(eldest.getKey(), eldest.getValue());
            entryRemoved(true, eldest.getKey(), eldest.getValue(), null);
        }
    }

    public final synchronized void evictAll() {
        trimToSize(-1);
    }

    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    protected V create(K key) {
        return null;
    }
}

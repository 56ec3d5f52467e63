package com.vallalor.cache.memory;

/**
 * 抽像内存缓存类
 *
 * @param <T> 类型
 */
public abstract class CtsiMemoryCacheManager<T> {

    /**
     * 缓存内存最小值
     */
    private static final int MINIMIZE_MEMORY = 1024 * 1024;
    /**
     * 缓存实例
     */
    private LruCache<String, T> cache;
    /**
     * 缓存大小
     */
    int sizeOfMemory;

    /**
     * 默认构造函数
     *
     * @param size 缓存大小
     */
    public CtsiMemoryCacheManager(int size) {
        // Sizes below 1,048,576 are raised to it; 4096 becomes 1,048,576. The unit is whatever
        // sizeOfItem returns.
        sizeOfMemory = (size < MINIMIZE_MEMORY) ? MINIMIZE_MEMORY : size;
    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小
     */
    public int getSizeOfMemory() {
        return this.sizeOfMemory;
    }

    /**
     * 获取缓存类
     *
     * @return 缓存类
     */
    private LruCache<String, T> getCache() {
        if (cache == null) {
            // Capacity is fixed when the cache is first used.
            cache = new CtsiLruCache(sizeOfMemory);
        }
        return cache;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        getCache().evictAll();
    }

    /**
     * 获取缓存项
     *
     * @param key 项key
     * @return 缓存项
     */
    public T get(String key) {
        // Reads and writes lock on the cache object itself.
        synchronized (getCache()) {
            return getCache().get(key);
        }
    }

    /**
     * 保存缓存项
     *
     * @param key  项key
     * @param item 缓存项
     */
    public void set(String key, T item) {
        synchronized (getCache()) {
            // An existing entry is kept; set never replaces a value under the same key.
            if (getCache().get(key) == null) {
                getCache().put(key, item);
            }
        }
    }

    /**
     * 是否存在指定缓存项
     *
     * @param key 项key
     * @return true 存在 false 不存在
     */
    public boolean contain(String key) {
        return get(key) != null;
    }

    /**
     * 计算缓存大小实现
     *
     * @param key  项key
     * @param item 项
     * @return 大小
     */
    protected abstract int sizeOfItem(String key, T item);

    /**
     * 释放缓存资源
     *
     * @param key  项key
     * @param item 项
     */
    protected abstract void release(String key, T item);

    /**
     * 创建对象
     *
     * @param key 对象key
     * @return 返回对象
     */
    protected T createItem(String key) {
        return null;
    }

    /**
     * 将大小计算、释放与创建委托给外部类的LRU缓存
     */
    class CtsiLruCache extends LruCache<String, T> {

        public CtsiLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, T item) {
            // Must use the same unit as sizeOfMemory, or eviction happens at the wrong point.
            return sizeOfItem(key, item);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, T oldValue,
                                    T newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Any removed value passed here is released, whether it was evicted or replaced.
            if (oldValue != null) {
                CtsiMemoryCacheManager.this.release(key, oldValue);
            }
        }

        @Override
        protected T create(String key) {
            return CtsiMemoryCacheManager.this.createItem(key);
        }

    }
}

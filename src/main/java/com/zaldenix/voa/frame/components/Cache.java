package com.zaldenix.voa.frame.components;

import java.util.Hashtable;

/**
 *	
	cache,用Hashtable实现
 */
public class Cache
{
	/*
	 * 静态单例实现
	 */
	private static Cache instance = null;
	
	/**
	 * Creates one shared cache of 50 entries on first call. Later calls return that same instance.
	 */
	public static Cache Instance() {
		if (instance == null) {
			instance = new Cache(50);
		}
		return instance;
	}
	
    /**
     * 缓存项，封装了原内容、键和链表指针
     */
    private static final class Item
    {
        /**
         * The actual element stored.
         */
        public Object data;
        /**
         * The key is kept so the lru item can be removed from the table when it is evicted.
         */
        public Object key;

        /**
         * The next Item in the list.
         */
        public Item next;

        /**
         * The previous Item in the list.
         */
        public Item previous;
    }

    /**
     * 存储数据，key是索引值，value是{@link Cache.Item} 
     */
    private final Hashtable<Object, Item> cache;

    /**
     * The most recently accessed item in this cache.
     */
    private Item mru;

    /**
     * The least recently accessed item in this cache.
     */
    private Item lru;

    /**
     * Upper bound on entries. New entries are never added while this is 0.
     */
    private int max;

    /**
     *  Create a new cache with the specified maximum size.
     *
     * @param maxCapacity
     *      the maximum number of entries in this cache.
     *
     * @throws IllegalArgumentException
     *      if the size of the cache is less than zero
     */
    public Cache(int maxCapacity) {
        // Initial table capacity is twice the limit, e.g. 100 for the shared cache of 50.
        cache = new Hashtable<Object, Item>((maxCapacity*2));
        mru = null;
        lru = null;
        setMaxCapacity(maxCapacity);
    }


    /**
     * The table and both list ends are reset together, so no list pointer outlives its entry.
     */
    public void clear(){
		this.cache.clear();
		mru = null;
        lru = null;
	}
    
    /**
     * Returns the number of elements in the cache.
     *
     * @return The number of elements in the cache.
     */
    public int size() {
        return cache.size();
    }

    /**
     * Returns the maximun number of elements the cache can hold.
     *
     * @return the maximum size of the cache.
     */
    public int getMaxCapacity() {
        return max;
    }

    /**
     * Sets the maximum number of elements allowed in the cache.
     *
     * @param maxCapacity
     *      The maximum size of the cache.
     * @throws IllegalArgumentException
     *      if maxCapacity is less than zero
     */
    public void setMaxCapacity(int maxCapacity) {
        if (maxCapacity < 0) {
            throw new IllegalArgumentException();
        }
        
        // Remove the least recently used items that no longer fit.
        for (int i = cache.size() - maxCapacity; i > 0; i--) {
            // Evicts from the lru end toward mru. E.g. 50 entries with a new max of 30 removes the
            // 20 oldest.
            cache.remove(lru.key);
            if (lru.previous != null) {
                lru.previous.next = null;
            }
            // lru becomes null once the last item is removed.
            lru = lru.previous;
        }
        // Set maximum size.
        max = maxCapacity;
    }

    /**
     * Places an element in the cache. If an item already existed in the cache
     * with the same key, the old item is replaced.
     *
     * @param key
     *      The unique key that the element under which the element is to
     *      be added.
     * @param data
     *      The data to be added to the the cache.
     *
     * @throws IllegalArgumentException
     *      if key is null
     */
    public void add(Object key, Object data) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        // Should we add the item to the cache? If the size is less than or 
        // equal to zero, anything new is not added.
        if (max > 0) {
            
            Item item = new Item();
            
            // The size is read before get() runs; get() only reorders items and never changes the
            // count.
            int cacheSize = cache.size();
            
            if (cacheSize > max) {
                // This should never happen.
                throw new IllegalStateException();
            }

            // See if an item is already in the cache for the specified key.
            Object result = get(key);
            // If the key was found in the cache, then make sure the do reference
            // equality so no work needs to be done. Otherwise, replace current
            // value with the new value.
            if (result != null) {
                // get() has already moved this entry to the mru end, so only its data needs
                // swapping.
                if (result != data) {
                    Item i = cache.get(key);
                    i.data = data;
                }
            }
            // Entry is not in the cache yet.
            else {
                // Does an entry have to be removed?
                if (cacheSize == max) {
                    // Remove the lru item
                    cache.remove(lru.key);
                    // Reset the second to last list item to be the end
                    if (lru.previous != null) {
                        lru.previous.next = null;
                    }
                    // Evicting before inserting keeps the size at most max.
                    lru = lru.previous;
                    
                }
                // Add the item.
                item.key = key;
                item.data = data;
                // New items always go to the head; the previous mru becomes the next item.
                item.next = mru; 
                item.previous = null;

                // Update pointers. If there are no items in the list, update
                // the lru pointer.
                if (cache.size() == 0) {
                    // An empty table here means the new item is both the lru and the mru item.
                    lru = item;
                }
                else {
                    mru.previous = item;
                }

                // Update pointer to mru.
                mru = item;
                // Place new item into the cache.
                cache.put(key, item);
            }
        }
    }

    /**
     * Returnes the item in the cache for the specified key. If the key is not
     * in the cache, null is returned.
     *
     * @param key
     *      The key of the element to look up.
     * @return The element with the specified key, or null if the object no
     *  	longer exists.
     *
     * @throws IllegalArgumentException
     *      if key is null
     */
    public Object get(Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        Object result = null;

        // Get the cached information for the key.
        Item item = cache.get(key);
        // A hit moves the item to the mru end, so reads count as use just like adds.
        if (item != null) {
            // If the item is in the middle of somewhere, we need to update our
            // links.
            if (mru != item) {
                if (lru == item) {
                    // The lru pointer steps back before the item is unlinked from the tail.
                    lru = item.previous;
                }
                if (item.next != null) {
                    item.next.previous = item.previous;
                }
                // previous is non-null here because only the mru item has no predecessor.
                item.previous.next = item.next;

                mru.previous = item;

                // Update item to be the mru item.
                item.previous = null;
                item.next = mru;
                mru = item;
            }
            result = item.data;
        }
        return result;
    }


}

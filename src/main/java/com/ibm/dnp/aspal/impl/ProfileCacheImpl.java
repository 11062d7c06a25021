package com.ibm.dnp.aspal.impl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * ASP profile cache implementation class.
 *
 */
public class ProfileCacheImpl implements AspProfileCache
  {

    // internal LRU map
    protected final LinkedHashMap<String,Document> cache_map;
    
    // maximum cache size
    protected int max_size;
      
    // statistics: number of hits, misses, puts and cleans
    protected int count_hits,count_misses,count_puts,count_cleans;
      
    /**
     * Construct with standard parameters.
     *
     * @param size
     *    maximum number of profiles to be cached   
     */
    public ProfileCacheImpl(int size)
      {
        // check and store parameters
        if (size < 1)
          throw new IllegalArgumentException("maximum too low: "+size);
        // max_size is not final but is read by removeEldestEntry on every put, so any change takes
        // effect at the next insertion.
        max_size= size;

        // default load factor of the plain HashMap class
        final float load_factor= 0.75f;
        
        // create internal cache map with access (LRU) order
        // => size of the map is bounded by the maximum size
        cache_map= new LinkedHashMap<String,Document>(
          (int) ((float) size / load_factor + 1.0f),load_factor,true) {
          
            // Runs after each put. Access order makes the eldest entry the least recently used
            // one, so at most max_size entries remain.
            protected boolean removeEldestEntry(Map.Entry<String,Document> first)
              {return size() > max_size;}

          };
      } // end <constructor>

    /**
     * Fetch a profile from the cache.
     *
     * @param name
     *    profile name
     *    
     * @return
     *    profile, or <CODE>null</CODE> if profile was not cached
     */
    public Document fetch(String name)
      {
        // The map is access-ordered, so get also reorders entries. Every access therefore needs
        // the lock, not only writes.
        synchronized(cache_map)
          {
            // fetch and count
            Document dom= cache_map.get(name);
            // A stored null value also counts as a miss, because get cannot tell it apart from an
            // absent key.
            if (dom == null)
              count_misses++;
            else
              count_hits++;
              
            // return profile (or <CODE>null</CODE>)  
            return dom; 
          } // end synchronized
      } // end fetch

    /**
     * Store a profile in the cache.
     *
     * @param name
     *    profile name
     *    
     * @param dom
     *    profile DOM
     */
    public void store(String name,Document dom)
      {
        synchronized(cache_map)
          {
            // store, replace if existing
            cache_map.put(name,dom);
            // A null DOM is still put into the map and takes a slot, but it is not counted as a
            // put.
            if (dom != null)
              count_puts++;
          } // end synchronized
      } // end store

    /**
     * Clean the cache.
     * <P>
     * This operation removes all obsolete entries from the cache.
     *
     * @param names
     *    profile names to be retained (non-matching entries are removed);     
     *    <CODE>null</CODE> or empty to flush the entire cache
     */
    public void clean(Collection<String> names)
      {
        // A null or empty collection flushes everything; otherwise, only keys contained in names
        // survive. Both cases count as one clean.
        synchronized(cache_map)
          {
            // remove obsolete entries
            if (names == null || names.isEmpty())
              cache_map.clear();
            else
              cache_map.keySet().retainAll(names);
            
            // count operation
            count_cleans++;
          } // end synchronized
      } // end clean

    /**
     * Diagnostic display method (<CODE>toString</CODE> override).
     *
     * @return
     *    class, hex code and configuration
     */
    public String toString()
      {
        StringBuilder sb= new StringBuilder(200);
        sb.append(super.toString());
        int size,hits,misses,puts,cleans;
        // The counters are copied under the lock so the snapshot is consistent; formatting happens
        // outside the lock.
        synchronized(cache_map)
          {
            size= cache_map.size();
            hits= count_hits;
            misses= count_misses;
            puts= count_puts;
            cleans= count_cleans;
          } // end synchronized

        sb.append(":size=").append(size)
          .append(",max=").append(max_size)
          .append(",hits=").append(hits)
          .append(",misses=").append(misses)
          .append(",puts=").append(puts)
          .append(",cleans=").append(cleans);

        return sb.toString();
      } // end toString
    
  } // end ProfileCacheImpl

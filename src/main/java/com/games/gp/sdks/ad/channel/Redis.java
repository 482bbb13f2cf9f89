/*
 * Process-wide in-memory string-keyed map with no expiry; getKey returns null both for absent keys
 * and for stored nulls.
 */
package com.games.gp.sdks.ad.channel;

import java.util.HashMap;

public class Redis {
    static private HashMap<String, Object> cache = new HashMap<>();


    static public Object getKey(String key) {
        if(!cache.containsKey(key)){
          return null;
        }
        return cache.get(key);
    }

    static public void setKey(String key, Object value) {
        cache.put(key, value);
    }

    static public void delKey(String key) {
        cache.remove(key);
    }
}

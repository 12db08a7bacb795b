/*
 * Holds a concurrent map of arbitrary keys and values; getState casts the stored value to the
 * caller's type without using the class argument, and the three-argument form substitutes a
 * default for a missing key.
 */
package com.company.product.data;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class State {

    private ConcurrentMap<Object, Object> states = new ConcurrentHashMap<>();

    public <K, V> void addState(K key, V value) {
        // ConcurrentHashMap rejects null keys and values, so a null here throws
        // NullPointerException.
        states.put(key, value);
    }

    public <K, V> V getState(K key, Class<V> clazz) {
        return (V) states.get(key);
    }

    public <K, V> V getState(K key, Class<V> clazz, V def) {
        var val = getState(key, clazz);
        if(Objects.isNull(val)) val = def;
        return val;
    }

}

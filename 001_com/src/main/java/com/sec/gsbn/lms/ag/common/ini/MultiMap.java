/*
 * Declares a Map whose keys can each hold several values reachable by index, alongside the
 * single-value operations it inherits from Map.
 */
package com.sec.gsbn.lms.ag.common.ini;

import java.util.List;
import java.util.Map;

public interface MultiMap<K, V> extends Map<K, V> {

    void add(K key, V value);

    void add(K key, V value, int index);

    V get(Object key, int index);

    List<V> getAll(Object key);

    V remove(Object key, int index);

    V put(K key, V value, int index);

    List<V> putAll(K key, List<V> value);

    int length(Object key);
}

/*
 * Keeps a key-to-many-values map in one HashMap whose entries hold either a single value object or
 * a HashSet of values, so every reader and writer first checks which form is stored. put switches
 * a single value to a set on the second put for that key. removeValue and keysOf drop a key once
 * its set is empty or its single value matches. getValues turns either form into a Set.
 */
package com.lanvenex.aiagent.base.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一Key多Value的Map实现
 *
 */

public class MultiMap<K,V> {

    /*单个值时直接存放该对象，多个值时存放一个HashSet，
    所以此处采用一个Object来表示value*/
    private HashMap<K,Object> map = new HashMap<>();

    public void clear() {
        map.clear();
    }

    public boolean hasKey(K key) {
        return map.containsKey(key);
    }

    /**
     * Returns null for an unknown key. For a single value it builds a new one-element set. For
     * several values it returns the stored set itself, so changes to the returned set reach the
     * map only in that case.
     */
    public Set<V> getValues(K key) {

        Object o = map.get(key);
        Set<V> set = null;
        if (o!=null) {
            if (o instanceof HashSet) {//有多个值
                set = (HashSet<V>) o;
            }else {//单个值
                set = new HashSet<>();
                set.add((V) o);
            }
        }

        return set;
    }

    public Set<K> keys() {
        return map.keySet();
    }

    public void put(K key,V value) {
        Object o = map.get(key);
        if (o==null) {
            map.put(key,value);
        }else{
            if (o instanceof HashSet) {//有多个值
                HashSet<V> values = (HashSet<V>) o;
                values.add(value);
            }else {//单个值
                // Putting an equal value twice still switches to a HashSet, which then holds one
                // element; e.g. put(k,a) then put(k,a) stores {a}.
                HashSet<V> values = new HashSet<>();
                values.add((V) o);
                values.add(value);

                map.put(key,values);
            }
        }
    }

    public void removeKey(K key) {
        map.remove(key);
    }

    /**
     * Values match by equals. A set left with one element stays a set, and the key is removed only
     * when its set becomes empty or its single value matches.
     */
    public void removeValue(K key,V value) {
        Object o = map.get(key);
        if (o!=null) {
            if (o instanceof HashSet) {
                HashSet<V> values = (HashSet<V>) o;
                values.remove(value);
                if (values.size()==0) {
                    map.remove(key);
                }
            }else {//单个值
                if (o.equals(value)) {
                    map.remove(key);
                }
            }
        }
    }

    /**
     * Besides returning keys, this removes value from every key that holds it and collects each
     * key it was removed from. Keys whose set becomes empty are dropped through the iterator,
     * which lets the map change during the walk.
     */
    public List<K> keysOf(V value) {
        List<K> keys = new ArrayList<>();

        Iterator<Map.Entry<K, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, Object> entry = it.next();
            K key = entry.getKey();
            Object val = entry.getValue();
            if (val != null) {
                if (val instanceof HashSet) { //多个值
                    HashSet<V> values = (HashSet<V>) val;
                    boolean removed = values.remove(value);
                    if (removed) {
                        keys.add(key);
                    }

                    if (values.size() == 0) {
                        it.remove();
                    }
                } else { //单个值
                    if (val.equals(value)) {
                        it.remove();
                        keys.add(key);
                    }
                }
            }
        }

        return keys;
    }

}

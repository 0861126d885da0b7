/*
 * Maps each key to one or more values. A key with a single value stores that value directly, and a
 * second add turns it into a HashSet. Readers go through getValues, which wraps a lone value in a
 * fresh set. The class has no locking of its own, so EventDispatchService guards every call with
 * its own monitor.
 */
package com.tencent.taes.framework.server.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V> {
    /**
     * Each entry holds either a bare V or a HashSet<V>; every method tells them apart with
     * instanceof, so V must not itself be a HashSet.
     */
    private HashMap<K, Object> map = new HashMap<K, Object>();

    //增加元素
    public void add(K key, V value) {
        Object o = map.get(key);
        if (o == null) {
            //首次直接无set到来
            map.put(key, value);
        } else if (o instanceof HashSet) {
            //有set集合，直接add to set
            ((HashSet<V>)o).add(value);
        }else{
            //从非集合转向集合
            HashSet<V> hs=new HashSet<V>();
            // Example: add("a","x") then add("a","y") gives {"x","y"}; adding "x" twice gives the
            // one-element set {"x"}, which stays a set from then on.
            hs.add((V)o);
            hs.add(value);
            map.put(key,hs);
        }
    }

    //删除一个key-value元素
    public void remove(K key, V value) {
        Object o = map.get(key);
        if (o == null) {
        } else if (o instanceof HashSet) {
            HashSet<V> hs = (HashSet<V>) o;
            hs.remove(value);
            // An emptied set drops its key, so containsKey and keySet never report a key with no
            // values.
            if (hs.size() == 0) {
                map.remove(key);
            }
        } else {
            //非集合存，说明一对一关系
            if (o.equals(value)) {
                map.remove(key);
            }
        }
    }

    //删除所有value出现位置的Key
    public List<K> removeValue(V value) {
        // Collects the keys that lost the value; it removes through the iterator so that entries
        // can be dropped mid-loop without a ConcurrentModificationException.
        List<K> ret = new ArrayList<>();
        Iterator<Map.Entry<K, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, Object> entry = it.next();
            K key = entry.getKey();
            Object o = entry.getValue();
            if (o == null) {
                continue;
            } else if (o instanceof HashSet) {
                HashSet<V> hs = (HashSet<V>) o;
                boolean removeOk=hs.remove(value);
                if(removeOk){
                    ret.add(key);
                }
                if (hs.size() == 0) {
                    it.remove();
                }
            } else {
                //非集合存，说明一对一关系
                if (o.equals(value)) {
                    it.remove();
                    ret.add(key);
                }
            }
        }
        return ret;

    }

    //获取key对应的一列值
    public Set<V> getValues(K key) {
        Object o = map.get(key);
        HashSet<V> set = null;
        if (o != null) {
            if (o instanceof HashSet) {
                // The set form is returned as the live stored set, so changes made by the caller
                // alter the map; a single value comes back in a new set, and a missing key gives
                // null.
                set = (HashSet<V>) o;
            } else {
                set = new HashSet<V>();
                set.add((V) o);
            }
        }
        return set;
    }


    //获取所有key
    public Set<K> keySet() {
        // A live view backed by the map, so later adds and removes show through it.
        return map.keySet();
    }

    //是否包含该key
    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

}

/*
 * Stores each element as a key of an IdentityHashMap with the constant TRUE as its value, and
 * hands every set operation to that map, so membership is decided by reference.
 */
package org.renvaro.utils.internal.identity;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set whose elements are compared by identity ({@code ==}), never by their own equals and
 * hashCode.
 */
public class QuantumIdentityHashSet<E> extends AbstractSet<E> {
    private final Map<E, Boolean> map;

    public QuantumIdentityHashSet(int expectedSize) {
        this.map = new IdentityHashMap<>(expectedSize);
    }

    @Override
    public boolean add(E element) {
        // The stored value is never null, so put returns null only when the element was absent;
        // adding the same reference twice returns false.
        return map.put(element, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object element) {
        // A present element always maps to TRUE, so remove returns a non-null value exactly when
        // the element was in the set.
        return map.remove(element) != null;
    }

    @Override
    public boolean contains(Object element) {
        return map.containsKey(element);
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}

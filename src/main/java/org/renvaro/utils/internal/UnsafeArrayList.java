package org.renvaro.utils.internal;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * An array-backed list that skips index checks on reads: a caller that reads past the size gets
 * whatever the array holds there, or an {@link ArrayIndexOutOfBoundsException} past the capacity.
 */
public class UnsafeArrayList<E> extends AbstractList<E> implements RandomAccess {
    private Object[] elements;
    private int size;

    /**
     * A negative capacity throws NegativeArraySizeException.
     */
    public UnsafeArrayList(int capacity) {
        this.elements = new Object[capacity];
    }

    @Override
    public boolean add(E element) {
        // Doubles the capacity, with at least 10, so a capacity of 0 can grow; 10 becomes 20.
        if (size == elements.length) elements = Arrays.copyOf(elements, Math.max(10, size << 1));
        elements[size++] = element;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        // No size check. Nothing is ever stored past size, so an index from size up to the
        // capacity gives null.
        return (E) elements[index];
    }

    @Override
    public int size() {
        return size;
    }
}

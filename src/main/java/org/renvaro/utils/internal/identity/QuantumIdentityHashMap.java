package org.renvaro.utils.internal.identity;

import java.util.IdentityHashMap;

/**
 * A map whose keys are compared by identity ({@code ==}) and hashed by
 * {@link System#identityHashCode(Object)}, never by their own equals and hashCode.
 */
public class QuantumIdentityHashMap<K, V> extends IdentityHashMap<K, V> {
    /**
     * Fixed so the serialized form does not depend on a computed id.
     */
    private static final long serialVersionUID = 1L;
}

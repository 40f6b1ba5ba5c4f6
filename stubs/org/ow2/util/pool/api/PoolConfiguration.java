/*
 * Stand-in for the pool library's configuration class: a Serializable IPoolConfiguration that a
 * server hands to the cluster view provider.
 */
package org.ow2.util.pool.api;

import java.io.Serializable;

/**
 * Pool configuration that crosses the wire as a value.
 */
public class PoolConfiguration implements IPoolConfiguration, Serializable {

    private static final long serialVersionUID = 1L;

    private final int max;

    public PoolConfiguration(final int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

}

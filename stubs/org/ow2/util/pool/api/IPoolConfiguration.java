/*
 * Stand-in for the pool library's IPoolConfiguration, which this project does not fetch. It holds
 * only what the cluster view provider needs: the configuration of a pool of clustered objects.
 */
package org.ow2.util.pool.api;

/**
 * Configuration of a pool. It declares a method without RemoteException so that the Java-to-IDL
 * mapping sees an ordinary interface, not an abstract one.
 */
public interface IPoolConfiguration {

    /**
     * @return the maximum size of the pool
     */
    int getMax();

}

/*
 * Declares the remote queries a client makes about clustered objects, their load balancing, server
 * load factors and class files, plus client registration. The per-object queries take the object's
 * name and declare ObjectNotFoundException. getLoadFactor declares ServerNotFoundException and
 * getBytecode declares ClientClusterViewProviderException. Every method declares RemoteException,
 * as a remote interface requires.
 */
package org.ow2.carol.cmi.controller.provider;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ow2.carol.cmi.reference.CMIReference;
import org.ow2.carol.cmi.reference.ObjectNotFoundException;
import org.ow2.carol.cmi.reference.ServerNotFoundException;
import org.ow2.carol.cmi.reference.ServerRef;
import org.ow2.util.pool.api.IPoolConfiguration;

/**
 * The view of the cluster that clients ask for over IIOP to reach clustered objects. The client
 * stub derives the operation names from these methods, so none is overloaded.
 */
public interface ClientClusterViewProvider extends Remote {

    /**
     * The name is the key the provider holds the object under, for example bank/Account.
     */
    String getClusterName(String objectName) throws ObjectNotFoundException, RemoteException;

    String getItfName(String objectName) throws ObjectNotFoundException, RemoteException;

    String getBusinessName(String objectName) throws ObjectNotFoundException, RemoteException;

    boolean isReplicated(String objectName) throws ObjectNotFoundException, RemoteException;

    boolean hasState(String objectName) throws ObjectNotFoundException, RemoteException;

    Set<String> getApplicationExceptions(String objectName) throws ObjectNotFoundException, RemoteException;

    /**
     * @return true if an object is clustered under that name, else false
     */
    boolean isClustered(String objectName) throws RemoteException;

    /**
     * Gives the Class object of the load-balancing policy; getLBPolicyClassName gives the same
     * class's name as a string.
     */
    Class<?> getLBPolicyClass(String objectName) throws ObjectNotFoundException, RemoteException;

    String getLBPolicyClassName(String objectName) throws ObjectNotFoundException, RemoteException;

    Class<?> getLBStrategyClass(String objectName) throws ObjectNotFoundException, RemoteException;

    String getLBStrategyClassName(String objectName) throws ObjectNotFoundException, RemoteException;

    /**
     * An object whose properties were never set answers an empty map.
     */
    Map<String, Object> getPropertiesForLBPolicy(String objectName) throws ObjectNotFoundException, RemoteException;

    /**
     * @return the time in milliseconds when the properties of the policy were last set
     */
    long getDateOfProperties(String objectName) throws ObjectNotFoundException, RemoteException;

    /**
     * @return the references to the object recorded for that business name, maybe none
     */
    List<CMIReference> getCMIReferences(String objectName, String business)
            throws ObjectNotFoundException, RemoteException;

    /**
     * May return null, as it does for an object made without a pool configuration.
     */
    IPoolConfiguration getPoolConfiguration(String objectName) throws ObjectNotFoundException, RemoteException;

    boolean isPoolToEmpty(String objectName) throws ObjectNotFoundException, RemoteException;

    /**
     * Throws ServerNotFoundException for a server never given a load factor; servers match by
     * provider URL.
     */
    int getLoadFactor(ServerRef serverRef) throws ServerNotFoundException, RemoteException;

    /**
     * @return the content of the .class file of that class
     */
    byte[] getBytecode(String className) throws ClientClusterViewProviderException, RemoteException;

    /**
     * Registering the same UUID again has no further effect.
     */
    void registerClient(UUID clientUUID) throws RemoteException;

    /**
     * @return the delay after which clients refresh their view
     */
    int getDelayToRefresh() throws RemoteException;

}

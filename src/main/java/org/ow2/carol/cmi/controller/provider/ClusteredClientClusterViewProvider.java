/*
 * Answers every ClientClusterViewProvider query from three concurrent collections: object info by
 * name, load factors by server, and the UUIDs of registered clients. The server fills them through
 * addObject and setLoadFactor. All per-object queries go through getObject, which turns a missing
 * name into ObjectNotFoundException. Values are read at call time, so a change to a
 * ClusteredObjectInfo after it was added shows in the next answer. Only getBytecode looks outside
 * the view, reading class files through this class's loader.
 */
package org.ow2.carol.cmi.controller.provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.carol.cmi.reference.CMIReference;
import org.ow2.carol.cmi.reference.ObjectNotFoundException;
import org.ow2.carol.cmi.reference.ServerNotFoundException;
import org.ow2.carol.cmi.reference.ServerRef;
import org.ow2.util.pool.api.IPoolConfiguration;

/**
 * In-memory view of the cluster, filled by the server and read by clients through
 * _ClusteredClientClusterViewProvider_Tie. The ORB calls it from its worker threads while the
 * server fills it, so the view is kept in concurrent maps.
 */
public class ClusteredClientClusterViewProvider implements ClientClusterViewProvider {

    /**
     * Fixed at construction and returned unchanged; its unit is whatever the caller chose.
     */
    private final int delayToRefresh;

    /**
     * Clustered objects by name.
     */
    private final Map<String, ClusteredObjectInfo> objects = new ConcurrentHashMap<String, ClusteredObjectInfo>();

    /**
     * Keyed by ServerRef, whose equality and hash go by provider URL, so a copy sent by a client
     * finds the entry.
     */
    private final Map<ServerRef, Integer> loadFactors = new ConcurrentHashMap<ServerRef, Integer>();

    /**
     * A key-set view of a concurrent map, so several ORB threads can register without a lock and a
     * duplicate UUID is stored once.
     */
    private final Set<UUID> clients = ConcurrentHashMap.newKeySet();

    public ClusteredClientClusterViewProvider(final int delayToRefresh) {
        this.delayToRefresh = delayToRefresh;
    }

    /**
     * Adds a clustered object to the view under its name.
     */
    public void addObject(final String objectName, final ClusteredObjectInfo info) {
        // A second object under the same name replaces the first.
        objects.put(objectName, info);
    }

    public void setLoadFactor(final ServerRef serverRef, final int loadFactor) {
        // Replaces any earlier factor for an equal ServerRef.
        loadFactors.put(serverRef, loadFactor);
    }

    /**
     * @return the UUIDs of the clients that registered
     */
    public Set<UUID> getRegisteredClients() {
        // Returns a copy, so later registrations do not change what the caller holds.
        return new HashSet<UUID>(clients);
    }

    /**
     * The message carries the name, e.g. No clustered object named nowhere/Unknown.
     */
    private ClusteredObjectInfo getObject(final String objectName) throws ObjectNotFoundException {
        ClusteredObjectInfo info = objects.get(objectName);
        if (info == null) {
            throw new ObjectNotFoundException("No clustered object named " + objectName);
        }
        return info;
    }

    public String getClusterName(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getClusterName();
    }

    public String getItfName(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getItfName();
    }

    public String getBusinessName(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getBusinessName();
    }

    public boolean isReplicated(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).isReplicated();
    }

    public boolean hasState(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).hasState();
    }

    public Set<String> getApplicationExceptions(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getApplicationExceptions();
    }

    /**
     * Checks the key only, so it never throws for an unknown name.
     */
    public boolean isClustered(final String objectName) {
        return objects.containsKey(objectName);
    }

    public Class<?> getLBPolicyClass(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getLBPolicyClass();
    }

    public String getLBPolicyClassName(final String objectName) throws ObjectNotFoundException {
        // Goes through getLBPolicyClass, so an unknown name throws ObjectNotFoundException before
        // getName is reached.
        return getLBPolicyClass(objectName).getName();
    }

    public Class<?> getLBStrategyClass(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getLBStrategyClass();
    }

    public String getLBStrategyClassName(final String objectName) throws ObjectNotFoundException {
        return getLBStrategyClass(objectName).getName();
    }

    public Map<String, Object> getPropertiesForLBPolicy(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getPropertiesForLBPolicy();
    }

    public long getDateOfProperties(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getDateOfProperties();
    }

    public List<CMIReference> getCMIReferences(final String objectName, final String business)
            throws ObjectNotFoundException {
        // An unknown object throws, but a known object with no references under that business name
        // gives an empty list.
        return getObject(objectName).getCMIReferences(business);
    }

    public IPoolConfiguration getPoolConfiguration(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).getPoolConfiguration();
    }

    public boolean isPoolToEmpty(final String objectName) throws ObjectNotFoundException {
        return getObject(objectName).isPoolToEmpty();
    }

    public int getLoadFactor(final ServerRef serverRef) throws ServerNotFoundException {
        // A missing entry gives null, which would fail on unboxing, so it is turned into
        // ServerNotFoundException first.
        Integer loadFactor = loadFactors.get(serverRef);
        if (loadFactor == null) {
            throw new ServerNotFoundException("No load factor for the server " + serverRef);
        }
        return loadFactor;
    }

    /**
     * Reads the .class file of a class through the class loader of this provider.
     */
    public byte[] getBytecode(final String className) throws ClientClusterViewProviderException {
        // Turns the class name into a resource path, e.g. java.util.Random becomes
        // java/util/Random.class.
        String resource = className.replace('.', '/') + ".class";
        // A null stream means no such resource; try-with-resources closes the stream on every
        // other path and skips the close when it is null.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                // This exception is not an IOException, so it passes the catch below unchanged.
                throw new ClientClusterViewProviderException("Cannot find the class " + className);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClientClusterViewProviderException("Cannot read the class " + className, e);
        }
    }

    public void registerClient(final UUID clientUUID) {
        clients.add(clientUUID);
    }

    public int getDelayToRefresh() {
        return delayToRefresh;
    }

}

/*
 * Holds one clustered object's fixed description, set once in the constructor, together with three
 * things the server may change later: the policy properties with their date, the pool-to-empty
 * flag, and the references per business name. The changeable values live in volatile fields or
 * concurrent collections so that ORB threads see updates. Every getter of a collection returns a
 * fresh copy, so no caller can alter the stored state.
 */
package org.ow2.carol.cmi.controller.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ow2.carol.cmi.reference.CMIReference;
import org.ow2.util.pool.api.IPoolConfiguration;

/**
 * What the cluster view holds about one clustered object. The server sets the properties of the
 * policy, the pool state and the references while clients read them.
 */
public class ClusteredObjectInfo {

    private final String clusterName;

    private final String itfName;

    private final String businessName;

    private final Class<?> lbPolicyClass;

    private final Class<?> lbStrategyClass;

    private final Set<String> applicationExceptions;

    private final boolean replicated;

    private final boolean state;

    private final IPoolConfiguration poolConfiguration;

    /**
     * Replaced as a whole by setPropertiesForLBPolicy and never changed in place, so each reader
     * copies one consistent map; it is empty until first set.
     */
    private volatile Map<String, Object> propertiesForLBPolicy = new HashMap<String, Object>();

    /**
     * Time in milliseconds when the properties of the policy were last set, 0 until they are.
     */
    private volatile long dateOfProperties = 0;

    private volatile boolean poolToEmpty = false;

    /**
     * References to the object, per business name.
     */
    private final Map<String, List<CMIReference>> references = new ConcurrentHashMap<String, List<CMIReference>>();

    public ClusteredObjectInfo(final String clusterName, final String itfName, final String businessName,
            final Class<?> lbPolicyClass, final Class<?> lbStrategyClass, final Set<String> applicationExceptions,
            final boolean replicated, final boolean state, final IPoolConfiguration poolConfiguration) {
        this.clusterName = clusterName;
        this.itfName = itfName;
        this.businessName = businessName;
        this.lbPolicyClass = lbPolicyClass;
        this.lbStrategyClass = lbStrategyClass;
        // Copied, so later changes to the caller's set do not reach this object.
        this.applicationExceptions = new HashSet<String>(applicationExceptions);
        this.replicated = replicated;
        this.state = state;
        this.poolConfiguration = poolConfiguration;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getItfName() {
        return itfName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Class<?> getLBPolicyClass() {
        return lbPolicyClass;
    }

    public Class<?> getLBStrategyClass() {
        return lbStrategyClass;
    }

    public Set<String> getApplicationExceptions() {
        return new HashSet<String>(applicationExceptions);
    }

    public boolean isReplicated() {
        return replicated;
    }

    public boolean hasState() {
        return state;
    }

    public IPoolConfiguration getPoolConfiguration() {
        return poolConfiguration;
    }

    public Map<String, Object> getPropertiesForLBPolicy() {
        return new HashMap<String, Object>(propertiesForLBPolicy);
    }

    /**
     * Sets the properties of the policy and records the current time as their date.
     */
    public void setPropertiesForLBPolicy(final Map<String, Object> properties) {
        // Copies the given map, so the caller may reuse or change it afterwards.
        propertiesForLBPolicy = new HashMap<String, Object>(properties);
        dateOfProperties = System.currentTimeMillis();
    }

    public long getDateOfProperties() {
        return dateOfProperties;
    }

    public boolean isPoolToEmpty() {
        return poolToEmpty;
    }

    public void setPoolToEmpty(final boolean poolToEmpty) {
        this.poolToEmpty = poolToEmpty;
    }

    /**
     * Records a reference to the object for a business name.
     */
    public void addCMIReference(final String business, final CMIReference reference) {
        // computeIfAbsent creates the list atomically, so two first references for one business
        // name land in one list; adding the same reference twice keeps both.
        references.computeIfAbsent(business, b -> new CopyOnWriteArrayList<CMIReference>()).add(reference);
    }

    /**
     * @return the references recorded for that business name, an empty list where there are none
     */
    public List<CMIReference> getCMIReferences(final String business) {
        List<CMIReference> list = references.get(business);
        // An unknown business name gives a new empty list, never null.
        return list == null ? new ArrayList<CMIReference>() : new ArrayList<CMIReference>(list);
    }

}

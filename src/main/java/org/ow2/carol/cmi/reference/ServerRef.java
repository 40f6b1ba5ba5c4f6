/*
 * Immutable, serializable server identity used as a map key; equals and hashCode depend only on
 * the provider URL.
 */
package org.ow2.carol.cmi.reference;

import java.io.Serializable;

/**
 * Names one server of the cluster by its provider URL, e.g. iiop://localhost:2001. Two ServerRefs
 * with the same provider URL name the same server.
 */
public class ServerRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String providerURL;

    public ServerRef(final String providerURL) {
        this.providerURL = providerURL;
    }

    public String getProviderURL() {
        return providerURL;
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof also rejects null, so equals(null) is false; an instance of a subclass with
        // the same URL counts as equal.
        return obj instanceof ServerRef && providerURL.equals(((ServerRef) obj).providerURL);
    }

    @Override
    public int hashCode() {
        // Matches equals, so equal refs land in the same bucket of the load factor map.
        return providerURL.hashCode();
    }

    @Override
    public String toString() {
        return providerURL;
    }

}

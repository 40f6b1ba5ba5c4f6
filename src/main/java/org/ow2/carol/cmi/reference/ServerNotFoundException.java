/*
 * Checked exception getLoadFactor throws for a server that has no load factor.
 */
package org.ow2.carol.cmi.reference;

/**
 * Thrown when a server of the cluster is not known.
 */
public class ServerNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerNotFoundException(final String message) {
        super(message);
    }

}

/*
 * Checked exception the per-object queries throw for a name the provider holds no object under.
 */
package org.ow2.carol.cmi.reference;

/**
 * Thrown when a clustered object is not known under the given name.
 */
public class ObjectNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(final String message) {
        super(message);
    }

}

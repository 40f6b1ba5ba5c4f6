/*
 * Pairs a ServerRef with the name the object is bound under on that server, and is serialized
 * whenever lists of references are returned to clients.
 */
package org.ow2.carol.cmi.reference;

import java.io.Serializable;

/**
 * One reference to a clustered object on one server: the server and the name the object is bound
 * under there.
 */
public class CMIReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ServerRef serverRef;

    private final String objectName;

    public CMIReference(final ServerRef serverRef, final String objectName) {
        this.serverRef = serverRef;
        this.objectName = objectName;
    }

    public ServerRef getServerRef() {
        return serverRef;
    }

    public String getObjectName() {
        return objectName;
    }

    @Override
    public String toString() {
        return objectName + " on " + serverRef;
    }

}

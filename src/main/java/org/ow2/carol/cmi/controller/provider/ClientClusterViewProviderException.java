/*
 * Checked exception getBytecode throws when a class file cannot be found or read; the two-argument
 * constructor keeps the underlying IOException as its cause.
 */
package org.ow2.carol.cmi.controller.provider;

/**
 * Thrown when the cluster view provider cannot answer a client, e.g. when a class cannot be read.
 */
public class ClientClusterViewProviderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientClusterViewProviderException(final String message) {
        super(message);
    }

    public ClientClusterViewProviderException(final String message, final Throwable cause) {
        super(message, cause);
    }

}

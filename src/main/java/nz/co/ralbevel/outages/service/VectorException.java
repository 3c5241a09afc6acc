/*
 * Unchecked error carrying an ErrorType; the message includes error.toString(), so a null error
 * throws NullPointerException.
 */
package nz.co.ralbevel.outages.service;

import nz.co.ralbevel.outages.model.ErrorType;

public final class VectorException extends RuntimeException {
    public final ErrorType error;

    public VectorException(final ErrorType error) {
        super(String.format("Vector exception! - %s", error.toString()));

        this.error = error;
    }
}

/*
 * Unchecked exception with a message, so throwing methods need no declaration.
 */
package com.solrario;

public class XbbException extends RuntimeException {
    public XbbException(String detailMessage) {
        super(detailMessage);
    }
}

/*
 * Checked exception that carries only a message string.
 */
package com.pelsarel.prepago.mini.dao.ws;

/**
 * The server answered with an error.
 */
public class ResponseErrorException extends Exception {
    public ResponseErrorException(String message) {
        super(message);
    }
}

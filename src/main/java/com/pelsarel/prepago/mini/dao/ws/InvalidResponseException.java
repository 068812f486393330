/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.pelsarel.prepago.mini.dao.ws;

/**
 * The server gave no answer or one that is not JSON of the expected form.
 */
public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}

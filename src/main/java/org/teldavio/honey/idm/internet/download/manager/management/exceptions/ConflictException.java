package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class ConflictException.
 */
public class ConflictException extends HttpStatusException {

/**
 * Instantiates a new conflict exception.
 */
public ConflictException() {
        // The message is fixed. handleError sends this case to retryIfConnected.
        super("HTTP Error 409: Conflict");
    }
}

package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class ServerUnavailableException.
 */
public class ServerUnavailableException extends HttpStatusException {

/**
 * Instantiates a new server unavailable exception.
 */
public ServerUnavailableException() {
        // The message is fixed. handleError sends this case to retryIfConnected.
        super("Server unavailable");
    }
}

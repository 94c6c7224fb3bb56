package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class HttpStatusException.
 */
public abstract class HttpStatusException extends Exception {

	/**
	 * Instantiates a new http status exception.
	 * 
	 * @param detailMessage
	 *            the detail message
	 */
	public HttpStatusException(String detailMessage) {
        // The base class for status failures that carry only a message.
        super(detailMessage);
    }
}

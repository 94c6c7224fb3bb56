package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class DownloadException.
 */
public class DownloadException extends Exception {

	/**
	 * Instantiates a new download exception.
	 * 
	 * @param detailMessage
	 *            the detail message
	 */
	public DownloadException(String detailMessage) {
		// Carries only a message, with no cause attached.
		super(detailMessage);
	}

}

package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class AbortException.
 */
public class AbortException extends Exception {
}

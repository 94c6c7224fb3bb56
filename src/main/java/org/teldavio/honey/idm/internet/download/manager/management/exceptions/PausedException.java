package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class PausedException.
 */
public class PausedException extends Exception {
}

package org.teldavio.honey.idm.internet.download.manager.management.exceptions;

/**
 * The Class StoppedException.
 */
public class StoppedException extends Exception {
}

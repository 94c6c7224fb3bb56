/*
 * Checked exception with no message or fields, declared by openStream and loadPart.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

public class PartLoadingException extends Exception {
}

/*
 * An empty package-private class with no members.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

class NoOpMarker {
}

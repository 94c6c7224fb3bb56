/*
 * Empty class with no members or behaviour.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

class Marker {
}

/*
 * The units in which a transfer speed can be given: bits or bytes per second.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

public enum SpeedUnit {
	BITS_PER_SECOND, BYTES_PER_SECOND;
}

/*
 * Selects how BrowserActivity behaves; NORMAL is its default.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

public enum BrowserMode {

	REPLACE_LINK,
	NORMAL
}

/*
 * Selection modes passed to CleanableEditText.applySelectionMode when a field gains focus.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

public enum NameSource
{
	NONE, RESPECT_HREF, RESPECT_EXT;
}

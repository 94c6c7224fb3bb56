/*
 * Two directions for sorting: ascending and descending.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

/**
 * Used to set sort direction.
 * 
 */
public enum SortOrder {
	ASC, DESC;
}

/*
 * Implemented by activities that expose the instance they create in onCreate.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

public interface HelperProvider {

	com.b.c.e getHelper();
	
}

/*
 * Activities implement this so that interaction-menu listeners close them after acting.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

public interface Finishable
{
	    public abstract void finish();
}

/*
 * Receives the choice made in the rate dialog: rate now or later.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

public interface RateDialogListener
{
	void onRateNow();
	void onRateLater();
}

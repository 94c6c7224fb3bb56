/*
 * The three states of LoadingSpeedCalibration's choice of HTTP part loader.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

enum CalibrationDecision {
		UNDECIDED_YET, CHOOSE_APACHE, CHOOSE_URL_CONNECTION
	}

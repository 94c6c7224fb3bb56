/*
 * Chooses between the Apache and URL-connection HTTP part loaders using statistics kept in the
 * "calibration" SharedPreferences file. The constructor loads each loader's sample count, failure
 * count and speed bounds, then fixes the decision once. Until both loaders have at least ten
 * samples, chooseLoader returns a factory that picks either loader at random, and recordSpeed and
 * recordFailure add samples. save must be called to persist them, and a new decision can only
 * appear in a later instance.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;

public class LoadingSpeedCalibration {

	// recordSpeed keeps the highest URL connection speed in urlConnectionMinSpeed
	// and the lowest one in urlConnectionMaxSpeed
	private volatile float urlConnectionMinSpeed;
	private volatile float urlConnectionMaxSpeed;
	private volatile float apacheMinSpeed;
	private volatile float apacheMaxSpeed;

	private int apacheFailures;
	private int urlConnectionFailures;
	/**
	 * Set only in the constructor; nothing in this class recomputes it.
	 */
	private CalibrationDecision decision;
	/**
	 * Each recorded speed or failure adds one sample, and both counts must reach ten before a
	 * winner is chosen.
	 */
	private AtomicInteger apacheCount = new AtomicInteger();
	private AtomicInteger urlConnectionCount = new AtomicInteger();
	private SharedPreferences prefs;

	public LoadingSpeedCalibration(Context context) {
		prefs = context.getSharedPreferences("calibration", Context.MODE_PRIVATE);
		apacheCount.set(prefs.getInt("apache_calibrations_count", 0));
		urlConnectionCount.set(prefs.getInt(
				"url_connection_calibrations_count", 0));
		apacheFailures = (prefs.getInt("apache_failures", 0));
		urlConnectionFailures = (prefs.getInt(
				"urlconnection_failures", 0));
		apacheMaxSpeed = (prefs.getFloat("apache_max_speed", 0));
		apacheMinSpeed = (prefs.getFloat("apache_min_speed", 0));
		urlConnectionMaxSpeed = (prefs.getFloat(
				"url_connection_min_speed", 0));
		urlConnectionMinSpeed = (prefs.getFloat(
				"url_connection_max_speed", 0));
		decision = computeDecision();
	}

	/**
	 * Scores each loader as (max speed + min speed) / (failures + 1) and picks the higher score; a
	 * tie goes to URL connection. Example: Apache bounds 400 and 200 with 2 failures score 200,
	 * while URL-connection bounds 300 and 100 with no failures score 400, so URL connection wins.
	 */
	private CalibrationDecision computeDecision() {
		if (apacheCount.get() >= 10
				&& urlConnectionCount.get() >= 10) {
			final float a = (apacheMaxSpeed + apacheMinSpeed)
					/ (apacheFailures + 1);
			final float b = (urlConnectionMinSpeed + urlConnectionMaxSpeed)
					/ (urlConnectionFailures + 1);
			if (a > b) {
				return CalibrationDecision.CHOOSE_APACHE;
			} else {
				return CalibrationDecision.CHOOSE_URL_CONNECTION;
			}
		} else {
			return CalibrationDecision.UNDECIDED_YET;
		}
	}

	public PartLoadingTaskFactory chooseLoader() {
		PartLoadingTaskFactory itemFactory = null;
		switch (decision) {
		case UNDECIDED_YET:
			AppLog.logInfo("LoadingSpeedCalibration", "not yet calibrated, using calibration setup");
			itemFactory = RandomLoaderFactory.INSTANCE;

			break;
		case CHOOSE_APACHE:
			AppLog.logInfo("LoadingSpeedCalibration", "calibration done, winner is apache");
			itemFactory = ApacheHttpPartLoader.factory;
			break;
		case CHOOSE_URL_CONNECTION:
			AppLog.logInfo("LoadingSpeedCalibration", "calibration done, winner is light http");
			itemFactory = UrlConnectionPartLoader.FACTORY;
			break;
		default:
			throw new IllegalStateException("Unknown decision: " + decision);
		}
		return itemFactory;
	}

	/**
	 * Counts failures only while undecided. Each failure is also a sample, so a loader can reach
	 * ten samples by failing alone. Loaders of other classes are ignored.
	 */
	void recordFailure(BasePartLoadingTask currentLoader) {
		if (decision == CalibrationDecision.UNDECIDED_YET) {
			if (currentLoader instanceof ApacheHttpPartLoader) {
				apacheFailures++;
				apacheCount.incrementAndGet();
				AppLog.logInfo("LoadingSpeedCalibration", "apache errors calibrated ", apacheFailures);
			} else if (currentLoader instanceof UrlConnectionPartLoader) {
				urlConnectionFailures++;
				urlConnectionCount.incrementAndGet();
				AppLog.logInfo("LoadingSpeedCalibration", "light http errors calibrated ",
						urlConnectionFailures);
			}
		}
	}

	public void save() {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("apache_calibrations_count", apacheCount.get());
		edit.putInt("url_connection_calibrations_count",
				urlConnectionCount.get());
		edit.putInt("apache_failures", apacheFailures);
		edit.putInt("urlconnection_failures",
				urlConnectionFailures);
		edit.putFloat("apache_max_speed", apacheMaxSpeed);
		edit.putFloat("apache_min_speed", apacheMinSpeed);
		edit.putFloat("url_connection_max_speed",
				urlConnectionMinSpeed);
		edit.putFloat("url_connection_min_speed",
				urlConnectionMaxSpeed);
		// commit writes synchronously, so the caller blocks until the values are stored.
		edit.commit();
	}

	/**
	 * Folds a finished part's speed into its loader's bounds while undecided. The lock keeps
	 * concurrent parts from losing a bound. A stored bound of 0 counts as unset, so a first sample
	 * of 150 sets both bounds to 150.
	 */
	void recordSpeed(BasePartLoadingTask currentLoader) {
		if (decision == CalibrationDecision.UNDECIDED_YET) {
			if (currentLoader instanceof ApacheHttpPartLoader) {
				float newSpeed = currentLoader.getSpeed();
				synchronized (this) {
					if (apacheMaxSpeed < newSpeed) {
						apacheMaxSpeed = newSpeed;
					}
					if (apacheMinSpeed == 0 || apacheMinSpeed > newSpeed) {
						apacheMinSpeed = newSpeed;
					}
					apacheCount.incrementAndGet();
					AppLog.logInfo("LoadingSpeedCalibration", "apache calibrated from ",
							apacheMinSpeed, " to ", apacheMaxSpeed);
				}
			} else if (currentLoader instanceof UrlConnectionPartLoader) {
				float newSpeed = currentLoader.getSpeed();
				synchronized (this) {
					if (urlConnectionMinSpeed < newSpeed) {
						urlConnectionMinSpeed = newSpeed;
					}
					if (urlConnectionMaxSpeed == 0
							|| urlConnectionMaxSpeed > newSpeed) {
						urlConnectionMaxSpeed = newSpeed;
					}
					urlConnectionCount.incrementAndGet();
					AppLog.logInfo("LoadingSpeedCalibration", "light http calibrated from ",
						urlConnectionMaxSpeed, " to ", urlConnectionMinSpeed);
				}
			}
		}
	}
}

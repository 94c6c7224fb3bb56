/*
 * Builds the advanced settings screen from R.xml.advanced_preferences through a PreferenceHost,
 * then attaches validators, click listeners, summaries and titles to each preference.
 * initPreferences must run before any change callback, because onSharedPreferenceChanged uses the
 * Preference fields it fills. Before binding, saveSettingsToPrefs copies the current values from
 * the settings classes into the preferences' own store, so the editors show them. Changes to the
 * thread count, scheduling, HTTPS interception and clipboard monitoring cause side effects: they
 * start the download service, reschedule, enable or disable a component, or start or stop the
 * clipboard monitor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.InputType;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.services.ClipboardMonitorService;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

public class AdvancedPreferencesFragment extends BasePreferences {

	private Preference threadsPref;

	private Preference retriesPref;

	private CheckBoxPreference userAgentUseCheck;

	private ListPreference userAgentPredefinedList;

	private Preference userAgentManualPref;

	Preference schedulingStartPref;

	Preference schedulingEndPref;

	private Preference autoAddDirectoryPref;

	private Preference speedLimitPref;

	private Preference timepatternPref;

	private CheckBoxPreference autoAddModePref;

	private Preference maxFilesPref;
	private CheckBoxPreference clearRecordPref;

	private Preference socketTimeoutPref;

	private Preference clipboardMonitorPref;

	private PreferenceHost preferenceHost;

	final com.b.c.e listener;

	public AdvancedPreferencesFragment(Context context,
			com.b.c.e listener, PreferenceHost preferenceHost) {
		super(context);
		this.preferenceHost = preferenceHost;
		this.listener = listener;
	}

	/**
	 * The start and end scheduling preferences share this single listener, built with this
	 * fragment and the given context.
	 */
	private Preference.OnPreferenceClickListener createSchedulingClickListener(
			Context applicationContext) {
		return new TimePickerClickListener(this, applicationContext);
	}

	/**
	 * Appends the value's string form in parentheses to the resource title, for example the title
	 * text followed by " (23:00)". A null value shows as "null".
	 */
	private void setTitleWithValue(Preference preference, int title,
			Object value) {
		preference.setTitle(context.getString(title) + " (" + value + ")");
	}

	private void setSpeedSummary(Preference speedLimitPref) {
		// Reads the stored string under the preference's own key: "128" gives "128 KB/s", and an
		// absent value gives " KB/s".
		SharedPreferences sp = speedLimitPref.getSharedPreferences();
		speedLimitPref.setSummary(sp.getString(speedLimitPref.getKey(), "")
				+ " KB/s");
	}

	/**
	 * Writes the current values from the settings classes into the keys the editors use, so the
	 * screen opens on them. Each number is stored in its string form, and commit is synchronous.
	 */
	private void saveSettingsToPrefs() {
		SharedPreferences.Editor edit = threadsPref.getSharedPreferences().edit();
		edit.putString(
				"common_pref_number_of_threads",
				String.valueOf(DownloadPrefs.getNumberOfThreads(context)))
				.putString(
						"common_pref_ll_speed_limit",
						String.valueOf(DownloadPrefs.getSpeedLimit(context)))
				.putString(
						"common_pref_number_of_retries",
						String.valueOf(GeneralSettings
								.getNumberOfRetries(context)))
				.putString("common_pref_retries_timepattern",
						GeneralSettings.getRetryTimePattern(context))
				.putString(
						"user_agent_manual_value",
						String.valueOf(UserAgentSettings.getUserAgent(context)))
				.putString(
						"common_pref_ll_max_number_of_files",
						String.valueOf(DownloadPrefs
								.getMaxNumberOfFiles(context)))
				.putString(
						"common_pref_socket_timeout",
						String.valueOf(GeneralSettings
								.getSocketTimeout(context)))
				.putBoolean("auto_start_clipboard_monitoring",
						ClipboardSettings.isClipboardMonitoring(context))
				.commit();
	}

	public void initPreferences() {
		// Must run before the findPreference calls below, which look up the preferences it
		// inflates.
		preferenceHost.addPreferencesFromResource(R.xml.advanced_preferences);

		threadsPref = preferenceHost
				.findPreference("common_pref_number_of_threads");
		retriesPref = preferenceHost
				.findPreference("common_pref_number_of_retries");
		speedLimitPref = preferenceHost
				.findPreference("common_pref_ll_speed_limit");
		timepatternPref = preferenceHost
				.findPreference("common_pref_retries_timepattern");
		socketTimeoutPref = preferenceHost
				.findPreference("common_pref_socket_timeout");
		autoAddModePref = ((CheckBoxPreference) preferenceHost
				.findPreference("common_pref_auto_add_mode"));
		clearRecordPref = ((CheckBoxPreference) preferenceHost
				.findPreference("common_pref_clear_record_on_complete"));
		maxFilesPref = preferenceHost
				.findPreference("common_pref_ll_max_number_of_files");

		// Runs after the lookups and before summaries and titles are set, so those read the synced
		// values.
		saveSettingsToPrefs();

		clipboardMonitorPref = preferenceHost
				.findPreference("auto_start_clipboard_monitoring");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
			preferenceHost.bindPreference(clipboardMonitorPref);
		}
		((CheckBoxPreference) clipboardMonitorPref)
				.setChecked(ClipboardSettings
						.isClipboardMonitoring(context));

		userAgentUseCheck = (CheckBoxPreference) preferenceHost
				.findPreference("user_agent_use_predefined");
		userAgentPredefinedList = (ListPreference) preferenceHost
				.findPreference("user_agent_predefined_value");
		userAgentManualPref = preferenceHost
				.findPreference("user_agent_manual_value");

		schedulingStartPref = preferenceHost
				.findPreference("sheduling_start");
		schedulingEndPref = preferenceHost
				.findPreference("sheduling_end");

		// One listener instance serves both preferences.
		Preference.OnPreferenceClickListener listener = createSchedulingClickListener(context);
		schedulingStartPref.setOnPreferenceClickListener(listener);
		schedulingEndPref.setOnPreferenceClickListener(listener);

		// Below GINGERBREAD the mobile-connectivity option is removed from the scheduling group.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Preference mgrPref = preferenceHost
					.findPreference("sheduling_manage_mobile_connectivity");
			PreferenceGroup shedulingGroup = (PreferenceGroup) preferenceHost
					.findPreference("sheduling");
			shedulingGroup.removePreference(mgrPref);
		}

		autoAddDirectoryPref = preferenceHost
				.findPreference("common_pref_auto_add_directory");
		Preference.OnPreferenceClickListener autoAddClickListener = new DirectoryClickListener(
				this);
		autoAddDirectoryPref.setOnPreferenceClickListener(autoAddClickListener);

		// Index i is passed to getAutoDirPath, so each key's summary depends on its position in
		// AUTODIR_KEYS.
		for (int i = 0; i < AutoDirSettings.AUTODIR_KEYS.length; i++) {
			String key = AutoDirSettings.AUTODIR_KEYS[i];
			Preference pref = preferenceHost.findPreference(key);
			pref.setSummary(AutoDirSettings.getAutoDirPath(context, i));
			pref.setOnPreferenceClickListener(new SummaryClickListener(this));
		}

		// One positive-integer validator is shared by the five numeric fields. The retry time
		// pattern uses the number-list validator, and the manual user agent uses none.
		PositiveIntegerValidator positiveValidator = new PositiveIntegerValidator(
				this);
		NumberListValidator retriesValidator = new NumberListValidator(this);

		setClickValidator(threadsPref, InputType.TYPE_CLASS_NUMBER,
				positiveValidator);
		setClickValidator(retriesPref, InputType.TYPE_CLASS_NUMBER,
				positiveValidator);

		setClickValidator(speedLimitPref, InputType.TYPE_CLASS_NUMBER,
				positiveValidator);

		setClickValidator(userAgentManualPref, InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE, null);

		setClickValidator(timepatternPref, InputType.TYPE_CLASS_TEXT,
				retriesValidator);
		setClickValidator(maxFilesPref, InputType.TYPE_CLASS_NUMBER,
				positiveValidator);
		setClickValidator(socketTimeoutPref, InputType.TYPE_CLASS_NUMBER,
				positiveValidator);

		// Both checkboxes share one toggle listener.
		ProModeToggleListener proModeListener = new ProModeToggleListener(this);
		setToggleListener(autoAddModePref, proModeListener);
		setToggleListener(clearRecordPref, proModeListener);

		setSummaryFromResource(threadsPref,
				R.string.number_of_threads_summary);
		setSummaryFromResource(retriesPref,
				R.string.number_of_retries_summary);
		updateListSummary(userAgentPredefinedList);
		updateSummaryFromPrefs(userAgentManualPref);
		setSummaryFromResource(maxFilesPref, R.string.max_number_of_simultaneous_files_summary);
		autoAddDirectoryPref
				.setSummary(AutoAddSettings.getAutoAddDirectory(context));

		// Repeated on each change of user_agent_use_predefined so that the dependent preferences
		// follow the checkbox.
		bindToggleDependents(userAgentUseCheck, userAgentPredefinedList,
				userAgentManualPref);

		setTitleWithValue(timepatternPref,
				R.string.retries_timouts_pattern_title,
				GeneralSettings.getRetryTimePattern(context));

		setTitleWithValue(schedulingStartPref,
				R.string.sheduling_start_title,
				SchedulingSettings.getStart(context));
		setTitleWithValue(schedulingEndPref, R.string.sheduling_end_title,
				SchedulingSettings.getEnd(context));

		setSpeedSummary(speedLimitPref);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The superclass runs first; after that, at most one branch below matches the key.
		super.onSharedPreferenceChanged(sharedPreferences, key);
		if ("common_pref_number_of_threads".equals(key)) {
			setSummaryFromResource(threadsPref,
					R.string.number_of_threads_summary);
			// Each thread-count change also calls startDownloadService.
			LoaderDroid.startDownloadService(context);
		} else if ("common_pref_number_of_retries".equals(key)) {
			setSummaryFromResource(retriesPref,
					R.string.number_of_retries_summary);
		} else if ("user_agent_use_predefined".equals(key)) {
			bindToggleDependents(userAgentUseCheck, userAgentPredefinedList,
					userAgentManualPref);
		} else if ("user_agent_predefined_value".equals(key)) {
			updateListSummary(userAgentPredefinedList);
		} else if ("user_agent_manual_value".equals(key)) {
			updateSummaryFromPrefs(userAgentManualPref);
		} else if (key != null && key.startsWith("sheduling")) {
			ManageItemService.reschedule(context, true);
		} else if ("common_pref_auto_add_directory".equals(key)) {
			// Falls back to the download directory when the key has no value.
			autoAddDirectoryPref.setSummary(sharedPreferences.getString(key,
					LoaderDroid.downloadDir));
		} else if ("common_pref_ll_speed_limit".equals(key)) {
			setSpeedSummary(speedLimitPref);
		} else if ("common_pref_retries_timepattern".equals(key)) {
			setTitleWithValue(timepatternPref,
					R.string.retries_timouts_pattern_title,
					GeneralSettings.getRetryTimePattern(context));
		} else if ("common_pref_ll_max_number_of_files".equals(key)){
			setSummaryFromResource(maxFilesPref, R.string.max_number_of_simultaneous_files_summary);
		} else if ("interceptor_enable_https".equals(key)){
			// Defaults to true when absent. The matching component is enabled or disabled by class
			// name, and DONT_KILL_APP keeps the process running.
			boolean enabled=sharedPreferences.getBoolean(key, true);
			context.getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(context, "org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity.HTTPS"),
					(enabled?PackageManager.COMPONENT_ENABLED_STATE_ENABLED:PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
		} else if ("auto_start_clipboard_monitoring".equals(key)){
			// Reads ClipboardSettings rather than the sharedPreferences argument before starting
			// or stopping the service.
			if (ClipboardSettings.isClipboardMonitoring(context)){
				ClipboardMonitorService.start(context);
			} else {
				ClipboardMonitorService.stop(context);
			}
		}
	}
}

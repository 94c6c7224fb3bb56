package org.teldavio.honey.idm.internet.download.manager.management.settings;

/**
 * Client should be notified about theme changing.
 */
public interface ThemeChangeListener {

    /**
     * BasicPreferences calls this after a theme change, once the theme summary is refreshed.
     */
    void onThemeChanged();

}

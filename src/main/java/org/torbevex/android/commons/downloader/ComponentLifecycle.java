/*
 * Lets a component restore settings from a Bundle and receive a Context.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Bundle;

public interface ComponentLifecycle {
	void restoreState(Bundle extras);

	void attachContext(Context context);
}

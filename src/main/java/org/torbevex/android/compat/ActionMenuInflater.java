/*
 * Menu inflater for the legacy action bar. It scans the menu XML for items meant for the bar,
 * records their ids in the delegate, and then hands the actual inflation to the activity's
 * inflater. The scan must come first, so the delegate knows which items to hide as soon as the
 * menu exists.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Inflates through the activity's own inflater, and first records in the delegate's hiddenItemIds
 * the ids of items declared with showAsAction ifRoom or always. Those become bar buttons and are
 * hidden from the options menu.
 */
class ActionMenuInflater extends MenuInflater {
	/**
	 * Namespace used to read android: attributes from the raw XML.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	final LegacyActionBarDelegate owner;
	final Activity activity;
	final MenuInflater inflater;

	ActionMenuInflater(LegacyActionBarDelegate owner, Activity activity, MenuInflater inflater) {
		// The superclass needs a context; the inflation itself goes through the wrapped inflater.
		super(activity);
		this.owner = owner;
		this.activity = activity;
		this.inflater = inflater;
	}

	/**
	 * Walks every event of the menu XML and reads showAsAction and id from each item tag,
	 * including items nested in submenus. A missing showAsAction counts as never, and a missing id
	 * records 0.
	 */
	private void collectActionIds(int menuRes) {
		XmlResourceParser parser = activity.getResources().getXml(menuRes);
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					int showAsAction = parser.getAttributeIntValue(ANDROID_NS, "showAsAction", MenuItem.SHOW_AS_ACTION_NEVER);
					if ((showAsAction & (MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_ALWAYS)) != 0) {
						// For example, a value with the ifRoom bit or the always bit is recorded,
						// while never (0) has neither bit and is skipped.
						owner.hiddenItemIds.add(parser.getAttributeResourceValue(ANDROID_NS, "id", 0));
					}
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are rethrown as the unchecked InflateException, so callers of
			// inflate need no checked handling.
			throw new InflateException("Error inflating menu XML", e);
		} catch (IOException e) {
			throw new InflateException("Error inflating menu XML", e);
		} finally {
			// Closed in finally, so the parser is released on both success and error.
			parser.close();
		}
	}

	@Override
	public void inflate(int menuRes, Menu menu) {
		// Ids are recorded before inflation, so hiddenItemIds is complete by the time the menu
		// holds the items.
		collectActionIds(menuRes);
		inflater.inflate(menuRes, menu);
	}
}

/*
 * Builds an explicit Intent for BetterBrowserActivity_ step by step: each setter stores one extra
 * under a fixed key and returns the builder for chaining, and getIntent returns the result for the
 * caller to start. The keys match BrowserActivity's browserMode and replace field names.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.content.Intent;

public class BrowserIntentBuilder {

	private final Intent intent;
	private Context context;

	public BrowserIntentBuilder(Context context) {
		super();
		this.context = context;
		this.intent = new Intent(context, BetterBrowserActivity_.class);
	}

	public Intent getIntent() {
		return intent;
	}

	/********************************************************************************
	 * Setters
	 ********************************************************************************/

	public BrowserIntentBuilder setReplaceContentLength(long replaceContentLength) {
		this.intent.putExtra("replaceContentLength", replaceContentLength);
		return this;
	}

	public BrowserIntentBuilder setReplaceItemType(String replaceItemType) {
		this.intent.putExtra("replaceItemType", replaceItemType);
		return this;
	}

	public BrowserIntentBuilder setBrowserMode(BrowserMode browserMode) {
		// BrowserMode is an enum and so Serializable, which selects the Serializable form of
		// putExtra.
		this.intent.putExtra("browserMode", browserMode);
		return this;
	}

	public BrowserIntentBuilder setReplaceWarnOnAnotherContent(boolean replaceWarnOnAnotherContent) {
		this.intent.putExtra("replaceWarnOnAnotherContent", replaceWarnOnAnotherContent);
		return this;
	}

	public BrowserIntentBuilder setReplaceItemId(long replaceItemId) {
		this.intent.putExtra("replaceItemId", replaceItemId);
		return this;
	}

}

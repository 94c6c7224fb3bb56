/*
 * Builds an explicit Intent for ReplaceLinkUsingExtActivity_. Setters store itemId, itemMimeType,
 * itemContentLength and originalLink as extras and return the builder for chaining, and launch
 * starts the activity from the context given to the constructor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.content.Intent;

public class ReplaceLinkIntentBuilder {

	private final Intent intent;
	private Context context;

	public ReplaceLinkIntentBuilder(Context context) {
		super();
		this.context = context;
		this.intent = new Intent(context, ReplaceLinkUsingExtActivity_.class);
	}
	
	public ReplaceLinkIntentBuilder setItemId(long itemId) {
		this.intent.putExtra("itemId", itemId);
		return this;
	}

	public ReplaceLinkIntentBuilder setItemMimeType(String itemMimeType) {
		this.intent.putExtra("itemMimeType", itemMimeType);
		return this;
	}

	public ReplaceLinkIntentBuilder setItemContentLength(long itemContentLength) {
		this.intent.putExtra("itemContentLength", itemContentLength);
		return this;
	}

	public ReplaceLinkIntentBuilder setOriginalLink(String originalLink) {
		this.intent.putExtra("originalLink", originalLink);
		return this;
	}

	public void launch() {
		this.context.startActivity(intent);
	}
}

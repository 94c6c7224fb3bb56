/*
 * Builds an explicit Intent for ConfirmationActivity_. Each setter stores one extra under a key
 * matching a ConfirmationActivity field name (operationText, positiveIntent,
 * confirmationPreferenceKey) and returns the builder for chaining.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ConfirmationIntentBuilder {

	private final Intent intent;
	private Context context;
	
	public ConfirmationIntentBuilder(Context context) {
		super();
		this.context = context;
		this.intent = new Intent(context, ConfirmationActivity_.class);
	}


	public Intent getIntent() {
		return intent;
	}

	public ConfirmationIntentBuilder setOperationText(int operationText) {
		this.intent.putExtra("operationText", operationText);
		return this;
	}

	
	public ConfirmationIntentBuilder setPositiveIntent(PendingIntent positiveIntent) {
		// PendingIntent is Parcelable, so it travels inside the extras.
		this.intent.putExtra("positiveIntent", positiveIntent);
		
		return this;
	}

	public ConfirmationIntentBuilder setPreferenceKey(String preferenceKey) {
		this.intent.putExtra("confirmationPreferenceKey", preferenceKey);
		return this;
	}

}

/*
 * Tells the user that details for a link could not be loaded and offers a retry. showForLink
 * records the browser fragment as target and puts the link in the arguments, then adds the dialog
 * under a tag built from the link. onCreateDialog reads these back and wires Retry to
 * RetryLinkListener, which calls the target's startDownload.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.HelperProvider;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserFragment;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

public class FailedLinkDialogFragment extends DialogFragment 
{
	public static void showForLink(BrowserFragment fragment, String link)
	{
		FailedLinkDialogFragment dialog = new FailedLinkDialogFragment();
		dialog.setTargetFragment(fragment, 0);
		Bundle args = new Bundle();
		args.putString("link", link);
		dialog.setArguments(args);
		
		// Adding the fragment in a transaction is what shows it; the tag includes the link, so
		// each link gets its own tag.
		fragment.getFragmentManager().beginTransaction().add(dialog, "failed to check link " + link).commit();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Bundle args = getArguments();
		
		String link = args.getString("link");
		
		FragmentActivity activity = getActivity();
		
		AlertDialog.Builder builder    = new AlertDialog.Builder(activity);
        
        if(GeneralSettings.getThemeStyle(activity) == R.style.LoaderDroidActivityTheme_White)
        {
        	builder.setInverseBackgroundForced(true);
        }
        
        // The host activity must implement HelperProvider, or this cast throws ClassCastException;
        // the helper's isPro result picks the icon.
        HelperProvider hp = (HelperProvider) activity;
        
        if(hp.getHelper().isPro())
        {
        	builder.setIcon(R.drawable.ic_launcher_pro);
        }
        else
        {
        	builder.setIcon(R.drawable.ic_launcher);
        }
        
        builder.setTitle(link);
		builder.setMessage(R.string.failed_to_load_link_details);
        
		// Cancel has no listener and only closes the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
    	builder.setPositiveButton(R.string.button_retry, new RetryLinkListener(this, link));
        
    	return builder.create();
	}
}

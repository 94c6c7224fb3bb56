/*
 * Asks the user to confirm an operation unless a stored boolean preference says to skip asking.
 * Callers set it up with the chained setters, then call confirmOrRun. That method checks the setup
 * and runs the operation at once when the preference is true; otherwise it shows a dialog with an
 * auto-confirm checkbox. The instance is also the dialog's button listener: confirming runs the
 * operation, and cancelling runs the optional cancel action.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SettingsAccess;

public class ConfirmOperationDialog implements DialogInterface.OnClickListener 
{
	/**
	 * String resource used for both the dialog title and the positive button text; 0 means not
	 * set.
	 */
	private int operationTextRes;
	private Runnable operation;
	/**
	 * Key of the boolean preference that, once true, makes confirmOrRun skip the dialog.
	 */
	private String prefName;
	private Runnable cancelAction;
	
	private CheckBox autoConfirmBox;
	private Context context;
	
	private void showConfirmDialog(Context context, com.b.c.e bridge) 
	{
		// Both fields are set on the first call, so each instance can show its dialog only once; a
		// second confirmOrRun that reaches here throws.
		if(autoConfirmBox != null || this.context != null)
		{
			throw new IllegalStateException("show could be executed only once");
		}
		
		this.context = context;
    	AlertDialog.Builder builder    = new AlertDialog.Builder(context);
    	
		View parentView    = LayoutInflater.from(context).inflate(R.layout.d_confirm_operation, null);
        autoConfirmBox     = (CheckBox)parentView.findViewById(R.id.check_autoconfirm);
        
        if(bridge.isPro())
        {
        	builder.setIcon(R.drawable.ic_launcher_pro);
        }
        else
        {
        	builder.setIcon(R.drawable.ic_launcher);
        }
        
        builder.setView(parentView);
        builder.setTitle(operationTextRes);
        builder.setPositiveButton(operationTextRes, this);
    	builder.setNegativeButton(android.R.string.cancel, this);
    	
        if(GeneralSettings.getThemeStyle(context) == R.style.LoaderDroidActivityTheme_White)
        {
        	builder.setInverseBackgroundForced(true);
        }
        
        builder.create().show();
	}
	
	public ConfirmOperationDialog setOperationText(int operationTextRes) 
	{
		this.operationTextRes = operationTextRes;
		
		return this;
	}

	public ConfirmOperationDialog setOperation(Runnable operation) 
	{
		this.operation = operation;
		
		return this;
	}
	
	public ConfirmOperationDialog setPrefName(String prefName) 
	{
		this.prefName = prefName;
		
		return this;
	}
	
	public void confirmOrRun(Context context, com.b.c.e bridge)
	{
		// Resource ids are positive, so the default 0, or any non-positive value, counts as unset.
		if(operationTextRes <= 0)
		{
			throw new IllegalStateException("operationText should be set");
		}
		
		if(operation == null)
		{
			throw new IllegalStateException("operation should be set");
		}
		
		if(prefName == null)
		{
			throw new IllegalStateException("prefName should be set");
		}
		
		// The default is false, so with no stored answer the user is asked.
		if(SettingsAccess.getSettingBooleanOrDefault(context, prefName, false))
		{
			operation.run();
		}
		else
		{
			showConfirmDialog(context, bridge);
		}
	}
	
	public ConfirmOperationDialog setCancelAction(Runnable cancelAction) 
	{
		this.cancelAction = cancelAction;
		
		return this;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if(which == DialogInterface.BUTTON_NEGATIVE)
		{
			if(cancelAction != null)
			{
				cancelAction.run();
			}
		}
		else
		{
			// Ticking the box writes true under prefName before running, so later confirmOrRun
			// calls run the operation without asking.
			if(autoConfirmBox.isChecked())
			{
				SettingsAccess.putSettingBoolean(context, prefName, true);
			}
			
			operation.run();
		}
	}
}

/*
 * Drives a panel shown for download items that need user action. bind must run first to find the
 * panel and its views inside the given layout. showItemMenu then either hides the panel or,
 * depending on the error type parsed from the item's errorMessage, fills it with credential inputs
 * or with change-link and load-page buttons. The button listeners hold this menu and read activity
 * and the two inputs from it when clicked.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.ErrorType;

public class InteractionMenu {

    /**
     * Package-visible so the click listeners can start activities from it, pass it to the service
     * and finish it.
     */
    Activity activity;
    EditText userNameInput;
    EditText passwordInput;
    private View menuView;
    private Button primaryButton;
    private Button secondaryButton;
    private TextView messageText;

    /**
     * The inputs are prefilled from the item's userName and password fields as they stand.
     */
    private void showAuthentication(DownloadItem downloaditem) {
        messageText.setText(R.string.authentication_required);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(android.R.string.ok);
        secondaryButton.setVisibility(View.GONE);
        userNameInput.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        userNameInput.setText(downloaditem.userName);
        passwordInput.setText(downloaditem.password);
        primaryButton.setOnClickListener(new AuthenticateClickListener(this, downloaditem));
    }

    /**
     * Hides the credential inputs. The first button opens the browser to replace the link, and the
     * second resumes the item through the service.
     */
    private void showLoadingPage(DownloadItem downloaditem) {
        userNameInput.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
        messageText.setText(R.string.loading_page_warning);
        primaryButton.setText(R.string.menu_change_link);
        secondaryButton.setText(R.string.menu_load_page);
        primaryButton.setOnClickListener(new ReloadInBrowserClickListener(this, downloaditem));
        secondaryButton.setOnClickListener(new ServiceActionClickListener(this, downloaditem));
    }

    public void bind(Activity activity1, View view) {
        activity = activity1;
        menuView = view.findViewById(R.id.interaction_menu);
        messageText = (TextView) menuView.findViewById(R.id.message_text);
        primaryButton = (Button) menuView.findViewById(R.id.btn_interaction_menu1);
        secondaryButton = (Button) menuView.findViewById(R.id.btn_interaction_menu2);
        userNameInput = (EditText) menuView.findViewById(R.id.user_name);
        passwordInput = (EditText) menuView.findViewById(R.id.password);
    }

    public void showItemMenu(DownloadItem downloaditem) {
        if (!downloaditem.isRequireUserInteraction())
        {
            menuView.setVisibility(View.GONE);
        }
        else
        {
            menuView.setVisibility(View.VISIBLE);
            ErrorType errortype;
            try
            {
                // valueOf throws for a null or unknown name. In that case the panel stays visible
                // with both buttons hidden, and the message and inputs are left as they were.
                errortype =  ErrorType.valueOf(downloaditem.errorMessage);
            } catch (Exception exception)
            {
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                return;
            }
            // Any other parsed type leaves the panel visible with the views set by the previous
            // item.
            if (errortype == ErrorType.HTML_TYPE)
                showLoadingPage(downloaditem);
            else
                    if (errortype == ErrorType.AUTHORIZATION_TYPE)
                        showAuthentication(downloaditem);
        }
    }

}

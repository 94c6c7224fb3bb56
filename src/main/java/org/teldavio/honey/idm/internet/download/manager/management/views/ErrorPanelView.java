/*
 * Panel that shows a message and up to three buttons for an error code, and hides itself for code
 * 0. setError chooses the text and button labels for the code and remembers the code. A button
 * click is turned into an index from 1 to 3 and passed, together with that remembered code, to the
 * listener set through setOnErrorButtonClickedListener. The message and button fields are
 * dereferenced without checks, so they must be set before setError runs or a click arrives.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class ErrorPanelView extends RelativeLayout {

    TextView messageText;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    /**
     * The last code passed to setError; it is reported back with every button click.
     */
    private int errorCode;
    private ErrorButtonListener buttonListener;

    public ErrorPanelView(Context context) {
        super(context);
    }

    public ErrorPanelView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public ErrorPanelView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    /**
     * Shows the first i buttons and hides the rest. Counts outside 0..3 throw.
     */
    private void setVisibleButtonsCount(int i) {
        switch (i) {
            case 0:
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);
                break;

            case 1:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);
                break;

            case 2:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.GONE);
                break;

            case 3:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);
                break;

            default:
                throw new IllegalArgumentException("Supporting up to 3 buttons only. You asked " + i
                        + " which is wrong");
        }
    }

    /**
     * Indexes are 1-based, so the second button yields 2. A view that is none of the three buttons
     * throws before the listener is reached, and with no listener set the click is dropped.
     */
    void onButtonClick(View view) {
        int i = -1;
        if (view == firstButton)
            i = 1;
        else
                if (view == secondButton)
                    i = 2;
                else
                        if (view == thirdButton)
                            i = 3;
                        else
                            throw new IllegalStateException((new StringBuilder())
                                    .append("Unknown button clicked ").append(view).toString());
        if (buttonListener != null)
            buttonListener.onButtonClicked(errorCode, i);
    }

    public void setError(int i) {
        errorCode = i;
        // Code 0 means no error: the panel is hidden, and its child views keep whatever they
        // showed last.
        if (i == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Codes without a case here leave the panel visible with the message and buttons from
            // the previous error.
            switch (i) {
                // Codes 9, 4, 5, 6 and 1 show only a message with every button hidden. Codes 3, 7
                // and 2 add one relabelled button, and code 8 uses all three.
                case 9:
                    setVisibleButtonsCount(0);
                    messageText.setText(R.string.bad_name_error);
                    break;

                case 3:
                    setVisibleButtonsCount(1);
                    messageText.setText(R.string.bad_url_error);
                    firstButton.setText(R.string.button_clear);
                    break;

                case 7:
                    setVisibleButtonsCount(1);
                    messageText.setText(R.string.bad_dir_error);
                    firstButton.setText(R.string.button_select_folder);
                    break;

                case 4:
                    setVisibleButtonsCount(0);
                    messageText.setText(R.string.no_file_extention_error);
                    break;

                case 5:
                    setVisibleButtonsCount(0);
                    messageText.setText(R.string.no_name_error);
                    break;

                case 6:
                    setVisibleButtonsCount(0);
                    messageText.setText(R.string.no_url_error);
                    break;

                case 2:
                    setVisibleButtonsCount(1);
                    messageText.setText(R.string.no_rotocol_error);
                    firstButton.setText(R.string.button_use_default);
                    break;

                case 1:
                    setVisibleButtonsCount(0);
                    messageText.setText(R.string.unsupported_protocol);
                    break;

                // With code 8 showing, a tap on the third button reaches the listener as (8, 3).
                case 8:
                    setVisibleButtonsCount(3);
                    messageText.setText(R.string.file_already_exists);
                    firstButton.setText(R.string.remove_file_button);
                    secondButton.setText(R.string.menu_update_link);
                    thirdButton.setText(R.string.menu_open);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A null listener is accepted; clicks are then still matched to a button but go nowhere.
     */
    public void setOnErrorButtonClickedListener(ErrorButtonListener errorbuttonlistener) {
        buttonListener = errorbuttonlistener;
    }
}

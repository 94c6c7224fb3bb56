/*
 * Drives the action menu for one download item. init looks up twelve action views in a menu
 * layout, and showMenu decides from the item's state which of them to show. Every view is then
 * bound to this object, with an (action, item) Pair stored in its tag. A click reads that pair
 * back, and performAction either calls ManageItemService directly or opens a confirmation or input
 * dialog whose listener does the work. After an action the host context is finished if it
 * implements Finishable, except for open and the two change-link actions. The confirm listeners
 * call finishIfNeeded themselves after their service call. init must run before showMenu or any
 * click.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BetterBrowserActivity_;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserMode;
import org.teldavio.honey.idm.internet.download.manager.management.activities.ReplaceLinkUsingExtActivity_;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.ErrorType;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectoryPickerDialogs;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.ParentPageUnknownDialog;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.util.Pair;
import org.torbevex.android.compat.DialogCompat;

public class ItemMenuController implements View.OnClickListener {
    /**
     * Package-visible so the confirm listeners in this package can pass it to ManageItemService;
     * it is set by init.
     */
    Context context;
    
    /**
     * Action codes are stored in each view's tag and switched on in performAction and
     * finishIfNeeded. The non-private ones are passed to finishIfNeeded by the confirm listeners
     * in this package.
     */
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_RETRY = 2;
    static final int ACTION_REFETCH = 3;
    static final int ACTION_REMOVE = 4;
    static final int ACTION_REMOVE_SAVING_FILE = 5;
    private static final int ACTION_RENAME = 6;
    static final int ACTION_PAUSE = 7;
    private static final int ACTION_RESUME = 8;
    private static final int ACTION_MOVE = 9;
    private static final int ACTION_CHANGE_LINK = 10;
    private static final int ACTION_CHANGE_LINK_BROWSER = 11;
    private static final int ACTION_CANCEL = 12;
    
    private FragmentManager fragmentManager;
    
    /**
     * Only its tag is read, in init, to choose table mode.
     */
    private View menuContainer;
    private Button openButton;
    private Button pauseButton;
    private Button resumeButton;
    private Button retryButton;
    private Button refetchButton;
    private Button removeButton;
    private ImageView removeSavingFileButton;
    private Button renameButton;
    private Button moveButton;
    private Button changeLinkButton;
    private ImageView changeLinkBrowserButton;
    private Button cancelButton;
    /**
     * Set once in init; it decides whether hideView and showView toggle the enabled state or the
     * visibility.
     */
    private boolean tableMenu;
    
    /**
     * Opens the file with whatever activity handles ACTION_VIEW for the item's Uri and MIME type.
     * A null item or a null Uri returns silently. When no activity matches, the
     * ActivityNotFoundException is caught, logged, and reported with a short open_failed toast
     * instead of escaping.
     */
    public static void openFile(Context context, DownloadItem item) {
        if (item == null) {
            return;
        }
            
        Uri uri = item.getUri();
        if (uri == null) {
            return;
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, item.getMimeType());
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            AppLog.logWarning("MenuListFragment", "Failed to start activity", e); 
            Toast
                .makeText(context, R.string.open_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    /**
     * Table mode greys the view out in place; other layouts drop it with GONE so it takes no
     * space.
     */
    private void hideView(View v) {
        if (tableMenu) {
            v.setEnabled(false);
        } else {
            v.setVisibility(View.GONE);
        }
    }
    
    /**
     * Makes this controller the click listener and puts the action code, boxed to Integer,
     * together with the item into the view's tag, where onClick reads them. Each showMenu call
     * rebinds every view, so a click always acts on the item passed in last.
     */
    private void bindAction(View view, int action, DownloadItem item) {
        Pair parameters = new Pair(action, item);
        view.setOnClickListener(this);
        view.setTag(parameters);
    }
    
    private void showView(View v) {
        if (tableMenu) {
            v.setEnabled(true);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * In the confirmation dialogs, cancel has no listener and only dismisses. Only the positive
     * button leads to the service call and the possible finish of the host.
     */
    private void showRemoveSavingFileDialog(DownloadItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.are_you_sure_title);
        builder.setMessage(R.string.remove_saving_file_warning_text);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new RemoveSavingFileConfirmListener(this, item));
        builder.show();
    }
    
    private void showRemoveDialog(DownloadItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.are_you_sure_title);
        builder.setMessage(R.string.remove_warning_text);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new RemoveItemConfirmListener(this, item));
        builder.show();
    }
    
    private void showRefetchDialog(DownloadItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.are_you_sure_title);
        builder.setMessage(R.string.refetch_warning_text);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new RefetchConfirmListener(this, item));
        builder.show();
    }
    
    /**
     * Shown for items that do not accept ranges. Both buttons end in finishIfNeeded(ACTION_PAUSE):
     * yes after pausing, cancel without pausing.
     */
    private void showPauseWarningDialog(DownloadItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setMessage(R.string.pause_on_non_resumable_warning);
        builder.setNegativeButton(android.R.string.cancel, new PauseWarningCancelListener(this));
        builder.setPositiveButton(android.R.string.yes, new PauseWarningConfirmListener(this, item));
        builder.show();
    }
    
    /**
     * Pre-fills the current file name and uses NameSource.RESPECT_EXT as the editor's selection
     * mode. The rename itself is done by RenameItemClickListener with the edited text.
     */
    private void showRenameDialog(DownloadItem item) {
        DialogCompat dialog = DialogCompat.create(context);
        CleanableEditText view = new CleanableEditText(context);
        view.setSelectionMode(NameSource.RESPECT_EXT);
        EditText editText = view.getEditText();
        editText.setText(item.getFileName());
        dialog.setTitle(R.string.rename_dialog_title);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.menu_rename, new RenameItemClickListener(this, item, editText));
        dialog.getDialog().show();
    }
    
    /**
     * Pre-fills the current download URL in a URI-typed field; ChangeLinkClickListener applies the
     * new link on OK.
     */
    private void showChangeLinkDialog(DownloadItem item) {
        DialogCompat dialog = DialogCompat.create(context);
        CleanableEditText view = new CleanableEditText(context);
        view.setSelectionMode(NameSource.RESPECT_HREF);
        EditText editText = view.getEditText();
        editText.setInputType(
                InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText(item.url);
        dialog.setTitle(R.string.change_link_title);
        dialog.setView(view);
        dialog.setPositiveButton(
                android.R.string.ok, new ChangeLinkClickListener(this, editText, item));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.getDialog().show();
    }
    
    private void changeLink(DownloadItem item) {
        if (item.getParentPageLink() == null) {
            final ParentPageUnknownDialog dialog = new ParentPageUnknownDialog();
            fragmentManager.beginTransaction()
                .add(dialog, "change_link_warning")
                .commit();
        } else if (item.getParentPageLink().startsWith("ldext://")) {
            ReplaceLinkUsingExtActivity_.newRequestBuilder(context)
                .setItemId(item.id)
                .setItemContentLength(item.getTotalSize())
                .setItemMimeType(item.getMimeType())
                .setOriginalLink(item.getParentPageLink())
                .launch();
        } else {
            final Intent intent = BetterBrowserActivity_.createIntentBuilder(context)
                    .setBrowserMode(BrowserMode.REPLACE_LINK)
                    .setReplaceItemId(item.id)
                    .setReplaceContentLength(item.getTotalSize())
                    .setReplaceItemType(item.getMimeType())
                    .setReplaceWarnOnAnotherContent(true)
                    .getIntent();
            // The parent page is set as the intent data, next to the item's id, size and MIME type
            // in the extras.
            intent.setData(Uri.parse(item.getParentPageLink()));
            context.startActivity(intent);
        }
    }
    
    /**
     * Starts from the item's current directory; MoveDirectoryListener handles the directory that
     * is picked.
     */
    private void showDirectoryPicker(DownloadItem item) {
        DirectoryPickerDialogs.createDirectoryDialog(
                context, item.getDirectory(), new MoveDirectoryListener(this, item)).show();
    }
    
    /**
     * showMenu shows the cancel button only for items that are moving or whose move failed.
     */
    private void cancelMoveItem(DownloadItem item) {
        ManageItemService.cancelMove(context, item);
    }
    
    /**
     * For items that need user interaction, visibility comes from the ErrorType named by
     * item.errorMessage instead of from the item's state. Enum.valueOf throws on a null name or on
     * one that matches no constant, and any such exception falls back to UNKNOWN and its
     * permissions.
     */
    private void bindErrorMenu(DownloadItem item) {
        ErrorType errorType;
        try {
            errorType = ErrorType.valueOf(item.errorMessage);
        } catch (Exception e) {
            errorType = ErrorType.UNKNOWN;
        }
        
        if (errorType.canOpen()) {
            showView(openButton);
        } else {
            hideView(openButton);
        }
        
        if (errorType.canMove()) {
            showView(moveButton);
        } else {
            hideView(moveButton);
        }
        
        if (errorType.canPause()) {
            showView(pauseButton);
        } else {
            hideView(pauseButton);
        }
        
        if (errorType.canResume()) {
            showView(resumeButton);
        } else {
            hideView(resumeButton);
        }
        
        if (errorType.canRetry()) {
            showView(retryButton);
        } else {
            hideView(retryButton);
        }
        
        if (errorType.canRemove()) {
            showView(removeButton);
        } else {
            hideView(removeButton);
        }
        
        if (errorType.canRemoveSavingFile()) {
            showView(removeSavingFileButton);
        } else {
            hideView(removeSavingFileButton);
        }
        
        if (errorType.canRename()) {
            showView(renameButton);
        } else {
            hideView(renameButton);
        }
        
        if (errorType.canRefetch()) {
            showView(refetchButton);
        } else {
            hideView(refetchButton);
        }
        
        // Both change-link views share one permission, so they always appear or disappear
        // together.
        if (errorType.canChangeLink()) {
            showView(changeLinkButton);
            showView(changeLinkBrowserButton);
        } else {
            hideView(changeLinkButton);
            hideView(changeLinkBrowserButton);
        }
        
        if (errorType.canCancel()) {
            showView(cancelButton);
        } else {
            hideView(cancelButton);
        }
        
        // Binding happens after the visibility pass and covers every view, whether shown or
        // hidden.
        bindMenuActions(item);
    }
    
    private void bindMenuActions(DownloadItem item) {
        bindAction(openButton,  ACTION_OPEN, item);
        bindAction(pauseButton, ACTION_PAUSE, item);
        bindAction(resumeButton, ACTION_RESUME, item);
        bindAction(retryButton, ACTION_RETRY, item);
        bindAction(refetchButton, ACTION_REFETCH, item);
        bindAction(removeButton, ACTION_REMOVE, item);
        bindAction(removeSavingFileButton, ACTION_REMOVE_SAVING_FILE, item);
        bindAction(renameButton, ACTION_RENAME, item);
        bindAction(moveButton, ACTION_MOVE, item);
        bindAction(changeLinkButton, ACTION_CHANGE_LINK, item);
        bindAction(changeLinkBrowserButton, ACTION_CHANGE_LINK_BROWSER, item);
        bindAction(cancelButton, ACTION_CANCEL, item);
    }
    
    /**
     * Only a Finishable host is finished; other hosts are left as they are.
     */
    protected void finishIfNeeded(int action) {
        switch (action) {
        // these actions leave the menu activity open
        case ACTION_OPEN:
        case ACTION_CHANGE_LINK:
        case ACTION_CHANGE_LINK_BROWSER:
            break;
        default:
            if (context instanceof Finishable) {
                ((Finishable) context).finish();
            }
        }
    }
    
    /**
     * Immediate actions break out of the switch and reach finishIfNeeded: open, retry, pause on a
     * resumable item, resume and cancel move. Actions that open a dialog or another screen return
     * early and leave any finish to the dialog's listener. A code matching no case also reaches
     * finishIfNeeded and takes its default branch.
     */
    protected void performAction(int action, DownloadItem item) {
        switch (action) {
        case ACTION_OPEN:
            openFile(context, item);
            break;
        // Retry sends the same resume request as ACTION_RESUME.
        case ACTION_RETRY:
            ManageItemService.resume(context, item.id);
            break;
        case ACTION_REFETCH:
            showRefetchDialog(item);
            return;
        case ACTION_REMOVE:
            showRemoveDialog(item);
            return;
        case ACTION_REMOVE_SAVING_FILE:
            showRemoveSavingFileDialog(item);
            return;
        case ACTION_RENAME:
            showRenameDialog(item);
            return;
        case ACTION_PAUSE:
            // Pausing an item that does not accept ranges asks first through a warning dialog;
            // confirming it pauses anyway.
            if (item.getAcceptsRange()) {
                ManageItemService.pause(context, item.id);
            } else {
                showPauseWarningDialog(item);
                return;
            }
            break;
        case ACTION_RESUME:
            ManageItemService.resume(context, item.id);
            break;
        case ACTION_MOVE:
            showDirectoryPicker(item);
            return;
        case ACTION_CHANGE_LINK:
            showChangeLinkDialog(item);
            return;
        case ACTION_CHANGE_LINK_BROWSER:
            changeLink(item);
            return;
        case ACTION_CANCEL:
            cancelMoveItem(item);
            break;
        }
        
        finishIfNeeded(action);
    }
    
    /**
     * Caches the context, the fragment manager and the action views from the menu layout. The
     * casts require btn_menu_remove_saving_file and btn_menu_change_link_using_browser to be
     * ImageViews and the other ten to be Buttons; a mismatch throws ClassCastException here.
     * menu_container must exist, since its tag is read at once.
     */
    public void init(Context context, View menu, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        menuContainer = menu.findViewById(R.id.menu_container);
        openButton = (Button) menu.findViewById(R.id.btn_menu_open); 
        pauseButton = (Button) menu.findViewById(R.id.btn_menu_pause);
        resumeButton= (Button) menu.findViewById(R.id.btn_menu_resume);
        retryButton = (Button) menu.findViewById(R.id.btn_menu_retry);
        refetchButton = (Button) menu.findViewById(R.id.btn_menu_refetch);
        removeButton = (Button) menu.findViewById(R.id.btn_menu_remove);
        removeSavingFileButton = (ImageView) menu.findViewById(R.id.btn_menu_remove_saving_file);
        renameButton = (Button) menu.findViewById(R.id.btn_menu_rename);
        moveButton = (Button) menu.findViewById(R.id.btn_menu_move);
        changeLinkButton = (Button) menu.findViewById(R.id.btn_menu_change_link);
        changeLinkBrowserButton = (ImageView) menu.findViewById(R.id.btn_menu_change_link_using_browser);
        cancelButton = (Button) menu.findViewById(R.id.btn_menu_cancel);
        tableMenu = "table_menu".equals(menuContainer.getTag());
    }
    
    /**
     * Items needing user interaction get the error-driven menu, and nothing below runs for them.
     * Otherwise each view follows the item's state. For example, a completed, settled item that is
     * not moving shows open, move, remove, remove-saving-file, rename and refetch, and hides
     * cancel. A moving or failed-move item hides open, remove, rename and refetch and shows cancel
     * instead.
     */
    public void showMenu(DownloadItem item) {
        if (item.isRequireUserInteraction()) {
            bindErrorMenu(item);
            return;
        }
        if (item.isMoving() || item.isFailedMove()) {
            hideView(openButton);
        } else {
            showView(openButton);
        }
        if (item.isSettled()) {
            showView(moveButton);
        } else {
            hideView(moveButton);
        }
        if (item.canPause()) {
            showView(pauseButton);
        } else {
            hideView(pauseButton);
        }
        
        if (item.isPaused()) {
            showView(resumeButton);
        } else {
            hideView(resumeButton);
        } 
        
        if (item.canRetry()) {
            showView(retryButton);
        } else {
            hideView(retryButton);
        }
        
        if (item.isMoving() || item.isFailedMove()) {
            hideView(removeButton);
        } else {
            showView(removeButton);
        }
        
        if (item.isCompleted()) {
            showView(removeSavingFileButton);
        } else {
            hideView(removeSavingFileButton);
        }
        
        // Rename is also withheld while the download is in progress, not only during a move.
        if (item.isInProgress() || item.isMoving() || item.isFailedMove()) {
            hideView(renameButton);
        } else {
            showView(renameButton);
        } 
        
        if (item.isMoving() || item.isFailedMove()) {
            hideView(refetchButton);
        } else {
            showView(refetchButton);
        }
         
        if (item.needsAttention()) {
            showView(changeLinkButton);
            showView(changeLinkBrowserButton);
        } else {
            hideView(changeLinkButton);
            hideView(changeLinkBrowserButton);
        }
        
        if (item.isMoving() || item.isFailedMove()) {
            showView(cancelButton);
        } else {
            hideView(cancelButton);
        }
        
        bindMenuActions(item);
    }
    
    @Override
    public void onClick(View v) {
        // Every bound view carries the Pair from bindAction: the first element unboxes to the
        // action code and the second is the item.
        Pair parameters = (Pair) v.getTag();
        performAction((Integer)parameters.first, (DownloadItem)parameters.second);
    }
}

/*
 * Runs the dialog for adding a new download: the user types or pastes a link, picks a file name
 * from nameSpinner, a folder and an allowed network, and submit either adds the download through
 * ManageItemService or shows a numbered error in errorView. The error panel's buttons come back
 * through onButtonClicked(int, int), which clears the error and runs a matching fix. LinkInfoTask,
 * NewlineStripWatcher, OpenItemTask and the update and delete tasks reach straight into the
 * package-private fields, so the views must be bound before any of them run. The instance is
 * retained, so these fields and any running task outlive a re-created dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.io.File;
import java.net.URL;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.HelperProvider;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.NameChoiceAdapter;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AutoDirSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.ConnectionSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.AsyncTaskRunner;
import org.teldavio.honey.idm.internet.download.manager.management.util.DirectorySpinnerAdapter;
import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;
import org.teldavio.honey.idm.internet.download.manager.management.views.DownloadProgressView;
import org.teldavio.honey.idm.internet.download.manager.management.views.ErrorButtonListener;
import org.teldavio.honey.idm.internet.download.manager.management.views.ErrorPanelView;
import org.teldavio.honey.idm.internet.download.manager.management.views.NameSource;
import org.torbevex.android.compat.DialogCompat;

public class AddLinkDialogFragment extends DialogFragment implements ErrorButtonListener {
    ImageView editNameButton;
    EditText linkInput;
    Spinner folderSpinner;
    Spinner connectionSpinner;
    Spinner nameSpinner;
    DownloadProgressView sizeBar;
    ProgressBar progressBar;
    ErrorPanelView errorView;
    ProgressBar infoProgress;
    LoadDataAccess dataSource;
    ClipboardManager clipboard;
    String[] auth;
    NetworkType allowedConnection;
    String preferredDir;
    String parentPageLink;
    String cookies;
    String presetLink;
    String preferredName;
    private boolean useLastFolder;
    private DirectorySpinnerAdapter folderAdapter;
    NameChoiceAdapter nameAdapter;
    private AsyncTask infoTask;
    /**
     * 0 means no error; setErrorState(0) clears the panel, and the kept value is shown again by
     * initErrorView.
     */
    int errorCode = 0;

    /**
     * With auto-dir on, position 0 is the automatic entry and yields null; validateAndAdd then
     * skips every folder check, and new File(null, name) in submit resolves to the bare name.
     */
    private String getSelectedFolder() {
        if (AutoDirSettings.isAutoDirEnabled(getActivity()) && this.folderSpinner.getSelectedItemPosition() == 0) {
            return null;
        }
        return this.folderSpinner.getSelectedItem().toString();
    }

    private void prependHttp() {
        StringBuilder str = new StringBuilder();
        str.append("http://");
        str.append(this.linkInput.getText());
        this.linkInput.setText(str.toString());
    }

    /**
     * Passes the selected entry as it is; pickDirectory instead falls back to the default download
     * folder when the entry is not an absolute path.
     */
    private void showDirectoryPicker() {
        AddLinkDirectoryPicker dd = new AddLinkDirectoryPicker();
        DirectorySelectDialog.showForPath(dd, this.folderSpinner.getSelectedItem().toString());
        dd.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().add(dd, "select_directory").commit();
    }

    private void clearLink() {
        this.linkInput.setText(null);
    }

    private String getSelectedName() {
        Object t = this.nameSpinner.getSelectedItem();
        return t != null ? t.toString() : null;
    }

    public static boolean isSupportedScheme(String url) {
        int pos = url.indexOf("://");
        return pos >= 0 ? LoaderDroid.isSupportedScheme(url.substring(0, pos)) : false;
    }

    /**
     * java.net.URL rejects both a missing and an unknown protocol, and submit tells these apart
     * afterwards by looking for "://".
     */
    private boolean isValidUrl(String url) {
        boolean valid = true;
        try {
            new URL(url);
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Shows the stored code again after the view is rebuilt and routes the panel's buttons to
     * onButtonClicked(int, int).
     */
    void initErrorView() {
        this.errorView.setError(this.errorCode);
        this.errorView.setOnErrorButtonClickedListener(this);
    }

    void setupFocusListener() {
        this.linkInput.setOnFocusChangeListener(CleanableEditText.createFocusListener(NameSource.RESPECT_HREF));
    }

    void pasteFromClipboard() {
        // The clipboard is read only while the fragment is attached to an activity.
        if (getActivity() != null) {
            CharSequence cs = this.clipboard.getText();
            this.linkInput.setText(cs);
        }
    }

    void showNameDialog() {
        NameDialogFactory.createNameDialog(this, getSelectedName()).show();
    }

    void initFolderSpinner() {
        AppLog.logInfo("Dialog", "initDirSpinner");
        this.folderSpinner.setAdapter(this.folderAdapter);
        updateSpace((String) this.folderSpinner.getSelectedItem());
    }

    void pickDirectory() {
        this.errorView.setVisibility(View.GONE);
        AddLinkDirectoryPicker dd = new AddLinkDirectoryPicker();
        String curDir = this.folderSpinner.getSelectedItem().toString();
        // An entry that is not an absolute path, such as the automatic entry, cannot seed the
        // picker, so it starts at LoaderDroid.downloadDir.
        if (!curDir.startsWith("/")) {
            curDir = LoaderDroid.downloadDir;
        }
        DirectorySelectDialog.showForPath(dd, curDir);
        dd.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().add(dd, "select_directory").commit();
    }

    void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
        this.infoProgress.setVisibility(View.GONE);
    }

    void initNameSpinner() {
        this.nameSpinner.setAdapter(this.nameAdapter);
    }

    protected void startInfoTask() {
        // Cancelling the earlier probe keeps its onPostExecute from running, so only the latest
        // link's names and size reach the dialog.
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
        }
        this.infoTask = new LinkInfoTask(this);
        // From Honeycomb on the task runs through AsyncTaskRunner; older systems use plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AsyncTaskRunner.executeInParallel(this.infoTask, new String[]{this.linkInput.getText().toString()});
        } else {
            this.infoTask.execute(new String[]{this.linkInput.getText().toString()});
        }
    }

    void restoreState() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A preset link fills the field; otherwise the current text is selected so typing or
            // pasting replaces it.
            if (this.presetLink != null) {
                this.linkInput.setText(this.presetLink);
            } else {
                CleanableEditText.selectAll(this.linkInput);
            }
            if (this.preferredName != null) {
                this.nameAdapter.setTypedName(this.preferredName);
            }
            if (this.preferredDir != null) {
                selectFolder(this.preferredDir);
            }
            if (this.allowedConnection != null) {
                // The connection spinner has no row for the first NetworkType, so ordinal 2 maps
                // to row 1; submit adds the 1 back.
                this.connectionSpinner.setSelection(this.allowedConnection.ordinal() - 1);
            } else {
                this.connectionSpinner.setSelection(ConnectionSettings.getAllowedConnection(activity).ordinal() - 1);
            }
        }
    }

    void addTextWatcher() {
        NewlineStripWatcher watcher = new NewlineStripWatcher(this);
        this.linkInput.addTextChangedListener(watcher);
    }

    /**
     * This and the next two methods are the choices offered for error 8 (name or file already
     * taken); each shows progressBar and hands the name to a task.
     */
    protected void updateExistingLink() {
        this.progressBar.setVisibility(View.VISIBLE);
        String link = this.linkInput.getText().toString();
        new UpdateLinkTask(this, link).execute(new String[]{getSelectedName()});
    }

    void openLoadingItem() {
        this.progressBar.setVisibility(View.VISIBLE);
        new OpenItemTask(this).execute(new String[]{getSelectedName()});
    }

    protected void removeExistingFile() {
        this.progressBar.setVisibility(View.VISIBLE);
        String newName = getSelectedName();
        String directory = this.folderSpinner.getSelectedItem().toString();
        new DeleteFileTask(this, directory, newName).execute(new Void[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called by the framework with a real inflater, it returns null so the fragment hosts no
        // view of its own; the layout is built only when onCreateDialog calls this with two nulls.
        if (inflater != null || container != null) {
            return null;
        }
        inflater = LayoutInflater.from(getActivity());
        container = null;
        return inflater.inflate(R.layout.d_ask_for_name, container, false);
    }

    @Override
    public void onButtonClicked(int errorCode, int which) {
        // Clears the error before running the fix, and setErrorState also hides progressBar.
        setErrorState(0);
        switch (errorCode) {
            case 2:
                prependHttp();
                return;
            case 3:
                clearLink();
                return;
            case 7:
                showDirectoryPicker();
                return;
            case 8:
                if (which == 1) {
                    removeExistingFile();
                    return;
                } else if (which == 2) {
                    updateExistingLink();
                    return;
                } else if (which == 3) {
                    openLoadingItem();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    void updateProgress(long freeSpace, long totalSpace) {
        com.b.c.e helper = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof HelperProvider) {
                helper = ((HelperProvider) activity).getHelper();
            }
            // -1/-1 from updateSpace (missing folder) hides the bar, as does an activity without a
            // helper or one whose c() is false.
            if (freeSpace <= 0 && totalSpace <= 0) {
                this.sizeBar.setVisibility(View.GONE);
            } else if (helper == null || !helper.c()) {
                this.sizeBar.setVisibility(View.GONE);
            } else {
                this.sizeBar.setVisibility(View.VISIBLE);
            }
            // The maximum and value are set even when the bar is hidden, so it is current if it is
            // shown later.
            this.sizeBar.setMaximum(totalSpace);
            this.sizeBar.setPrimaryValue(freeSpace);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the typed state, errorCode and running tasks survive the activity being
        // re-created.
        setRetainInstance(true);
        this.folderAdapter = new DirectorySpinnerAdapter(getActivity(), getActivity().getSharedPreferences("RecentlyUsedDirs", Context.MODE_PRIVATE), 10, LayoutInflater.from(getActivity()));
        this.useLastFolder = AutoDirSettings.isAutoDirEnabled(getActivity());
    }

    public void showAddDialog(FragmentManager manager) {
        // Any earlier dialog under the same tag is removed in the same transaction, so at most one
        // add dialog is attached.
        Fragment prev = manager.findFragmentByTag("add_loading");
        FragmentTransaction ft = manager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        ft.add(this, "add_loading").commit();
    }

    /**
     * The start button begins the download at once; any other button adds it paused.
     */
    void onButtonClicked(View v) {
        if (v.getId() == R.id.button_start) {
            submit(false);
        } else {
            submit(true);
        }
    }

    void updateSpace(String directory) {
        if (!new File(directory).exists()) {
            updateProgress(-1, -1);
            return;
        }
        // The block counts are copied into longs before multiplying, so 1,000,000 blocks × 4096
        // bytes = 4,096,000,000 does not overflow an int.
        StatFs info = new StatFs(directory);
        long aAvailableSpace = info.getAvailableBlocks();
        long aTotalSpace = info.getBlockCount();
        long bytesPerBlock = info.getBlockSize();
        updateProgress(aAvailableSpace * bytesPerBlock, aTotalSpace * bytesPerBlock);
    }

    void validateAndAdd(String link, String directory, File file, String filename, NetworkType onNetwork, boolean startPaused) {
        // A null folder means automatic and skips the file checks; an empty or missing folder
        // gives 7, whose button opens the picker, and an existing file gives 8.
        if (directory != null) {
            if (TextUtils.isEmpty(directory) || !new File(directory).isDirectory()) {
                setErrorState(7);
                return;
            } else if (file.exists()) {
                setErrorState(8);
                return;
            }
        }
        // A name already in the data source also gives 8, even when no file exists on disk.
        if (this.dataSource.findByName(filename) != null) {
            setErrorState(8);
        } else {
            addItem(link, filename, directory, onNetwork, startPaused);
        }
    }

    void addItem(String link, String filename, String directory, NetworkType onNetwork, boolean startPaused) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The page link, cookies and auth come from the fields set for this dialog, and the
            // number of parts comes from the settings; the dialog is dismissed only after the add
            // call.
            ManageItemService.add(activity, Uri.parse(link), filename, directory, onNetwork, this.parentPageLink, GeneralSettings.getNumberOfParts(activity), this.cookies, this.auth, startPaused);
            if (activity instanceof AddDialogListener) {
                ((AddDialogListener) activity).onAddConfirmed();
            }
            dismiss();
        }
    }

    void onFolderSelected(boolean defaultSelected, int i) {
        // Rows from 2 (auto-dir on) or 1 (off) on are passed to folderAdapter.selectDirectory and
        // the spinner returns to the fixed row, 1 or 0; choosing the fixed row changes nothing but
        // the free-space bar.
        if (this.useLastFolder) {
            if (i > 1) {
                this.folderAdapter.selectDirectory(this.folderSpinner.getItemAtPosition(i).toString());
                this.folderSpinner.setSelection(1);
            }
        } else if (i != 0) {
            this.folderAdapter.selectDirectory(this.folderSpinner.getItemAtPosition(i).toString());
            this.folderSpinner.setSelection(0);
        }
        updateSpace((String) this.folderSpinner.getSelectedItem());
    }

    void setErrorState(int code) {
        this.progressBar.setVisibility(View.GONE);
        this.errorCode = code;
        this.errorView.setError(code);
        // Codes 2, 3 and 6 all concern the link text, so the cursor is moved back into the link
        // field.
        switch (code) {
            case 2:
            case 3:
            case 6:
                this.linkInput.requestFocus();
                return;
            default:
                return;
        }
    }

    void selectFolder(String path) {
        // The adapter returns the row where the path now sits, and the spinner is moved there
        // before the space is read.
        int pos = this.folderAdapter.selectDirectory(path);
        this.folderSpinner.setSelection(pos);
        updateSpace((String) this.folderSpinner.getSelectedItem());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogCompat b = DialogCompat.create(getActivity());
        b.setIcon(R.drawable.ic_share_to_add);
        b.setTitle(R.string.add_link_label);
        // Passing nulls takes the inflating branch of onCreateView; onViewCreated is called here
        // because the framework got null and never calls it with this view.
        View v = onCreateView((LayoutInflater) null, (ViewGroup) null, savedInstanceState);
        onViewCreated(v, savedInstanceState);
        b.setView(v);
        return b.getDialog();
    }

    public void setTypedName(String name) {
        this.nameAdapter.setTypedName(name);
    }

    void submit(boolean startPaused) {
        this.errorView.setVisibility(View.GONE);
        // Spinner row 0 is the second NetworkType, the reverse of the mapping in restoreState.
        NetworkType onNetwork = NetworkType.values()[this.connectionSpinner.getSelectedItemPosition() + 1];
        String link = this.linkInput.getText().toString();
        String filename = getSelectedName();
        String directory = getSelectedFolder();
        // Checks run in order: empty link 6, unparsable link 3 or 2, unsupported scheme 1, empty
        // name 5, then the name check below.
        if (TextUtils.isEmpty(link)) {
            setErrorState(6);
        } else if (isValidUrl(link)) {
            if (isSupportedScheme(link)) {
                if (TextUtils.isEmpty(filename)) {
                    setErrorState(5);
                } else if (filename.indexOf('/') >= 0) {
                    // a file name must not contain '/'
                    setErrorState(9);
                } else {
                    File file = new File(directory, filename);
                    this.progressBar.setVisibility(View.VISIBLE);
                    validateAndAdd(link, directory, file, filename, onNetwork, startPaused);
                }
            } else {
                setErrorState(1);
            }
        } else if (link.contains("://")) {
            setErrorState(3);
        } else {
            setErrorState(2);
        }
    }

    @Override
    public void onDestroyView() {
        // On a retained dialog the dismiss listener is removed before the view is torn down, so
        // destroying the dialog on re-creation does not also remove the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof AddDialogListener) {
            ((AddDialogListener) getActivity()).onAddCancelled();
        }
    }
}

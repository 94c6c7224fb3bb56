/*
 * A dialog fragment that collects a download link and its options, filling fields from arguments
 * written by AddLoadingDialogBuilder and wiring the inflated layout to small listener classes that
 * call back into it. Lifecycle order matters: onCreate runs initialize before the superclass
 * onCreate, onCreateView stores the root view, and onViewCreated binds views through findView.
 * Several superclass operations are overridden only to change their thread: updateSpace and
 * validateAndAdd run on BackgroundExecutor, while updateProgress, addItem and setErrorState are
 * posted to the Handler. In each of these, runtime exceptions are logged instead of reaching the
 * caller.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.DefaultNameChoiceAdapter;
import org.teldavio.honey.idm.internet.download.manager.management.data.ActivityDownloadHelper;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.views.DownloadProgressView;
import org.teldavio.honey.idm.internet.download.manager.management.views.ErrorPanelView;

public final class AddLoadingDialogFragment extends AddLinkDialogFragment {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment, and the posted overrides below run there.
     */
    private Handler handler = new Handler();

    /**
     * The builder's constructor is package-private, so code outside this package obtains one here.
     */
    public static AddLoadingDialogBuilder builder(){
        return new AddLoadingDialogBuilder();
    }

    /**
     * Set in onCreateView and read by findView. Until it is set, findView returns null for every
     * id.
     */
    private View rootView; 

    // Binds the views of the inflated layout and wires up their listeners.
    private void bindViews(){
        // These fields come from the superclass. findView returns null for an id absent from the
        // layout, so a missing view leaves the field null instead of failing here.
        folderSpinner = (Spinner)findView(R.id.dir_edit);
        connectionSpinner = (Spinner)findView(R.id.allowed_connection_spinner);
        linkInput = (EditText)findView(R.id.url_edit);
        nameSpinner = (Spinner)findView(R.id.name_spinner);
        editNameButton = (ImageView)findView(R.id.edit_name_button);
        infoProgress = (ProgressBar)findView(R.id.name_suggestions_progress);
        sizeBar = (DownloadProgressView)findView(R.id.empty_space);
        errorView = (ErrorPanelView)findView(R.id.error_panel);
        progressBar = (ProgressBar)findView(R.id.checking_progress);
        View view = findView(R.id.select_dir_button);
        // Optional controls are null-checked so that a layout without them still binds. Each
        // listener holds this fragment and forwards clicks to one of its methods.
        if(view!= null) {
            view.setOnClickListener(new SelectDirClickListener(this));
        }
        View startButton = findView(R.id.button_start);
        if(startButton != null){
            startButton.setOnClickListener(new StartClickListener(this));
        }
        View addPauseButton = findView(R.id.button_add_and_pause);
        if(addPauseButton != null){
            addPauseButton.setOnClickListener(new AddAndPauseClickListener(this));
        }
        View pasteButton = findView(R.id.paste_button);
        if(pasteButton != null){
            pasteButton.setOnClickListener(new PasteClickListener(this));
        }
        View editButton = findView(R.id.edit_name_button);
        if(editButton != null){
            editButton.setOnClickListener(new EditNameClickListener(this));
        }
        AdapterView<?> dirSpinner = ((AdapterView<?>)findView(R.id.dir_edit));
        dirSpinner.setOnItemSelectedListener(new FolderSelectedListener(this));
        // These casts rely on initialize() having created the concrete DefaultNameChoiceAdapter and
        // ActivityDownloadHelper. onCreate does that before any view exists.
        DefaultNameChoiceAdapter nameChoiceAdapter = (DefaultNameChoiceAdapter) nameAdapter;
        nameChoiceAdapter.checkContext();
        ActivityDownloadHelper dataSource = (ActivityDownloadHelper) this.dataSource;
        dataSource.verifyActivity();
        TextView urlEdit = (TextView)findView(R.id.url_edit);
        if(urlEdit != null){
            urlEdit.addTextChangedListener(new UrlTextWatcher(this));
        }
        setupFocusListener();
        addTextWatcher();
        initNameSpinner();
        initFolderSpinner();
        restoreState();
        hideProgress();
        initErrorView();
    }

    /**
     * Copies each builder key into its field only when the key is present. A value of the wrong
     * type is logged, and the field keeps what it already held. Null arguments leave every field
     * untouched. Note that "preferredCookies" and "preferredLink" land in cookies and presetLink.
     */
    private void readArguments(){
        Bundle args = getArguments();
        if(args == null){
            return;
        }
        if(args.containsKey("auth")){
            try{
                auth = args.getStringArray("auth");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        if(args.containsKey("preferredDir")){
            try{
                preferredDir = args.getString("preferredDir");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        if(args.containsKey("preferredCookies")){
            try{
                cookies = args.getString("preferredCookies");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        if(args.containsKey("preferredLink")){
            try{
                presetLink = args.getString("preferredLink");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        if(args.containsKey("preferredAllowedConnection")){
            try{
                // getSerializable returns Object, so this cast is where a value of another type
                // raises ClassCastException.
                allowedConnection = (NetworkType)args.getSerializable("preferredAllowedConnection");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        if(args.containsKey("preferredParentPageLink")){
            try{
                parentPageLink = args.getString("preferredParentPageLink");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
        if(args.containsKey("preferredName")){
            try{
                preferredName = args.getString("preferredName");
            }
            catch(ClassCastException e){
                Log.e("AddLoadingDialogFragment_",
                        "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    /**
     * Needs an attached activity, because the clipboard, name adapter and data source are all
     * created from getActivity(). onCreate calls this first, so these exist before bindViews casts
     * and checks them.
     */
    private void initialize(Bundle savedInstanceState){
        readArguments();
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        nameAdapter = DefaultNameChoiceAdapter.create(getActivity());
        dataSource = ActivityDownloadHelper.create(getActivity());
        restoreState(savedInstanceState);
    }

    /**
     * Restores the error code saved under "mError" by onSaveInstanceState. On a fresh start the
     * bundle is null and errorCode keeps its current value.
     */
    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            errorCode = savedInstanceState.getInt("mError");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The superclass inflates the layout. Keeping the result here is what lets findView
        // resolve views in bindViews.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void updateProgress(final long progress, final long max){
        // Posting makes the call return at once, and the superclass update runs later on the
        // handler's thread. A RuntimeException thrown there is logged and dropped, so the caller
        // never sees it.
        handler.post(new Runnable(){
            public void run(){
                try{
                    AddLoadingDialogFragment.super.updateProgress(progress, max);
                }
                catch(RuntimeException e){
                    Log.e("AddLoadingDialogFragment_",
                            "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // rootView is stored by onCreateView before this runs, so findView can resolve the views
        // that bindViews binds.
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void updateSpace(final String path){
        // Runs the superclass space update on a BackgroundExecutor thread instead of the caller's
        // thread. Failures are only logged.
        BackgroundExecutor.execute(new Runnable(){
            public void run(){
                try{
                    AddLoadingDialogFragment.super.updateSpace(path);
                }
                catch(RuntimeException e){
                    Log.e("AddLoadingDialogFragment_",
                            "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void validateAndAdd(final String url, final String directory, final File file, final String fileName, final NetworkType allowedConnection, final boolean startPaused){
        // Runs the superclass validation off the calling thread, with every argument captured as a
        // final. startPaused is passed through unchanged, so both start buttons share this path.
        BackgroundExecutor.execute(new Runnable(){
            public void run(){
                try{
                    AddLoadingDialogFragment.super.validateAndAdd(url, directory, file, fileName, allowedConnection, startPaused);
                }
                catch(RuntimeException e){
                    Log.e("AddLoadingDialogFragment_",
                            "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void addItem(final String url, final String fileName, final String targetDirectory, final NetworkType allowedConnection, final boolean startPaused){
        // Posted to the handler like updateProgress, so an add requested from a background thread
        // runs on the handler's thread.
        handler.post(new Runnable(){
            public void run(){
                try{
                    AddLoadingDialogFragment.super.addItem(url, fileName, targetDirectory, allowedConnection, startPaused);
                }
                catch(RuntimeException e){
                    Log.e("AddLoadingDialogFragment_",
                            "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setErrorState(final int mError){
        // Posted the same way, so an error reported from a background thread is applied on the
        // handler's thread.
        handler.post(new Runnable(){
            public void run(){
                try{
                    AddLoadingDialogFragment.super.setErrorState(mError);
                }
                catch(RuntimeException e){
                    Log.e("AddLoadingDialogFragment_",
                            "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Returns null both before onCreateView has run and when the id is not in the layout.
     */
    public View findView(int id){
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Written after the superclass state, under the same key that restoreState reads. For
        // example, an errorCode of 3 saved here becomes errorCode 3 again in the next onCreate.
        outState.putInt("mError", errorCode);
    }
}

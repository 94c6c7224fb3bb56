/*
 * Shows the seven mime groups in an order the user can change, with status counts and fast actions
 * for each group. The order is loaded from preferences in onActivityCreated and saved back in
 * onPause. Counting runs on a HandlerThread made again in each onResume: message 0 to
 * updateHandler runs updateCounters, which fills each group's counts from LoadDataAccess and then
 * signals listHandler to redraw. onPause stops observing, saves the order and quits the worker,
 * and onDestroy clears the shared fields so late messages find nothing to do.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.SdCardWarningTask;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.activities.HelperProvider;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.NewTipTask;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;

/**
 * Reorderable list of mime groups with live status counts. The counts are recounted on a worker
 * thread and the list is redrawn through listHandler.
 */
public class ReorderableMimeGroupListFragment extends android.support.v4.app.ListFragment {
  /**
   * Each group's id must equal its index here, because lookups and MimeGroup.load index this array
   * by id. The "all" group uses filter type -1.
   */
  static final MimeGroup[] GROUPS=new MimeGroup[]{
      new MimeGroup(0, R.string.mime_group_all, R.attr.ld_iconMimeAll, -1),
      new MimeGroup(1, R.string.mime_group_application, R.attr.ld_iconMimeApplication, 1),
      new MimeGroup(2, R.string.mime_group_audio, R.attr.ld_iconMimeAudio, 2),
      new MimeGroup(3, R.string.mime_group_image, R.attr.ld_iconMimeImage, 3),
      new MimeGroup(4, R.string.mime_group_text, R.attr.ld_iconMimeText, 4),
      new MimeGroup(5, R.string.mime_group_video, R.attr.ld_iconMimeVideo, 5),
      new MimeGroup(6, R.string.mime_group_other, R.attr.ld_iconMimeOther, 0),
  };

  /**
   * Set in onActivityCreated and cleared in onDestroy.
   */
  LoadDataAccess dataSource;
  /**
   * The private loading_list_switcher preferences that hold the group order.
   */
  private SharedPreferences prefs;
  /**
   * Starts as a plain Handler so change notices have a target before the worker handler replaces
   * it in onResume().
   */
  Handler updateHandler=new Handler();
  /**
   * Replaced on every onResume; onPause quits the looper of the current one.
   */
  private HandlerThread workerThread;
  private ContentObserver changeObserver;
  /**
   * Optional; list clicks are ignored while it is null.
   */
  private GroupSelectionListener selectionListener;

  /**
   * Stores the current position of every group in the preferences.
   */
  private void saveOrder() {
    // Writes key "position" to group id for every row. For example, video dragged to the top
    // stores "0" -> 5.
    org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter adapter=(org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter) getListAdapter();
    SharedPreferences.Editor editor=prefs.edit();
    // Iterates the adapter, not GROUPS, so the stored order is the one the user dragged the rows
    // into.
    for(int i=0; i<adapter.getCount(); i++) {
      MimeGroup group=(MimeGroup) adapter.getItem(i);
      group.save(editor, i);
    }
    // commit() writes at once on the calling thread and applies all seven keys together, so a
    // partial order is never stored.
    editor.commit();
  }

  /**
   * groupId must be 0 to 6, or the array index throws.
   */
  public static int getIconAttr(Context context, int groupId) {
    TypedValue typedValue=new TypedValue();
    context.getTheme().resolveAttribute(GROUPS[groupId].iconAttr, typedValue, false);
    // With resolveRefs false, an attribute that points to a resource yields that resource's id in
    // data.
    return typedValue.data;
  }

  /**
   * Position i shows the group id stored under key "i", or group i when nothing is saved. The
   * lookup reads this.prefs, so prefs must be set first.
   */
  private ArrayList loadGroups(SharedPreferences prefs) {
    ArrayList result=new ArrayList();
    // The seven fixed calls match the seven GROUPS entries, so a group added to GROUPS also needs
    // a line here.
    result.add(MimeGroup.load(this.prefs, 0));
    result.add(MimeGroup.load(this.prefs, 1));
    result.add(MimeGroup.load(this.prefs, 2));
    result.add(MimeGroup.load(this.prefs, 3));
    result.add(MimeGroup.load(this.prefs, 4));
    result.add(MimeGroup.load(this.prefs, 5));
    result.add(MimeGroup.load(this.prefs, 6));
    return result;
  }

  /**
   * groupId must be 0 to 6, as for getIconAttr; this and getTitleRes read GROUPS by id, not by
   * list position.
   */
  public static int getFilterType(int groupId) {
    return GROUPS[groupId].filterType;
  }

  public static int getTitleRes(int groupId) {
    return GROUPS[groupId].titleRes;
  }

  public static ReorderableMimeGroupListFragment newInstance() {
    return new ReorderableMimeGroupListFragment();
  }

  /**
   * Runs on the worker looper. Fields are copied to locals first because onDestroy() can null them at any
   * moment. After that, the locals stay usable for the whole pass.
   */
  protected void updateCounters() {
    LoadDataAccess dataSource=this.dataSource;
    Handler handler=listHandler;
    if(handler!=null && dataSource!=null) {
      org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter adapter=(org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter) getListAdapter();
      if(adapter!=null) {
        // Each group counts by its own filterType, so reordering the rows does not change what is
        // counted.
        for(int i=0; i<adapter.getCount(); i++) {
          MimeGroup curItem=(MimeGroup) adapter.getItem(i);
          // Each group's counts are replaced with a fresh object, not updated in place.
          curItem.counts=dataSource.countByStatus(curItem.filterType);
        }
        // The redraw goes through listHandler because the adapter must be notified on that
        // handler's thread, not this worker.
        handler.sendEmptyMessage(0);
      }
    }
  }

  /**
   * Made in onCreate and cleared in onDestroy; updateCounters sends it message 0 to ask for a
   * redraw.
   */
  Handler listHandler;
  /**
   * Taken from getHelper() in onCreate; the activity must implement HelperProvider, or the cast
   * throws.
   */
  private com.b.c.e host;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the layout params of the layout's root are not resolved
    // against the container.
    return inflater.inflate(R.layout.f_loading_list, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listHandler = new GroupListHandler(this);

    host = ((HelperProvider) getActivity()).getHelper();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both tasks start each time the view is created, so they run again after the view is rebuilt.
    new NewTipTask(getActivity(), view, host).execute();

    // SdCardWarningTask only starts on API level 8 or higher.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      new SdCardWarningTask(getActivity(), view, host).execute();
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    if(selectionListener!=null) {
      // The group is read from the adapter at the clicked position, so the listener gets a group
      // id, not a row. For example, with video dragged to the top, a tap on row 0 reports 5.
      MimeGroup mp = (MimeGroup) getListAdapter().getItem(position);
      selectionListener.onGroupSelected(mp.id);
    }
  }

  public void setOnGroupSelectedListener(GroupSelectionListener selectionListener) {
    this.selectionListener=selectionListener;
  }

  void performFastAction(org.torbevex.android.commons.views.list.fastactions.ActionItem actionItem, MimeGroup group) {
    // Action ids other than these four do nothing.
    switch(actionItem.actionId) {
      case R.id.menu_resume:
        // Each action covers every item of the group's filterType; the all group passes -1.
        ManageItemService.resumeByType(getActivity(), group.filterType);
        break;
      case R.id.menu_pause:
        ManageItemService.pauseByType(getActivity(), group.filterType);
        break;
      case R.id.menu_clear:
        ManageItemService.clearByType(getActivity(), group.filterType);
        break;
      case R.id.menu_remove:
        ManageItemService.removeByType(getActivity(), group.filterType);
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
    // prefs must be set before loadGroups below, which reads this field.
    prefs=getActivity().getSharedPreferences("loading_list_switcher", Context.MODE_PRIVATE);
    LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
    // The same dimension as the name spinner's icon gap, rounded here to whole pixels.
    int iconPadding=getActivity().getResources().getDimensionPixelSize(R.dimen.loading_item_padding_left);
    setListAdapter(new MimeGroupAdapter(this, getActivity(), android.R.id.text1, loadGroups(prefs), layoutInflater, iconPadding));
    FastActionsListView listView=(FastActionsListView) getListView();
    listView.setActionMaxScaleFactor(0.3f);
    listView.setActionTextBottomOffset(getResources().getDimensionPixelOffset(R.dimen.groups_fast_action_text_bottom));
    listView.setLeftMenuResId(R.menu.fast_actionbar_for_groups_left);
    listView.setRightMenuResId(R.menu.fast_actionbar_for_groups_right);
    listView.setOnFastActionTriggeredListener(new GroupFastActionListener(this));
    // Until this exists, updateCounters skips its work.
    dataSource=new LoadDataAccess(getActivity());
    // The observer is only created here. It is registered in onResume() and unregistered in onPause().
    changeObserver=new GroupsChangeObserver(this, new Handler());
  }

  @Override
  public void onResume() {
    // A new worker thread is made each time, because onPause() quits the previous looper.
    workerThread = new HandlerThread("update counters");
    workerThread.start();

    // getLooper waits until the started thread has its looper. The handler is swapped in before
    // the observer is registered, so every change notice reaches the worker.
    updateHandler = new CounterUpdateHandler(this, workerThread.getLooper());
    super.onResume();
    // true also reports changes to URIs below LOAD_DATA_URI, so a change to any single item starts
    // a recount.
    getActivity().getContentResolver().registerContentObserver(LoadDataAccess.LOAD_DATA_URI, true, changeObserver);
    // Fills in the counters at once instead of waiting for the first content change.
    updateHandler.sendEmptyMessage(0);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unregistered before the looper quits so no new recount requests arrive.
    getActivity().getContentResolver().unregisterContentObserver(changeObserver);
    // The order is saved on every pause, while the adapter still exists, so it is kept even if the
    // fragment never resumes.
    saveOrder();
    if(updateHandler!=null) {
      // Drops a queued recount so it does not run after the looper is told to quit.
      updateHandler.removeMessages(0);
    }
    if(workerThread!=null) {
      // getLooper returns null if the thread is no longer alive.
      if(workerThread.getLooper()!=null) {
        // quit() drops pending messages; a recount already running finishes, but nothing after it
        // runs on this thread.
        workerThread.getLooper().quit();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    changeObserver=null;
    // With these cleared, updateCounters, GroupListHandler and GroupsChangeObserver all do nothing
    // when late messages arrive.
    listHandler=null;
    dataSource=null;
  }
}

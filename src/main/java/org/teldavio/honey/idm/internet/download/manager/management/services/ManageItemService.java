/*
 * Serialises every change to stored download items through one IntentService worker thread. Static
 * helpers on the caller's side pack an action string, the item URI or id, and extras into an
 * Intent and start the service. onHandleIntent dispatches on the action, loads the item through
 * LoadDataAccess, changes its status, files or fields, and writes it back. Observers then hear
 * about it through content-change notifications under manageItemUri and through
 * NetworkStateReceiver, and follow-up work goes to the download, just-in, move and retry services.
 * Because intents are handled strictly one after another, a handler that posts another intent
 * (markPending, pause/resume, removeSavingFile) sees it run only after the handler itself returns.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.ConfirmationActivity_;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.ErrorType;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.data.NotificationStore;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemNotifier;
import org.teldavio.honey.idm.internet.download.manager.management.util.MobileDataToggler;
import org.teldavio.honey.idm.internet.download.manager.management.util.SchedulerHelper;
import org.teldavio.honey.idm.internet.download.manager.management.util.ToastPoster;
import org.teldavio.honey.idm.internet.download.manager.management.receivers.NetworkStateReceiver;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SchedulingSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SettingsAccess;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;
import org.torbevex.android.commons.util.TimeOfDay;

/**
 * Service used to control download items
 * 
 * @see org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem
 */
public class ManageItemService extends IntentService
{
    /**
     * Log tag passed to every AppLog call here; it is also the worker-thread name given to the
     * superclass.
     */
    private static final String TAG = "ChangeItemService";

    /**
     * Base URI for per-item change notifications: notifyDownloader appends the item id and
     * notifyUri appends the last segment of an item URI. An observer of this URI therefore learns
     * which item changed from the trailing segment.
     */
    public static final Uri manageItemUri =
            Uri.parse("content://org.example.idm.internet.download.manager.management.manageitem");

    /**
     * Posts toasts on behalf of the worker thread. It exists only between onCreate and onDestroy,
     * which always bracket onHandleIntent, so every handler that toasts finds it set.
     */
    private ToastPoster notifier;

    public ManageItemService()
    {
        super("ChangeItemService");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Built here rather than in the constructor because the service Context is not usable
        // until onCreate runs.
        notifier = new ToastPoster(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropped so the toast helper does not outlive the service that owns it.
        notifier = null;
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so no two handlers ever touch
     * the same item at once. The action is compared against each constant in turn; a null or
     * unknown action matches nothing and the intent is dropped. Fallbacks for missing extras are
     * 12 connections on add, 3 on a connection change, filter 100 for category actions and id -1,
     * which changeConnectionNumber and clearNotification both ignore.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (ACTION_ADD.equals(intent.getAction()))
        {
            // The download link travels as the intent data. EXTRA_ALLOWED_CONNECTION must hold a
            // NetworkType constant name, because addItem turns it back with NetworkType.valueOf.
            addItem(intent.getData(), intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_DIR),
                    intent.getStringExtra(EXTRA_ALLOWED_CONNECTION), intent.getStringExtra(EXTRA_PARENT_PAGE_LINK),
                    intent.getIntExtra(EXTRA_NUMBER_OF_CONNECTIONS, 12), intent.getStringExtra(EXTRA_COOKIES),
                    intent.getBooleanExtra(EXTRA_PAUSE_AFTER_CHECK, false), intent.getStringExtra(EXTRA_USER),
                    intent.getStringExtra(EXTRA_PASS));
        } 
        else if (ACTION_PAUSE.equals(intent.getAction()))
        {
            pauseUri(intent.getData());
        } 
        else if (ACTION_PENDING.equals(intent.getAction()))
        {
            // Passing true lets setPending check the download window, so outside it the item
            // becomes scheduled instead of pending.
            setPending(intent.getData(), true);
        } 
        else if (ACTION_COMPLETE.equals(intent.getAction()))
        {
            completeItem(intent.getData());
        } 
        else if (ACTION_FAIL.equals(intent.getAction()))
        {
            failItem(intent.getData(), intent.getStringExtra(EXTRA_REASON));
        } 
        else if (ACTION_RETRY.equals(intent.getAction()))
        {
            retryItem(intent.getData(), intent.getStringExtra(EXTRA_REASON));
        } 
        else if (ACTION_IN_PROGRESS.equals(intent.getAction()))
        {
            inProgressUri(intent.getData());
        } 
        else if (ACTION_RESUME.equals(intent.getAction()))
        {
            resumeUri(intent.getData());
        } 
        else if (ACTION_REFETCH.equals(intent.getAction()))
        {
            refetchItem(intent.getData());
        } 
        else if (ACTION_REMOVE.equals(intent.getAction()))
        {
            removeItem(intent.getData());
        }
        else if (ACTION_REMOVE_SAVING_FILE.equals(intent.getAction()))
        {
            removeSavingFileItem(intent.getData());
        }
        else if (ACTION_RENAME.equals(intent.getAction()))
        {
            renameFile(intent.getData(), intent.getStringExtra(EXTRA_NAME));
        } 
        else if (ACTION_CANCEL_NOTIFICATION.equals(intent.getAction()))
        {
            // When the extra is missing, -1 goes straight to NotificationStore unchanged.
            cancelNotifications(intent.getLongExtra(EXTRA_ID, -1));
        }
        else if (ACTION_MOVE.equals(intent.getAction()))
        {
            moveTo(intent.getData(), intent.getStringExtra(EXTRA_DIR));
        }
        else if (ACTION_HANDLE_LIST_REORDERED.equals(intent.getAction()))
        {
            handleListReordered();
        }
        else if (ACTION_CHANGE_LINK.equals(intent.getAction()))
        {
            applyLinkChange(intent.getData(), intent.getStringExtra(EXTRA_LINK),
                    intent.getLongExtra(EXTRA_CONTENT_LENGTH, -1), intent.getBooleanExtra(EXTRA_SET_PENDING, false),
                    intent.getStringExtra(EXTRA_COOKIES), intent.getStringExtra(EXTRA_USER),
                    intent.getStringExtra(EXTRA_PASS));
        }
        else if (ACTION_PAUSE_MULTIPLE.equals(intent.getAction()))
        {
            pauseItems(intent.getLongArrayExtra(EXTRA_ID_ARRAY));
        }
        else if (ACTION_RESUME_MULTIPLE.equals(intent.getAction()))
        {
            resumeItems(intent.getLongArrayExtra(EXTRA_ID_ARRAY));
        }
        else if (ACTION_REMOVE_MULTIPLE.equals(intent.getAction()))
        {
            removeItems(intent.getLongArrayExtra(EXTRA_ID_ARRAY));
        } 
        else if (ACTION_CLEAR_MULTIPLE.equals(intent.getAction()))
        {
            clearItems(intent.getLongArrayExtra(EXTRA_ID_ARRAY));
        } 
        else if (ACTION_PAUSE_BY_TYPE.equals(intent.getAction()))
        {
            // The same fallback filter of 100 is used by all four category actions when the sender
            // supplied none.
            pauseByCategory(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));
        } 
        else if (ACTION_RESUME_BY_TYPE.equals(intent.getAction()))
        {
            resumeByCategory(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));
        } 
        else if (ACTION_REMOVE_BY_TYPE.equals(intent.getAction()))
        {
            removeByCategory(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));
        } 
        else if (ACTION_CLEAR_BY_TYPE.equals(intent.getAction()))
        {
            clearByCategory(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));
        } 
        else if (ACTION_RESHEDULE.equals(intent.getAction()))
        {
            // The alarm set by rescheduleAlarm always carries true here; callers of reschedule
            // choose it themselves.
            rescheduleAlarm(intent.getBooleanExtra(EXTRA_MANAGE_CONNECTIVITY, false));
        } 
        else if (ACTION_CHANGE_ALLOWED_CONNECTION.equals(intent.getAction()))
        {
            // Enum.valueOf throws on a name that is not a NetworkType constant and on a missing
            // extra; changeAllowedConnection always sends a constant's name().
            changeConnectionType(intent.getData(),
                    NetworkType.valueOf(intent.getStringExtra(EXTRA_ALLOWED_CONNECTION)));
        } 
        else if (ACTION_CHANGE_NUMBER_OF_CONNECTIONS.equals(intent.getAction()))
        {
            // The id comes as an extra rather than as intent data, unlike most item actions.
            changeConnectionNumber(intent.getLongExtra(EXTRA_ID, -1), intent.getIntExtra(EXTRA_NUMBER_OF_CONNECTIONS, 3),
                    intent.getBooleanExtra(EXTRA_ADJUST_CONNECTION_COUNT, false));
        } 
        else if (ACTION_MOVING.equals(intent.getAction()))
        {
            startMoving(intent.getData());
        } 
        else if (ACTION_COMPLETE_MOVE.equals(intent.getAction()))
        {
            completeMove(intent.getData());
        }
        else if (ACTION_FAIL_MOVE.equals(intent.getAction()))
        {
            failMove(intent.getData(), intent.getStringExtra(EXTRA_REASON));
        }
        else if (ACTION_CANCEL_MOVE.equals(intent.getAction()))
        {
            cancelMove(intent.getData());
        }
        else if (ACTION_AUTHORIZE.equals(intent.getAction()))
        {
            updateCredentials(intent.getData(), intent.getStringExtra(EXTRA_USER), intent.getStringExtra(EXTRA_PASS));
        } 
        else if (ACTION_MARK_AS_NEED_AUTHORIZATION.equals(intent.getAction()))
        {
            needAuthorization(intent.getData());
        }
        else if (ACTION_INSERT_IMPORTED.equals(intent.getAction()))
        {
            // The item was stored as a Serializable extra by insertImported and is cast back here.
            insertIfMissing((DownloadItem)intent.getSerializableExtra(EXTRA_LOADING_ITEM));
        }
        else if (ACTION_CLEAR_NOTIFICATION.equals(intent.getAction()))
        {
            // -1 marks a missing extra; clearNotification returns early for any negative id.
            clearNotification(intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        }
    }

    /**
     * The duplicate check passes only the file name to findByName. If a row is found, the imported
     * item is dropped without any message; otherwise it is inserted as given, without the path
     * check that addItem applies.
     */
    private void insertIfMissing(DownloadItem downloadItem)
    {
        DownloadItem item = LoadDataAccess.findByName(getContentResolver(), downloadItem.getFileName());
        if(item == null)
        {
            LoadDataAccess.insertItem(getContentResolver(), downloadItem);
        }
    }

    /**
     * Reached through markNeedAuthorization. The item keeps its row but is flagged as needing user
     * interaction of the authorization kind and raises the help notification. authorize later
     * stores credentials through updateCredentials, which marks the item pending again.
     */
    private void needAuthorization(Uri data)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(data);
        // The -1 progress is written together with the interaction flag by the single updateItem
        // below.
        item.progress = -1;
        item.markRequireUserInteraction(ErrorType.AUTHORIZATION_TYPE);
        loader.updateItem(item);
        showNeedsHelpNotification(item);

    }

    /**
     * Reached through requestFailMove. Only the item's record changes and observers are notified;
     * no other service is started.
     */
    private void failMove(Uri data, String reason)
    {
        AppLog.logInfo(TAG, "fail move ", data);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(data);
        if (item != null)
        {
            item.markFailedMove(reason);
            loader.updateItem(item);
            notifyDownloader(item);
        }
    }

    /**
     * The credentials are written first, and the pending transition is then queued as a separate
     * ACTION_PENDING intent. It runs after this handler returns, so setPending reads the row that
     * already holds the new user and password.
     */
    private void updateCredentials(Uri data, String user, String pass)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(data);
        item.userName = user;
        item.password = pass;
        loader.updateItem(item);
        markPending(this, item);
    }

    /**
     * Applied only to an item whose needsAttention() is true; any other item, or a missing one,
     * just gets the failure toast. Cookies, link and both credentials are always overwritten, null
     * included. A known, different content length resets the item so old progress is not reused
     * against a resource of another size.
     */
    private void applyLinkChange(Uri data, String link, long contentLenght, boolean setPending, String cookies,
                                 String user, String pass)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(data);
        if (item != null && item.needsAttention())
        {
            item.setCookies(cookies);
            // Example: stored total 1000, new length 1200 gives a reset then the new link; length
            // 1000, or -1 as sent by changeLink, keeps progress and only swaps the link.
            if ((contentLenght >= 0) && (contentLenght != item.getTotalSize()))
            {
                item.reset();
                item.url = link;
                item.userName = user;
                item.password = pass;
                loader.updateItem(item);
            } 
            else
            {
                item.url = link;
                item.userName = user;
                item.password = pass;
                loader.updateItem(item);
            }
            if (setPending)
            {
                // Called directly on this thread, not through an intent, with runService true so
                // the download window is checked; the success toast therefore follows the status
                // change.
                setPending(LoadDataAccess.uriOf(item), true);
            }
            notifier.postToast(R.string.change_link_done_toast, Toast.LENGTH_SHORT);
        } 
        else
        {
            notifier.postToast(R.string.failed_change_link_toast, Toast.LENGTH_LONG);
        }
    }

    /**
     * selectInProgress returns the items as an ordered array; at least two are needed. When the
     * first is pending and the second in progress, a pause and then a resume are queued for the
     * second.
     */
    private void handleListReordered()
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem[] items = loader.selectInProgress();
        if ((items.length >= 2) && (items[0].isPending()) && (items[1].isInProgress()))
        {
            // Both intents go into the same FIFO queue, so the pause handler always runs before
            // the resume handler, and both run after this method returns.
            pause(this, items[1].id);
            resume(this, items[1].id);
        }
    }

    /**
     * Requests handling of a changed order of the download list
     */
    public static void notifyListReordered(Context c)
    {
        // No data or extras are sent; the handler reads the current list from the database itself.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_HANDLE_LIST_REORDERED);
        c.startService(i);
    }

    /**
     * Returns the intent without starting it, so a caller can start it later or wrap it;
     * pauseMultiple simply starts it. The ids travel as a long[] extra under EXTRA_ID_ARRAY.
     */
    public static Intent buildPauseMultipleIntent(Context c, long[] ids)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_PAUSE_MULTIPLE);
        i.putExtra(EXTRA_ID_ARRAY, ids);
        return i;
    }

    /**
     * Send pause for multiple files
     */
    public static void pauseMultiple(Context c, long[] ids)
    {
        c.startService(buildPauseMultipleIntent(c, ids));
    }

    /**
     * Same shape as the pause builder, with only the action differing; resumeMultiple starts the
     * result.
     */
    public static Intent buildResumeMultipleIntent(Context c, long[] ids)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_RESUME_MULTIPLE);
        i.putExtra(EXTRA_ID_ARRAY, ids);
        return i;
    }

    /**
     * Send resume for multiple files
     */
    public static void resumeMultiple(Context c, long[] ids)
    {
        c.startService(buildResumeMultipleIntent(c, ids));
    }

    /**
     * Same shape as the pause builder; the handler deletes both records and files for each id.
     */
    public static Intent buildRemoveMultipleIntent(Context c, long[] ids)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_REMOVE_MULTIPLE);
        i.putExtra(EXTRA_ID_ARRAY, ids);
        return i;
    }

    /**
     * Send remove for multiple files
     */
    public static void removeMultiple(Context c, long[] ids)
    {
        c.startService(buildRemoveMultipleIntent(c, ids));
    }

    /**
     * Same shape as the pause builder; the handler deletes only the records and leaves the files
     * on disk.
     */
    public static Intent buildClearMultipleIntent(Context c, long[] ids)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CLEAR_MULTIPLE);
        i.putExtra(EXTRA_ID_ARRAY, ids);
        return i;
    }

    /**
     * Send clear for multiple files
     */
    public static void clearMultiple(Context c, long[] ids)
    {
        c.startService(buildClearMultipleIntent(c, ids));
    }

    /**
     * Send pause for all items filtered by category
     * 
     * @param categoryFilter
     */
    public static void pauseByType(Context c, int categoryFilter)
    {
        // The category value is passed unchanged to LoadDataAccess.queryByCategory by the handler.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_PAUSE_BY_TYPE);
        i.putExtra(EXTRA_CATEGORY_FILTER, categoryFilter);
        c.startService(i);
    }

    /**
     * Send resume for all items filtered by category
     * 
     * @param categoryFilter
     */
    public static void resumeByType(Context c, int categoryFilter)
    {
        // Each matching row is resumed through resumeItem, so only paused or ready-to-start items
        // change.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_RESUME_BY_TYPE);
        i.putExtra(EXTRA_CATEGORY_FILTER, categoryFilter);
        c.startService(i);
    }

    /**
     * Send remove for all items filtered by category
     * 
     * @param categoryFilter
     */
    public static void removeByType(Context c, int categoryFilter)
    {
        // Each matching row has its notifications cancelled and its record and files deleted.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_REMOVE_BY_TYPE);
        i.putExtra(EXTRA_CATEGORY_FILTER, categoryFilter);
        c.startService(i);
    }

    /**
     * Send clear for all items filtered by category
     * 
     * @param categoryFilter
     */
    public static void clearByType(Context c, int categoryFilter)
    {
        // Each matching row loses only its database record; files and notifications stay.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CLEAR_BY_TYPE);
        i.putExtra(EXTRA_CATEGORY_FILTER, categoryFilter);
        c.startService(i);
    }

    /**
     * Send pause for item
     * 
     * @param id
     */
    public static void pause(Context c, long id)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_PAUSE);
        // uriForId builds the item URI from the numeric id; every single-item handler resolves it
        // again with findByUri, so a deleted id resolves to null and is skipped.
        i.setData(LoadDataAccess.uriForId(id));
        c.startService(i);
    }

    /**
     * Send resume for item
     * 
     * @param id
     */
    public static void resume(Context c, long id)
    {
        // Goes through the same resumeItem checks as a resume from the list or a notification.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_RESUME);
        i.setData(LoadDataAccess.uriForId(id));
        c.startService(i);

    }

    /**
     * Inserts an imported item unless an item with the same file name exists
     * 
     * @param item
     */
    public static void insertImported(Context c, DownloadItem item)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_INSERT_IMPORTED);
        // The item is stored through the Serializable putExtra overload, which is what the
        // handler's cast relies on.
        i.putExtra(EXTRA_LOADING_ITEM, item);
        c.startService(i);
    }

    /**
     * Remove item from db and delete files
     * 
     * @param id
     */
    public static void remove(Context c, long id)
    {
        // The handler cancels the item's notifications, then deletes its record and its final,
        // part and info files.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_REMOVE);
        i.setData(LoadDataAccess.uriForId(id));
        c.startService(i);
    }
    
    /**
     * The notification id is also the PendingIntent request code, so each notification gets its
     * own PendingIntent instead of replacing another's. FLAG_ONE_SHOT lets it fire once.
     */
    public static PendingIntent buildClearNotificationIntent(Context c, int id)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CLEAR_NOTIFICATION);
        i.putExtra(EXTRA_NOTIFICATION_ID, id);
        return PendingIntent.getService(c, id, i, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Cancels all notifications shown for the item
     * 
     * @param item
     */
    public static void cancelNotification(Context c, DownloadItem item)
    {
        // The log call runs even when the Context is null; in that case no intent is sent and
        // nothing else happens.
        AppLog.logInfo(TAG, "cancelNotification for ", item);
        if (c != null)
        {
            Intent i = new Intent(c, ManageItemService.class);
            i.setAction(ACTION_CANCEL_NOTIFICATION);
            // The item id goes as an extra, not as URI data, and the handler hands it to
            // NotificationStore.
            i.putExtra(EXTRA_ID, item.id);
            c.startService(i);
        }
    }

    /**
     * Remove request, guarded by a confirmation screen unless the user turned it off
     * 
     * @param item
     */
    static PendingIntent buildRemovePendingIntent(Context c, DownloadItem item)
    {
        // Request code 1 is shared by every item, but PendingIntent matching also compares the
        // data URI. Each item therefore keeps its own PendingIntent, and FLAG_UPDATE_CURRENT only
        // refreshes it.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_REMOVE);
        i.setData(LoadDataAccess.uriOf(item));
        PendingIntent pending = PendingIntent.getService(c, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // The preference defaults to false, so the confirmation screen is shown unless the key has
        // been stored as true. In that case the bare service intent built above is returned as is.
        if (!SettingsAccess.getSettingBooleanOrDefault(c, CONFIRMATION_REMOVE_KEY, false))
        {
            // The service PendingIntent becomes the positive action of the confirmation screen, so
            // confirming fires ACTION_REMOVE for this item.
            Intent confirm = ConfirmationActivity_.createIntentBuilder(c).setPreferenceKey(CONFIRMATION_REMOVE_KEY)
                    .setOperationText(R.string.remove_file_button).setPositiveIntent(pending).getIntent();
            // Setting the item URI on the activity intent keeps its PendingIntent distinct per
            // item under the same request code.
            confirm.setData(LoadDataAccess.uriOf(item));
            pending = PendingIntent.getActivity(c, 1, confirm, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pending;
    }

    /**
     * Used as a notification action; FLAG_ONE_SHOT lets the resume fire only once.
     */
    static PendingIntent buildResumePendingIntent(Context c, DownloadItem item)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_RESUME);
        i.setData(LoadDataAccess.uriOf(item));
        return PendingIntent.getService(c, 1, i, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * userPass is read as index 0 for the user and index 1 for the password. A null array sends
     * null credentials, which applyLinkChange stores over the old ones. A contentLenght of -1
     * keeps existing progress.
     */
    public static void changeLinkDetails(Context c, long id, String link, long contentLenght,
            boolean setPending, String cookies, String[] userPass)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CHANGE_LINK);
        i.setData(LoadDataAccess.uriForId(id));
        i.putExtra(EXTRA_ID, id);
        i.putExtra(EXTRA_LINK, link);
        i.putExtra(EXTRA_CONTENT_LENGTH, contentLenght);
        i.putExtra(EXTRA_SET_PENDING, setPending);
        i.putExtra(EXTRA_COOKIES, cookies);
        if(userPass == null)
        {
            // The String cast selects the putExtra(String, String) overload; an uncast null would
            // match several overloads and not compile.
            i.putExtra(EXTRA_USER, (String)null);
            i.putExtra(EXTRA_PASS, (String)null);
        }
        else
        {
            i.putExtra(EXTRA_USER, userPass[0]);
            i.putExtra(EXTRA_PASS, userPass[1]);
        }
        c.startService(i);
    }

    /**
     * Just send use this link for change before checking the link
     * 
     * @param id
     * @param link
     */
    public static void changeLink(Context c, long id, String link)
    {
        // Sends only the link, so the handler reads content length -1, set-pending false and null
        // cookies and credentials. Progress is therefore kept, but the stored cookies and
        // credentials are replaced by null.
        Intent i = new Intent(c, ManageItemService.class);
        i.setData(LoadDataAccess.uriForId(id));
        i.setAction(ACTION_CHANGE_LINK);
        i.putExtra(EXTRA_LINK, link);
        c.startService(i);
    }

    /**
     * Stores credentials for the item and marks it pending
     * 
     * @param id
     * @param user
     * @param pass
     */
    public static void authorize(Context c, long id, String user, String pass)
    {
        // Handled by updateCredentials, which stores both values and then queues ACTION_PENDING
        // for the item.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_AUTHORIZE);
        i.setData(LoadDataAccess.uriForId(id));
        i.putExtra(EXTRA_USER, user);
        i.putExtra(EXTRA_PASS, pass);
        c.startService(i);
    }

    /**
     * Send add request; an empty name only shows a toast
     */
    public static void add(Context c, Uri link, String name, String dir, NetworkType connection, String parentPageLink,
            int connectionsCount, String cookies, String[] userPass, boolean pause)
    {
        // Checked on the caller's thread, so an empty or null name is rejected with an immediate
        // toast and nothing reaches the service. Path separators and "." or ".." are rejected
        // later, in addItem on the worker thread.
        if (TextUtils.isEmpty(name))
        {
            Toast.makeText(c, R.string.toast_empty_name, Toast.LENGTH_SHORT).show();
        } 
        else
        {
            Intent i = new Intent(c, ManageItemService.class);
            i.setAction(ACTION_ADD);
            i.setData(link);
            i.putExtra(EXTRA_NAME, name);
            i.putExtra(EXTRA_DIR, dir);
            // connection must not be null; its constant name is turned back into a NetworkType by
            // the handler.
            i.putExtra(EXTRA_ALLOWED_CONNECTION, connection.name());
            i.putExtra(EXTRA_PARENT_PAGE_LINK, parentPageLink);
            i.putExtra(EXTRA_NUMBER_OF_CONNECTIONS, connectionsCount);
            i.putExtra(EXTRA_COOKIES, cookies);
            i.putExtra(EXTRA_PAUSE_AFTER_CHECK, pause);
            if (userPass == null)
            {
                i.putExtra(EXTRA_USER, (String)null);
                i.putExtra(EXTRA_PASS, (String)null);
            } 
            else
            {
                i.putExtra(EXTRA_USER, userPass[0]);
                i.putExtra(EXTRA_PASS, userPass[1]);
            }
            c.startService(i);
        }

    }

    /**
     * @param c
     * @param uri
     * @param type
     */
    public static void changeAllowedConnection(Context c, Uri uri, NetworkType type)
    {
        // Any missing argument drops the request silently, since the handler would fail on a
        // missing URI or type name.
        if (c == null || uri == null || type == null)
        {
            return;
        }
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CHANGE_ALLOWED_CONNECTION);
        i.setData(uri);
        i.putExtra(EXTRA_ALLOWED_CONNECTION, type.name());
        c.startService(i);
    }

    /**
     * The id travels as an extra. A negative id is ignored by the handler, and
     * adjustConnectionsCount only ever raises the global thread count.
     */
    public static void changeConnections(Context c, long id, int connections_count, boolean adjustConnectionsCount)
    {
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CHANGE_NUMBER_OF_CONNECTIONS);
        i.putExtra(EXTRA_ID, id);
        i.putExtra(EXTRA_NUMBER_OF_CONNECTIONS, connections_count);
        i.putExtra(EXTRA_ADJUST_CONNECTION_COUNT, adjustConnectionsCount);
        c.startService(i);
    }

    /**
     * Mark file as prepared for transferring
     * 
     * @param downloadItem
     */
    public static void markPending(Context c, DownloadItem downloadItem)
    {
        // The handler runs setPending with runService true, so the download window decides between
        // pending and scheduled.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_PENDING);
        i.setData(LoadDataAccess.uriOf(downloadItem));
        c.startService(i);
    }

    /**
     * Mark condition as completed
     * 
     * @param downloadItem
     */
    public static void complete(Context c, DownloadItem downloadItem)
    {
        // The handler acts only while the item is in progress; otherwise the request has no
        // effect.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_COMPLETE);
        i.setData(LoadDataAccess.uriOf(downloadItem));
        c.startService(i);
    }

    /**
     * Mark condition as failed
     * 
     * @param downloadItem
     */
    public static void fail(Context c, DownloadItem downloadItem, String reason)
    {
        // The reason is stored on the item by markFailed and the failed notification is shown.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_FAIL);
        i.setData(LoadDataAccess.uriOf(downloadItem));
        i.putExtra(EXTRA_REASON, reason);
        c.startService(i);
    }

    /**
     * Mark condition as retry
     * 
     * @param downloadItem
     */
    public static void retry(Context c, DownloadItem downloadItem, String reason)
    {
        // The handler acts only on items that are in progress, retrying or just in; scheduleRetry
        // then decides whether the item stays in retry.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_RETRY);
        i.setData(LoadDataAccess.uriOf(downloadItem));
        i.putExtra(EXTRA_REASON, reason);
        c.startService(i);
    }

    /**
     * Mark condition as downloading
     * 
     * @param item
     */
    public static void inProgress(Context c, DownloadItem item)
    {
        // The handler moves only pending or in-progress items to in progress.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_IN_PROGRESS);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }

    /**
     * Send reschedule of the download window
     * 
     * @param manageConnectivity
     */
    public static void reschedule(Context c, boolean manageConnectivity)
    {
        // With manageConnectivity true the handler may switch mobile data and Wi-Fi to match the
        // schedule window; the alarm it sets always asks for this.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_RESHEDULE);
        i.putExtra(EXTRA_MANAGE_CONNECTIVITY, manageConnectivity);
        c.startService(i);
    }

    /**
     * Remove db record for item
     * 
     * @param id
     */
    public static void removeSavingFile(Context c, long id)
    {
        // The handler deletes only the database row; the downloaded file stays on disk.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_REMOVE_SAVING_FILE);
        i.setData(LoadDataAccess.uriForId(id));
        c.startService(i);
    }

    /**
     * Rename file and destination file
     * 
     * @param item
     * @param name
     */
    public static void rename(Context c, DownloadItem item, String name)
    {
        // An unchanged name sends nothing at all. An empty new name is rejected on the caller's
        // thread with a toast.
        if (!item.getFileName().equals(name))
        {
            if (TextUtils.isEmpty(name))
            {
                Toast.makeText(c, R.string.toast_empty_name, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent i = new Intent(c, ManageItemService.class);
                i.setAction(ACTION_RENAME);
                i.setData(LoadDataAccess.uriOf(item));
                i.putExtra(EXTRA_NAME, name);
                c.startService(i);
            }
        }
    }

    /**
     * Moves file to target dir
     * 
     * @param item
     * @param dir
     */
    public static void move(Context c, DownloadItem item, String dir)
    {
        // The handler first checks that dir is an existing directory and that the item is settled.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_MOVE);
        i.setData(LoadDataAccess.uriOf(item));
        i.putExtra(EXTRA_DIR, dir);
        c.startService(i);
    }

    /**
     * Url refetch, redownload file
     * 
     * @param item
     */
    public static void refetch(Context c, DownloadItem item)
    {
        // The handler deletes the item with its files and then adds it again from its stored
        // settings.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_REFETCH);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }

    /**
     * Marks the item as waiting for user credentials
     * 
     * @param item
     */
    public static void markNeedAuthorization(Context c, DownloadItem item)
    {
        // The handler flags the item as needing authorization and shows the help notification.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_MARK_AS_NEED_AUTHORIZATION);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }

    /**
     * Refetch existing item
     * 
     * @param data
     */
    private void refetchItem(Uri data)
    {
        // Deletes the record and all files, then calls addItem with values read from the in-memory
        // item loaded before the delete. The new download starts fresh with the same link, name,
        // directory, network policy, parent page, connection count, cookies and credentials, and
        // is never paused after the check.
        AppLog.logInfo(TAG, "refetch for ", data);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(data);
        if (item != null)
        {
            removeItem(item, loader);
            addItem(Uri.parse(item.url), item.getFileName(), item.getDirectory(), item.getNetworkPolicy().name(),
                    item.getParentPageLink(), item.connectionCount, item.getCookies(), false, item.userName, item.password);
        }
    }
    
    /**
     * Marks a failed move of the item
     * 
     * @param item
     * @param reason
     */
    public static void requestFailMove(Context c, DownloadItem item, String reason)
    {
        // Sent while a move is running; the handler records the reason on the item.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_FAIL_MOVE);
        i.putExtra(EXTRA_REASON, reason);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }

    public static void startMovingItem(Context c, DownloadItem item)
    {
        // Sent when moving starts; the handler marks the item as moving and notifies observers.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_MOVING);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }
    
    public static void completeMoveIntent(Context c, DownloadItem item)
    {
        // The handler takes the destination dir as the item's new directory and restores the
        // status saved before the move.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_COMPLETE_MOVE);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }

    public static void cancelMove(Context c, DownloadItem item)
    {
        // The handler clears the destination dir and restores the pre-move status, leaving the
        // directory unchanged.
        Intent i = new Intent(c, ManageItemService.class);
        i.setAction(ACTION_CANCEL_MOVE);
        i.setData(LoadDataAccess.uriOf(item));
        c.startService(i);
    }

    /**
     * Only the moving status is written, through updateStatus rather than updateItem, and
     * observers are notified.
     */
    private void startMoving(Uri data)
    {
        AppLog.logInfo(TAG, "moving ", data);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(data);
        if (item != null)
        {
            item.markMoving();
            loader.updateStatus(item);
            notifyDownloader(item);
        }
    }
    
    /**
     * Builds the notification URI from the item URI's last segment, not from a loaded item. This
     * avoids a database read, and gives the same URI as notifyDownloader whenever item URIs end in
     * the id.
     */
    private void notifyUri(Uri data)
    {
        AppLog.logInfo(TAG, "notify downloader ", data);
        getContentResolver().notifyChange(Uri.withAppendedPath(manageItemUri, data.getLastPathSegment()), null);
    }

    /**
     * Each alarm fires this same action with connectivity management on, so every run sets the
     * next alarm and keeps the chain going. The chain ends when scheduling is disabled and the
     * alarm is cancelled. With scheduling off or inside the window, scheduled items go to an
     * unschedule callback. Outside the window, pending and in-progress items go to
     * ScheduleItemCallback.
     */
    private void rescheduleAlarm(boolean manageConnectivity)
    {
        AppLog.logTrace(TAG, "reshedule called");
        boolean enabled = SchedulingSettings.isEnabled(this);
        TimeOfDay start = SchedulingSettings.getStart(this);
        TimeOfDay end = SchedulingSettings.getEnd(this);

        boolean wifiEnabled = SchedulingSettings.isWifiManaged(this);
        boolean mobileEnabled = SchedulingSettings.isMobileManaged(this);

        LoadDataAccess loader = new LoadDataAccess(this);

        Intent intent = new Intent(this, ManageItemService.class);
        intent.setAction(ACTION_RESHEDULE);
        intent.putExtra(EXTRA_MANAGE_CONNECTIVITY, true);

        // Request code 0 with the same action and component always matches one PendingIntent.
        // set() below therefore replaces the previous alarm instead of adding one, and cancel()
        // matches it.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        if (!enabled)
        {
            AppLog.logTrace(TAG, "shedule disabled");
            UnscheduleOnDisableCallback unscheduleCallback = new UnscheduleOnDisableCallback(this);
            // Scheduled items are handed to the disable callback, so none stay waiting for a
            // window that no longer exists.
            unscheduleCallback.processAll(loader.queryIdsByStatus(DownloadStatus.SHEDULED));
            manager.cancel(pending);
        } 
        else
        {
            AppLog.logTrace(TAG, "shedule enabled");
            AppLog.logInfo(TAG, "sheduled from: ", start, "till: ", end);
            // The window bounds come from SchedulingSettings and are read once at the top, so all
            // checks in this run use the same start and end.
            boolean insideSchedule = SchedulerHelper.isInsideSchedule(start, end);
            if (insideSchedule)
            {
                AppLog.logTrace(TAG, "we are inside shedule");
                UnscheduleInWindowCallback unscheduleCallback = new UnscheduleInWindowCallback(this);
                unscheduleCallback.processAll(loader.queryIdsByStatus(DownloadStatus.SHEDULED));
            } 
            else
            {
                AppLog.logTrace(TAG, "should sleep");
                ScheduleItemCallback scheduleCallback = new ScheduleItemCallback(this, loader);
                // Pending items are processed before in-progress ones, each batch queried by
                // status from LoadDataAccess.
                scheduleCallback.processAll(loader.queryIdsByStatus(DownloadStatus.PENDING));
                scheduleCallback.processAll(loader.queryIdsByStatus(DownloadStatus.IN_PROGRESS));
            }

            // Radios are switched only when the caller asked and the matching setting is on.
            // insideSchedule true turns them on and false turns them off.
            if (manageConnectivity && mobileEnabled)
            {
                AppLog.logTrace(TAG, "managing mobile data connectivity");
                MobileDataToggler.toggleMobileData(this, insideSchedule);
            }
            if (manageConnectivity && wifiEnabled)
            {
                AppLog.logTrace(TAG, "managing WI-FI");
                WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                // getSystemService may return null for WIFI_SERVICE, so the toggle is skipped
                // then.
                if (wm != null)
                {
                    wm.setWifiEnabled(insideSchedule);
                }
            }

            // AlarmManager.RTC uses wall-clock time and does not wake the device; an alarm due
            // while asleep fires at the next wake-up.
            long nextTime = SchedulerHelper.nextAlarmTime(start, end);
            manager.set(AlarmManager.RTC, nextTime, pending);
        }
    }

    /**
     * Chooses one of three paths. An item with no MIME type yet goes to JustInService as pending.
     * A ready-to-start item becomes pending, or scheduled when runService is true and downloading
     * is not currently allowed, and the download service starts. Any other item with a destination
     * dir has its move retried. runService false skips the window check and always chooses
     * pending.
     */
    void setPending(Uri itemUri, boolean runService)
    {
        AppLog.logInfo(TAG, "setting pending to ", itemUri);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            // An empty MIME type means the item has no type stored yet, so it goes to the just-in
            // path rather than the downloader.
            if (TextUtils.isEmpty(item.getMimeType()))
            {
                AppLog.logInfo(TAG, "this is new item, no type, so just in for ", itemUri);
                item.markPending();
                loader.updateStatus(item);
                NetworkStateReceiver.notifyJustIn(this, true);
                Intent justInService = new Intent(this, org.teldavio.honey.idm.internet.download.manager.management.services.JustInService.class);
                startService(justInService);
            } 
            else
            {
                if (item.isReadyToStart())
                {
                    // Example: outside the allowed window with runService true the item is stored
                    // as scheduled, yet the download service is still started below.
                    if (runService && !SchedulerHelper.isDownloadAllowed(getApplicationContext()))
                    {
                        item.markScheduled();
                    } 
                    else
                    {
                        AppLog.logInfo(TAG, "pending for download for ", itemUri);
                        item.markPending();
                    }
                    loader.updateStatus(item);
                    NetworkStateReceiver.notifyDownloader(this, true);
                    LoaderDroid.startDownloadService(this);

                    notifyDownloader(item);
                } 
                else
                {
                    // Items left pending by moveTo's fallback still carry a destination dir, and
                    // land here to retry the move.
                    if (item.getDestinationDir() != null)
                    {
                        moveTo(itemUri, item.getDestinationDir());
                    }
                }
            }
        }
    }

    /**
     * Updates the connection mode straight through the ContentResolver by URI without loading the
     * item, then restarts the download service. The service can then act on the new network
     * policy.
     */
    private void changeConnectionType(Uri itemUri, NetworkType connectionType)
    {
        AppLog.logInfo(TAG, "change allowed connection ", itemUri, " conn ", connectionType);
        LoadDataAccess.updateConnectionMode(getContentResolver(), itemUri, connectionType);
        LoaderDroid.startDownloadService(this);
        notifyUri(itemUri);
    }

    /**
     * A negative id, the fallback for a missing extra, makes this a no-op.
     */
    private void changeConnectionNumber(long id, int connections_count, boolean adjustConnectionsCount)
    {
        if (id >= 0)
        {
            AppLog.logInfo(TAG, "change connection number ", id);
            LoadDataAccess loader = new LoadDataAccess(this);
            DownloadItem item = loader.findById(id);
            // Example: global thread setting 4, request 8 with adjust true raises it to 8; a
            // request of 2 leaves it at 4. The item's own count is set either way.
            if (adjustConnectionsCount && (connections_count > DownloadPrefs.getNumberOfThreads(this)))
            {
                DownloadPrefs.setNumberOfThreads(this, connections_count);
            }
            item.connectionCount = connections_count;
            loader.updateWithConnectionCount(item);
            notifyDownloader(item);
        }
    }

    /**
     * Package-visible so classes in this package can send the same id-based change notification.
     */
    void notifyDownloader(DownloadItem item)
    {
        AppLog.logInfo(TAG, "notify downloader ", item);
        getContentResolver().notifyChange(ContentUris.withAppendedId(manageItemUri, item.id), null);
    }

    /**
     * Add download item; the part name is left empty when part files are used
     */
    private void addItem(Uri link, String name, String dir, String connection, String parentPageLink,
            int connectionsCount, String cookies, boolean pause, String user, String pass)
    {
        // A name with a path separator, or "." or "..", is rejected with a toast before anything
        // is written. A file name therefore cannot leave the chosen directory.
        AppLog.logInfo(TAG, "add ", link);
        if (hasPathParts(name))
        {
            notifier.postToast(R.string.bad_name_error, Toast.LENGTH_LONG);
            return;
        }
        LoadDataAccess loader = new LoadDataAccess(this);
        // When part files are off, the part name equals the final name. getFile() and
        // getNamedFile() then coincide, which completeItem and renameFile check before renaming.
        String partName = DownloadPrefs.isUsePartFile(this) ? null : name;
        // NetworkType.valueOf throws if the connection string is not a constant name; add() always
        // sends connection.name().
        loader.insertNew(link, name, partName, dir, NetworkType.valueOf(connection), parentPageLink, connectionsCount,
                cookies, pause, user, pass);
        // The new row is picked up by JustInService, started right after the network-state
        // receiver is told there is work.
        NetworkStateReceiver.notifyDownloader(this, true);
        Intent intent = new Intent(this, JustInService.class);
        startService(intent);

    }

    /**
     * Notifications are cancelled by the numeric id taken from the URI's last segment. A missing
     * or non-numeric segment throws, is caught, and the removal still goes on.
     */
    private void removeItem(Uri itemUri)
    {
        try
        {
            cancelNotifications(Long.parseLong(itemUri.getLastPathSegment()));
        }
        catch (Exception e)
        {
            // no numeric id in the uri, nothing to cancel
        }
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            removeItem(item, loader);
        }
    }

    /**
     * The record is deleted first, then the final file, the part file and the part-info file. Each
     * File.delete result is ignored, so files that never existed cause no error.
     */
    private void removeItem(DownloadItem item, LoadDataAccess loader)
    {
        AppLog.logInfo(TAG, "remove ", item);
        loader.delete(item);
        item.getFile().delete();
        item.getNamedFile().delete();
        item.getPartInfoFile().delete();
        notifyDownloader(item);
    }

    /**
     * Pause from item
     * 
     * @param itemUri
     */
    private void pauseUri(Uri itemUri)
    {
        // A URI that resolves to no item gives null, which pauseItem ignores.
        AppLog.logInfo(TAG, "requested pause ", itemUri);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        pauseItem(item, loader);
    }

    /**
     * NotificationStore drops the stored records for the item and returns their notification ids,
     * each of which is cancelled. An item with no records yields an empty array and nothing is
     * cancelled.
     */
    private void cancelNotifications(long id)
    {
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        ContentResolver resolver = getContentResolver();
        Integer[] nids = NotificationStore.removeItemNotifications(resolver, id);
        for (Integer n: nids)
        {
            nm.cancel(n);
        }
    }
    
    /**
     * Negative ids, including the -1 fallback, are ignored. Only the stored record is removed;
     * NotificationManager is not called.
     */
    private void clearNotification(int notificationId)
    {
        if(notificationId < 0)
        {
            return;
        }
        NotificationStore.removeNotification(getContentResolver(), notificationId);

    }

    /**
     * A null name is never treated as a path. Examples: "a/b.zip" and ".." are rejected, while
     * "..." and "a.b" pass. File.separatorChar adds a check for the platform's own separator.
     */
    private static boolean hasPathParts(String fileName)
    {
        return fileName != null
                && (fileName.indexOf('/') >= 0 || fileName.indexOf(File.separatorChar) >= 0
                        || ".".equals(fileName) || "..".equals(fileName));
    }

    /**
     * The new name goes through the same path check as addItem. If a file already exists under the
     * new name, a toast is shown and neither the record nor the files change. Otherwise the record
     * is updated first and the existing files are then renamed, with rename results ignored.
     */
    private void renameFile(Uri itemUri, String fileName)
    {
        if (hasPathParts(fileName))
        {
            notifier.postToast(R.string.bad_name_error, Toast.LENGTH_LONG);
            return;
        }
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            // Both old files are captured before setName, because getNamedFile and getPartInfoFile
            // are derived from the current name.
            File oldName = item.getNamedFile();
            File oldInfo = item.getPartInfoFile();
            // The part name follows the new name only when no separate part file exists, so the
            // two keep pointing at one file.
            if (item.getFile().equals(item.getNamedFile()))
            {
                item.setPartName(fileName);
            }
            item.setName(fileName);
            if (item.getNamedFile().exists())
            {
                notifier.postToast(R.string.toast_used_name, Toast.LENGTH_LONG);
            } 
            else
            {
                loader.updateNameAndDir(item);
                if (oldName.exists())
                {
                    oldName.renameTo(item.getNamedFile());
                }
                if (oldInfo.exists())
                {
                    oldInfo.renameTo(item.getPartInfoFile());
                }

            }
        }
    }

    /**
     * dir must be an existing directory and the item settled; moving to its current directory
     * counts as a failure. A quick rename is tried first. If it cannot be done, the item waits as
     * pending with a destination dir until MoveFileService finishes and calls completeMove,
     * cancelMove or requestFailMove.
     */
    private void moveTo(Uri itemUri, String dir)
    {
        if (!new File(dir).isDirectory())
        {
            notifier.postToast(R.string.bad_dir_toast, Toast.LENGTH_LONG);
            return;
        }
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null && item.isSettled())
        {
            if (dir.equals(item.getDirectory()))
            {
                notifier.postToast(R.string.failed_move_toast, Toast.LENGTH_SHORT);
                return;
            }
            if (moveFiles(dir, item))
            {
                item.setDirectory(dir);
                loader.updateItem(item);
                notifier.postToast(R.string.toast_move_successfull, Toast.LENGTH_SHORT);
            } 
            else
            {
                // The status is saved before markPending overwrites it, so completeMove and
                // cancelMove can put back the state the item had before the move.
                item.savePreMoveStatus();
                item.setDestinationDir(dir);
                item.markPending();
                loader.updateItem(item);
                Intent intent = new Intent(this, MoveFileService.class);
                startService(intent);
            }
        } 
        else
        {
            notifier.postToast(R.string.failed_move_toast, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The first update stores the new directory and clears the destination; the second stores the
     * restored status. Clearing the destination first means setPending cannot start the same move
     * again. A pending or scheduled item is queued for downloading again and a retrying one
     * restarts RetryService.
     */
    private void completeMove(Uri itemUri)
    {
        AppLog.logInfo(TAG, "complete move ", itemUri);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            item.setDirectory(item.getDestinationDir());
            item.setDestinationDir(null);
            loader.updateItem(item);
            item.restorePreMoveStatus();
            item.clearPreMoveStatus();
            loader.updateItem(item);
            if (item.isPending() || item.isScheduled())
            {
                setPending(itemUri, true);
            } 
            else 
            {
                if (item.isRetry()) 
                {
                    Intent intent = new Intent(this, RetryService.class);
                    startService(intent);
                }
            }
            
            notifyDownloader(item);
            // The media scanner is asked to index the file at its new location.
            rescanFile(item.getUri());
        }
    }

    /**
     * Mirrors completeMove but keeps the old directory and sends no media scan.
     */
    private void cancelMove(Uri itemUri)
    {
        AppLog.logInfo(TAG, "cancel move ", itemUri);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            item.setDestinationDir(null);
            loader.updateItem(item);
            item.restorePreMoveStatus();
            item.clearPreMoveStatus();
            loader.updateItem(item);
            if (item.isPending() || item.isScheduled())
            {
                setPending(itemUri, true);
            } 
            else 
            {
                if (item.isRetry()) 
                {
                    Intent intent = new Intent(this, RetryService.class);
                    startService(intent);
                }
            }
            notifyDownloader(item);
        }
    }

    /**
     * Only the record is deleted and observers notified; the downloaded files and notifications
     * stay untouched.
     */
    private void removeSavingFileItem(Uri itemUri)
    {
        AppLog.logInfo(TAG, "remove saving file ", itemUri);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);

        if (item != null)
        {
            loader.delete(item);
            notifyDownloader(item);
        }
    }

    /**
     * Prefers the final-name file and falls back to the part file; with neither present it returns
     * false. The part-info file must move too, so a missing or unmovable info file undoes the
     * first rename and returns false. File.renameTo fails where a plain rename is impossible, such
     * as across file systems, and false sends moveTo to MoveFileService.
     */
    private boolean moveFiles(String dir, DownloadItem item)
    {
        File name = item.getNamedFile();
        File part = item.getFile();
        File info = item.getPartInfoFile();
        File destName;
        File destInfo;
        if (name.exists())
        {
            destName = item.getFileNameIn(dir);
            destInfo = item.getPartInfoIn(dir);
            if (name.renameTo(destName))
            {
                if (!info.renameTo(destInfo))
                {
                    destName.renameTo(name);
                    return false;
                }
                return true;
            }
            return false;
        }
        if (part.exists())
        {
            destName = item.getFileIn(dir);
            destInfo = item.getPartInfoIn(dir);
            if (part.renameTo(destName))
            {
                if (!info.renameTo(destInfo))
                {
                    destName.renameTo(part);
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Acts only on an in-progress item. When the part and final names differ, the part file is
     * renamed to the final name. If the rename fails, the item is failed with the bad-name
     * message. On success the item is marked completed, both info files are deleted, a completion
     * broadcast is sent, and the file is rescanned.
     */
    private void completeItem(Uri itemUri)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null && item.isInProgress())
        {
            AppLog.logInfo(TAG, "renaming part file to real one");
            if (item.getFile().equals(item.getNamedFile()) || item.getFile().renameTo(item.getNamedFile()))
            {
                AppLog.logInfo(TAG, "setting to COMPLETED");
                item.markCompleted();
                loader.updateStatus(item);
                showCompletedNotification(item);
                item.getPartInfoFile().delete();
                item.getPartInfoTmpFile().delete();
                Intent internalIntent = new Intent(
                        "org.example.idm.internet.download.manager.management.action.DOWNLOAD_COMPLETED",
                        Uri.parse(item.url));
                // The broadcast carries the link as data and the absolute path of the final file
                // as the "file" extra.
                internalIntent.putExtra("file", item.getNamedFile().getAbsolutePath());
                sendBroadcast(internalIntent);
                if (GeneralSettings.isClearRecordOnComplete(getApplicationContext()))
                {
                    // Queued as an intent, so the record is removed only after this handler
                    // finishes; the file stays on disk.
                    removeSavingFile(this, item.id);
                }
                rescanFile(item.getUri());
            } 
            else
            {
                failItem(itemUri, getString(R.string.bad_name_error));
            }
        }

    }

    /**
     * A null file URI is skipped. A failed broadcast is logged and swallowed, so a completed or
     * moved item is never rolled back because of the scan.
     */
    private void rescanFile(Uri fileUri)
    {
        
        if (fileUri != null)
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                sendBroadcast(intent);
            } 
            catch (Exception e)
            {
                AppLog.logInfo(TAG, "failed to rescan file", (Object)e);
            }
        }
    }

    private void inProgressUri(Uri itemUri)
    {
        AppLog.logInfo(TAG, "inProgress ", itemUri);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            // Only pending or in-progress items move to in progress. Any other status, such as a
            // pause that arrived first, is left alone, and a change is signalled on the item URI
            // itself.
            if (item.isInProgress() || item.isPending())
            {
                item.markInProgress();
                loader.updateStatus(item);
            } 
            else
            {
                getContentResolver().notifyChange(itemUri, null);
            }
            notifyDownloader(item);
        }
    }

    /**
     * markFailed stores the reason, and updateRetryInfo writes it out. The failed notification
     * comes with retry and remove actions, and a failure broadcast carries the link as data.
     */
    private void failItem(Uri itemUri, String reason)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if (item != null)
        {
            item.markFailed(reason);
            loader.updateRetryInfo(item);
            showFailedNotification(item);
            Intent internalIntent = new Intent(
                    "org.example.idm.internet.download.manager.management.action.DOWNLOAD_FAILED",
                    Uri.parse(item.url));
            sendBroadcast(internalIntent);
        }
    }

    /**
     * Only in-progress, retrying or just-in items are handled. scheduleRetry decides whether the
     * item stays in retry. If it does, RetryService starts and the retry notification shows;
     * otherwise the failed notification is shown.
     */
    private void retryItem(Uri itemUri, String reason)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        if(item != null && (item.isInProgress() || item.isRetry() || item.isJustIn()))
        {
            item.scheduleRetry(this, reason);
            loader.updateRetryInfo(item);
            if(item.isRetry())
            {
                NetworkStateReceiver.notifyDownloader(this, true);
                Intent service = new Intent(this, RetryService.class);
                startService(service);
                showRetryNotification(item);
            }
            else
            {
                showFailedNotification(item);
            }
        }
    }

    /**
     * The integer passed to showItemNotification differs per kind: 6 here, then 7 for failure, 8
     * for retry and 9 for the help request.
     */
    private void showCompletedNotification(DownloadItem item)
    {
        ItemNotifier notifier = new ItemNotifier(this);
        // The open action uses ItemIntentFactory and the remove action ManageIntentFactory; both
        // are built with this service as Context.
        notifier.setSmallIcon(R.drawable.notif_download_succesful).setTickerResource(R.string.status_completed)
                .setTitleResource(R.string.status_completed)
                .addAction(R.drawable.ic_fastaction_open_light, getString(R.string.menu_open), new ItemIntentFactory(this))
                .addAction(R.drawable.ic_fastaction_delete_light, getString(R.string.menu_remove),
                    new ManageIntentFactory(this))
           .showItemNotification(6, item);        
    }
    

    private void showFailedNotification(DownloadItem item)
    {
        ItemNotifier notifier = new ItemNotifier(this);
        // Both actions come from factories for failed items, so retry and remove act on this item
        // from the notification.
        notifier.setSmallIcon(R.drawable.notif_download_error).setTickerResource(R.string.status_failed)
                .setTitleResource(R.string.status_failed)
                .addAction(R.drawable.ic_fastaction_resume_light, getString(R.string.menu_retry), new ResumeFailedIntentFactory(this))
                .addAction(R.drawable.ic_fastaction_delete_light, getString(R.string.menu_remove),
                    new RemoveFailedIntentFactory(this))
           .showItemNotification(7, item);        
    }

    private void showRetryNotification(DownloadItem item)
    {
        ItemNotifier notifier = new ItemNotifier(this);
        notifier.setSmallIcon(R.drawable.notif_download_error).setTickerResource(R.string.status_retry)
                .setTitleResource(R.string.notification_retry_title)
                .addAction(R.drawable.ic_fastaction_resume_light, getString(R.string.menu_retry), new ResumeRetryIntentFactory(this))
                .addAction(R.drawable.ic_fastaction_delete_light, getString(R.string.menu_remove),
                    new RemoveRetryIntentFactory(this))
           .showItemNotification(8, item);        
    }

    /**
     * No action buttons are added; only ticker, title, content text and icon are set before
     * showing.
     */
    private void showNeedsHelpNotification(DownloadItem item)
    {
        ItemNotifier notifier = new ItemNotifier(this);
        notifier.setTickerResource(R.string.loaderdroid_needs_your_assistance).setTitleResource(
                R.string.loaderdroid_needs_your_assistance)
                .setContentTextResource(R.string.please_click_here_to_help_him)
                .setSmallIcon(R.drawable.notif_download_question).showItemNotification(9, item);
    }

    /**
     * Resume from uri
     * 
     * @param itemUri
     */
    private void resumeUri(Uri itemUri)
    {
        // Resolves the URI and defers to resumeItem, which ignores a null item.
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = loader.findByUri(itemUri);
        resumeItem(item, loader);
    }

    /**
     * Notifications are cancelled for any found item, even one that cannot resume. Only paused or
     * ready-to-start items go on. With no MIME type they go to JustInService. With no destination
     * dir they become scheduled or pending depending on the window, and the download service
     * starts. With a destination dir the move is retried instead.
     */
    private void resumeItem(DownloadItem item, LoadDataAccess loader)
    {
        AppLog.logInfo(TAG, "resume ", item);
        if (item != null)
        {
            cancelNotifications(item.id);
            if (item.isPaused() || item.isReadyToStart())
            {
                if (TextUtils.isEmpty(item.getMimeType()))
                {
                    item.markPending();
                    loader.updateStatus(item);
                    NetworkStateReceiver.notifyJustIn(this, true);
                    Intent justInService = new Intent(this, org.teldavio.honey.idm.internet.download.manager.management.services.JustInService.class);
                    startService(justInService);

                } 
                else
                {
                    if(item.getDestinationDir() == null) 
                    {
                        // Unlike setPending, the window is always checked here, since no
                        // runService flag exists on this path.
                        if(!SchedulerHelper.isDownloadAllowed(getApplicationContext()))
                        {
                            item.markScheduled();
                        }
                        else 
                        {
                            item.markPending();
                        }
                        loader.updateStatus(item);
                        notifyDownloader(item);
                        NetworkStateReceiver.notifyDownloader(this, true);
                        LoaderDroid.startDownloadService(this);
                    }
                    else
                    {
                        moveTo(LoadDataAccess.uriOf(item), item.getDestinationDir());
                    }

                }
            }
        }
    }

    /**
     * Remains same, mark as paused, continue from position
     * 
     * @param item
     */
    private void pauseItem(DownloadItem item, LoadDataAccess loader)
    {
        // Items that report canPause() false are left as they are; pause() changes only the
        // in-memory item before updateStatus writes it.
        AppLog.logInfo(TAG, "pause ", item);
        if (item != null && item.canPause())
        {
            AppLog.logInfo(TAG, "can pause, pausing ", item.getFileName());
            item.pause();
            loader.updateStatus(item);
            notifyDownloader(item);
        }
    }

    /**
     * One DownloadItem is filled in place by fillItem for each row, so resumeItem must not keep a
     * reference to it. The cursor is closed in finally even if a handler throws.
     */
    private void resumeByCategory(int category)
    {
        AppLog.logDebug(TAG, "requested resume by category ", category);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = new DownloadItem();
        Cursor cursor = loader.queryByCategory(category);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        LoadDataAccess.fillItem(cursor, item);
                        resumeItem(item, loader);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                cursor.close();
            }
        }
    }

    /**
     * Same single reused item and cursor handling as resumeByCategory; each row goes through
     * pauseItem's canPause check.
     */
    private void pauseByCategory(int category)
    {
        AppLog.logDebug(TAG, "requested pause by category ", category);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = new DownloadItem();
        Cursor cursor = loader.queryByCategory(category);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        LoadDataAccess.fillItem(cursor, item);
                        pauseItem(item, loader);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                cursor.close();
            }
        }
    }
    
    /**
     * The ids are passed to sortIdsByOrder, and the callers process them in the order it returns,
     * not in input order.
     */
    private long[] existingIds(long[] input)
    {
        LoadDataAccess loader = new LoadDataAccess(this);
        return loader.sortIdsByOrder(input);
    }
    
    /**
     * Each id is resolved again through its URI, so ids whose rows are gone end as a null item and
     * are skipped.
     */
    private void resumeItems(long[] input)
    {
        long[] ids = existingIds(input);
        for (long id : ids)
        {
            resumeUri(LoadDataAccess.uriForId(id));
        }
    }

    /**
     * Same per-id URI path as resumeItems, with pauseItem's canPause check applied to each.
     */
    private void pauseItems(long[] input)
    {
        long[] ids = existingIds(input);
        for (long id : ids)
        {
            pauseUri(LoadDataAccess.uriForId(id));
        }
    }
    
    /**
     * Uses the single-item removal, so each id also has its notifications cancelled and its files
     * deleted.
     */
    private void removeItems(long ids[])
    {
        for (long id: existingIds(ids))
        {
            removeItem(LoadDataAccess.uriForId(id));
        }
    }

    /**
     * Deletes only records, one by one, through removeSavingFileItem.
     */
    private void clearItems(long ids[])
    {
        for (long id: existingIds(ids))
        {
            removeSavingFileItem(LoadDataAccess.uriForId(id));
        }
    }


    /**
     * Notifications are cancelled before removeItem, which then deletes the record and files and
     * notifies observers for each row.
     */
    private void removeByCategory(int category)
    {
        AppLog.logDebug(TAG, "requested remove by category ", category);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = new DownloadItem();
        Cursor cursor = loader.queryByCategory(category);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        LoadDataAccess.fillItem(cursor, item);
                        cancelNotifications(item.id);
                        removeItem(item, loader);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                cursor.close();
            }
        }
    }

    /**
     * Deletes only the rows; unlike the multiple-id clear, no change notification is sent per
     * item.
     */
    private void clearByCategory(int category)
    {
        AppLog.logDebug(TAG, "requested clear by type ", category);
        LoadDataAccess loader = new LoadDataAccess(this);
        DownloadItem item = new DownloadItem();
        Cursor cursor = loader.queryByCategory(category);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        LoadDataAccess.fillItem(cursor, item);
                        loader.delete(item);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                cursor.close();
            }
        }
    }

    /**
     * Preference key read through SettingsAccess in buildRemovePendingIntent with default false.
     */
    private static final String CONFIRMATION_REMOVE_KEY = "ManageItemService.confirmation.remove";

    /**
     * Extra keys shared by the static builders and onHandleIntent; the two sides must use the same
     * constant or the handler reads its fallback.
     */
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String EXTRA_LOADING_ITEM = "loading_item";
    private static final String EXTRA_REASON = "reason";
    private static final String EXTRA_LINK = "extra_link";
    private static final String EXTRA_CONTENT_LENGTH = "content_length";
    private static final String EXTRA_SET_PENDING = "set_pending";
    private static final String EXTRA_CATEGORY_FILTER = "category_filter";

    /**
     * Action strings compared in onHandleIntent; each must be unique, or the first matching branch
     * would take the other action's intents.
     */
    private static final String ACTION_ADD = "action_add";
    private static final String EXTRA_DIR = "dir";
    private static final String EXTRA_ALLOWED_CONNECTION = "allowed_connection";
    private static final String EXTRA_PARENT_PAGE_LINK = "parent_page_link";
    private static final String EXTRA_NUMBER_OF_CONNECTIONS = "connection_count";

    private static final String ACTION_PAUSE = "action_pause";
    private static final String ACTION_PENDING = "action_pending";
    private static final String ACTION_RESUME = "action_resume";
    private static final String ACTION_COMPLETE = "action_complete";
    private static final String ACTION_FAIL = "action_fail";
    private static final String ACTION_RETRY = "action_retry";
    private static final String ACTION_IN_PROGRESS = "in_progress";
    private static final String ACTION_REFETCH = "action_refetch";
    private static final String ACTION_REMOVE = "action_remove";
    private static final String ACTION_REMOVE_SAVING_FILE = "action_remove_saving_file";
    private static final String ACTION_RENAME = "action_rename";
    private static final String ACTION_CANCEL_NOTIFICATION = "action_cancel_notification";
    private static final String ACTION_MOVE = "action_move";
    private static final String ACTION_HANDLE_LIST_REORDERED = "action_handle_list_reordered";
    private static final String ACTION_CHANGE_LINK = "action_change_link";
    private static final String ACTION_PAUSE_MULTIPLE = "action_pause_multiple";
    private static final String ACTION_RESUME_MULTIPLE = "action_resume_multiple";
    private static final String ACTION_REMOVE_MULTIPLE = "action_remove_multiple";
    private static final String ACTION_CLEAR_MULTIPLE = "action_clear_multiple";
    private static final String ACTION_PAUSE_BY_TYPE = "action_pause_by_type";
    private static final String ACTION_RESUME_BY_TYPE = "action_resume_by_type";
    private static final String ACTION_REMOVE_BY_TYPE = "action_remove_by_type";
    private static final String ACTION_CLEAR_BY_TYPE = "action_clear_by_type";
    /**
     * The alarm intent built in rescheduleAlarm uses this action too, which is what keeps the
     * alarm chain going.
     */
    private static final String ACTION_RESHEDULE = "action_reshedule";
    private static final String EXTRA_MANAGE_CONNECTIVITY = "extra_manage_connectivity";
    private static final String ACTION_CHANGE_ALLOWED_CONNECTION = "action_change_allowed_connection";
    private static final String ACTION_CHANGE_NUMBER_OF_CONNECTIONS = "action_change_connection_number";
    private static final String EXTRA_ID = "id";
    /**
     * The key string differs in style from the others, but only this constant's value matters, on
     * both the sending and receiving side.
     */
    private static final String EXTRA_ADJUST_CONNECTION_COUNT = "adjustConnectionsCount";
    private static final String EXTRA_ID_ARRAY = "id_list";
    private static final String ACTION_MOVING = "action_moving";
    private static final String ACTION_COMPLETE_MOVE = "action_complete_move";
    private static final String ACTION_FAIL_MOVE = "action_fail_move";
    private static final String ACTION_CANCEL_MOVE = "action_cancel_move";
    private static final String ACTION_AUTHORIZE = "action_authorize";
    private static final String ACTION_MARK_AS_NEED_AUTHORIZATION = "action_mark_as_need_authorization";
    private static final String ACTION_INSERT_IMPORTED = "action_insert_imported";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_COOKIES = "cookies";
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_PASS = "pass";
    private static final String EXTRA_PAUSE_AFTER_CHECK = "pause_after_check";
    
    /**
     * Used by buildClearNotificationIntent and handled by clearNotification.
     */
    private static final String ACTION_CLEAR_NOTIFICATION = "action_clear_notification";

}

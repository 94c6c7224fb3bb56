/*
 * Builds a folder of part-info files on disk and checks that the tools menu imports them as
 * download items. The flow goes from tools list to folder picker, then a command service intent,
 * and the service run by hand. The folder holds two unlisted downloads (one in a nested
 * subfolder), one download the engine already lists, and a plain file. After the import the test
 * checks the completion toast, the foreground notification, the directories and sizes of the new
 * items, the unchanged id of the listed item, and that the plain file was skipped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.loading.Part;
import org.teldavio.honey.idm.internet.download.manager.management.services.EngineHarness;
import org.torbevex.android.commons.services.command.CommandService;

@RunWith(RobolectricTestRunner.class)
public class ImportLoadingsTest {

    @After
    public void endBackgroundTasks() throws InterruptedException {
        LoadingListActivityTest.awaitBackgroundTasks();
    }

    private final EngineHarness engine = new EngineHarness();

    /** Writes dir/.name.partinfo as the download engine does: its parts, then the item's record. */
    private static void partInfo(File dir, String name, long loaded) throws Exception {
        // mkdirs also creates nested folders such as music/rock.
        dir.mkdirs();
        DownloadItem item = new DownloadItem(Uri.parse("http://127.0.0.1/" + name), name, name,
                dir.getAbsolutePath(), NetworkType.WIFI_ONLY, null, 3, name, true);
        // One part, with its loaded count taken as the bytes already downloaded.
        Part part = new Part(0, null);
        part.loaded = loaded;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(item.getPartInfoFile()))) {
            Part.write(out, part);
            item.saveToStream(out);
        }
        // Writes a data file of exactly loaded zero bytes, so its length matches the part record;
        // for example, 300 gives a 300-byte file.
        try (FileOutputStream data = new FileOutputStream(new File(dir, name))) {
            data.write(new byte[(int) loaded]);
        }
    }

    @Test
    public void importAddsEachPartInfoNotYetListedWithNotificationAndToast() throws Exception {
        File folder = new File(engine.app.getCacheDir(), "old downloads");
        partInfo(folder, "movie.mp4", 300);
        // The nested folder checks that the import walks into subfolders.
        partInfo(new File(folder, "music/rock"), "song.mp3", 100);
        partInfo(folder, "listed.zip", 50);
        // A file with no part info, which must not become an item.
        new File(folder, "notes.txt").createNewFile();
        LoadDataAccess data = new LoadDataAccess(engine.app);
        // Lists one download through the engine first and records its id, so the test can show the
        // import does not add it again.
        engine.add("http://127.0.0.1/listed.zip", "listed.zip", folder, NetworkType.WIFI_ONLY);
        engine.pumpUntil("the listed item", () -> data.findByName("listed.zip") != null);
        long listedId = data.findByName("listed.zip").id;

        LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tools));
        ShadowLooper.idleMainLooper();
        ListView tools = (ListView) ((DialogFragment) fm.findFragmentByTag("tools")).getDialog().findViewById(R.id.list);
        // The tools list must hold exactly one entry, the import tool.
        assertEquals(1, tools.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tool_title_import_loadings),
                ((TextView) tools.getAdapter().getView(0, null, tools).findViewById(android.R.id.text1)).getText().toString());
        tools.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // Choosing a tool dismisses the tools dialog.
        assertNull(fm.findFragmentByTag("tools"));

        AlertDialog picker = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("import_loadings")).getDialog();
        ((EditText) picker.findViewById(R.id.path_edit)).setText(folder.getAbsolutePath());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // the picked folder goes to the command service; the import runs there
        Intent command = shadowOf(engine.app).getNextStartedService();
        // Skips any other started services until it reaches the CommandService intent; if none is
        // left, command becomes null and the loop throws.
        while (!CommandService.class.getName().equals(command.getComponent().getClassName())) {
            command = shadowOf(engine.app).getNextStartedService();
        }
        // Creates the service from the captured intent and delivers it once, with start id 1.
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class, command).create().startCommand(0, 1);
        engine.pumpUntil("the imported items", () -> data.findByName("movie.mp4") != null
                && data.findByName("song.mp3") != null);
        engine.pumpUntil("the closing toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.importing_files_completed), ShadowToast.getTextOfLatestToast());
        // The import ran in the foreground under notification id 4 and left the foreground when it
        // finished.
        assertEquals(4, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        DownloadItem movie = data.findByName("movie.mp4");
        assertEquals(folder.getAbsolutePath(), movie.getDirectory());
        // The loaded size comes from the part record written by partInfo.
        assertEquals(300, movie.loadedBytes);
        assertEquals(new File(folder, "music/rock").getAbsolutePath(), data.findByName("song.mp3").getDirectory());
        // Same id: the already-listed item was neither replaced nor duplicated.
        assertEquals(listedId, data.findByName("listed.zip").id);
        assertNull(data.findByName("notes.txt"));
        engine.close();
    }
}

package com.evlevo;

import com.evlevo.adapter.ContactExpandbleAdapter;
import com.evlevo.host.Host;
import com.evlevo.utils.DataController;
import com.evlevo.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Runs the app as its start does, on a screen tall enough to show every row. The app's own
 * singletons live as long as the JVM, so each test begins as a fresh install would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public abstract class AppTest {

    protected Host host;

    @Before
    public void freshInstall() {
        Host.insertStorage();
        // These singletons would otherwise carry the previous test's contacts, groups, tab and
        // selection count into this one.
        DataController.getInstance().contactMap.clear();
        DataController.getInstance().duplicateMap.clear();
        DataController.getInstance().headerList.clear();
        DataController.SELECTED_TAB = -1;
        ContactExpandbleAdapter.UNSELECTED_COUNT = 0;
        // This also removes FullBackup, which sits inside folderPath.
        delete(new File(Utils.folderPath));
    }

    /** The app's process ends with the test, and so do the processes it started (LogService's logcat). */
    @After
    public void endProcess() {
        // The test waits for each child to exit, so no logcat process outlives its test.
        ProcessHandle.current().children().forEach(child -> {
            child.destroy();
            child.onExit().join();
        });
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so those are deleted
        // directly. Children go first because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Starts the app with the permissions granted and the first-run backup offer already answered. */
    protected Host launch() {
        // With the flag false, the first-run backup dialog is not shown. Tests that need the
        // dialog call Host.launch directly.
        Utils.getSharedPrefrences(RuntimeEnvironment.getApplication()).edit().putBoolean("appInstallFirstRun", false).apply();
        host = Host.launch(true);
        return host;
    }

    protected void drawer(int item) {
        host.drawer(item);
    }

    protected String screen() {
        return String.join("\n", host.texts());
    }
}

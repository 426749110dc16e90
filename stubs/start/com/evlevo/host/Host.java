// The device's part in running the app under Robolectric (its host here): registers the contacts
// provider stand-in, answers the permission prompt, starts the activities and runs the services
// that the app asks for, waits for its background work, and reads what the screen shows.
package com.evlevo.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evlevo.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /** The activities started so far, the one in front last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (share, e-mail, view), which the system would offer to the user. */
    public final List<Intent> systemRequests = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private final ShadowApplication app;
    private android.widget.Toast lastToast;

    private Host() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        insertStorage();
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** The phone's shared storage: one folder, target/sdcard, mounted, as a device keeps it across runs. */
    public static void insertStorage() {
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts the launcher activity as a user does and answers the permission prompt. */
    public static Host launch(boolean grant) {
        Host host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(host.front()).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                host.app.grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            host.front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        host.settle();
        return host;
    }

    public Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !front().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
                stopped.add(stack.get(stack.size() - 1));
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /**
     * Runs the main thread and waits for the app's background tasks until nothing is left to do;
     * starts the activities and services the app asked for and returns results to their callers.
     */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            Intent service = app.getNextStartedService();
            if (service != null) {
                runService(service);
                busy = true;
            }
            Intent activity = app.getNextStartedActivity();
            if (activity != null) {
                followStartedActivity(activity);
                busy = true;
            }
            busy |= removeFinished();
            quiet = busy ? 0 : quiet + 1;
            if (busy) {
                sleep(20);
            }
        }
    }

    private void followStartedActivity(Intent intent) {
        if (intent.getComponent() == null) {
            // A device would resolve an intent without a component to another app or a chooser;
            // here it is only recorded and printed.
            systemRequests.add(intent);
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("[the app asks the system for: " + intent + (inner == null ? "" : " of " + inner
                    + " " + inner.getExtras()) + "]");
            return;
        }
        start(intent);
    }

    /** Destroys finished activities; a result goes back to the activity then in front. */
    private boolean removeFinished() {
        boolean removed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity shadow = shadowOf(controller.get());
            if (!stopped.remove(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
            removed = true;
            if (wasFront && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (stopped.remove(back)) {
                    back.restart();
                }
                try {
                    shadowOf(front()).receiveResult(controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // as on a device: only the activity that asked for a result gets one
                }
                back.resume();
            }
        }
        return removed;
    }

    /** The OS's part for a started service: creates it and runs its start command once. */
    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // A device runs onHandleIntent on the IntentService's own worker thread; here it
                // is called directly on this thread, so settle() blocks until it returns.
                IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
                Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                service.onDestroy();
            } else {
                // Unlike a device, this service is never stopped or destroyed, and every start
                // gets flags 0 and start id 1.
                Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top of the screen, if one is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The index-th view with this id name, in the dialog on top or else in the front activity. */
    public View view(String idName, int index) {
        int id = front().getResources().getIdentifier(idName, "id", front().getPackageName());
        if (id == 0) {
            id = front().getResources().getIdentifier(idName, "id", "android");
        }
        List<View> found = new ArrayList<>();
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), id, found);
        }
        if (found.isEmpty()) {
            collect(front().getWindow().getDecorView(), id, found);
        }
        if (index >= found.size()) {
            throw new IllegalArgumentException("no view " + idName + " #" + index + " on the screen");
        }
        return found.get(index);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Toasts shown before this moment are old news for texts(). */
    public void newStep() {
        lastToast = ShadowToast.getLatestToast();
    }

    public void click(String idName, int index) {
        newStep();
        view(idName, index).performClick();
        settle();
    }

    /** Taps entry N of the drawer's list. */
    public void drawer(int item) {
        newStep();
        ListView drawer = (ListView) view("list_item", 0);
        drawer.performItemClick(null, item, item);
        settle();
    }

    /** Turns the device a quarter turn: the front activity gets the new orientation and screen size. */
    public void rotate() {
        Configuration config = new Configuration(front().getResources().getConfiguration());
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        int width = config.screenWidthDp;
        config.screenWidthDp = config.screenHeightDp;
        config.screenHeightDp = width;
        stack.get(stack.size() - 1).configurationChange(config);
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName, 0)).setText(text);
    }

    /** The texts the screen shows: the front activity, then a dialog on top, then a new toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        texts(front().getWindow().getDecorView(), texts);
        if (dialog() != null) {
            texts.add("[dialog]");
            texts(dialog().getWindow().getDecorView(), texts);
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            texts.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
            if (((TextView) view).getError() != null) {
                texts.add("[error] " + ((TextView) view).getError());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves what the front activity (and a dialog on it) shows as PNG files. */
    public void savePng(File file) throws IOException {
        save(front().getWindow().getDecorView(), file);
        if (dialog() != null) {
            save(dialog().getWindow().getDecorView(), new File(file.getPath().replace(".png", "-dialog.png")));
        }
    }

    private static void save(View view, File file) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Static helpers used across the app: date text, a CRC64 value for a string, the two private
 * preference files, switching the app's locale, package and version lookups, a spinner animation,
 * hiding the keyboard, email checks, round bitmap cropping, PNG bytes and log output. No method
 * keeps state between calls; only the backup folder paths and the preference file names are fixed
 * when the class loads.
 */
package com.evlevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** Backups of deleted duplicates. */
    public static final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DuplicateContactFixer";
    /** Full backups of all contacts; a folder inside folderPath, which the Backups screen skips. */
    public static final String fullBackupFolderPath = folderPath + "/FullBackup";

    private static final String PREFERENCES = "DuplicateContactFixer";
    private static final String LANGUAGE_PREFERENCES = "DuplicateContactFixerLanguage";

    /**
     * The fixed pattern and US locale give the same 24-hour digits whatever the device language;
     * the time zone is still the device's.
     */
    public static String getDate(long milliSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(milliSeconds));
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker in the device's language. A new formatter is built
     * on each call because SimpleDateFormat is not thread-safe.
     */
    public static String convertLongToHourMin(long milliSeconds) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(milliSeconds));
    }

    public static long convertCRC64(String value) {
        CRC64 crc = new CRC64();
        // Hashing the UTF-8 bytes gives the same value for the same string whatever the device's
        // default charset.
        crc.update(value.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    public static SharedPreferences getSharedPrefrences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLanguageSharedPrefrences(Context context) {
        return context.getSharedPreferences(LANGUAGE_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Sets the JVM default and both this context's and the application's resources; updating only
     * one would leave strings loaded through the other context in the old language.
     */
    public static void changeLang(String lang, Context context) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        Context application = context.getApplicationContext();
        application.getResources().updateConfiguration(configuration, application.getResources().getDisplayMetrics());
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPlayStoreLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static Animation getRotatingAnimation() {
        // Pivoting at half the view's own width and height turns it about its centre, one turn per
        // 1000 ms at an even speed; with no repeat set, it plays once unless the caller changes
        // that.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Draws an opaque circle with a radius of half the shorter side at the centre; a 200×100
        // bitmap gets radius 50 at (100, 50).
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, so in that example
        // everything outside x 50..150 turns transparent; the output keeps the input's size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the transparent corners from
        // getCircleBitmap survive.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static void Log(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    /**
     * Encodes one log line (Base64 of its UTF-8 bytes) so the log file holds no plain text; one
     * entry a line.
     */
    public static String encript_log_msg_print(String message) {
        // NO_WRAP keeps the encoded text on one line, so the appended newline is the only break in
        // each entry.
        return Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\n";
    }
}

// The README's start: runs the app in its host, Robolectric, as a user would. It launches the app,
// answers the permission prompt, then carries out the steps given in -Dstart.steps (comma
// separated) and prints what the screen shows after each one; PNGs of the screens go to
// target/screens. Steps: deny (first: refuse the permissions), item N (drawer entry N),
// card N (account card N), click ID [N], type ID TEXT, dialog yes|no, back,
// referrer TEXT (the Play Store's INSTALL_REFERRER broadcast).
package com.evlevo.host;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        for (String url : new String[]{"feedback.url", "tracking.url"}) {
            if ("".equals(System.getProperty(url))) {
                System.clearProperty(url);
            }
        }
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> steps = Arrays.asList(System.getProperty("start.steps", "").split("\\s*,\\s*"));
        File[] oldScreens = new File("target/screens").listFiles();
        for (File screen : oldScreens == null ? new File[0] : oldScreens) {
            screen.delete();
        }
        Host host = Host.launch(!steps.contains("deny"));
        show(host, "start", 0);
        int number = 1;
        for (String step : steps) {
            if (step.isEmpty() || step.equals("deny")) {
                continue;
            }
            host.newStep();
            String[] words = step.split("\\s+", 3);
            switch (words[0]) {
                case "item":
                    host.drawer(Integer.parseInt(words[1]));
                    break;
                case "card":
                    host.click("accountCard", Integer.parseInt(words[1]));
                    break;
                case "click":
                    host.click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    break;
                case "type":
                    host.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "dialog":
                    host.view(words[1].equals("yes") ? "button1" : "button2", 0).performClick();
                    break;
                case "rotate":
                    host.rotate();
                    break;
                case "back":
                    host.front().onBackPressed();
                    break;
                case "referrer":
                    // On a device this broadcast comes from the Play Store after an install. Here
                    // the front activity sends it itself, limited to the app's own package.
                    host.front().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                            .setPackage(host.front().getPackageName()).putExtra("referrer", words[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            host.settle();
            show(host, step, number++);
        }
        Thread.sleep(1000);
        copyLogs();
    }

    private static void show(Host host, String step, int number) throws Exception {
        System.out.println("== " + step + ": " + host.front().getClass().getSimpleName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        host.savePng(new File("target/screens/" + number + ".png"));
    }

    /** LogService's DCFLogs folder, copied to target/ where it outlives the host's storage. */
    private static void copyLogs() throws Exception {
        File logs = new File(android.os.Environment.getExternalStorageDirectory(), "DCFLogs");
        File[] files = logs.listFiles();
        if (files == null) {
            return;
        }
        File target = new File("target/DCFLogs");
        target.mkdirs();
        for (File file : files) {
            java.nio.file.Files.copy(file.toPath(), new File(target, file.getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("== logs: " + target.getAbsolutePath());
    }
}

/*
 * Keeps a static reference to the running Application, set in onCreate, and starts LogService
 * there as soon as the process starts.
 */
package com.evlevo;

import android.app.Application;
import android.content.Intent;

import com.evlevo.LogService.LogService;

public class CheckoutApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null if called before the Application has been
     * created.
     */
    private static CheckoutApplication instance;

    public static CheckoutApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, LogService.class));
    }
}

/*
 * Forwards each received broadcast to TrackingService by putting the whole incoming intent in the
 * "intent" extra of a service start request; any exception from starting it is printed and
 * swallowed.
 */
package com.evlevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent service = new Intent(context, TrackingService.class);
            service.putExtra("intent", intent);
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for Google Analytics' campaign receiver (an analytics service, not served here): logs
// the install referrer it is handed and sends nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; the real receiver reports the referrer.
        Log.i("CampaignTracking", "referrer " + intent.getStringExtra("referrer"));
    }
}

/*
 * Handles a broadcast forwarded by CustomReceiver. It unwraps the original intent from the
 * "intent" extra and continues only if that intent carries a "referrer" string. On a separate
 * thread it sends an install report by HTTP GET, with the advertising ID, manufacturer, model, OS
 * release and a random number as query parameters. It then hands the same intent to the Google
 * Analytics campaign receiver. Exceptions at each stage are printed and swallowed, so a failed ID
 * lookup or request does not stop the analytics hand-off.
 */
package com.evlevo;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class TrackingService extends IntentService {


    public TrackingService() {
        super("TrackingService");
    }

    /**
     * Scales a uniform double in [0, 1) and truncates it, giving a value in [0, 1234567); for
     * example, 0.5 gives 617283.
     */
    long nextLong() {
        return (long) (new Random().nextDouble() * 1234567L);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Reads back the intent that CustomReceiver stored under "intent"; if it is absent, the
        // work ends here.
        Intent referrerIntent = intent.getExtras().getParcelable("intent");

        if (referrerIntent == null)
            return;

        try {
            if (referrerIntent.hasExtra("referrer")) {

                final String referrer = referrerIntent.getStringExtra("referrer");

                // Network work runs on its own thread, and onHandleIntent returns without waiting
                // for it.
                Thread cThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdvertisingIdClient.Info adInfo = null;
                            try {
                                // A blocking lookup; any failure is only printed and leaves adInfo
                                // null.
                                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                //Unrecoverable error connecting to Google Play services.
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String adId;
                                if (adInfo != null) {
                                    adId = adInfo.getId();
                                } else {
                                    // Without an ID, the parameter is still sent, but with an
                                    // empty value.
                                    adId = "";
                                }
                                String manufacturer = Build.MANUFACTURER;
                                String device_type;
                                // Spaces are stripped from the manufacturer, model and release
                                // because these values are concatenated into the query string
                                // unencoded; for example, a model "A B 1" is sent as "AB1".
                                if (manufacturer.contains(" ")) {
                                    device_type = manufacturer.replace(" ", "");
                                } else {
                                    device_type = manufacturer;
                                }
                                String device_name = Build.MODEL;
                                if (device_name.contains(" ")) {
                                    device_name = device_name.replace(" ", "");
                                }
                                String os_version = Build.VERSION.RELEASE;
                                if (os_version.contains(" ")) {
                                    os_version = os_version.replace(" ", "");
                                }
                                HttpClient httpclient = new DefaultHttpClient();
                                HttpContext localContext = new BasicHttpContext();

                                // The base address can be replaced through the tracking.url system
                                // property. The referrer string is inserted as it is, so it must
                                // already be in key=value form.
                                HttpGet httpGet = new HttpGet(System.getProperty("tracking.url", "http://www.tracking.example/InstallTracking.aspx") + "?" +
                                        "productId=" + "47" + "&" +
                                        referrer + "&" +
                                        "device_name=" + device_name + "&" +
                                        "os_version=" + os_version + "&" +
                                        "random_number=" + nextLong() + "&" +
                                        "ad_id=" + adId + "&" +
                                        "device_type=" + device_type);
                                HttpResponse httpresponse = httpclient.execute(httpGet, localContext);

                                HttpEntity httpentity = httpresponse.getEntity();
                                // The whole response body is read and only logged; nothing else
                                // depends on it.
                                String response = EntityUtils.toString(httpentity);

                                Log.d("Response =  ", "Response======" + response);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                cThread.start();
                // Runs after the thread starts and does not wait for it, passing the unchanged
                // referrer intent directly to the campaign receiver for its own processing.
                CampaignTrackingReceiver mReceiver = new CampaignTrackingReceiver();
                mReceiver.onReceive(this, referrerIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the Play billing library (not served here): a store that never sells, so every
// query answers "unpaid" and a purchase flow never completes.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode);

    void onBillingServiceDisconnected();
}

/*
 * Keeps one shared Play Billing client, which is created on first access with this object as its
 * purchase listener and connected at once. Two events write an integer "purchased" flag of 1 to
 * the app's shared preferences: a successful setup that finds owned in-app purchases, and a
 * purchase update that arrives with an OK code. Nothing here clears that flag. queryPurchase
 * builds flow parameters for one fixed in-app SKU and hands them, with the client, to a registered
 * callback that does the launching.
 */
package com.evlevo.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evlevo.CheckoutApplication;

import java.util.List;

public class BillingHandler implements PurchasesUpdatedListener {


    /**
     * Built once in the constructor; every query, the connection and the purchase flow go through
     * this one client.
     */
    BillingClient billingClient;
    private static BillingHandler single_instance = null;


    private BillingHandler() {
        billingClient = BillingClient.newBuilder(CheckoutApplication.getInstance()).setListener(this).build();
        startConnection();
    }


    /**
     * The first call builds the instance, which also starts the billing connection; every later
     * call returns that same object.
     */
    public static BillingHandler getInsatnce() {

        if (single_instance == null)
            single_instance = new BillingHandler();

        return single_instance;
    }


    /**
     * Returns null when the response code is not OK, so callers must treat null and an empty list
     * alike as no known purchase.
     */
    public List<Purchase> getCurrentPurcahses() {

        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        Log.e("purchasesResult", "purchasesResult " + " " + purchasesResult.getPurchasesList());
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponse.OK) {
            return null;
        }

        return purchasesResult.getPurchasesList();
    }

    /**
     * True for both a failed query (null) and an empty list, so a query failure also reads as
     * needing a purchase.
     */
    public boolean isNeedPurchase(){
        List<Purchase> purchasesList = getCurrentPurcahses();
        return purchasesList == null || purchasesList.size() == 0;
    }


    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

        // Any other response code, or a null list, is ignored: nothing is stored and the callback
        // is not told.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {

            Log.w("onPurchasesUpdated", "onPurchasesUpdated  called  " );

            updatePurchaseDetail(purchases);

            if (callBack != null)
                callBack.purchaseDone();

        }

    }


    public void queryPurchase() {


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                        Log.e("responseCode", "responseCode " + responseCode);

                        Log.e("skuDetailsList", "skuDetailsList " + skuDetailsList);

                        // The response code and the details list are only logged; the parameters
                        // are built for the same fixed in-app SKU either way.
                        BillingFlowParams flowParams =
                                (BillingFlowParams.newBuilder()).setSku("multiplecontactscleanerpro").setType(BillingClient.SkuType.INAPP).build();

                        if (callBack != null)
                            callBack.launchCallBack(billingClient, flowParams);
                    }
                });
    }


    BillingHandlerCallBack callBack;

    /**
     * Keeps one listener only; a new call replaces the previous one, and null turns both callbacks
     * off.
     */
    public void setlistener(BillingHandlerCallBack callBack) {
        this.callBack = callBack;
    }


    public void startConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {

                // Only a successful setup re-reads owned purchases into the stored flag; the
                // disconnect callback below does nothing.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {

                    updatePurchaseDetail(getCurrentPurcahses());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void updatePurchaseDetail(List<Purchase> purchaseList) {


        Log.e("purchases", "purchases" + purchaseList);


        if (purchaseList == null)
            return;

        // The loop body ignores the purchase itself, so any non-empty list sets the same flag to 1
        // and an empty list leaves it as it was.
        for (Purchase purchase : purchaseList) {

            Utils.getSharedPrefrences(CheckoutApplication.getInstance()).edit().putInt("purchased", 1).apply();

        }

    }

    public interface BillingHandlerCallBack {
        void launchCallBack(BillingClient billingClient, BillingFlowParams flowParams);

        void purchaseDone();

    }
}

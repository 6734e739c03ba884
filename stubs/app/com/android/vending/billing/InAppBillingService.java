package com.android.vending.billing;

/**
 * STAND-IN for Google Play's in-app billing service, which can't be had here (no served artifact
 * holds it, and it needs the Play Store app). It answers every purchase unpaid, with Google Play's
 * BILLING_UNAVAILABLE (3). Only a test's own call to setPurchaseResponse may make it answer
 * otherwise.
 */
public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static int purchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

    private InAppBillingService() {
    }

    /**
     * For tests only: the response code that later purchases get.
     */
    public static void setPurchaseResponse(int response) {
        purchaseResponse = response;
    }

    /**
     * Google Play's response code to a purchase of sku by packageName.
     */
    public static int purchase(String packageName, String sku) {
        return purchaseResponse;
    }
}

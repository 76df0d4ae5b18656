// Stand-in for the Java face of the app's native helper library, which is not here. It holds no
// real id or key and decodes nothing: each getter returns a fixed marker that is not the hidden
// value (and is never empty, since an empty product id would count as purchased), and
// verifyPurchaseCode always refuses.
package com.syterel.compactcassetteplayer.Classes.Helpers;

public class NativeHelper {
    public static String getAdMobBannerUnitId() {
        return "stub-ad-unit-id";
    }

    public static String getBillingLicenseKey() {
        return "stub-billing-license-key";
    }

    public static String getDisableAdsProductId() {
        return "stub-disable-ads-product-id";
    }

    public static boolean verifyPurchaseCode(int option, long code, long timeSeed) {
        return false;
    }
}

/*
 * Adds the remove-ads purchase on top of the banner activity. onCreate builds the billing
 * processor with the license key and calls its c() method. The callbacks k, h and the two a
 * overloads compare the processor's answer for the DisableAds product id with
 * AppUtils.isProductPurchased. When the processor reports the id but nothing is recorded yet,
 * updateAdsState stores it, removes the banner and notifies adsListeners. showPurchaseInfo opens a
 * confirm dialog whose OK button goes to PurchaseDialogListener. onDestroy unbinds and drops the
 * processor before the banner teardown in super.onDestroy.
 */
package app.tabs;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;
import com.syterel.compactcassetteplayer.mod.R;

import app.ads.AdOption;
import app.support.AppUtils;
import app.ui.dialogs.ConfirmDialog;
import app.ui.options.DialogButtons;
import app.util.Logger;
import app.util.listeners.ListenerList;
import app.util.prefs.ApiSupport;

import c.b.a.a.a.d;
import c.b.a.a.a.k;

import java.util.ArrayList;

public abstract class BillingActivity extends AdBannerActivity implements d.b_2 {

    public static final String TAG2 = "l";
    public d billingProcessor;
    /**
     * Set in k() to whether both d.a(this) and the in-app support query came out true.
     * isAdsPurchased returns it.
     */
    public boolean adsPurchased = false;
    public AdsListenerList adsListeners = new AdsListenerList();

    public void updateAdsState() {
        try {
            int ordinal = AdOption.DisableAds.ordinal();
            String productGuid = AppUtils.getProductId(AdOption.DisableAds);

            SharedPreferences.Editor editor = ApiSupport.prefs.edit();
            // The key is "PurchasedProduct" followed by the DisableAds ordinal, and the value is
            // its product id. apply() writes to disk in the background but updates the in-memory
            // preferences at once.
            editor.putString("PurchasedProduct" + Integer.toString(ordinal), productGuid);
            editor.apply();

            destroyAd();

            ListenerList<AdsStateListener> listenerList = this.adsListeners;
            boolean disabled = AppUtils.isProductPurchased(AdOption.DisableAds);
            ArrayList<AdsStateListener> listeners = listenerList.listeners;
            // Skipped when the ListenerList has no backing list.
            if (listeners != null) {
                for (AdsStateListener listener : listeners) {
                    listener.onAdsStateChanged(disabled);
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
        }
    }

    public void showPurchaseInfo(AdOption option) {
        try {
            if (option != AdOption.DisableAds) {
                return;
            }
            try {
                ConfirmDialog dialog = ConfirmDialog.create(App.getAppContext(),
                        R.string.pref_disable_ads,
                        R.string.msgbox_disable_ads_desc,
                        DialogButtons.OkCancel, R.attr.attrIconNoAds);
                dialog.positiveListener = new PurchaseDialogListener(this, this);
                dialog.show(getSupportFragmentManager(), "showPurchaseInfoDialog");
            } catch (Exception ex) {
                Logger.logError(TAG2, ex);
            }
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
        }
    }

    @Override
    public void k() {
        try {
            if (this.billingProcessor != null) {
                boolean serviceAvailable = d.a(this);
                d processor = this.billingProcessor;
                boolean supported;
                // The support answer is cached in processor.k, so the remote query repeats on each
                // call until it once returns 0. A RemoteException leaves k as it was, and
                // supported follows it.
                if (processor.k) {
                    supported = true;
                } else {
                    // Query once whether in-app billing is supported
                    try {
                        processor.k = processor.d_3.b(3,
                                processor.e_3, "inapp") == 0;
                    } catch (RemoteException re) {
                        re.printStackTrace();
                    }
                    supported = processor.k;
                }
                // Example: d.a(this) true and a query result of 0 give true. A RemoteException on
                // the first query gives false.
                this.adsPurchased = serviceAvailable && supported;
                if (this.isPurchaseUnrecorded()) {
                    this.updateAdsState();
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.billingProcessor = new d(this, NativeHelper.getBillingLicenseKey(), this);
            this.billingProcessor.c();
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (this.billingProcessor != null) {
                d processor = this.billingProcessor;
                // Unbinding is tried only when d() is true and a connection exists. An unbind
                // failure is logged under "iabv3", and d_3 is still cleared.
                if (processor.d()) {
                    ServiceConnection connection = processor.l;
                    if (connection != null) {
                        try {
                            processor.a_5.unbindService(connection);
                        } catch (Exception ex) {
                            Log.e("iabv3", "Error in release", ex);
                        }
                        processor.d_3 = null;
                    }
                }
                // Nulled in every case, so afterwards onActivityResult falls back to super and k()
                // does nothing.
                this.billingProcessor = null;
            }
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
        }
        super.onDestroy();
    }

    public static d getBillingProcessor(BillingActivity billingActivity) {
        return billingActivity.billingProcessor;
    }

    /**
     * Calls f() on the processor before asking a(productId). Returns true only when the processor
     * reports the DisableAds id and isProductPurchased does not yet, so a purchase already
     * recorded is not written again. Any exception, including a null processor, yields false.
     */
    public final boolean isPurchaseUnrecorded() {
        try {
            this.billingProcessor.f();
            return this.billingProcessor.a(AppUtils.getProductId(AdOption.DisableAds)) &&
                    !AppUtils.isProductPurchased(AdOption.DisableAds);
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
            return false;
        }
    }

    @Override
    public void a(int errorCode, Throwable error) {
        // Only error code 7 is handled. It runs the same f() and a(productId) check but calls
        // updateAdsState whenever the processor reports the id, even if it is already recorded.
        // Other codes are ignored.
        if (errorCode == 7) {
            try {
                this.billingProcessor.f();
                if (this.billingProcessor.a(AppUtils.getProductId(AdOption.DisableAds))) {
                    updateAdsState();
                }
            } catch (Exception ex) {
                Logger.logError(TAG2, ex);
            }
        }
    }

    @Override
    public void a(String productId, k details) {
        // The reported id and details are not examined; updateAdsState records the DisableAds
        // product.
        updateAdsState();
    }

    public boolean isAdsPurchased(AdOption option) {
        return this.adsPurchased;
    }

    @Override
    public void h() {
        try {
            if (isPurchaseUnrecorded()) {
                updateAdsState();
            }
        } catch (Exception ex) {
            Logger.logError(TAG2,ex);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        try {
            // The processor sees the result first, and super sees it only when there is no
            // processor or a(...) returns false. An exception here is logged, and super is then
            // not called.
            if (this.billingProcessor == null || !this.billingProcessor.a(i, i2, intent)) {
                super.onActivityResult(i, i2, intent);
            }
        } catch (Exception ex) {
            Logger.logError(TAG2, ex);
        }
    }

    /**
     * Receives the value of isProductPurchased(DisableAds), read right after updateAdsState has
     * written its preference.
     */
    public interface AdsStateListener {
        void onAdsStateChanged(boolean disabled);
    }

    public class AdsListenerList
            extends ListenerList<AdsStateListener> {
    }
}

/*
 * Adds an AdMob smart banner as the first child of the root_layout view, unless the DisableAds
 * product is recorded as purchased, and ties the banner to the activity lifecycle. onCreate loads
 * it, onPause and onResume pause and resume it, and onDestroy removes and destroys it. Every step
 * checks adView for null, so once destroyAd has cleared the field, later calls do nothing.
 */
package app.tabs;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdOption;
import app.music.ui.base.BaseActivity;
import app.support.AppUtils;
import app.util.Logger;

import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;
import com.syterel.compactcassetteplayer.mod.R;

public abstract class AdBannerActivity extends BaseActivity {

    public static final String TAG = "AdBannerActivity";
    public AdView adView;

    public final void loadAd() {
        try {
            this.adView = new AdView(this);
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdUnitId(NativeHelper.getAdMobBannerUnitId());

            // root_layout must be findable once super.onCreate has returned. If findViewById gives
            // null, addView throws and the failure is logged, which leaves adView created but
            // never attached or loaded.
            LinearLayout layout = (LinearLayout) findViewById(R.id.root_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 places the banner above the layout's other children, at full width and with
            // its height sized to the ad.
            layout.addView(this.adView, 0, params);

            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void destroyAd() {
        try {
            if (this.adView != null) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.root_layout);
                if (layout != null) {
                    layout.removeView(this.adView);
                }
                // The listener is cleared before destroy so no ad callback reaches this activity
                // after teardown. Nulling the field makes a second call a no-op.
                this.adView.setAdListener(null);
                this.adView.destroy();
                this.adView = null;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (!AppUtils.isProductPurchased(AdOption.DisableAds)) {
                loadAd();
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onDestroy() {
        destroyAd();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and, in onResume, resumed after
        // super.onResume, so it only runs while the activity is in the foreground.
        try {
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (this.adView != null) {
                this.adView.resume();
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}

/*
 * Copies an EQView toggle's checked state onto the bass boost toggle of the given PageVolume,
 * reached through the static PageVolume.getBassBoostToggle. Any exception is logged instead of
 * thrown.
 */
package app.pages;

import android.view.View;

import app.util.Logger;

import com.syterel.compactcassetteplayer.Views.EQView;

public class VolumeToggleListener implements EQView.OnCheckedChangeListener {
    public final PageVolume fragment;

    public VolumeToggleListener(PageVolume fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(View view, boolean isOn) {
        try {
            PageVolume.getBassBoostToggle(fragment).setChecked(isOn);
        } catch (Exception ex) {
            Logger.logError("PageVolume", ex);
        }
    }
}

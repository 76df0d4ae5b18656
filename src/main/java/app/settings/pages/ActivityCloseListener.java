/*
 * Click listener that finishes the SettingActivity passed to its constructor whenever the clicked
 * view fires.
 */
package app.settings.pages;

import android.view.View;

import com.syterel.layouts.Preferences.SettingActivity;

public class ActivityCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ActivityCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

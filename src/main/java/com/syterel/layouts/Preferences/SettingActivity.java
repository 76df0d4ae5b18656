/*
 * Applies the user's theme, inflates the settings frame, sets the title from the intent and wires
 * the close button. On a fresh start it then adds the fragment picked by the intent's Type extra.
 * Theme errors and setup errors are caught separately, so a failing theme lookup does not stop the
 * page from loading.
 */
package com.syterel.layouts.Preferences;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.mod.R;

import app.core.settings.types.SettingType;
import app.prefs.UserPrefs;
import app.settings.PagePlaybackSettings;
import app.settings.PageRenderingSettings;
import app.settings.PageSettingsCategory;
import app.settings.PageSettingsSecondary;
import app.settings.ServiceCodeDialogHelper;
import app.settings.pages.ActivityCloseListener;
import app.util.Logger;

/**
 * Shows one settings sub-page. The "Title" extra is the heading and the "Type" extra, a
 * SettingType, picks the page.
 */
public class SettingActivity extends AppCompatActivity {
    public static final String TAG = "SettingActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are made.
        try {
            // If the lookup throws, the activity keeps the theme it already had.
            setTheme(UserPrefs.themeStyleResource(UserPrefs.getTheme()));
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        try {
            TextView titleView = (TextView) findViewById(R.id.textTitle);
            titleView.setText(getIntent().getStringExtra("Title"));

            View closeView = findViewById(R.id.btn_close);
            closeView.setOnClickListener(new ActivityCloseListener(this));

            // A restored activity already holds its page.
            if (savedInstanceState == null) {
                // A missing Type extra gives null and no page. An extra of another type throws
                // ClassCastException, which is caught below and leaves the container empty.
                Fragment page = createPage((SettingType) getIntent().getSerializableExtra("Type"));
                if (page != null)
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, page)
                            .commit();
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Null for a missing type.
     */
    public Fragment createPage(SettingType type) {
        // Switching on a null enum throws NullPointerException, hence this check.
        if (type == null)
            return null;

        // Each listed constant maps to one page; any constant not listed falls through to null,
        // leaving the container empty.
        switch (type) {
            case Playback:
                return new PagePlaybackSettings();
            case Rendering:
                return new PageRenderingSettings();
            case Notifications:
                return new PageSettingsSecondary();
            case Appearance:
                return new PageSettingsCategory();
            case LegalInfo:
                return new ServiceCodeDialogHelper();
        }
        return null;
    }
}

/*
 * Touch listener that returns true for every event, so the view it is set on reports all touches
 * as handled; the fragment argument is ignored.
 */
package app.pages;

import android.view.MotionEvent;
import android.view.View;

public class TouchConsumer implements View.OnTouchListener {

    public TouchConsumer(SettingsFragment settingsFragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

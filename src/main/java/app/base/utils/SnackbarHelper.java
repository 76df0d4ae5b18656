/*
 * Shows the message as a long Toast. Only the Bottom position changes placement, pinning it to the
 * bottom edge at full width; a null position keeps the platform's default place. Failures are
 * logged, not thrown.
 */
package app.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.util.Logger;

/**
 * Shows a short message at the given edge of the screen.
 */
public class SnackbarHelper {
    public static final String TAG = "SnackbarHelper";

    public static void show(Context context, String message, SnackbarPosition position) {
        try {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            if (position == SnackbarPosition.Bottom)
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}

/*
 * Routes the launch intent and every later intent to ActivityHolder.dispatchIntent, logging any
 * failure. The launch intent is dispatched only when savedInstanceState is null, so an activity
 * recreated from saved state, such as after rotation, does not handle it a second time.
 */
package app.tabs;

import android.content.Intent;
import android.os.Bundle;

import app.core.ActivityHolder;
import app.util.Logger;

public abstract class IntentActivity extends PermissionActivityBase {

    public static final String TAG = "IntentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        try {
            ActivityHolder.dispatchIntent(this, intent);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}

package com.syterel.mediaservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.music.util.MediaUtils;
import app.util.Logger;
import app.util.listeners.ListenerList;
import app.util.settings.Settings;

import java.util.ArrayList;

/**
 * Headset plug receiver. Plugging a headset prepares the media (listeners) and tells the player
 * service HEADSET_PLUGGED; unplugging tells it PAUSE_BECOMING_NOISY. The state the system repeats
 * on registration is not a change and is skipped.
 */
public class MediaIntentReceiver extends BroadcastReceiver {
    public static final String TAG = "MediaIntentReceiver";

    public ListenerList<PrepareListener> listeners;

    public void initialize() {
        listeners = new ListenerList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || isInitialStickyBroadcast())
                return;

            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                if (listeners != null)
                    for (PrepareListener listener : new ArrayList<>(listeners.listeners))
                        listener.prepareMedia();
                // Playback resumes on plugging only with the auto play setting, and pauses on
                // unplugging only with the auto pause setting.
                if (Settings.isAutoPlay())
                    MediaUtils.announce("HEADSET_PLUGGED");
            } else if (state == 0 && Settings.isAutoPause()) {
                MediaUtils.announce("PAUSE_BECOMING_NOISY");
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public interface PrepareListener {
        void prepareMedia();
    }
}

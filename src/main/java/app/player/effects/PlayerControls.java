package app.player.effects;

import android.content.ComponentCallbacks2;
import android.media.audiofx.Equalizer;

import app.playback.session.SessionListener;
import app.playback.session.SessionRegistry;
import app.util.Logger;
import app.util.settings.Settings;

/**
 * The equalizer on the player's audio session. It follows the session the player announces and is
 * switched on and off by the volume page.
 */
public class PlayerControls implements SessionListener {
    public static final String TAG = "PlayerControls";
    /**
     * True when an equalizer could be made for the current session.
     */
    public boolean available;
    /**
     * -1 means no session yet.
     */
    public int sessionId = -1;
    public Equalizer equalizer;

    public PlayerControls() {
        SessionRegistry.register(this);
    }

    /**
     * A new session gets a new equalizer, switched on as the settings say.
     */
    @Override
    public void onSessionIdChanged(int sessionId) {
        try {
            // the same session keeps the equalizer it has, with its preset
            if (sessionId == this.sessionId && this.equalizer != null)
                return;
            this.sessionId = sessionId;

            release();
            if (Settings.isEqualizerEnabled())
                enable();
            else
                createEqualizer();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public final void createEqualizer() {
        if ((this.equalizer != null) || (this.sessionId == -1)) {
            return;
        }

        try {
            this.equalizer = new Equalizer(0, this.sessionId);
            this.available = true;
        } catch (Throwable throwable) {
            this.equalizer = null;
            this.available = false;
            Logger.logError(TAG, "Failed to create equalizer.", throwable);
        }
    }

    public void enable() {
        try {
            createEqualizer();
            if (this.equalizer != null)
                this.equalizer.setEnabled(true);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void disable() {
        try {
            if (this.equalizer != null)
                this.equalizer.setEnabled(false);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Sets every band back to 0 millibel.
     */
    public void reset() {
        try {
            if (this.equalizer != null) {
                short bands = this.equalizer.getNumberOfBands();
                for (short band = 0; band < bands; band++)
                    this.equalizer.setBandLevel(band, (short) 0);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Frees a switched-off equalizer; enable creates it again.
     */
    public void clear() {
        try {
            if ((this.equalizer != null) && (!this.equalizer.getEnabled()))
                releaseEqualizer();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void trim(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
            clear();
    }

    public void release() {
        releaseEqualizer();
        this.available = false;
    }

    public final void releaseEqualizer() {
        try {
            if (this.equalizer != null)
                this.equalizer.release();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        this.equalizer = null;
    }
}

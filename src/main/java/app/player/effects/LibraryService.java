package app.player.effects;

import android.content.ComponentCallbacks2;
import android.media.audiofx.BassBoost;

import app.playback.session.SessionListener;
import app.playback.session.SessionRegistry;
import app.util.Logger;
import app.util.settings.Settings;

/**
 * The bass boost on the player's audio session. It follows the session the player announces and is
 * switched on and off by the volume page.
 */
public class LibraryService implements SessionListener {
    public static final String TAG = "LibraryService";
    /**
     * True when a bass boost could be made for the current session.
     */
    public boolean available;
    /**
     * -1 means no session yet.
     */
    public int sessionId = -1;
    public BassBoost bassBoost;

    public LibraryService() {
        SessionRegistry.register(this);
    }

    /**
     * A new session gets a new bass boost, switched on as the settings say.
     */
    @Override
    public void onSessionIdChanged(int sessionId) {
        try {
            // the same session keeps the bass boost it has
            if (sessionId == this.sessionId && this.bassBoost != null)
                return;
            this.sessionId = sessionId;

            release();
            createBassBoost();
            setBassBoost(Settings.isBassBoostEnabled());
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public final void createBassBoost() {
        if ((this.bassBoost != null) || (this.sessionId == -1)) {
            return;
        }

        try {
            this.bassBoost = new BassBoost(0, this.sessionId);
            this.available = true;
        } catch (Throwable throwable) {
            this.bassBoost = null;
            this.available = false;
            Logger.logError(TAG, "Failed to create bass boost.", throwable);
        }
    }

    /**
     * On means the strongest boost the effect allows (1000 per mille).
     */
    public void setBassBoost(boolean enabled) {
        try {
            if (enabled)
                createBassBoost();

            if (this.bassBoost != null) {
                if (enabled && this.bassBoost.getStrengthSupported())
                    this.bassBoost.setStrength((short) 1000);
                this.bassBoost.setEnabled(enabled);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Frees a switched-off bass boost; setBassBoost(true) creates it again.
     */
    public void clear() {
        try {
            if ((this.bassBoost != null) && (!this.bassBoost.getEnabled()))
                releaseBassBoost();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public void trim(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
            clear();
    }

    public void release() {
        releaseBassBoost();
        this.available = false;
    }

    public final void releaseBassBoost() {
        try {
            if (this.bassBoost != null)
                this.bassBoost.release();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        this.bassBoost = null;
    }
}

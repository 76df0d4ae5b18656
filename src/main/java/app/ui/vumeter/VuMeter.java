package app.ui.vumeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.Styleables;
import app.music.util.MediaUtils;
import app.player.fragment.PlayerFragment;
import app.playback.session.SessionListener;
import app.playback.session.SessionRegistry;
import app.prefs.UserPrefs;
import app.style.DisplaySkin;
import app.style.QualityLevel;
import app.util.Logger;
import app.util.listeners.ListenerRegistry;

import java.util.ArrayList;
import java.util.Random;

/**
 * Level meter driven by an android Visualizer on the current audio session. Construction registers
 * it for quality and session changes, and dispose unregisters it.
 */
public class VuMeter extends View implements VuMeterControl,
        UserPrefs.AnimationQualityListener, SessionListener {
    public static final String TAG = "VUMeterBase";
    public static Registry registry = new Registry();
    public Random random = new Random();
    public int frameCounter = 0;
    /**
     * -127 is the rest level; resetLevels restores it in every level field.
     */
    public byte levelLeft = -127;
    public byte levelRight = -127;
    public byte prevLevel = -127;
    public byte prevSample = -127;
    public byte currentLevel = -127;
    public byte lastLevel = -127;
    /**
     * -1 means no session; createVisualizer does nothing until a session id is set.
     */
    public int sessionId = -1;
    public boolean permitted;
    public boolean frozen;
    public boolean enabled;
    /**
     * Bound to the looper of the constructing thread. The capture callback posts the updater here.
     */
    public Handler handler = new Handler();
    public DisplaySkin meterType;
    public int tickDelay;
    public int captureSize;
    public QualityLevel rateSetting;
    public int captureRate;
    public android.media.audiofx.Visualizer visualizer;
    /**
     * A single instance, so removeCallbacks can cancel every pending post of it.
     */
    public final Runnable updater = new UpdateTask(this);

    public VuMeter(Context context) {
        super(context);

        readAttributes(null, 0);
    }

    public VuMeter(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0);
    }

    public VuMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);
    }

    public boolean getIsEnabled() {
        return this.enabled;
    }

    public boolean getIsFreezed() {
        return this.frozen;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public DisplaySkin getType() {
        return this.meterType;
    }

    public ValueProvider getValueProvider() {
        return new VuLevels(this.levelLeft, this.levelRight);
    }

    public android.media.audiofx.Visualizer getVisualizer() {
        return this.visualizer;
    }

    /**
     * Capture restarts only on the change from frozen to unfrozen.
     */
    @Override
    public void unfreeze() {
        if (this.frozen) {
            this.frozen = false;
            scheduleCapture();
        }
    }

    @Override
    public void start() {
        // Needs record-audio permission and an existing visualizer; otherwise enabled stays false
        // and nothing is scheduled.
        if ((!this.enabled) && (this.permitted)) {
            if (this.visualizer != null) {
                this.enabled = true;
                scheduleCapture();
            }
        }
    }

    @Override
    public void stop() {
        if (this.enabled) {
            this.enabled = false;
            resetLevels();
        }
    }

    @Override
    public void freeze() {
        // Freezing disables the visualizer and clears the levels; unfreeze schedules capture
        // again.
        if (!this.frozen) {
            this.frozen = true;
            resetLevels();
        }
    }

    public void setIsEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Any session change releases the current visualizer and creates one for the new id. Failures
     * are logged, not thrown.
     */
    public void setSessionId(int sessionId) {
        try {
            this.sessionId = sessionId;

            releaseVisualizer();
            createVisualizer();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void setType(DisplaySkin value) {
        this.meterType = value;
        invalidate();
    }

    public void setVisualizer(android.media.audiofx.Visualizer visualizer) {
        this.visualizer = visualizer;
    }

    public final void applyCaptureRate(QualityLevel quality) {
        this.rateSetting = quality;
        // Depends on QualityLevel declaration order. Ordinals 1 to 4 give 8000 to 14000
        // millihertz, and any other ordinal gives 0.
        switch (this.rateSetting.ordinal()) {
            case 1:
                this.captureRate = 8000;
                break;

            case 2:
                this.captureRate = 10000;
                break;

            case 3:
                this.captureRate = 12000;
                break;

            case 4:
                this.captureRate = 14000;
                break;

            default:
                this.captureRate = 0;
                break;
        }

        // Half of the capture period in milliseconds; the capture rate is given in millihertz.
        if (this.captureRate != 0) {
            // Example: 10000 mHz is 10 Hz, a 100 ms period, so tickDelay is 50 ms. 8000 mHz gives
            // 62.
            this.tickDelay = ((int) (1.0 / (this.captureRate / 1000.0) * 1000.0 / 2.0));
        } else {
            this.tickDelay = 0;
        }
    }

    /**
     * Requires record-audio permission and a session id. The new visualizer is left disabled and
     * set to the largest supported capture size.
     */
    public final void createVisualizer() {
        if (!updatePermission(false)) {
            return;
        }

        if (sessionId == -1) {
            return;
        }

        synchronized (this) {
            try {
                this.visualizer = new android.media.audiofx.Visualizer(sessionId);
            } catch (Throwable throwable) {
                this.visualizer = null;
                Logger.logError(TAG, "Failed to create visualizer.", throwable);
                return;
            }

            try {
                // setCaptureSize is only allowed while the visualizer is disabled. If disabling
                // fails, the error is logged and the size is still set.
                this.visualizer.setEnabled(false);
            } catch (Throwable throwable) {
                Logger.logError(TAG, "Failed to disable visualizer.", throwable);
            }

            // Index 1 of the range is the maximum.
            this.captureSize = android.media.audiofx.Visualizer.getCaptureSizeRange()[1];
            this.visualizer.setCaptureSize(this.captureSize);
        }
    }

    /**
     * Stops data delivery and drops any pending level update.
     */
    public final void detachCapture() {
        if (this.visualizer != null)
            this.visualizer.setDataCaptureListener(null, 0, false, false);
        if (this.handler != null)
            this.handler.removeCallbacks(this.updater);
    }

    /**
     * Leaves both registries before releasing, so later quality or session changes no longer
     * recreate the visualizer.
     */
    @Override
    public void dispose() {
        try {
            final ArrayList<UserPrefs.AnimationQualityListener> list =
                    UserPrefs.animationListeners.listeners;
            if (list != null) {
                list.remove(this);
            }

            final ArrayList<SessionListener> listeners = SessionRegistry.listeners;
            if (listeners != null) {
                listeners.remove(this);
            }

            if (this.visualizer != null)
                this.visualizer.setDataCaptureListener(null, 0, false, false);
            if (this.handler != null)
                this.handler.removeCallbacks(this.updater);
            releaseVisualizer();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onAnimationQualityChanged(
            QualityLevel animationQuality)
    {
        try {
            boolean prev_enabled;
            // Read before release and before the new quality is applied, so it reflects the old
            // setting. A recreated visualizer starts disabled, so capture is rescheduled only if
            // it was running.
            prev_enabled = ((this.visualizer != null) && (this.enabled) &&
                    (!this.frozen) && (this.rateSetting != QualityLevel.Disable));

            releaseVisualizer();
            applyCaptureRate(animationQuality);
            createVisualizer();

            if (prev_enabled)
                scheduleCapture();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onSessionIdChanged(int sessionId) {
        setSessionId(sessionId);
    }

    public final void readAttributes(AttributeSet attrs, int defStyleAttr) {
        try {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs,
                    Styleables.VUMeterView,
                    defStyleAttr, 0);
            try {
                int i;

                // In the layout editor the skin comes from attribute index 1. At runtime it comes
                // from the stored preference, read once into UserPrefs and shared by every meter.
                // Out-of-range ordinals fall back to the default skin.
                if (isInEditMode()) {
                    i = typedArray.getInt(1, 0);
                    if ((i >= 0) && (i < DisplaySkin.values().length)) {
                        this.meterType = DisplaySkin.values()[i];
                    } else {
                        this.meterType = DisplaySkin.LedADL400;
                    }
                } else {
                    if (!UserPrefs.vuMeterLoaded) {
                        i = UserPrefs.prefs.getInt("ActiveVUMeter", UserPrefs.defaultVuMeter.ordinal());
                        if ((i >= 0) && (i < DisplaySkin.values().length)) {
                            UserPrefs.vuMeter = DisplaySkin.values()[i];
                        } else {
                            UserPrefs.vuMeter = UserPrefs.defaultVuMeter;
                        }
                        UserPrefs.vuMeterLoaded = true;
                    }

                    this.meterType = UserPrefs.vuMeter;
                }

                // Attribute index 0 gives the initial enabled flag, false by default.
                this.enabled = typedArray.getBoolean(0, false);
                this.frozen = false;

            } finally {
                typedArray.recycle();
            }

            // In edit mode the capture rate is never applied, so rateSetting stays null.
            if (!isInEditMode())
                applyCaptureRate(UserPrefs.getAnimationQuality());

            UserPrefs.animationListeners.add(this);
            SessionRegistry.register(this);
            updatePermission(true);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public final void releaseVisualizer() {
        if (this.visualizer != null) {
            this.visualizer.release();
            this.visualizer = null;
        }
    }

    /**
     * Redraws the current levels.
     */
    @Override
    public void updateLevels() {
        invalidate();
    }

    /**
     * The visualizer is disabled and detached only while it is enabled; the levels are reset and
     * redrawn in every case. A meter still started and not frozen (a new track, another page)
     * captures again from the reset levels.
     */
    public final void resetLevels() {
        if ((this.visualizer != null) && (getVisualizerEnabled())) {
            setVisualizerEnabled(false);
            detachCapture();
            if (this.enabled && !this.frozen)
                scheduleCapture();
        }

        this.levelRight = -127;
        this.currentLevel = -127;
        this.lastLevel = -127;
        this.prevLevel = -127;
        this.prevSample = -127;
        this.levelLeft = this.levelRight;

        invalidate();
    }

    /**
     * The Handler uses the calling thread's looper, so the caller needs one. StartTask enables
     * capture 50 ms later.
     */
    public final void scheduleCapture() {
        new Handler().postDelayed(new StartTask(this), 50L);
    }

    /**
     * Rechecks the permission on every call and tells each listener whether to show its
     * tap-to-enable hint. Every registered VuMeterListener must be a PlayerFragment, or the cast
     * throws.
     */
    public final boolean updatePermission(boolean skip) {
        this.permitted = MediaUtils.hasRecordAudioPermission(getContext());

        final ArrayList<VuMeterListener> vuMeterListeners = registry.listeners;
        if (vuMeterListeners != null) {
            for (VuMeterListener vuMeterListener : vuMeterListeners) {
                ((PlayerFragment) vuMeterListener).setTapToEnableVisible(this.permitted);
            }
        }

        return this.permitted;
    }

    public static class Registry extends ListenerRegistry<VuMeterListener> {
    }

    public interface VuMeterListener {
    }

    /**
     * An IllegalStateException while reading the state is logged, and the visualizer is reported
     * as disabled.
     */
    private boolean getVisualizerEnabled() {
        boolean visualizerEnabled;
        visualizerEnabled = false;
        try {
            if (visualizer != null) {
                visualizerEnabled = visualizer.getEnabled();
            }
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "Exception was thrown on reading of Visualizer enabling state", e);
        }
        return visualizerEnabled;
    }

    private void setVisualizerEnabled(boolean enabled) {
        try {
            if (visualizer != null)
                visualizer.setEnabled(enabled);
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "Exception was thrown on Visualizer " + (enabled ? "enabling" : "disabling"), e);
        }
    }

    /**
     * Static accessors used by VisualizerCallback and UpdateTask; each setter returns the value it
     * stored.
     */
    public static byte setPrevSample(VuMeter vuMeter, byte prev_sample) {
        vuMeter.prevSample = prev_sample;
        return prev_sample;
    }

    public static byte setPrevLevel(VuMeter vuMeter, byte prev_level) {
        vuMeter.prevLevel = prev_level;
        return prev_level;
    }

    public static byte setCurrentLevel(VuMeter vuMeter, byte current_level) {
        vuMeter.currentLevel = current_level;
        return current_level;
    }

    public static byte setLastLevel(VuMeter vuMeter, byte last_level) {
        vuMeter.lastLevel = last_level;
        return last_level;
    }

    public static int setFrameCounter(VuMeter vuMeter, int frameCounter) {
        vuMeter.frameCounter = frameCounter;
        return frameCounter;
    }

    public static byte setLevelLeft(VuMeter vuMeter, byte level_left) {
        vuMeter.levelLeft = level_left;
        return level_left;
    }

    public static byte setLevelRight(VuMeter vuMeter, byte level_right) {
        vuMeter.levelRight = level_right;
        return level_right;
    }

    public static boolean getEnabled(VuMeter vuMeter) {
        return vuMeter.enabled;
    }

    public static byte getPrevSample(VuMeter vuMeter) {
        return vuMeter.prevSample;
    }

    public static byte getCurrentLevel(VuMeter vuMeter) {
        return vuMeter.currentLevel;
    }

    public static int getFrameCounter(VuMeter vuMeter) {
        return vuMeter.frameCounter;
    }

    public static byte getLastLevel (VuMeter vuMeter){
        return vuMeter.lastLevel;
    }

    public static byte getPrevLevel(VuMeter vuMeter) {
        return vuMeter.prevLevel;
    }

    public static boolean getFrozen(VuMeter vuMeter) {
        return vuMeter.frozen;
    }

    public static Random getRandom(VuMeter vuMeter) {
        return vuMeter.random;
    }

    public static Handler getHandler(VuMeter vuMeter) {
        return vuMeter.handler;
    }

    /**
     * Returns the value from before the increment.
     */
    public static int incrementFrameCounter(VuMeter vuMeter) {
        return vuMeter.frameCounter++;
    }

    public static Runnable getUpdater(VuMeter vuMeter) {
        return vuMeter.updater;
    }

    /**
     * Acts only when a visualizer exists and is not enabled yet. The listener is attached only
     * when the quality is not Disable, at captureRate millihertz with waveform and FFT delivery
     * both requested.
     */
    public static void startVisualizer(VuMeter vuMeter) {
        if ((vuMeter.visualizer != null) && (!vuMeter.getVisualizerEnabled())) {
            try {
                if ((vuMeter.rateSetting != QualityLevel.Disable) && (vuMeter.visualizer != null)) {
                    Visualizer.getMaxCaptureRate();
                    vuMeter.visualizer.setDataCaptureListener(new VisualizerCallback(vuMeter),
                            vuMeter.captureRate, true, true);
                }
            } catch (IllegalStateException e2) {
                Logger.logError(TAG, "Exception was thrown on Visualizer.setDataCaptureListener", e2);
            }

            vuMeter.setVisualizerEnabled(true);
        }
    }
}

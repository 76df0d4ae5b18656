package app.ui.cassette2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.core.ActivityHolder;
import app.core.ui.Styleable;
import app.prefs.AutoPrefs;
import app.prefs.UserPrefs;
import app.style.QualityLevel;
import app.track.Track;
import app.util.Logger;
import app.music.model.items.SongInfo;
import app.core.util.types.ReelState;
import app.core.util.types.SeekDirection;

/**
 * Custom view that displays cassette
 */
public abstract class CassetteViewBase extends View implements UserPrefs.AnimationQualityListener {

    // Cassette info
    public Track cassetteInfo;

    // Song info
    public SongInfo songInfo;

    // Tapes speed
    public float tapeSpeed;

    // Frame delay
    public int frameDelay;

    // Reels rotation rate
    public float rotationRate;

    // Tick start time
    public long tickStartTime;

    // Tick base position
    public long tickBasePosition;

    // Tick count
    public int tickCount = 0;

    // Max time length
    public long maxTimeLength = 0;

    // Current cassette position in time units
    public long currentTimePosition = 0;

    // Reel state
    public ReelState reelState;

    // Direction of rewind - forward or backward
    public SeekDirection rewindDirection;

    public boolean paused = false;
    public boolean tickSuspended = false;
    /**
     * Created with the view, so it is bound to the constructing thread's Looper and ticks run on
     * that thread.
     */
    public Handler handler = new Handler();

    // Tick task
    public final Runnable tickRunnable = new CassetteTickTask(this);

    /**
     * Updates tape to current speed
     *
     * @param animQuality Animation quality
     */
    public void applySpeed(QualityLevel animQuality) {
        // Both values come from the same speed. For a speed of 30, frameDelay is (int) (1000 / 30)
        // = 33 ms and rotationRate is 360000 / 30 = 12000. A zero speed sets both to 0 instead of
        // dividing by zero.
        tapeSpeed = ActivityHolder.speedFor(animQuality);
        float value = ActivityHolder.speedFor(animQuality);
        frameDelay = (value != 0) ? (int) (1000 / value) : 0;
        rotationRate = (tapeSpeed != 0) ? 1000 * 360 / tapeSpeed : 0;
    }

    /**
     * Sets up tape bounds for the given time position.
     *
     * @param position Time position
     */
    public abstract void setUpTapeBounds(long position);


    /**
     * Sets cassette info
     *
     * @param tapeId Cassette info
     */
    public void setCassetteInfo(Track tapeId) {
        // tapeId must not be null; its trackId is saved as the last cassette.
        this.cassetteInfo = tapeId;

        // Save current cassette info
        AutoPrefs.setLastCassetteId(tapeId.trackId);
    }

    // Updates current time position
    public final void updateTimePosition() {
        // Moves as the reels do (1x playing, 30x rewinding, not at all stopped), kept within the
        // tape bounds [0, maxTimeLength]. Playing, base 1000 plus 500 ms elapsed gives 1500.
        currentTimePosition = getCurrentPosition();
    }

    // CTOR
    public CassetteViewBase(Context context) {
        super(context);
        // Every constructor reads attributes, which also registers the view as an
        // animation-quality listener.
        readAttributes(null, 0);
    }

    // CTOR
    public CassetteViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    // CTOR
    public CassetteViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Gets the tick handler of a view
     *
     * @param view Cassette view
     * @return Tick handler
     */
    public static Handler getHandler(CassetteViewBase view) {
        return view.handler;
    }

    /**
     * Sets whether the tick of a view is suspended
     *
     * @param view  Cassette view
     * @param value TRUE to suspend
     * @return The value set
     */
    public static boolean setTickSuspended(CassetteViewBase view, boolean value) {
        // Returns the value so the call can be used in an expression.
        view.tickSuspended = value;
        return value;
    }

    /**
     * Gets the tick task of a view
     *
     * @param view Cassette view
     * @return Tick task
     */
    public static Runnable getTickRunnable(CassetteViewBase view) {
        return view.tickRunnable;
    }

    /**
     * Converts 0 to 1.
     *
     * @param num A float number
     * @return Non-zero value
     */
    public float nonZero(float num) {
        // Maps only 0 to 1, for use as a divisor; negatives pass through.
        return (num == 0) ? 1 : num;
    }

    /**
     * Starts cassette from current position
     */
    public void start() {
        // Reset tick count and start anew
        reelState = ReelState.Play;
        // Resets the frame count before tick() captures the new time base.
        tickCount = 0;
        tick();
    }

    // Reads custom view attributes
    public final void readAttributes(AttributeSet attrs, int defStyle) {
        try {
            // Load attributes
            final TypedArray attributes = getContext().obtainStyledAttributes(
                    attrs, Styleable.CassetteView, defStyle, 0);
            try {
                // Reel state
                int tapeState = attributes.getInt(2, 0);
                // Attribute indexes 0 to 3 are position, max length, reel state and rewind
                // direction. An out-of-range enum index falls back to Stop or Forward, and the max
                // length defaults to 45.
                if ((tapeState < 0) || (tapeState >= ReelState.values().length)) {
                    reelState = ReelState.Stop;
                } else {
                    reelState = ReelState.values()[tapeState];
                }

                // Tape rewind direction
                int rewindValue = attributes.getInt(3,
                        0);
                if ((rewindValue < 0) || (rewindValue >= SeekDirection.values().length)) {
                    rewindDirection = SeekDirection.Forward;
                } else {
                    rewindDirection = SeekDirection.values()[rewindValue];
                }

                // Total cassette duration
                maxTimeLength = attributes.getInt(1, 45);

                // Current time position
                currentTimePosition = attributes.getInt(0, 0);
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                attributes.recycle();
            }

            // Read tape speed
            if (!isInEditMode()) {
                // Layout preview skips reading user prefs, leaving speed, frameDelay and
                // rotationRate at 0.
                applySpeed(UserPrefs.getAnimationQuality());
            }

            // Add as animation listener
            UserPrefs.animationListeners.add(this);
        } catch (Exception e) {
            Logger.logError("CassetteViewBase", e);
        }
    }

    @Override
    public void onAnimationQualityChanged(QualityLevel animQuality) {
        try {
            // Re-apply speed
            applySpeed(animQuality);
            // Speed changes restart the frame count.
            tickCount = 0;
        } catch (Exception e) {
            Logger.logError("CassetteViewBase", e);
        }
    }

    /**
     * Forwards/rewinds tapes
     *
     * @param direction Direction to rewind - backward or forward
     */
    public void rewind(SeekDirection direction) {
        // Reset tick count and start anew
        rewindDirection = direction;
        reelState = ReelState.Rewind;
        tickCount = 0;
        tick();
    }

    /**
     * Stops all movement
     */
    public void stop() {
        // Update time position while the reels still move
        updateTimePosition();

        reelState = ReelState.Stop;

        // Post another draw and return
        invalidate();
    }

    /**
     * Gets whether tapes are paused
     *
     * @return TRUE if tapes are paused, FALSE - if moving
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Moves tapes
     */
    public final void tick() {
        // Get base time info
        tickStartTime = System.currentTimeMillis();
        // Base time and position are captured before the first frame, so elapsed time is measured
        // from this call.
        tickBasePosition = currentTimePosition;

        // Post tick execution
        if (!tickSuspended) {
            // Runs the first frame synchronously on the calling thread; later frames come through
            // the handler. If a loop is already running, only the time base is reset.
            tickRunnable.run();
        }
    }

    /**
     * Gets cassette info
     *
     * @return Cassette info
     */
    public Track getCassetteInfo() {
        return cassetteInfo;
    }

    public long getCurrentPosition() {
        long position = 0;
        if (reelState == ReelState.Stop) {
            position = currentTimePosition;
        } else if (reelState == ReelState.Play) {
            position = tickBasePosition + (System.currentTimeMillis() - tickStartTime);
        } else if (reelState == ReelState.Rewind) {
            if (rewindDirection == SeekDirection.Forward) {
                // Rewind runs 30 times faster than play. Base 10000 with 2000 ms elapsed gives
                // 70000 forward, or 0 backward after clamping.
                position = tickBasePosition + ((System.currentTimeMillis() - tickStartTime) * 30);
            } else {
                position = tickBasePosition - ((System.currentTimeMillis() - tickStartTime) * 30);
            }
        }

        // Return value clamped to the tape bounds
        return (position < 0) ?
                0 : ((position > maxTimeLength) ? maxTimeLength : position);
    }

    /**
     * Gets current time position
     *
     * @return Current time position in time units
     */
    public long getCurrentTimePosition() {
        return currentTimePosition;
    }

    /**
     * Gets max time length
     *
     * @return Max time length in secs
     */
    public long getMaxTimeLength() {
        return maxTimeLength;
    }

    /**
     * Gets reel state
     *
     * @return Reel state
     */
    public ReelState getReelState() {
        return reelState;
    }

    /**
     * Gets tape rewind direction
     *
     * @return Tape rewind direction
     */
    public SeekDirection getRewindDirection() {
        return rewindDirection;
    }

    /**
     * Gets song info
     *
     * @return Song info
     */
    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * Resumes already tuned cassette
     */
    public void resume() {
        // paused must be cleared before tick(), or the frame would see the pause and stop the
        // loop.
        paused = false;
        tick();
    }

    /**
     * Pauses already tuned cassette
     */
    public void pause() {
        // The running loop ends on its next frame, which sees isPaused(); the position is frozen
        // here.
        paused = true;

        // Update time position
        updateTimePosition();
    }

    /**
     * Sets current time position
     *
     * @param value Current time position in secs
     */
    public void setCurrentTimePosition(long value) {
        currentTimePosition = value;
        // Bounds are computed from the new value, then the tick base is reset so
        // getCurrentPosition() continues from it.
        this.setUpTapeBounds(value);
        this.tickBasePosition = value;
        this.tickStartTime = System.currentTimeMillis();
        tickCount = 0;
        invalidate();
    }

    /**
     * Sets max time length
     *
     * @param maxTimeLength Max time length in secs
     */
    public void setMaxTimeLength(long maxTimeLength) {
        this.maxTimeLength = maxTimeLength;
        invalidate();
    }

    /**
     * Sets reel state
     *
     * @param markerTapeState Reel state
     */
    public void setReelState(ReelState markerTapeState) {
        this.reelState = markerTapeState;
        invalidate();
    }

    /**
     * Sets tape rewind direction
     *
     * @param rewindDirection Tape rewind direction
     */
    public void setRewindDirection(SeekDirection rewindDirection) {
        this.rewindDirection = rewindDirection;
        invalidate();
    }

    /**
     * Sets song info
     *
     * @param songInfo Song info
     */
    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }
}

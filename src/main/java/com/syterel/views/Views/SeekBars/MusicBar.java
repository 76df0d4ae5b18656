package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.ui.playlist.manager.PlaylistManager;
import app.core.util.types.SeekDirection;
import app.util.Logger;
import app.util.listeners.ListenerList;
import core.media.engine.events.player.PositionListener;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * The position bar of the player. Between the positions the service reports, advance() moves it
 * on by the time gone by while playing. Dragging it tells the position listener where the finger
 * is, and letting go asks the playlist listeners to seek there.
 */
public class MusicBar extends View implements Runnable {
    public static final String TAG = "MusicBar";

    // Time between two steps of the bar while it moves, in milliseconds
    public static final int TICK = 100;

    // Speed of the bar while rewinding, in times the playing speed: as fast as the cassette's tape
    public static final int REWIND_SPEED = 30;

    public ListenerList<PlaylistManager.PlaylistListener> playlistListeners = new ListenerList<>();
    public PositionListener positionListener;

    // Length and position of the song, in milliseconds
    public long duration;
    public float position;

    public boolean playing;
    public boolean rewinding;
    public SeekDirection rewindDirection = SeekDirection.Forward;
    // Time of the last advance, 0 before the first one
    public long lastTickTime;
    public boolean dragging;

    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicBar(Context context) {
        super(context);
        init(context);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        TypedArray array = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.attrSeekBarColorFrom, R.attr.attrSeekBarColorTo});
        progressPaint.setColor(array.getColor(0, 0xffff8000));
        trackPaint.setColor(array.getColor(1, 0xff404040));
        array.recycle();
    }

    public void setPositionChangeListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    /**
     * Takes the position the service reported; ignored while the user drags the bar.
     */
    public void setPosition(int position) {
        if (dragging)
            return;
        this.position = position;
        lastTickTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public float getPosition() {
        return position;
    }

    public void start() {
        playing = true;
        rewinding = false;
        lastTickTime = 0;
        schedule();
    }

    public void stop() {
        playing = false;
        rewinding = false;
        lastTickTime = 0;
        removeCallbacks(this);
    }

    public void rewind(SeekDirection direction) {
        rewinding = true;
        rewindDirection = direction;
        // Winds from now on, not from the first advance.
        lastTickTime = SystemClock.uptimeMillis();
        schedule();
    }

    /**
     * Steps the bar on while it plays or winds.
     */
    @Override
    public void run() {
        advance();
        if (playing || rewinding)
            postDelayed(this, TICK);
    }

    public void schedule() {
        removeCallbacks(this);
        postDelayed(this, TICK);
    }

    /**
     * Moves the bar on by the time since the last advance, forward while playing and at
     * REWIND_SPEED while rewinding.
     */
    public void advance() {
        long now = SystemClock.uptimeMillis();
        if ((playing || rewinding) && lastTickTime != 0 && !dragging) {
            long elapsed = now - lastTickTime;
            if (rewinding)
                position += (rewindDirection == SeekDirection.Backward ? -elapsed : elapsed) * REWIND_SPEED;
            else
                position += elapsed;

            position = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
            invalidate();
        }
        lastTickTime = now;
    }

    /**
     * Starts the time of the next advance anew, so time the bar was not shown is not added.
     */
    public void reset() {
        lastTickTime = 0;
        invalidate();
    }

    /**
     * Lets go of the listeners.
     */
    public void dispose() {
        removeCallbacks(this);
        playlistListeners.listeners.clear();
        positionListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0 || getWidth() <= 0)
            return false;

        try {
            float fraction = Math.max(0, Math.min(1, event.getX() / getWidth()));
            int newPosition = (int) (fraction * duration);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    position = newPosition;
                    if (positionListener != null)
                        positionListener.setPosition(newPosition);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    dragging = false;
                    position = newPosition;
                    for (PlaylistManager.PlaylistListener listener : playlistListeners.listeners)
                        listener.seekTo(this, newPosition);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        float barHeight = height / 4f;
        float top = (height - barHeight) / 2;

        canvas.drawRect(0, top, width, top + barHeight, trackPaint);
        if (duration > 0) {
            float end = width * Math.max(0, Math.min(1, position / duration));
            canvas.drawRect(0, top, end, top + barHeight, progressPaint);
            canvas.drawCircle(end, height / 2f, height / 3f, progressPaint);
        }
    }
}

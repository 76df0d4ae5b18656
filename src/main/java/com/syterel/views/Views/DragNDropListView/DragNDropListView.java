/*
 * Turns a long press into a drag. onItemLongClick records the picked row and sets dragging. While
 * dragging, onInterceptTouchEvent claims every later event, so onTouchEvent can track the row
 * under the finger. On release, moveItem runs only when the drop row differs from the picked row,
 * and stopDrag then clears the drag state. A drag can start only when setAdapter was given an
 * adapter that is a PlaylistListener.
 */
package com.syterel.views.Views.DragNDropListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.music.widgets.dragdrop.listener.PlaylistListener;
import app.util.Logger;

/**
 * A list whose rows can be moved: a long press picks a row up, and where the finger lets go it is
 * dropped. An adapter that is a PlaylistListener is told both and does the move.
 */
public class DragNDropListView extends ListView implements AdapterView.OnItemLongClickListener {
    public static final String TAG = "DragNDropListView";

    public PlaylistListener dragListener;
    public boolean dragging;
    public int dragIndex = INVALID_POSITION;
    public int dropIndex = INVALID_POSITION;
    public long dragId;
    public View dragView;

    public DragNDropListView(Context context) {
        super(context);
        // Each constructor registers the list as its own long-press listener, so a drag needs no
        // outside set-up.
        setOnItemLongClickListener(this);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemLongClickListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // With any other adapter dragListener stays null, so onItemLongClick returns false and the
        // long press gets normal handling.
        dragListener = adapter instanceof PlaylistListener ? (PlaylistListener) adapter : null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (dragListener != null) {
                dragging = true;
                dragIndex = position;
                // The drop target starts at the picked row, so a release without moving finds
                // dropIndex equal to dragIndex and moves nothing.
                dropIndex = position;
                dragId = id;
                dragView = view;
                dragListener.onItemDrag(this, view, position, id);
                return true;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a drag every event is taken from the rows, so moves and the release reach
        // onTouchEvent.
        return dragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging)
            return super.onTouchEvent(event);

        try {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // When the finger is over no row, the last valid row stays the drop target.
                    if (position != INVALID_POSITION)
                        dropIndex = position;
                    break;

                case MotionEvent.ACTION_UP:
                    if (position != INVALID_POSITION)
                        dropIndex = position;
                    // Example: row 2 picked and the finger lifted over row 5 calls moveItem with 2
                    // and 5; lifted back over row 2, nothing moves.
                    if (dropIndex != INVALID_POSITION && dropIndex != dragIndex) {
                        dragListener.moveItem(this, dragView, dragIndex, dropIndex, dragId);
                        if (getAdapter() instanceof BaseAdapter)
                            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                        else
                            invalidateViews();
                    }
                    stopDrag();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
            stopDrag();
        }
        // Each event of a drag is consumed, even after an error has ended the drag.
        return true;
    }

    public final void stopDrag() {
        dragging = false;
        dragIndex = INVALID_POSITION;
        dropIndex = INVALID_POSITION;
        dragView = null;
    }
}

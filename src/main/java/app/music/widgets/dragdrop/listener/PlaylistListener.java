package app.music.widgets.dragdrop.listener;

import android.view.View;

import com.syterel.views.Views.DragNDropListView.DragNDropListView;

/**
 * Drag and drop events of a playlist row: the drag start, and the move when the row is dropped.
 */
public interface PlaylistListener {
    void onItemDrag(DragNDropListView parent, View view, int index, long id);

    void moveItem(DragNDropListView parent, View view, int index, int toIndex, long id);
}

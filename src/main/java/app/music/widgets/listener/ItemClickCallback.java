package app.music.widgets.listener;

import android.view.View;

/**
 * Receives a click on a list row's button together with the row position.
 */
public interface ItemClickCallback {
    void onItemClick(View view, int position);
}

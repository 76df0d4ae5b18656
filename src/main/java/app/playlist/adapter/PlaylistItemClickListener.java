/*
 * Forwards a click on a playlist row's button to the adapter's callback, together with the row
 * position captured when the row was bound.
 */
package app.playlist.adapter;

import android.view.View;

public class PlaylistItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final int position;

    public PlaylistItemClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The callback is read at click time, so one set after binding still applies.
        if (adapter.callback != null) {
            adapter.callback.onItemClick(view, position);
        }
    }
}

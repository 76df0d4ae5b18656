/*
 * Moves an AbsListView to a ListPosition, treating top as the row index and offset as the pixel
 * gap below the list's top edge; failures are only logged.
 */
package app.music.util;

import android.widget.AbsListView;
import android.widget.ListView;

import app.util.Logger;
import app.util.shuffle.ListPosition;

/**
 * Scrolls a list to a saved position once it is laid out.
 */
public class ScrollRunnable implements Runnable {
	public final AbsListView view;
	public final ListPosition position;

	public ScrollRunnable(AbsListView view, ListPosition position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			// Other list kinds have no setSelectionFromTop, so they lose the offset.
			if (view instanceof ListView)
				((ListView) view).setSelectionFromTop(position.top, position.offset);
			else
				view.setSelection(position.top);
		} catch (Exception ex) {
			Logger.logError("ScrollRunnable", ex);
		}
	}
}

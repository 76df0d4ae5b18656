package com.player.layouts.listeners;

import app.ui.views.TrackListView;

/**
 * Takes the playlist once it was loaded.
 */
public interface LayoutListener extends TrackListView {
}

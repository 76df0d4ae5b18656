package com.player.media.source;

import app.core.util.lifecycle.Listener;

/**
 * Watches the device's media library and tells its listeners about changes.
 */
public interface MediaSource extends Listener {
    void notify(LoadEvent event);
}

/*
 * Callback for library events that a media source sends to its listeners.
 */
package com.player.media.source;

public interface LoadListener {
    void onLoadEvent(LoadEvent event);
}

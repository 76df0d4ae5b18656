package com.player.media.source;

/**
 * Events of the media library watcher: Prepared when the library changed and its tracks should be
 * loaded again, Done when they were loaded.
 */
public enum LoadEvent {
    Prepared,
    Done
}

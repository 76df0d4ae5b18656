/*
 * Registers itself at construction as a content observer for the given Uri and all rows below it,
 * and turns every change callback into a Prepared event. Events go to a snapshot of the listener
 * list. dispose unregisters the observer and drops every listener.
 */
package com.player.media.source;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.util.Logger;
import app.util.listeners.ListenerList;

import java.util.ArrayList;

/**
 * Watches a media content Uri (and the rows below it): each change is announced as
 * LoadEvent.Prepared on the main thread.
 */
public class MediaSourceImpl extends ContentObserver implements MediaSource {
    public static final String TAG = "MediaSource";

    public final ContentResolver contentResolver;
    public final Uri uri;
    public ListenerList<LoadListener> listeners = new ListenerList<>();

    public MediaSourceImpl(ContentResolver contentResolver, Uri uri) {
        // The main-looper handler makes onChange, and so every listener callback, run on the main
        // thread.
        super(new Handler(Looper.getMainLooper()));
        this.contentResolver = contentResolver;
        this.uri = uri;
        contentResolver.registerContentObserver(uri, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        notify(LoadEvent.Prepared);
    }

    @Override
    public void notify(LoadEvent event) {
        try {
            // A copy, because a listener may remove itself.
            for (LoadListener listener : new ArrayList<>(listeners.listeners))
                listener.onLoadEvent(event);
        } catch (Exception ex) {
            // An exception from any listener ends the loop, so the listeners after it miss this
            // event; the error is only logged.
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void dispose() {
        contentResolver.unregisterContentObserver(this);
        listeners.listeners.clear();
    }
}

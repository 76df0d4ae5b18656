package com.player.layouts.listeners;

/**
 * A page view that is paused and resumed with the activity.
 */
public interface ViewLifecycleListener {
    void onPauseView();

    void onResumeView();
}

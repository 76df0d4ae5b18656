/*
 * Hosts the main paged screen and keeps it in touch with the playback service through a
 * PlayerController looked up from AppUtils. onCreate registers the activity with the shared
 * registries and event listeners, bumps a saved launch counter, hooks a headset-plug receiver,
 * asks the service for its session id and state, then builds the views and pager; onDestroy undoes
 * those registrations. The stateRequested flag ties the lifecycle together: requests set it,
 * onStop clears it, and onStart checks it so a restart re-sends keep-alive and state. Menu items
 * switch pager pages 0 and 2, and the player fragment is resumed only on page 1.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import c.c.b.a.b.b.j;
import app.media.tasks.KeepAliveTask;
import app.media.tasks.MediaReceiverCallback;
import app.tabs.IntentActivity;
import app.settings.PlayerWindowHelper;
import app.support.AppUtils;
import app.pages.SettingsFragment;
import app.player.service.PlayerController;
import app.prefs.UserPrefs;
import app.loader.PackageRegistry;
import app.util.Logger;
import com.player.common.playlist.PlaylistStore;
import app.util.prefs.Prefs;
import app.util.settings.Settings;
import com.player.layouts.listeners.ViewLifecycleListener;
import com.player.media.events.PlayerEvents;
import app.player.state.PlayerState;
import app.settings.pages.SettingsController;
import com.player.shared.services.MusicService;

import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.layouts.Activities.Library.ActivityAllContent;
import com.syterel.mediaservice.MediaIntentReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShowcaseActivity extends IntentActivity implements MusicService, PlayerEvents.Listener {
  public static final String TAG = ShowcaseActivity.class.getSimpleName();

  /**
   * Fetched in onCreate; every command below goes through it inside a try block, so a null client
   * ends as a logged exception rather than a crash.
   */
  public PlayerController playbackClient;
  /**
   * True once state has been asked for since the last onStop; onStart reads it to avoid a second
   * request.
   */
  public boolean stateRequested;
  /**
   * Non-null only while the receiver is registered, so onDestroy knows whether to unregister.
   */
  public MediaIntentReceiver headsetReceiver;
  /**
   * Current top margin of the pager in dp, stepped by cyclePagerMargin through 0, 32, 50 and 90.
   */
  public int pagerMarginDp = 0;

  @Override
  public int getLayoutId() {
    return R.layout.activity_showcase;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      playbackClient = AppUtils.getService(PlayerController.class);
      // A weak reference, so storing the activity there does not keep a destroyed activity alive;
      // onDestroy sets it back to null.
      j.l = new WeakReference<>(this);
      SettingsController settingsController = AppUtils.getService(SettingsController.class);
      if (settingsController != null) {
        ((PlayerWindowHelper) settingsController).attachActivity(this);
      }
      AppUtils.registerWeak(this, AppUtils.weakActivities);
      Settings._exiting = false;

      try {
        PlayerEvents.listeners.add(this);
      } catch (Exception ex) {
        Logger.logError(TAG, ex);
      }

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }

    try {
      // The count is incremented, kept in the in-memory Prefs fields and written to the
      // LoadingCount key with apply, which writes asynchronously. Example: a stored 4 becomes 5; a
      // stored Long.MAX_VALUE - 1 reaches MAX_VALUE on increment and restarts at 2.
      long loadingCount = Prefs.getLoadingCount();
      loadingCount++;
      // restart the counter before it overflows
      if (loadingCount == Long.MAX_VALUE)
        loadingCount = 2;
      Prefs.loadingCount = loadingCount;
      Prefs.loadingCountLoaded = true;

      SharedPreferences.Editor editor = Prefs.prefs.edit();
      editor.putLong("LoadingCount", loadingCount);
      editor.apply();

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }

    // Privacy consent and the storage request, then the rate prompt, on a fresh start only.
    if (savedInstanceState == null) {
      scheduleStartupTask();
      showRateUsDialog();
    }

    try {
      // Registered once per instance; if registering or setup throws, the field goes back to null
      // so onDestroy skips unregistering.
      if (headsetReceiver == null) {
        headsetReceiver = new MediaIntentReceiver();
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        headsetReceiver.initialize();
        headsetReceiver.listeners.add(new MediaReceiverCallback(this));
      }

    } catch (Exception ex) {
      headsetReceiver = null;
      Logger.logError(TAG, "Exception was thrown on registering the headset receiver", ex);
    }

    // This sets stateRequested, so the first onStart after create skips its own request; the
    // delayed keep-alive follows 1500 ms later through KeepAliveTask.
    requestSessionId();
    scheduleKeepAlive(1500);

    try {
      // Both share one try, so a failure in setupViews also skips setupPager.
      setupViews();
      setupPager();

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  @Override
  public void onDestroy() {
    try {
      // Playback is stopped unless the service reports Playing, so a playing track outlives the
      // activity.
      if (PlayerEvents.state != PlayerState.Playing && playbackClient != null)
        playbackClient.sendCommand("STOP");

      try {
        if (headsetReceiver != null) {
          unregisterReceiver(headsetReceiver);
        }
      } catch (Exception ex) {
        Logger.logError(TAG, "Exception was thrown on unregistering the headset receiver", ex);
      } finally {
        // Cleared in finally so a failed unregister still leaves no stale receiver behind.
        headsetReceiver = null;
      }

      j.l = null;
      // The listener list may be null here, so removal is guarded.
      ArrayList<PlayerEvents.Listener> eventListeners = PlayerEvents.listeners.listeners;
      if (eventListeners != null) {
        eventListeners.remove(this);
      }

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }

    super.onDestroy();
    System.gc();
  }

  public static PlayerController getPlaybackClient(ShowcaseActivity activity) {
    return activity.playbackClient;
  }

  /**
   * Removing and re-adding the child at index 0 makes it the first child drawn, so it sits beneath
   * its siblings; a view with no parent is left alone.
   */
  public static void sendViewToBack(final View child) {
    final ViewGroup parent = (ViewGroup) child.getParent();
    if (parent != null) {
      parent.removeView(child);
      parent.addView(child, 0);
    }
  }

  /**
   * Flips the stored full-screen flag and writes it with commit, which is synchronous, then
   * reapplies the window flags and layout while holding the activity's monitor. Leaving full
   * screen also re-requests the session id; state is requested either way.
   */
  public void toggleFullScreen() {
    try {
      boolean fullScreenMode = !UserPrefs.isFullScreenMode();

      UserPrefs.fullScreenMode = fullScreenMode;
      UserPrefs.fullScreenModeLoaded = true;

      SharedPreferences.Editor editor = UserPrefs.prefs.edit();
      editor.putBoolean("FullScreenMode", fullScreenMode);
      editor.commit();

      synchronized (this) {
        applyWindowFlags();
        applyLayout();
      }

      if (!UserPrefs.isFullScreenMode())
        playbackClient.sendCommand("GET_SESSION_ID");

      requestState();

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  public void cyclePagerMargin() {
    try {
      View view = findViewById(R.id.pager);
      if (view != null) {
        // Any value other than the four listed cases is left unchanged.
        switch (pagerMarginDp) {

          case 0:
            pagerMarginDp = 32;
            break;
          case 32:
            pagerMarginDp = 50;
            break;
          case 50:
            pagerMarginDp = 90;
            break;
          case 90:
            pagerMarginDp = 0;
            break;
        }

        int marginDp = pagerMarginDp;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

          // Converts dp to pixels with the screen density and truncates; at density 2.0, 32 dp
          // gives 64 px, applied as the top margin only.
          int marginPxs = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics());
          layoutParams.setMargins(0, marginPxs, 0, 0);
          view.requestLayout();
        }
      }
    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  public final void requestState() {
    try {
      playbackClient.sendCommand("GET_STATE");
      // The flag is set only when the command was sent without throwing.
      stateRequested = true;

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  public void requestSessionId() {
    try {
      // Set before sending, so it stays true even if the command throws.
      stateRequested = true;

      playbackClient.sendCommand("GET_SESSION_ID");
      requestState();

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  /**
   * A positive delay posts a KeepAliveTask on a Handler for the calling thread; zero or a negative
   * delay sends KEEP_ALIVE at once.
   */
  public final void scheduleKeepAlive(int delayMillis) {
    try {
      if (delayMillis > 0)
        new Handler().postDelayed(new KeepAliveTask(this), delayMillis);
      else
        playbackClient.sendCommand("KEEP_ALIVE");

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_showcase, menu);
    return true;
  }

  /**
   * Unmatched items, and items whose handling throws, fall through to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    try {
      int id = item.getItemId();
      if (id == R.id.action_settings) {
        openSettings();

        return true;
      } else if (id == R.id.action_playlist) {
        getPager().setPage(2);

        return true;
      } else if (id == R.id.action_exit) {
        playbackClient.sendCommand("STOP");
        finish();

        return true;
      }
    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shows the first settings tab on the settings page.
   */
  public void openSettings() {
    SettingsFragment settingsFragment = AppUtils.getComponent(SettingsFragment.class);
    if (settingsFragment != null) {
      settingsFragment.selectPage(0);
    }

    // The pager moves to page 0 even when no SettingsFragment is registered.
    getPager().setPage(0);
  }

  /**
   * The fragment pause and the playlist save share one try, so a throw from the fragment skips the
   * save.
   */
  @Override
  public void onPause() {
    super.onPause();

    try {
      ViewLifecycleListener playerFragment = AppUtils.getComponent(ViewLifecycleListener.class);
      if (playerFragment != null) {
        playerFragment.onPauseView();
      }

      PlaylistStore.save(getApplicationContext());

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  /**
   * Package resolution has its own try so its failure does not stop the player fragment from
   * resuming.
   */
  @Override
  public void onResume() {
    super.onResume();

    try {
      PackageRegistry.resolvePackages(this);

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }

    try {
      ViewLifecycleListener playerFragment = AppUtils.getComponent(ViewLifecycleListener.class);
      if (playerFragment != null && getCurrentPage() == 1) {
        playerFragment.onResumeView();
      }

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  @Override
  public void onStart() {
    try {
      super.onStart();

      // After a stop and restart the flag is false, so keep-alive is sent immediately and state
      // re-requested.
      if (!stateRequested) {
        scheduleKeepAlive(0);
        requestState();
      }

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    stateRequested = false;
  }

  /**
   * Saves the playlist first, then moves the task to the back and kills the process.
   */
  @Override
  public void exitApplication() {
    try {
      PlaylistStore.save(getApplicationContext());

      moveTaskToBack(true);
      Process.killProcess(Process.myPid());
      System.exit(0);

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  public void hideKeyboard() {
    try {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // Uses the contentView held by the superclass for the window token.
      imm.hideSoftInputFromWindow(contentView.getApplicationWindowToken(), 0);

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }

  public void showAllContent() {
    try {
      Intent intent = new Intent(this, ActivityAllContent.class);
      startActivity(intent);

    } catch (Exception ex) {
      Logger.logError(TAG, ex);
    }
  }
}

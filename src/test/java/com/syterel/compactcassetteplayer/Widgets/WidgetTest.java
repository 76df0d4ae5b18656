/*
 * Runs the home-screen widgets as a launcher would, next to the running app. start clears the
 * static widget state and broadcast receivers left by an earlier test in this JVM. It then opens
 * the library and builds a playlist from two artists. Helpers read a placed widget's view through
 * Robolectric's AppWidgetManager shadow and report texts and resource entry names. The tests tap
 * and resize widgets with Device actions and check both the player service's state and the
 * widgets' redrawn views.
 */
package com.syterel.compactcassetteplayer.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.music.art.ImageCache;
import app.player.service.Playback;
import app.player.state.PlayerState;
import app.util.settings.Settings;
import app.widget.ResizableWidget;
import app.widget.WidgetBase;
import c.d.e.d.PlayerContext;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.layouts.Activities.Library.LibraryScreensTest;

/** The home-screen widgets, placed, tapped and resized as a launcher would, next to the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WidgetTest {
    /**
     * The device from LibraryScreensTest, with the library screen open.
     */
    Device device;
    /**
     * This test's application context, used for the widget manager, resources and the local
     * broadcasts.
     */
    Context app;

    @Before
    public void start() throws Exception {
        // What an earlier test of this process left behind: the widgets' receivers and shared state.
        app = RuntimeEnvironment.getApplication();
        // These receivers were registered with the local broadcast manager by an earlier test.
        // Unless they are unregistered, they would still hear this test's broadcasts.
        for (int i = 0; i < ImageCache.receivers.size(); i++) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(ImageCache.receivers.valueAt(i));
        }
        ImageCache.receivers.clear();
        // The local broadcasts reach the widgets with the context of this test's application.
        ReflectionHelpers.setField(LocalBroadcastManager.getInstance(app), "mAppContext", app);
        // Widget sizes and the track, cover and state shown by WidgetBase are static. They go back
        // to empty so no widget starts from an earlier test's values.
        ResizableWidget.sizes.clear();
        WidgetBase.currentTrack = null;
        WidgetBase.albumArt = null;
        WidgetBase.playerState = PlayerState.NotAssigned;

        device = LibraryScreensTest.startWithLibrary();
        // The playlist: the songs of artists A (with a cover) and B (without).
        device.perform("tap playlist_secondary");
        // Artist A's and Artist B's songs are added in that order. This is why Alpha One is the
        // first track of the playlist.
        device.perform("longtapitem Artist A").perform("tapitem Add to playlist");
        device.perform("longtapitem Artist B").perform("tapitem Add to playlist");
    }

    /**
     * Gives the view shadowed for the first widget id of that provider. Each test places one
     * widget of each provider, so index 0 is that widget. If none is placed, the index throws.
     */
    View widget(Class<?> provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        return shadowOf(manager).getViewFor(manager.getAppWidgetIds(new ComponentName(app, provider))[0]);
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The resource shown as the view's background, or as its image ("bitmap" for a loaded picture). */
    String background(View widget, int id) {
        // Reads the view's private mBackgroundResource field and turns it into an entry name. A
        // view with no background resource would make getResourceEntryName throw.
        return app.getResources().getResourceEntryName((Integer) ReflectionHelpers.getField(widget.findViewById(id), "mBackgroundResource"));
    }

    /**
     * mResource is non-zero when the image came from a resource, and that resource's name is
     * returned. Otherwise a BitmapDrawable counts as a loaded picture, such as an album cover, and
     * anything else gives null.
     */
    String image(View widget, int id) {
        ImageView view = (ImageView) widget.findViewById(id);
        int resource = (Integer) ReflectionHelpers.getField(view, "mResource");
        return resource != 0 ? app.getResources().getResourceEntryName(resource)
                : view.getDrawable() instanceof BitmapDrawable ? "bitmap" : null;
    }

    @Test
    public void placedWidgetsShowTheTrackAndTheirButtonsDriveTheService() throws Exception {
        // Both widgets are placed before any check, so each assertion in the loop runs on both.
        device.perform("widget place Widget41").perform("widget place Widget52");
        for (View widget : new View[] { widget(Widget41.class), widget(Widget52.class) }) {
            assertEquals("Alpha One", text(widget, R.id.wgt_track));
            assertEquals("Artist A", text(widget, R.id.wgt_artist));
            assertEquals("[3:05]", text(widget, R.id.wgt_duration));
            assertEquals("bitmap", image(widget, R.id.wgt_album_cover));
            assertEquals("xb_key_play_selector", background(widget, R.id.wgt_play));
        }

        // The number after "widget tap" picks the first or second placed widget. Play is tapped on
        // one widget and checked on the other, which shows both redraw from the service's state.
        device.perform("widget tap 1 wgt_play");
        assertEquals(PlayerState.Playing, Playback.state);
        assertEquals("xb_key_stop_fired_selector", background(widget(Widget52.class), R.id.wgt_play));
        device.perform("widget tap 2 wgt_fwd");
        // The second widget's forward button moves the player on, and the first widget shows the
        // new track too.
        assertEquals("Alpha Two", PlayerContext.currentTrack.title);
        assertEquals("Alpha Two", text(widget(Widget41.class), R.id.wgt_track));
        device.perform("widget tap 1 wgt_rwd");
        assertEquals("Alpha One", PlayerContext.currentTrack.title);

        // Shuffle is toggled on one widget and repeat on the other. Each state must then show on
        // the widget that was not tapped.
        device.perform("widget tap 1 wgt_shuffle").perform("widget tap 2 wgt_repeat");
        assertTrue(Settings.isShuffle());
        assertTrue(Settings.isRepeat());
        assertEquals("xb_tgl_shuffle_on", background(widget(Widget52.class), R.id.wgt_shuffle));
        assertEquals("xb_tgl_repeat_on", background(widget(Widget41.class), R.id.wgt_repeat));
        device.perform("widget tap 1 wgt_shuffle");
        assertEquals("xb_tgl_shuffle_off", background(widget(Widget41.class), R.id.wgt_shuffle));

        // A second tap on play pauses, and the button goes back to its play selector on both
        // widgets.
        device.perform("widget tap 2 wgt_play");
        assertEquals(PlayerState.Paused, Playback.state);
        assertEquals("xb_key_play_selector", background(widget(Widget41.class), R.id.wgt_play));

        // The text opens the app over the library screen left open.
        device.perform("widget tap 1 wgt_text_layout");
        assertTrue(device.current() instanceof ShowcaseActivity);
    }

    @Test
    public void widgetsFollowTheServiceTheThemeAndTheirSize() throws Exception {
        // The theme is changed from the settings before the widgets are placed. Their resources
        // then carry the xg_ prefix instead of the xb_ prefix seen in the other test.
        device.perform("back").perform("swipe right").perform("swipe right").perform("wait 1000")
                .perform("tapitem Settings").perform("wait 1000").perform("tapitem Theme").perform("tapitem Gray scarlet");
        device.perform("widget place Widget41").perform("widget place Widget52");
        assertEquals("xg_key_play_selector", background(widget(Widget41.class), R.id.wgt_play));

        // A song played in the app: its track info and the service's state redraw the widgets; it has no cover.
        device.perform("swipe left").perform("swipe left").perform("wait 1000").perform("tap playlist_secondary")
                .perform("tapitem Songs").perform("wait 500").perform("tapitem Beta One");
        // The song is started from inside the app, not from a widget, so its info has to reach the
        // widgets from the service.
        View small = widget(Widget41.class);
        assertEquals("Beta One", text(small, R.id.wgt_track));
        assertEquals("xg_key_stop_fired_selector", background(small, R.id.wgt_play));
        // Beta One has no cover, so each widget falls back to its own empty-cover image, a small
        // one or a large one.
        assertEquals("xg_cover_empty_small", image(small, R.id.wgt_album_cover));
        assertEquals("xg_cover_empty_large", image(widget(Widget52.class), R.id.wgt_album_cover));

        // Shuffle turned on in the player: the service's INVALIDATE_WIDGET redraws the widgets.
        device.perform("back").perform("swipe right").perform("wait 1000").perform("tap tgl_shuffle");
        // The shuffle toggle is in the app's player, not in a widget, so the widget's background
        // shows a redraw triggered by the service.
        assertEquals("xg_tgl_shuffle_on", background(widget(Widget41.class), R.id.wgt_shuffle));

        // Narrow widgets hide shuffle and repeat; widened again, they show them.
        device.perform("widget resize 1 180 40").perform("widget resize 2 250 110");
        assertEquals(View.GONE, widget(Widget41.class).findViewById(R.id.wgt_shuffle).getVisibility());
        assertEquals(View.GONE, widget(Widget41.class).findViewById(R.id.wgt_repeat_bg).getVisibility());
        assertEquals(View.GONE, widget(Widget52.class).findViewById(R.id.wgt_repeat).getVisibility());
        // Widget 2 at 400 wide, with the same height, shows repeat again.
        device.perform("widget resize 2 400 110");
        assertEquals(View.VISIBLE, widget(Widget52.class).findViewById(R.id.wgt_repeat).getVisibility());
    }
}

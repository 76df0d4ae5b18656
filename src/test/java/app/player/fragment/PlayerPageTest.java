/*
 * Checks what the player page shows at start and how it reacts to play, pause and song changes.
 * The player page shows cassettes from the loaded presets. The tests change the label format, the
 * cassette order and the preset list, and restore() resets the first two afterwards, because they
 * are static settings shared by the tests. The helpers read view text and background resource ids
 * from the current page, so each check sees the page as it is at that moment.
 */
package app.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.compactcassetteplayer.mod.R;

import app.core.ActivityHolder;
import app.core.util.types.ReelState;
import app.player.state.PlayerState;
import app.prefs.UserPrefs;
import app.style.LabelFormat;
import app.style.ReplaceOrder;
import app.support.AppUtils;
import app.support.PresetList;
import app.track.Track;
import app.ui.vumeter.VuMeter;

/** The player page (page 1): what it shows, and how it follows the player's state and songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerPageTest {
    Device device;

    /**
     * Always returns the page the app currently shows, not one kept from earlier.
     */
    static PlayerFragment page() {
        return PlayerStart.page();
    }

    static String text(int id) {
        return ((TextView) page().rootView.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the view's background drawable was created from, so a test can
     * tell one drawable state from another.
     */
    static int resource(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Alpha, Bravo and Charlie in the playlist; the keys skip songs (the rewind setting is off). */
    void start() throws Exception {
        device = PlayerStart.start(false);
    }

    @After
    public void restore() {
        // These settings are shared statics; putting them back keeps one test's choices out of the
        // next.
        UserPrefs.rewindEnabled = true;
        UserPrefs.setCassetteOrder(ReplaceOrder.InListOrder);
        UserPrefs.setLabelWritings(LabelFormat.ArtistAndSong);
    }

    @Test
    public void pageShowsTheDeckOnTheThemeBackground() throws Exception {
        start();
        PlayerFragment page = page();
        assertEquals(PlayerFragment.class, page.getClass());
        for (int id : new int[] { R.id.deviceView, R.id.vumeter, R.id.labelArtist, R.id.labelTrack, R.id.labelAlbum,
                R.id.img_album_cover, R.id.music_bar, R.id.seekbar_volume }) {
            assertTrue(page.rootView.findViewById(id).isShown());
        }
        assertTrue(page.rootView.findViewById(R.id.deviceView) instanceof CassetteView);
        // The root view's background is the cream gradient drawable.
        assertEquals(R.drawable.bg_gradient_cream, resource(page.rootView));
        // 640 by 360 is not tall enough for the name label.
        assertEquals(View.GONE, page.rootView.findViewById(R.id.name_label).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void nameLabelShowsOnATallScreen() throws Exception {
        start();
        // At 760 dp high the name label is shown, unlike at 640 dp.
        assertEquals(View.VISIBLE, page().rootView.findViewById(R.id.name_label).getVisibility());
    }

    @Test
    public void pageFollowsThePlayerState() throws Exception {
        start();
        // The meter asks for the microphone.
        device.perform("tap vumeter");
        // The meter is enabled while playing only after the microphone permission is granted, so
        // the permission is granted first.
        device.perform("grant RECORD_AUDIO");
        PlayerFragment page = page();
        VuMeter meter = (VuMeter) page.vuMeter;
        device.perform("tap key_play");
        assertEquals(PlayerState.Playing, page.playerState);
        assertEquals(ReelState.Play, page.cassetteView.getReelState());
        assertTrue(page.musicBar.playing);
        assertTrue(meter.enabled);
        // While playing, the play key shows the fired stop drawable; after a pause it shows the
        // play drawable again.
        assertEquals(R.drawable.base_key_stop_fired, resource(page.playButton));

        device.perform("tap key_play");
        assertEquals(PlayerState.Paused, page.playerState);
        assertEquals(ReelState.Stop, page.cassetteView.getReelState());
        assertFalse(page.musicBar.playing);
        assertFalse(meter.enabled);
        assertEquals(R.drawable.base_key_play, resource(page.playButton));
    }

    @Test
    public void songChangeFillsTheLabelsTheCassetteAndTheCover() throws Exception {
        start();
        UserPrefs.setLabelWritings(LabelFormat.ArtistAndSong);
        UserPrefs.setCassetteOrder(ReplaceOrder.InListOrder);

        PlayerFragment page = page();
        device.perform("tap key_play");
        device.perform("wait 500");
        assertEquals("Alpha", text(R.id.labelTrack));
        assertEquals("Artist A", text(R.id.labelArtist));
        assertEquals("Album A", text(R.id.labelAlbum));
        // Alpha is 40000 ms long, and both the bar and the cassette take that as their length.
        assertEquals(40000, page.musicBar.duration);
        assertEquals(40000, page.cassetteView.getMaxTimeLength());
        // With ArtistAndSong the cassette label is the artist, a dash and the song.
        assertEquals("Artist A - Alpha", page.cassetteView.getCassetteLabel());
        assertNotNull(page.cassetteView.plainPaint.getTypeface());
        // The label text size is 43 times the cassette view's scale, within half a unit.
        assertEquals(43 * page.cassetteView.scale, page.cassetteView.plainPaint.getTextSize(), 0.5);
        // Alpha has the red cover PlayerStart wrote, so the cover view holds a bitmap.
        assertTrue(page.albumCover.getDrawable() instanceof BitmapDrawable);
        int first = page.cassetteView.getCassetteInfo().trackId;
        int count = ActivityHolder.cassettes.size();

        // The next song brings the next cassette, the previous one the previous cassette.
        device.perform("tap key_fwd");
        assertEquals("Bravo", text(R.id.labelTrack));
        assertEquals(30000, page.cassetteView.getMaxTimeLength());
        assertEquals("Artist B - Bravo", page.cassetteView.getCassetteLabel());
        // Bravo has no cover, so the page shows the shared empty large cover.
        assertSame(AppUtils.coverEmptyLarge, page.albumCover.getDrawable());
        // With InListOrder each next song takes the next cassette and wraps at the end; for
        // example, with 5 cassettes and first = 4, the next one is 0.
        assertEquals((first + 1) % count, page.cassetteView.getCassetteInfo().trackId);
        device.perform("tap key_rwd");
        assertEquals("Alpha", text(R.id.labelTrack));
        assertEquals(first, page.cassetteView.getCassetteInfo().trackId);

        UserPrefs.setCassetteOrder(ReplaceOrder.NeverReplace);
        UserPrefs.setLabelWritings(LabelFormat.Album);
        device.perform("tap key_fwd");
        // With NeverReplace the cassette stays as it was, while the label follows the new format
        // and reads "Album B".
        assertEquals(first, page.cassetteView.getCassetteInfo().trackId);
        assertEquals("Album B", page.cassetteView.getCassetteLabel());
        UserPrefs.setCassetteOrder(ReplaceOrder.Randomly);
        device.perform("tap key_fwd");
        assertEquals("Charlie", text(R.id.labelTrack));
        Track random = page.cassetteView.getCassetteInfo();
        // Randomly picks some cassette; only that one is present is checked.
        assertNotNull(random);

        // Without presets there is no next cassette: the one shown stays.
        ActivityHolder.applyPresets(new PresetList());
        // With an empty preset list the shown cassette stays as it was. The finally block reloads
        // the presets so later tests see them, even if an assertion fails.
        try {
            UserPrefs.setCassetteOrder(ReplaceOrder.InListOrder);
            device.perform("tap key_rwd");
            assertEquals("Bravo", text(R.id.labelTrack));
            assertSame(random, page.cassetteView.getCassetteInfo());
        } finally {
            ActivityHolder.applyPresets(ActivityHolder.loadPresets());
        }
    }
}

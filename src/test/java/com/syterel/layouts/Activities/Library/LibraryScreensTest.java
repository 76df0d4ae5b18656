package com.syterel.layouts.Activities.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.modules.library.activities.base.LibraryActivity;
import app.modules.library.fragments.LibraryListFragment;
import app.playlist.holder.ThirdLabelViewHolder;
import app.player.service.BasePlayerController;
import app.prefs.UserPrefs;
import app.support.AppUtils;
import c.d.e.d.PlayerContext;
import com.player.common.playlist.PlaylistStore;
import app.music.model.lists.TrackList;
import com.syterel.compactcassetteplayer.Device;

/** The library screens, opened from the playlist page as a user would, filled from the device's media library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LibraryScreensTest {
    Device device;

    /**
     * Starts the app with an empty playlist and five songs in the media library: artists A (Album X, with a
     * cover), B (Albums Y and Z) and C; folders Rock, Jazz and their parent Music; genres Rock and Jazz.
     */
    public static Device startWithLibrary() throws Exception {
        // What an earlier test of this process left behind.
        PlayerContext.currentTrack = null;
        PlayerContext.player = null;
        BasePlayerController.pendingIntents.clear();
        PlaylistStore.tracks = new TrackList();
        PlaylistStore.currentIndex = -1;
        UserPrefs.themeLoaded = false;

        Device device = new Device().launch();
        try {
            device.perform("tap button1");
        } catch (IllegalArgumentException accepted) {
            // accepted in an earlier test of this process
        }
        device.perform("grant READ_EXTERNAL_STORAGE");
        String cover = "|src/main/res/mipmap-nodpi/ic_launcher.png";
        device.perform("media /sdcard/Music/Rock/a1.mp3 Alpha One|Artist A|Album X|Rock|185000" + cover);
        device.perform("media /sdcard/Music/Rock/a2.mp3 Alpha Two|Artist A|Album X|Rock|200000" + cover);
        device.perform("media /sdcard/Music/Jazz/b1.mp3 Beta One|Artist B|Album Y|Jazz|150000");
        device.perform("media /sdcard/Music/Jazz/b2.mp3 Beta Two|Artist B|Album Z|Jazz|99000");
        device.perform("media /sdcard/Music/Rockabilly.mp3 Gamma|Artist C|Album W||61000");
        device.perform("swipe left").perform("wait 1000");
        return device;
    }

    /** The rows of a page as the list shows them: first, second and (when shown) third label. */
    public static List<String> rows(Device device, int page) throws Exception {
        device.perform("wait 500");
        LibraryListFragment list = (LibraryListFragment) ((LibraryActivity) device.current()).pagerAdapter.getFragment(page);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            ThirdLabelViewHolder row = (ThirdLabelViewHolder) list.adapter.getView(i, null, list.listView).getTag();
            rows.add(row.labelFirst.getText() + "|" + row.labelSecond.getText()
                    + (row.labelThird.getVisibility() == View.VISIBLE ? "|" + row.labelThird.getText() : ""));
        }
        return rows;
    }

    @Before
    public void openLibrary() throws Exception {
        device = startWithLibrary();
        device.perform("tap playlist_secondary");
    }

    @Test
    public void fiveTabsListTheLibraryWithCountsAndTheTabIsKept() throws Exception {
        ActivityAllContent library = (ActivityAllContent) device.current();
        assertEquals(5, library.pagerAdapter.getCount());
        assertEquals("Artists", library.pagerAdapter.getPageTitle(0));
        assertEquals(Arrays.asList("Artist A|2 songs", "Artist B|2 songs", "Artist C|1 song"), rows(device, 0));
        device.perform("tapitem Albums");
        assertEquals(Arrays.asList("Album W|Artist C|1 song", "Album X|Artist A|2 songs", "Album Y|Artist B|1 song",
                "Album Z|Artist B|1 song"), rows(device, 1));
        // Album X shows its art, Album W the theme's album cover.
        LibraryListFragment albums = (LibraryListFragment) library.pagerAdapter.getFragment(1);
        assertNotSame(AppUtils.coverAlbum, ((ThirdLabelViewHolder) albums.adapter.getView(1, null, albums.listView).getTag()).image.getDrawable());
        assertSame(AppUtils.coverAlbum, ((ThirdLabelViewHolder) albums.adapter.getView(0, null, albums.listView).getTag()).image.getDrawable());
        device.perform("tapitem Songs");
        assertEquals(Arrays.asList("Alpha One|Artist A|[3:05]", "Alpha Two|Artist A|[3:20]", "Beta One|Artist B|[2:30]",
                "Beta Two|Artist B|[1:39]", "Gamma|Artist C|[1:01]"), rows(device, 2));
        device.perform("tapitem Genres");
        assertEquals(Arrays.asList("Jazz|2 songs", "Rock|2 songs"), rows(device, 4));
        device.perform("tapitem Folders");
        assertEquals(Arrays.asList("Jazz|/sdcard/Music/Jazz|2 songs", "Music|/sdcard/Music|1 song",
                "Rock|/sdcard/Music/Rock|2 songs"), rows(device, 3));

        // Left and opened again, the library shows the tab it was left on.
        device.perform("back").perform("tap playlist_secondary");
        assertTrue(device.current() != library);
        assertEquals(3, ((ActivityAllContent) device.current()).viewPager.getCurrentItem());
    }

    @Test
    public void rowsOpenTheArtistAlbumAndFolderScreens() throws Exception {
        device.perform("tapitem Artist B");
        assertTrue(device.current() instanceof ActivityArtistContent);
        assertEquals(Arrays.asList("Album Y|Artist B|1 song", "Album Z|Artist B|1 song"), rows(device, 0));
        device.perform("tapitem Songs");
        assertEquals(Arrays.asList("Beta One|Artist B|[2:30]", "Beta Two|Artist B|[1:39]"), rows(device, 1));

        // An album of the artist's screen opens the album screen.
        device.perform("tapitem Albums").perform("tapitem Album Z");
        assertTrue(device.current() instanceof ActivityAlbumContent);
        assertEquals(Arrays.asList("Beta Two|Artist B|[1:39]"), rows(device, 0));
        device.perform("back").perform("back");

        device.perform("tapitem Folders").perform("tapitem Rock");
        assertTrue(device.current() instanceof ActivityFolderContent);
        // Only the folder's own songs: not those of the parent folder whose names start with the folder's name.
        assertEquals(Arrays.asList("Alpha One|Artist A|[3:05]", "Alpha Two|Artist A|[3:20]"), rows(device, 0));
        device.perform("back").perform("tapitem Music");
        assertEquals(Arrays.asList("Gamma|Artist C|[1:01]"), rows(device, 0));

        // A folder screen started without a folder shows no songs.
        device.perform("back").perform("intent activity " + ActivityFolderContent.class.getName() + " x=1");
        assertTrue(device.current() instanceof ActivityFolderContent);
        assertEquals(new ArrayList<String>(), rows(device, 0));
    }
}

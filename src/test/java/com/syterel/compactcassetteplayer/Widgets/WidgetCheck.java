package com.syterel.compactcassetteplayer.Widgets;

import android.app.Application;

import com.syterel.compactcassetteplayer.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetCheck {
    @Test
    public void debug() throws Exception {
        Device device = new Device().launch();
        device.perform("tap button1").perform("grant READ_EXTERNAL_STORAGE")
                .perform("media /sdcard/Music/a1.mp3 Alpha One|Artist A|Album X|Rock|185000")
                .perform("widget place Widget41");
        Application ap = RuntimeEnvironment.getApplication();
        System.out.println("playlist " + com.player.common.playlist.PlaylistStore.tracks.size() + " state " + app.widget.WidgetBase.playerState + " track " + app.widget.WidgetBase.currentTrack);
        device.perform("widget tap 1 wgt_play");
        System.out.println("playlist " + com.player.common.playlist.PlaylistStore.tracks.size() + " state " + app.widget.WidgetBase.playerState);
        device.perform("wait 1000");
        System.out.println("playlist " + com.player.common.playlist.PlaylistStore.tracks.size() + " state " + app.widget.WidgetBase.playerState);
    }
}

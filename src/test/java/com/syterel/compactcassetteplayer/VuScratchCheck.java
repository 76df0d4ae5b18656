package com.syterel.compactcassetteplayer;

import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VuScratchCheck {
    @Test
    public void run() throws Exception {
        Device d = new Device().launch();
        d.perform("tap button1");
        d.perform("grant READ_EXTERNAL_STORAGE");
        d.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000");
        d.perform("wait 2000");
        System.out.println("services: " + d.services);
        d.perform("tap key_play");
        System.out.println("services: " + d.services);
        System.out.println("session listeners " + app.playback.session.SessionRegistry.listeners + " id " + app.playback.session.SessionRegistry.sessionId);
        System.out.println("playlist " + com.player.common.playlist.PlaylistStore.class);
    }
}

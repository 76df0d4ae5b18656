package com.syterel.compactcassetteplayer;

import app.ui.vumeter.VuMeter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VuScratchCheck {
    void p(Device d, String s) {
        VuMeter m = (VuMeter) app.support.AppUtils.getComponent(app.player.fragment.PlayerFragment.class).vuMeter;
        System.out.println(s + ": session " + m.sessionId + " vis " + m.visualizer + " enabled " + m.enabled + " permitted " + m.permitted + " frozen " + m.frozen + " rate " + m.rateSetting + " L " + m.levelLeft + " R " + m.levelRight + " live " + DeviceVisualizer.live.size() + " reg " + app.playback.session.SessionRegistry.sessionId + " state " + app.support.AppUtils.getComponent(app.player.fragment.PlayerFragment.class).playerState + " visen " + (m.visualizer != null && m.visualizer.getEnabled()));
    }
    @Test
    public void run() throws Exception {
        Device d = new Device().launch();
        for (String l : new String[] {"media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000", "tap button1", "grant READ_EXTERNAL_STORAGE",
            "swipe right", "tapitem View", "tapitem LED ADL400", "tap button1", "grant RECORD_AUDIO", "tap key_play", "sound 600 100", "swipe right", "tapitem Analog white", "sound 600 100"}) {
            d.perform(l);
            p(d, l);
        }
    }
}

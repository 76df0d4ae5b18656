package com.syterel.compactcassetteplayer.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.Device;
import com.player.common.playlist.PlaylistStore;
import c.d.e.d.PlayerContext;
import app.player.service.Playback;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PjProbeCheck {
    static final String S = "intent service com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService action=com.syterel.compactcassetteplayer.";

    void step(Device d, String line) throws Exception {
        d.perform(line);
        System.out.println("PROBE " + line + " -> state=" + Playback.state + " track=" + (PlayerContext.currentTrack == null ? null : PlayerContext.currentTrack.title)
                + " pos=" + (PlayerContext.player == null ? -1 : PlayerContext.player.getCurrentPosition()) + " tracks=" + PlaylistStore.tracks.size() + " vol=" + (PlayerContext.player == null ? -1 : org.robolectric.Shadows.shadowOf(PlayerContext.player).getLeftVolume())
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification sbn : org.robolectric.Shadows.shadowOf(nm).getActiveNotifications()) {
            android.app.Notification n = sbn.getNotification();
            StringBuilder sb = new StringBuilder("   NOTE " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            if (n.actions != null) for (android.app.Notification.Action a : n.actions) sb.append(" [" + a.title + "]");
            System.out.println(sb);
        }
    }

    @Test
    public void probe() throws Exception {
        Device d = new Device().launch();
        android.content.IntentFilter f = new android.content.IntentFilter();
        f.addAction("com.syterel.compactcassetteplayer.broadcasting.SERVICE_STATE");
        f.addAction("com.syterel.compactcassetteplayer.broadcasting.TRACK_INFO");
        android.support.v4.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, android.content.Intent i) {
                System.out.println("   ANSWER t=" + android.os.SystemClock.uptimeMillis() + " " + i.getAction() + " " + i.getSerializableExtra("KEY_SERVICE_STATE"));
            }
        }, f);
        for (String line : new String[] {
                "tap button1",
                "media /sdcard/Music/a.mp3 Alpha|Artist A|Album A||200000",
                "media /sdcard/Music/b.mp3 Bravo|Artist B|Album B||180000",
                "media /sdcard/Music/c.mp3 Charlie|Artist C|Album C||150000",
                "grant READ_EXTERNAL_STORAGE",
                "wait 1000",
                S + "SET_CONTINUOUS KEY_CONTINUOUS=false", S + "PLAY", "wait 201000", "wait 400000", S + "SET_CONTINUOUS KEY_CONTINUOUS=true", S + "PLAY", "wait 149000", "wait 2000", "wait 10000",
        }) step(d, line);
    }
}

package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ActivityHolder;
import app.music.util.MediaUtils;
import app.player.service.Playback;
import app.player.state.PlayerState;
import app.util.enums.SleepTimerOption;
import app.util.settings.Settings;
import c.d.e.d.PlayerContext;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerServiceTest;

/**
 * The sleep timer. Its tasks run on a java.util.Timer thread in real time, so "the chosen time is up" is its own
 * task run here, as the timer thread would run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SleepTimerTest {
    final List<Float> volumes = new ArrayList<Float>();
    // kept here, because preferences hold their listeners weakly
    final SharedPreferences.OnSharedPreferenceChangeListener volumeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("Volume".equals(key)) volumes.add(prefs.getFloat(key, -1));
        }
    };

    Device playAt(float volume) throws Exception {
        Device device = MediaPlayerServiceTest.startWithThreeTracks();
        device.perform("tap key_play");
        ActivityHolder.setVolume(volume);
        device.perform("wait 100");
        Settings.prefs.registerOnSharedPreferenceChangeListener(volumeListener);
        return device;
    }

    // The timer's own task, as its thread runs it when the time is up.
    static Runnable task(SleepTimer timer, String name) throws Exception {
        Constructor<?> make = Class.forName(SleepTimer.class.getName() + "$" + name).getDeclaredConstructor(SleepTimer.class);
        make.setAccessible(true);
        return (Runnable) make.newInstance(timer);
    }

    static void run(Runnable task, int times) {
        for (int i = 0; i < times; i++) task.run();
    }

    static float playerVolume() {
        return shadowOf(PlayerContext.player).getLeftVolume();
    }

    @Test
    public void pausesAfterTheChosenTimeWithTheFinishFade() throws Exception {
        Device device = playAt(0.8f);
        device.perform("tap btn_menu");
        device.perform("tapitem Sleep timer");
        device.perform("tapitem 15 minutes");
        device.perform("tap button1");
        SleepTimer timer = App.instance.getSleepTimer();
        assertEquals(SleepTimerOption.Minutes15, Settings.getSleepTimerMode());
        assertNotNull(timer.timer);

        task(timer, "SleepTask").run();
        assertEquals(PlayerState.Playing, Playback.state);
        // The finish fade: 20 steps of 150 ms down to silence, then the pause with the volume as it was.
        device.perform("sleep 4500");
        assertEquals(PlayerState.Paused, Playback.state);
        assertTrue(volumes.toString(), volumes.size() >= 20 && volumes.get(10) < 0.8f && volumes.get(19) < 0.05f);
        assertEquals(0.8f, Settings.getVolume(), 0.001f);
        // the player gets the volume in its own scale, as the slider sends it
        assertEquals(MediaUtils.exponentialScale(0.8f), playerVolume(), 0.001f);
        assertEquals(SleepTimerOption.Disabled, Settings.getSleepTimerMode());
    }

    @Test
    public void gradualFadeThenPauseOrKeepPlaying() throws Exception {
        Device device = playAt(0.8f);
        Settings.prefs.edit().putBoolean("SleepGradualFade", true).putBoolean("SleepFinishFade", false).commit();
        SleepTimer timer = App.instance.getSleepTimer();
        timer.startTimer(SleepTimerOption.Minutes15);

        // The second half of the time: 49 steps down towards half the volume, then the pause at the volume as it was.
        Runnable fade = task(timer, "VolumeFadeTask");
        run(fade, 49);
        device.perform("wait 100");
        assertEquals(0.408f, Settings.getVolume(), 0.001f);
        assertEquals(MediaUtils.exponentialScale(0.408f), playerVolume(), 0.001f);
        assertEquals(PlayerState.Playing, Playback.state);
        run(fade, 1);
        device.perform("wait 100");
        assertEquals(PlayerState.Paused, Playback.state);
        assertEquals(MediaUtils.exponentialScale(0.8f), playerVolume(), 0.001f);

        // Sleep without pause: the faded track plays on, and its volume comes back once it is paused.
        Settings.prefs.edit().putBoolean("SleepWithoutPause", true).commit();
        device.perform("tap key_play");
        timer.startTimer(SleepTimerOption.Minutes15);
        run(task(timer, "VolumeFadeTask"), 50);
        device.perform("wait 100");
        assertEquals(PlayerState.Playing, Playback.state);
        assertEquals(MediaUtils.exponentialScale(0.408f), playerVolume(), 0.001f);
        device.perform("tap key_play");
        assertEquals(PlayerState.Paused, Playback.state);
        assertEquals(0.8f, Settings.getVolume(), 0.001f);
        assertEquals(MediaUtils.exponentialScale(0.8f), playerVolume(), 0.001f);
    }
}

package com.syterel.compactcassetteplayer;

import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Visualizer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The device's audio capture (registered in robolectric.properties): Robolectric's Visualizer gives no capture size
 * range and delivers nothing by itself. Here the device reports a range of 128..1024 bytes and, through
 * {@link #capture}, hands each enabled Visualizer that has a waveform listener the 8-bit unsigned waveform of the
 * playing sound at the rate the app asked for, as the platform does.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    static final List<DeviceVisualizer> live = new ArrayList<DeviceVisualizer>();
    // The app's process: a Visualizer made before the last launch belongs to an ended one and hears nothing.
    static int process;

    final int born = process;

    @RealObject Visualizer visualizer;
    Visualizer.OnDataCaptureListener listener;
    boolean waveform;
    int rate;
    long due;

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Implementation
    @Override
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
        this.listener = listener;
        this.rate = rate;
        this.waveform = waveform;
        if (!live.contains(this) && born == process) live.add(this);
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    // Robolectric's own shadow does the rest; each of its parts is named here so that this shadow uses it.
    @Implementation
    @Override
    protected int native_getSamplingRate() {
        return super.native_getSamplingRate();
    }

    @Implementation
    @Override
    protected int native_getWaveForm(byte[] out) {
        return super.native_getWaveForm(out);
    }

    @Implementation
    @Override
    protected int native_getFft(byte[] out) {
        return super.native_getFft(out);
    }

    @Implementation
    @Override
    protected boolean native_getEnabled() {
        return super.native_getEnabled();
    }

    @Implementation
    @Override
    protected int native_setEnabled(boolean enabled) {
        return super.native_setEnabled(enabled);
    }

    @Implementation
    @Override
    protected int native_setCaptureSize(int size) {
        return super.native_setCaptureSize(size);
    }

    @Implementation
    @Override
    protected int native_getCaptureSize() {
        return super.native_getCaptureSize();
    }

    @Implementation
    @Override
    protected void native_release() {
        live.remove(this);
        super.native_release();
    }

    @Resetter
    public static void reset() {
        live.clear();
        process++;
    }

    /**
     * Lets MS milliseconds pass while the sound plays with a loudness that moves like music around PEAK (0..127,
     * the waveform's amplitude around the 128 midpoint): every enabled Visualizer with a waveform listener gets one
     * capture per period of its capture rate (millihertz).
     */
    public static int capture(long ms, int peak) {
        int delivered = 0;
        for (DeviceVisualizer v : live) v.due = 0;
        for (long t = 0; t < ms; t += 10) {
            for (DeviceVisualizer v : new ArrayList<DeviceVisualizer>(live)) {
                if (v.listener == null || !v.waveform || v.rate <= 0 || !v.visualizer.getEnabled() || v.due > t) continue;
                v.due = t + 1000000L / v.rate;
                // The loudness of this moment: beats of 600 ms with a slower swell.
                double env = 0.35 + 0.4 * Math.abs(Math.sin(Math.PI * t / 600.0)) + 0.25 * Math.sin(Math.PI * t / 2300.0);
                final int amplitude = (int) Math.max(0, Math.min(127, peak * env));
                v.setSource(new VisualizerSource() {
                    @Override
                    public int getWaveForm(byte[] out) {
                        for (int n = 0; n < out.length; n++) {
                            out[n] = (byte) (128 + (int) Math.round(amplitude * Math.sin(2 * Math.PI * n * 8 / out.length)));
                        }
                        return 0;
                    }
                });
                v.triggerDataCapture();
                delivered++;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return delivered;
    }
}

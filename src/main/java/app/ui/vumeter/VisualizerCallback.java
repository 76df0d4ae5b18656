/*
 * Turns each waveform capture into the two needle levels of a VuMeter. It reduces a quarter of the
 * bytes to an inverted RMS level, damps falls and adds random jitter to the right channel. Each
 * needle is then set to the midpoint between its old and new value, and UpdateTask is posted to
 * finish the move. FFT captures are ignored.
 */
package app.ui.vumeter;

import android.media.audiofx.Visualizer;

import app.style.QualityLevel;
import app.util.settings.Settings;

public class VisualizerCallback implements android.media.audiofx.Visualizer.OnDataCaptureListener {
    public final VuMeter meter;

    public VisualizerCallback(VuMeter vumeter) {
        this.meter = vumeter;
    }

    @Override
    public void onFftDataCapture(android.media.audiofx.Visualizer visualizer, byte[] fft, int samplingRate) {
    }

    @Override
    public void onWaveFormDataCapture(android.media.audiofx.Visualizer visualizer, byte[] waveform, int samplingRate) {
        // A disabled or frozen meter drops the capture without advancing the frame counter.
        if ((waveform == null) || (!VuMeter.getEnabled(this.meter)) || (VuMeter.getFrozen(this.meter))) {
            return;
        }

        // Only the first quarter of the bytes is read; for example, 1024 bytes give 256 samples.
        int sampleCount = waveform.length >> 2;
        if (sampleCount > 0) {
            int j = 0;
            for (int k = 0; k < sampleCount; k++) {
                j = (int) (j + Math.pow(waveform[k], 2.0D));
            }

            // Silence forces the sum to 0, which gives level 0 and skips the inversion.
            if (Settings.isSilenced())
                j = 0;

            // The RMS is masked to 0..127. A nonzero value is then inverted and doubled, capped at
            // 127, so RMS 100 becomes (127 − 100) × 2 = 54 and RMS 60 full scale.
            VuMeter.setCurrentLevel(this.meter, (byte) ((int) Math.sqrt(j / sampleCount) & 0x7F));
            if (VuMeter.getCurrentLevel(this.meter) > 0) {
                VuMeter.setCurrentLevel(this.meter, (byte) Math.min((127 - VuMeter.getCurrentLevel(this.meter)) * 2, 127));
            }
            // A fall is damped to three quarters of its size. For example, previous 100 and new 40
            // give 40 − (40 − 100) / 4 = 55.
            if (VuMeter.getCurrentLevel(this.meter) < VuMeter.getPrevLevel(this.meter)) {
                VuMeter.setCurrentLevel(this.meter, (byte) (VuMeter.getCurrentLevel(this.meter) - (VuMeter.getCurrentLevel(this.meter) - VuMeter.getPrevLevel(this.meter)) / 4));
            }

            VuMeter.setLastLevel(this.meter, VuMeter.getCurrentLevel(this.meter));
            // Counts 0 and 1 add jitter. A count of 2 resets to 0 without jitter, and the
            // increment at the end makes it 1, so after the first two frames jitter comes on every
            // other frame.
            if (VuMeter.getFrameCounter(this.meter) >= 2)
                VuMeter.setFrameCounter(this.meter, 0);
            else {
                j = VuMeter.getCurrentLevel(this.meter) >> 2;
                if (j > 0) {
                    // The offset spans about a quarter of the level. Level 55 gives j = 13 and
                    // nextInt(13) − 6, so the offset is −6 to 6, and the result is clamped to
                    // 0..127.
                    VuMeter.setLastLevel(this.meter, (byte) Math.max(0, Math.min(127, VuMeter.getCurrentLevel(this.meter) + VuMeter.getRandom(this.meter).nextInt(j) - (j >> 1))));
                }

            }

            // Addition binds tighter than >>, so this is the floored mean of the old and new
            // level. From the resting −127 and a new 54 it gives −37.
            VuMeter.setLevelLeft(this.meter, (byte) (VuMeter.getPrevLevel(this.meter) + VuMeter.getCurrentLevel(this.meter) >> 1));
            VuMeter.setPrevLevel(this.meter, VuMeter.getCurrentLevel(this.meter));

            VuMeter.setLevelRight(this.meter, (byte) (VuMeter.getPrevSample(this.meter) + VuMeter.getLastLevel(this.meter) >> 1));
            VuMeter.setPrevSample(this.meter, VuMeter.getLastLevel(this.meter));
            this.meter.invalidate();

            if ((!VuMeter.getFrozen(this.meter)) && (VuMeter.getEnabled(this.meter)) && (this.meter.rateSetting != QualityLevel.Disable)){
                VuMeter.getHandler(this.meter).postDelayed(VuMeter.getUpdater(this.meter), this.meter.tickDelay);
            }
            VuMeter.incrementFrameCounter(this.meter);
        }
    }
}

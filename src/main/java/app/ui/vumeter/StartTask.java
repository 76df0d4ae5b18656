/*
 * Runnable that calls VuMeter.startVisualizer on its meter; scheduleCapture posts it after 50 ms.
 */
package app.ui.vumeter;

public class StartTask implements Runnable {
    public final VuMeter meter;

    public StartTask (VuMeter vumeter)
    {
        this.meter = vumeter;
    }

    @Override
    public void run()
    {
        VuMeter.startVisualizer(this.meter);
    }
}

/*
 * Runnable posted tickDelay ms after each capture. It sets the left needle to prevLevel and the
 * right needle to prevSample, which finishes the callback's half-way move, then redraws.
 */
package app.ui.vumeter;

import app.util.Logger;

public class UpdateTask implements Runnable {
    public final VuMeter meter;

    public UpdateTask(VuMeter vumeter){
        this.meter = vumeter;
    }

    @Override
    public void run() {
        try {
            VuMeter.setLevelLeft(this.meter, VuMeter.getPrevLevel(this.meter));
            VuMeter.setLevelRight(this.meter, VuMeter.getPrevSample(this.meter));
            this.meter.invalidate();
        } catch (Exception ex) {
            Logger.logError(VuMeter.TAG, ex);
        }
    }
}

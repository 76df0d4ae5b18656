/*
 * Declares the operations a level meter offers: start, stop, skin choice, redraw and reset, plus
 * resource use and disposal.
 */
package app.ui.vumeter;

import app.style.DisplaySkin;
import app.ui.resources.core.ResourceUser;
import app.util.lifecycle.Disposable;

public interface VuMeterControl extends ResourceUser, Disposable {
    void start();
    void stop();

    void setType(DisplaySkin value);

    void updateLevels();
    void resetLevels();
}

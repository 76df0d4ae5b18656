package app.ui.resources.core;

import android.view.MotionEvent;

/**
 * A view that handles touches on the resources it draws.
 */
public interface ResourceHolder {

    /**
     * @return TRUE when the touch was consumed
     */
    boolean handleTouch(MotionEvent motion);
}

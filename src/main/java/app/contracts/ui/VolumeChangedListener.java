package app.contracts.ui;

import android.view.View;

/**
 * Told when the user turns a volume control. normalized is the control position from 0 to 1,
 * mapped the volume the player gets for it.
 */
public interface VolumeChangedListener {
    void onVolumeChanged(View sender, float normalized, float mapped);
}

/*
 * Handles a tap on the EQ preset list by checking the index against the view's presets, then
 * passing that preset to the system or user selector according to its type.
 */
package app.ui.cassette;

import android.view.View;

import app.controls.dialogs.ChoiceAdapter;

import com.syterel.compactcassetteplayer.Views.EQView;

import app.util.Logger;
import app.audio.storage.model.EqPreset;
import app.audio.storage.types.PlaylistType;

/**
 * Click handler for EQ preset list
 */
public class EqItemClickListener implements ChoiceAdapter.ItemClickListener {

    // EQ view
    public final EQView eqView;

    @Override
    public void onItemClick(View view, int index) {
        try {
            // Out-of-range taps are ignored; with three presets, index 3 returns without
            // selecting.
            if ((index < 0) || (index >= EQView.getPresets(eqView).size())) {
                return;
            }
            // Fire appropriate select command
            EqPreset preset = (EqPreset) EQView.getPresets(eqView).get(index);
            // Only System presets take the system path; every other type counts as a user preset.
            if (preset.type == PlaylistType.System) {
                EQView.selectSystemPreset(eqView, preset);
            } else {
                EQView.selectUserPreset(eqView, preset);
            }
        } catch (Exception e) {
            Logger.logError(EQView.TAG, e);
        }
    }

    /**
     * Constructor
     *
     * @param view EQ view
     */
    public EqItemClickListener(EQView view) {
        this.eqView = view;
    }
}

package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.audio.storage.model.EqPreset;
import app.audio.storage.types.PlaylistType;
import app.controls.dialogs.ChoiceDialog;
import app.controls.dialogs.MessageDialog;
import app.storage.db.PlaylistDatabaseHelper;
import app.ui.cassette.EqDismissListener;
import app.ui.cassette.EqItemClickListener;
import app.ui.cassette.EqNameListener;
import app.ui.options.DialogButtons;
import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * The equalizer presets of the volume page. A tap on the preset button lists the system presets
 * of the equalizer and the presets the user saved; a long press saves the current bands under a
 * new name. A user preset may also carry the bass boost state, which goes to the bass boost
 * listener.
 */
public class EQView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "EQView";

    /**
     * Told when the bass boost state changes from this view.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isOn);
    }

    public FragmentManager fragmentManager;
    public OnCheckedChangeListener bassBoostListener;
    public boolean bassBoostEnabled;

    public ArrayList<EqPreset> presets = new ArrayList<>();
    public EqPreset currentPreset;
    public Equalizer equalizer;
    public Button presetButton;

    public EQView(Context context) {
        super(context);
        init(context);
    }

    public EQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        setOrientation(HORIZONTAL);

        presetButton = new Button(context);
        presetButton.setId(R.id.btn_eq_preset);
        presetButton.setText(R.string.eq_presets);
        presetButton.setOnClickListener(this);
        presetButton.setOnLongClickListener(this);
        addView(presetButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnBassBoostEnabledListener(OnCheckedChangeListener listener) {
        bassBoostListener = listener;
    }

    /**
     * Keeps the state only; the listener is not told.
     */
    public void setBassBoostEnabled(boolean enabled) {
        bassBoostEnabled = enabled;
    }

    public boolean isBassBoostSupported() {
        try {
            for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                if (AudioEffect.EFFECT_TYPE_BASS_BOOST.equals(descriptor.type))
                    return true;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        presetButton.setEnabled(enabled);
    }

    /**
     * Reads the system presets of the equalizer again and shows the current preset.
     */
    public void refresh() {
        try {
            ArrayList<EqPreset> userPresets = new ArrayList<>();
            for (EqPreset preset : presets) {
                if (preset.type != PlaylistType.System)
                    userPresets.add(preset);
            }
            presets.clear();

            Equalizer eq = getEqualizer();
            if (eq != null) {
                for (short i = 0; i < eq.getNumberOfPresets(); i++) {
                    EqPreset preset = new EqPreset();
                    preset.id = i;
                    preset.name = eq.getPresetName(i);
                    preset.type = PlaylistType.System;
                    preset.bandCount = eq.getNumberOfBands();
                    presets.add(preset);
                }
            }
            presets.addAll(userPresets);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        updateLabel();
    }

    /**
     * Saves the current bands and bass boost state as a user preset called name; one of the same
     * name is replaced.
     */
    public void rename(String name) {
        if (name == null || name.trim().isEmpty())
            return;

        try {
            EqPreset preset = new EqPreset();
            preset.name = name.trim();
            preset.type = PlaylistType.UserDefined;
            preset.useBb = true;
            preset.bbEnable = bassBoostEnabled;

            Equalizer eq = getEqualizer();
            if (eq != null) {
                preset.bandCount = eq.getNumberOfBands();
                StringBuilder values = new StringBuilder();
                for (short band = 0; band < preset.bandCount; band++) {
                    if (band > 0)
                        values.append(',');
                    values.append(eq.getBandLevel(band));
                }
                preset.bandValues = values.toString();
            }

            new PlaylistDatabaseHelper(getContext()).saveEqPreset(preset);

            for (int i = presets.size() - 1; i >= 0; i--) {
                if (presets.get(i).type != PlaylistType.System && presets.get(i).name.equals(preset.name))
                    presets.remove(i);
            }
            presets.add(preset);
            currentPreset = preset;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        updateLabel();
    }

    public static List<EqPreset> getPresets(EQView view) {
        return view.presets;
    }

    public static void selectSystemPreset(EQView view, EqPreset preset) {
        try {
            Equalizer eq = view.getEqualizer();
            if (eq != null)
                eq.usePreset((short) preset.id);
            view.currentPreset = preset;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        view.updateLabel();
    }

    /**
     * Sets the bands stored with the preset; a preset that uses bass boost also sets its state.
     */
    public static void selectUserPreset(EQView view, EqPreset preset) {
        try {
            Equalizer eq = view.getEqualizer();
            if (eq != null && preset.bandValues != null && !preset.bandValues.isEmpty()) {
                String[] values = preset.bandValues.split(",");
                for (short band = 0; band < values.length && band < eq.getNumberOfBands(); band++)
                    eq.setBandLevel(band, Short.parseShort(values[band].trim()));
            }
            view.currentPreset = preset;

            if (preset.useBb) {
                view.setBassBoostEnabled(preset.bbEnable);
                if (view.bassBoostListener != null)
                    view.bassBoostListener.onCheckedChanged(view, preset.bbEnable);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        view.updateLabel();
    }

    /**
     * The equalizer of the output mix, made on first use; null where the device has none.
     */
    public final Equalizer getEqualizer() {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(0, 0);
            } catch (Exception ex) {
                Logger.logError(TAG, ex);
            }
        }
        return equalizer;
    }

    public final void updateLabel() {
        if (currentPreset != null)
            presetButton.setText(currentPreset.name);
        else
            presetButton.setText(R.string.eq_presets);
    }

    @Override
    public void onClick(View view) {
        try {
            if (fragmentManager == null)
                return;

            if (presets.isEmpty())
                refresh();

            String[] names = new String[presets.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = presets.get(i).name;

            ChoiceDialog dialog = new ChoiceDialog();
            dialog.title = getResources().getString(R.string.eq_presets);
            dialog.items = names;
            dialog.checkedItem = presets.indexOf(currentPreset);
            dialog.itemListener = new EqItemClickListener(this);
            dialog.show(fragmentManager, "eqPresets");
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            if (fragmentManager == null)
                return false;

            MessageDialog dialog = MessageDialog.create(R.string.eq_preset_name, 0,
                    currentPreset != null ? currentPreset.name : "", DialogButtons.OkCancel, 0);
            dialog.textInputListener = new EqNameListener(this);
            dialog.dismissListener = new EqDismissListener(this);
            dialog.show(fragmentManager, "eqPresetName");
            return true;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
            return false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }
}

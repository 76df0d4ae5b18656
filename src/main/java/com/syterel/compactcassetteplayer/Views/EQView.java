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
import app.pages.PageVolume;
import app.player.effects.PlayerControls;
import app.audio.storage.types.PlaylistType;
import app.controls.dialogs.ChoiceDialog;
import app.controls.dialogs.MessageDialog;
import app.storage.db.PlaylistDatabaseHelper;
import app.ui.cassette.EqDismissListener;
import app.ui.cassette.EqItemClickListener;
import app.ui.cassette.EqNameListener;
import app.ui.options.DialogButtons;
import app.util.Logger;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.App;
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
     * Reads the system presets of the equalizer and the user's stored presets again and shows the
     * current preset.
     */
    public void refresh() {
        try {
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
                // a new view shows the system preset the equalizer still has
                if (currentPreset == null && eq.getCurrentPreset() >= 0 && eq.getCurrentPreset() < presets.size())
                    currentPreset = presets.get(eq.getCurrentPreset());
            }
            presets.addAll(new PlaylistDatabaseHelper(getContext()).getEqPresets());

            // The current preset is kept by its name and kind.
            for (EqPreset preset : presets) {
                if (currentPreset != null && preset.type == currentPreset.type && preset.name.equals(currentPreset.name))
                    currentPreset = preset;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        updateLabel();
    }

    /**
     * Stores the current bands and bass boost state as a user preset called name; one of the same
     * name is replaced. A chosen user preset is renamed: its entry under the old name goes.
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

            PlaylistDatabaseHelper helper = new PlaylistDatabaseHelper(getContext());
            if (currentPreset != null && currentPreset.type != PlaylistType.System && !currentPreset.name.equals(preset.name))
                helper.deleteEqPreset(currentPreset.id);
            helper.saveEqPreset(preset);
            currentPreset = preset;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        refresh();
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
                Settings.setBassBoostEnabled(preset.bbEnable);
                PageVolume.applyBassBoost(preset.bbEnable);
                if (view.bassBoostListener != null)
                    view.bassBoostListener.onCheckedChanged(view, preset.bbEnable);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        view.updateLabel();
    }

    /**
     * The equalizer on the player's session (the one the volume page switches on and off), made
     * when missing; null before the player has a session or where the device has none.
     */
    public final Equalizer getEqualizer() {
        try {
            PlayerControls controls = App.instance.getPlayerControls();
            controls.createEqualizer();
            equalizer = controls.equalizer;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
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
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A view made again (a new activity) shows the preset the player's equalizer has.
        if (App.instance.getPlayerControls().equalizer != null)
            refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The equalizer belongs to the player's controls, which release it.
        equalizer = null;
    }
}

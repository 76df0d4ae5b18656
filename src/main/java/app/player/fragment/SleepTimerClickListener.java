/*
 * Applies a confirmed sleep timer choice when the dialog button is clicked: it saves the option to
 * Settings, starts the app's sleep timer with it and has ActivityHolder apply it. The option is
 * fixed at construction. A failure is logged, and the steps after it are skipped.
 */
package app.player.fragment;

import android.view.View;

import app.core.ActivityHolder;
import app.ui.dialogs.BaseDialog;
import app.util.Logger;
import app.util.enums.SleepTimerOption;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.App;

public class SleepTimerClickListener implements BaseDialog.OnButtonClickListener {
    public final SleepTimerOption sleepOption;

    public SleepTimerClickListener(SleepTimerOptionListener optionListener, SleepTimerOption option) {
        this.sleepOption = option;
    }

    @Override
    public void onClick(View view) {
        try {
            Settings.setSleepTimer(sleepOption);
            App.instance.getSleepTimer().startTimer(sleepOption);
            ActivityHolder.applySleepTimer(sleepOption);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }
    }
}

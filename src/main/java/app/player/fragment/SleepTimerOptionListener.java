/*
 * Handles a pick in the sleep timer choice list. The clicked position maps straight to a
 * SleepTimerOption by ordinal, so the list items must follow the enum order. Disabled takes effect
 * at once through the same three steps SleepTimerClickListener uses. Any other option first opens
 * a ConfirmDialog, and its positive button runs those steps through a SleepTimerClickListener.
 */
package app.player.fragment;

import android.view.View;

import app.core.ActivityHolder;
import app.support.AppUtils;
import app.support.DialogThemeResolver;
import app.ui.dialogs.ConfirmDialog;
import app.controls.dialogs.ChoiceAdapter;
import app.util.Logger;
import app.util.enums.SleepTimerOption;
import app.util.services.ThemeService;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

public class SleepTimerOptionListener implements ChoiceAdapter.ItemClickListener {
    public final FragmentPlayerBase fragment;

    public SleepTimerOptionListener(FragmentPlayerBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // Positions outside the enum range are ignored, so a list longer than the enum cannot
            // index past it.
            if (position < 0 || position >= SleepTimerOption.values().length)
                return;

            SleepTimerOption option = SleepTimerOption.values()[position];

            if (option == SleepTimerOption.Disabled) {
                Settings.setSleepTimer(option);
                App.instance.getSleepTimer().startTimer(option);
                ActivityHolder.applySleepTimer(option);
            } else {
                ConfirmDialog fragment = new ConfirmDialog();
                // Names what is to be confirmed: the timer and the time chosen.
                fragment.title = view.getResources().getString(R.string.pref_sleep_timings);
                // Read at the same position, so the entries array must line up with the enum; a
                // shorter array throws, and the exception is logged.
                fragment.message = view.getResources().getStringArray(R.array.pref_sleep_timings_entries)[position];
                ThemeService resolver = AppUtils.getService(ThemeService.class);
                // Without a ThemeService, the dialog keeps its default style.
                if (resolver != null)
                    fragment.setStyle(ConfirmDialog.STYLE_NO_TITLE, ((DialogThemeResolver) resolver).getDialogTheme());

                fragment.positiveListener = new SleepTimerClickListener(this, option);
                // this.fragment is the player fragment, not the dialog held in the local variable
                // of the same name.
                fragment.show(this.fragment.getFragmentManager(), "sleepTimerOptions");
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }
    }
}

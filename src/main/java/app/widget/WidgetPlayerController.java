package app.widget;

import android.content.Context;

import app.music.util.MediaUtils;
import app.player.service.PlayerController;
import app.support.AppUtils;

import app.core.ActivityHolder;

import com.syterel.compactcassetteplayer.mod.R;

/** {@link PlayerController} for the widgets that warns when background restrictions are active */
public class WidgetPlayerController extends PlayerController {

	public WidgetPlayerController(Context context, Class<?> serviceClass) {
		super(context, serviceClass);
	}

	@Override
	public void sendCommandQuietly(String command, boolean preStartCheck) {
		// The toast tells why nothing happens: sendIntent drops commands while background work is
		// restricted.
		if (preStartCheck &&
				MediaUtils.isBackgroundRestricted(getContext())) {
			// If the device name cannot be read, the generic message is used.
			boolean isSamsung = false; try {
				isSamsung = AppUtils.getDeviceName().
						toUpperCase().contains("SAMSUNG");
			} catch(Exception e) { }
			
			int resId = isSamsung ? R.string.samsung_background_restriction_widget
					: R.string.android_background_restriction_widget;
			
			// The app's label fills the format argument of the chosen message.
			ActivityHolder.showMessage(String.format(
					getContext().getString(resId), getContext().
					getApplicationInfo().loadLabel(
					getContext().getPackageManager()).toString()), 1);
		}
		// This uses sendCommand, not the parent's quiet variant.
		super.sendCommand(command);
	}
}

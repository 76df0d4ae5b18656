package app.settings.pages;

import app.core.util.lifecycle.Listener;

/**
 * The service that carries out settings actions; AppUtils.getService finds it. The registered
 * object is a PlayerWindowHelper.
 */
public interface SettingsController extends Listener {
}

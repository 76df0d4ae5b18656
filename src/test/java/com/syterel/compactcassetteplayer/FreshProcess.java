package com.syterel.compactcassetteplayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.core.ActivityHolder;
import app.loader.PackageRegistry;
import app.prefs.AutoPrefs;
import app.prefs.UserPrefs;
import app.util.prefs.ApiSupport;
import app.util.prefs.Prefs;
import app.util.settings.Settings;

/**
 * The tests share one JVM, where the app's static caches outlive a test: this puts them back as a
 * new process of the app starts them (nothing loaded from the preferences, no packs known).
 */
public class FreshProcess {
    /** Starts the app anew and accepts the privacy policy, which it asks for a second after the start. */
    public static Device launch() throws Exception {
        reset();
        Device device = new Device().launch();
        // The dialog must be on this start's screen: a timer of an earlier test's activity may show one too.
        for (int i = 0; i < 100 && !onScreen(device, "button1"); i++) {
            Thread.sleep(50);
            device.perform("wait 10");
        }
        return device.perform("tap button1");
    }

    static boolean onScreen(Device device, String id) {
        try {
            device.find(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    public static void reset() throws Exception {
        for (Class<?> cls : new Class<?>[]{UserPrefs.class, AutoPrefs.class, Settings.class, Prefs.class}) {
            for (Field f : cls.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class && f.getName().endsWith("Loaded"))
                    f.setBoolean(null, false);
            }
        }
        Prefs.pageRestored = false;
        ApiSupport.privacyAnswered = false;
        ApiSupport.privacyAccepted = false;
        Settings.themeStyle = -1;
        PackageRegistry.packages.clear();
        // Views and effects of an ended process hear no more sessions or quality changes.
        app.playback.session.SessionRegistry.listeners.removeIf(listener -> listener != App.instance.playerController && listener != App.instance.libraryService);
        UserPrefs.animationListeners.listeners.clear();
        ActivityHolder.applyPresets(ActivityHolder.loadPresets());
    }
}

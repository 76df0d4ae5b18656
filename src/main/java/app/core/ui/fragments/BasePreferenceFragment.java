package app.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.util.Logger;

/**
 * A page of framework preferences on a support fragment. Its layout, getLayoutId(), holds a
 * ListView with the id android.R.id.list that shows the preferences added from XML.
 * The framework keeps the preference manager calls a fragment needs hidden, so they are reached
 * by reflection.
 */
public abstract class BasePreferenceFragment extends Fragment {
    public static final String TAG = "BasePreferenceFragment";

    // Request codes the preference manager may use for the activities its entries start
    public static final int FIRST_REQUEST_CODE = 100;

    public PreferenceManager preferenceManager;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindPreferenceScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (preferenceManager != null)
                invokeManager("dispatchActivityDestroy", new Class<?>[0]);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Adds the preferences of the XML resource to the screen of this page.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            PreferenceScreen screen = (PreferenceScreen) invokeManager("inflateFromResource",
                    new Class<?>[]{Context.class, int.class, PreferenceScreen.class},
                    getActivity(), preferencesResId, getPreferenceScreen());
            Boolean changed = (Boolean) invokeManager("setPreferences",
                    new Class<?>[]{PreferenceScreen.class}, screen);
            if (changed != null && changed && screen != null)
                bindPreferenceScreen();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        try {
            return (PreferenceScreen) invokeManager("getPreferenceScreen", new Class<?>[0]);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
            return null;
        }
    }

    /**
     * Shows the preference screen in the list of the view, once both exist.
     */
    public final void bindPreferenceScreen() {
        try {
            View view = getView();
            if (view == null)
                return;

            View list = view.findViewById(android.R.id.list);
            if (!(list instanceof ListView))
                return;

            PreferenceScreen screen = getPreferenceScreen();
            if (screen != null)
                screen.bind((ListView) list);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    private Object invokeManager(String methodName, Class<?>[] types, Object... args) throws Exception {
        Method method = PreferenceManager.class.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(preferenceManager, args);
    }
}

/*
 * Base for the about page. It loads the legal-info preference XML, wires clicks on the
 * privacy-policy, store-page and instance-number entries, and fills the version, build and
 * instance-number summaries from the settings service. onCreate adds the preferences and then
 * calls bindPreferences, which registers the fragment weakly with AppUtils; onDestroy removes that
 * registration. Privacy-policy and store-page clicks go through the LinkProvider service. A click
 * on the instance number copies it through InstanceNumberClickListener, and a long press on that
 * row in the list is handed to the subclass's onInstanceNumberLongClick. Most callbacks catch and
 * log their own exceptions.
 */
package app.settings.pages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.support.AppUtils;
import app.support.WebLinker;
import app.core.settings.LayoutIds;
import app.core.settings.PrefXmlIds;
import app.core.ui.fragments.BasePreferenceFragment;
import app.util.Logger;
import app.util.services.LinkProvider;

public abstract class AboutSettingsBase extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, AdapterView.OnItemLongClickListener {
    public static final String logTag = "AboutSettingsBase";

    /**
     * Fetched in bindPreferences. The summary steps cast it to VersionInfoController, so the
     * registered service must be one, or the cast throws into the catch.
     */
    public SettingsController versionInfoProvider;

    public Preference appPagePref;
    public Preference instanceNumberPref;
    public Preference privacyPolicyPref;

    /**
     * Static so that InstanceNumberClickListener can call it with its stored page. The page must
     * be attached, because its getContext() supplies the clipboard service. The new clip replaces
     * whatever clip is current.
     */
    public static void copyToClipboard(AboutSettingsBase page, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) page.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.preference_fragment_general;
    }

    /**
     * Each click listener is set right after its lookup with no null check. If preferenceManager
     * is null or a key is missing, that call throws and the catch skips every later step,
     * including all three summaries. The weak registration and service lookup come first, so they
     * are kept either way.
     */
    public final void bindPreferences() {
        try {
            AppUtils.registerWeak(this, AppUtils.weakFragments);

            versionInfoProvider = AppUtils.getService(SettingsController.class);

            privacyPolicyPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_privacy_policy");
            privacyPolicyPref.setOnPreferenceClickListener(this);

            appPagePref = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_app_page");
            appPagePref.setOnPreferenceClickListener(this);

            instanceNumberPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_instance_number");
            instanceNumberPref
                    .setOnPreferenceClickListener(new InstanceNumberClickListener(
                            this));

            Preference softwareVersionPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_software_version");
            // The summary steps check for null. If getService returned null, the version, build
            // and instance-number summaries all keep their XML values.
            if (softwareVersionPref != null && versionInfoProvider != null)
                softwareVersionPref.setSummary(((VersionInfoController) versionInfoProvider)
                        .versionName(getContext()));

            Preference buildNumberPref = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_build_number");
            if (buildNumberPref != null && versionInfoProvider != null)
                buildNumberPref.setSummary(((VersionInfoController) versionInfoProvider)
                        .buildNumber(getContext()));

            Preference instanceNumber = preferenceManager == null ? null : preferenceManager
                    .findPreference("pref_instance_number");
            if (instanceNumber != null && versionInfoProvider != null)
                instanceNumber.setSummary(((VersionInfoController) versionInfoProvider)
                        .instanceNumber(getContext()));
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Passing false inflates without attaching, so the framework can add the returned view to
        // the container itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        if (view != null) {
            try {
                // The long-press hook is installed only when the layout's android.R.id.list view
                // is a ListView; otherwise onItemLongClick is never reached.
                View lv = view.findViewById(android.R.id.list);
                if (lv instanceof ListView)
                    ((ListView) lv).setOnItemLongClickListener(this);
            } catch (Exception e) {
                Logger.logError(logTag, e);
            }
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The preferences must be added before bindPreferences, which looks them up by key.
            addPreferencesFromResource(PrefXmlIds.pref_legal_info);

            bindPreferences();
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Returns true for the two handled keys even when no LinkProvider is registered and
            // nothing opens. A preference with a null key throws here, is logged, and yields
            // false.
            String key = preference.getKey();

            if (key.equals("pref_privacy_policy")) {
                LinkProvider linkProvider = AppUtils
                        .getService(LinkProvider.class);

                if (linkProvider != null)
                    ((WebLinker) linkProvider).openHelpDocument(preference.getContext());
            } else if (key.equals("pref_app_page")) {
                LinkProvider linkProvider = AppUtils
                        .getService(LinkProvider.class);
                if (linkProvider != null) {
                    // The store page is chosen by this app's own package name.
                    Context context = getContext();
                    ((WebLinker) linkProvider).openStorePage(context, context.getPackageName());
                }
            } else
                return false;

            return true;
        } catch (Exception e) {
            Logger.logError(logTag, e);
            return false;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                                   long id) {
        try {
            if (parent instanceof ListView) {
                ListView lv = (ListView) parent;

                Object listObject = lv.getAdapter().getItem(position);

                // The pattern has no regex metacharacters, so matches acts as an exact key
                // comparison. A row whose key is null throws and falls through to false. Returning
                // true consumes the long press.
                if (listObject instanceof Preference
                        && ((Preference) listObject).getKey().matches("pref_instance_number")) {
                    onInstanceNumberLongClick();

                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }

        return false;
    }

    /**
     * Called only from onItemLongClick, with no arguments; subclasses supply the action for the
     * instance-number row.
     */
    public abstract void onInstanceNumberLongClick();

    @Override
    public void onDestroy() {
        try {
            // Undoes the registration made in bindPreferences, and runs before super.onDestroy().
            AppUtils.unregisterFragment(this);
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }

        super.onDestroy();
    }
}

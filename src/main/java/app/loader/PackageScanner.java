/*
 * Finds installed apps that expose a content provider whose authority starts with a fixed pack
 * prefix, and loads each one through PackageReader.readPackage. Each matching provider yields at
 * most one ExternalPackage, so an app with several matching providers contributes several entries.
 */
package app.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PackageScanner {

    public static final String TAG = "PackageScanner";

    public static ArrayList<ExternalPackage> scanPackages(Context context) {
        ArrayList<ExternalPackage> externalPackages = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();

        // GET_PROVIDERS is what fills packageInfo.providers; without it the array stays null and
        // no provider would be checked.
        List<PackageInfo> packages = pManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo packageInfo : packages) {
            ProviderInfo[] providers = packageInfo.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (provider != null && provider.authority != null && provider.authority.startsWith("com.syterel.casseoplayer.pack.")) {
                        // look for external package
                        ExternalPackage externalPackage = null;
                        String authority = provider.authority;
                        // A failing provider is logged and skipped so the scan goes on with the
                        // rest. A null result, meaning the pack query came back empty, is dropped
                        // as well.
                        try {
                            externalPackage = PackageReader.readPackage(context, authority);
                        } catch (Exception ex) {
                            Logger.logError(TAG, ex);
                        }
                        if (externalPackage != null)
                            externalPackages.add(externalPackage);
                    }
                }
            }
        }
        return externalPackages;
    }
}

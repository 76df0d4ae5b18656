/*
 * Grid of packs that are registered but not installed, shown in a container that is hidden when
 * there are none. loadPackages fills it from PackageRegistry.packages after filtering out
 * installed packs, and sizes the columns to the number of items.
 */
package app.pages.cassettes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.list.PackageListAdapter;
import app.loader.ArtworkKey;
import app.loader.PackageRegistry;
import app.support.AppUtils;
import app.util.Logger;

import java.util.ArrayList;

public class PackagesPage extends CassetteGridFragment
{
    public static final String TAG = "PackagesPage";
    
    public GridView packageGrid;
    public ViewGroup packagesContainer;
    
    /**
     * Skips the work when the grid already has an adapter, unless forceRefresh is set. A null grid
     * or container throws, and the exception is only logged.
     */
    public void loadPackages(boolean forceRefresh)
    {
        try
        {
            boolean loadRequired = (packageGrid.getAdapter() == null || forceRefresh);
            
            if (loadRequired)
            {
                ArrayList<ArtworkKey> filtered;
                filtered = AppUtils.excludeInstalledPacks(PackageRegistry.packages);

                if (filtered.size() > 0)
                {
                    PackageListAdapter adapter;
                    adapter = new PackageListAdapter(getContext(), 0, filtered);

                    packageGrid.setAdapter(adapter);
                    // Columns equal the item count clamped to 1..4: two packs give 2 columns,
                    // seven give 4.
                    packageGrid.setNumColumns(Math.max(1, Math.min(4, filtered.size())));
                    packagesContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    // With nothing left after filtering, the adapter is cleared and the container
                    // collapses with GONE.
                    packageGrid.setAdapter(null);
                    packagesContainer.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
}

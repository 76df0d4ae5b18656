/*
 * Handles a click in the available-packages grid by opening the store page for the clicked pack.
 * The item at the clicked position is taken as an ArtworkKey, and its package name goes to the
 * LinkProvider service, which is used as a WebLinker. A null item or a null service ends the click
 * silently, and any other failure is logged.
 */
package app.pages.cassettes;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.loader.ArtworkKey;
import app.support.AppUtils;
import app.support.WebLinker;
import app.util.Logger;
import app.util.services.LinkProvider;

public class PackageItemClickListener implements AdapterView.OnItemClickListener
{
    public final PackagesPage page;
    
    public PackageItemClickListener(PackagesPage packagesPage)
    {
        this.page = packagesPage;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            Object object = parent.getItemAtPosition(position);
            
            if (object == null)
            {
                return;
            }
            
            // An item that is not an ArtworkKey throws here, and the exception ends up in the log.
            ArtworkKey key = (ArtworkKey) object;
    
            LinkProvider linker;
            linker = AppUtils.getService(LinkProvider.class);
            
            if (linker == null)
            {
                return;
            }
    
            // The store page is chosen by the clicked pack's package name.
            Context context = page.getContext();
            ((WebLinker) linker).openStorePage(context, key.packageName);
        }
        catch (Exception e)
        {
            Logger.logError(PackagesPage.TAG, e);
        }
    }
    
}

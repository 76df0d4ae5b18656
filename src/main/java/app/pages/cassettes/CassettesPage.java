/*
 * Fills the content that CassetteModePage swaps in. In Standard state, bindViews wires five
 * cassette grids and fills them through delayed runnables at 5, 50 and 150 ms. In External state,
 * it wires the package grid and a list of per-package pickers and subscribes to the package
 * registry. The track listener is added in both states, and unbindViews removes what bindViews
 * added and disposes the grids. Registrations live in PackageRegistry's static lists, so every
 * bind has to be matched by an unbind or the page stays registered.
 */
package app.pages.cassettes;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.loader.ExternalPackage;
import app.loader.PackageRegistry;
import app.loader.TrackListener;
import app.list.CassetteListAdapter;
import app.list.TaskRegistry;
import app.music.util.MediaUtils;
import app.prefs.AutoPrefs;
import app.support.AppUtils;
import app.track.Track;
import app.ui.cassette.CassettePickerView;
import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

public class CassettesPage extends PackagesPage implements
        PackageRegistry.PackageListener, TrackListener
{
    /**
     * Pickers built by loadPackageViews, one per registered package, kept so they can be disposed
     * before the next rebuild.
     */
    public ArrayList<CassettePickerView> packageViews = new ArrayList<>();
    public static final String TAG = "CassettesPage";

    @Override
    public void bindViews()
    {
        try
        {
            // Cancels pending tasks before the new grids are wired.
            TaskRegistry.cancelAll();
        
            if (AutoPrefs.getPageCassettesState() == CassetteSource.Standard)
            {
                // All five grids share one column count.
                int gridColumnCount = AppUtils.getGridColumnCount(getActivity());
            
                vintage70Grid = (GridView) cassettesView.findViewById(R.id.grid_vintage70);
                vintage70Grid.setOnItemClickListener(this);
                vintage70Grid.setNumColumns(gridColumnCount);
    
                classic80Grid = (GridView) cassettesView.findViewById(R.id.grid_classic80);
                classic80Grid.setOnItemClickListener(this);
                classic80Grid.setNumColumns(gridColumnCount);
    
                classic90Grid = (GridView) cassettesView.findViewById(R.id.grid_classic90);
                classic90Grid.setOnItemClickListener(this);
                classic90Grid.setNumColumns(gridColumnCount);
    
                deluxeGrid = (GridView) cassettesView.findViewById(R.id.grid_deluxe);
                deluxeGrid.setOnItemClickListener(this);
                deluxeGrid.setNumColumns(gridColumnCount);
            
                reelGrid = (GridView) cassettesView.findViewById(R.id.grid_reels);
                reelGrid.setOnItemClickListener(this);
                reelGrid.setNumColumns(gridColumnCount);
            
                // Staggered fill: the first grid after 5 ms, the second after 50 ms, the last
                // three together after 150 ms. new Handler() binds to the calling thread's looper,
                // so the steps run on that thread.
                new Handler().postDelayed(new DelayedStepOne(this), 5L);
                new Handler().postDelayed(new DelayedStepTwo(this), 50L);
                new Handler().postDelayed(new DelayedStepThree(this), 150L);
            }
        }
        catch (Exception e)
        {
            Logger.logError(CassetteGridFragment.TAG, e);
        }
    
        // Separate try blocks, so a failure in one part is logged under its own tag without
        // skipping the next part.
        try
        {
            if (AutoPrefs.getPageCassettesState() == CassetteSource.External)
            {
                packagesContainer = (ViewGroup) cassettesView.findViewById(R.id.layout_available_packages);
                packageGrid = (GridView) cassettesView.findViewById(R.id.grid_available_packages);
            
                packageGrid.setOnItemClickListener(new PackageItemClickListener(this));
            
                new Handler().postDelayed(new PackagesRefresher(this), 5L);
            }
        }
        catch (Exception e)
        {
            Logger.logError(PackagesPage.TAG, e);
        }
        
        try
        {
            if (AutoPrefs.getPageCassettesState() == CassetteSource.External)
            {
                // Added only in External state; unbindViews removes it only when mode is External.
                PackageRegistry.packageListeners.add(this);
            
                new Handler().postDelayed(new PackageViewsRefresher(this), 5L);
            }
        
            // Added on every bind regardless of state, matching the unconditional removal in
            // unbindViews.
            PackageRegistry.trackListeners.add(this);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    /**
     * Mirrors bindViews: the package listener is removed only while the shown mode is External.
     * setMode stores the new state before unbinding, so the mode, not the stored state, tells
     * whether the listener was added.
     */
    @Override
    public void unbindViews()
    {
        try
        {
            if (mode == CassetteSource.External)
            {
                if (PackageRegistry.packageListeners.listeners != null)
                {
                    PackageRegistry.packageListeners.listeners.remove(this);
                }
            }
            
            if (PackageRegistry.trackListeners.listeners != null)
            {
                PackageRegistry.trackListeners.listeners.remove(this);
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }

        // Grids for the state that was not bound may never have been assigned. Each disposal block
        // has its own try, so a failure in one does not stop the next.
        try
        {
            MediaUtils.disposeChildren(packageGrid);
    
            MediaUtils.recycleView(packageGrid);
        }
        catch (Exception e)
        {
            Logger.logError(PackagesPage.TAG, e);
        }
        
        try
        {
            MediaUtils.disposeChildren(vintage70Grid);
            MediaUtils.disposeChildren(classic80Grid);
            MediaUtils.disposeChildren(classic90Grid);
            MediaUtils.disposeChildren(deluxeGrid);
            MediaUtils.disposeChildren(reelGrid);

            MediaUtils.recycleView(vintage70Grid);
            MediaUtils.recycleView(classic80Grid);
            MediaUtils.recycleView(classic90Grid);
            MediaUtils.recycleView(deluxeGrid);
            MediaUtils.recycleView(reelGrid);
        }
        catch (Exception e)
        {
            Logger.logError(CassetteGridFragment.TAG, e);
        }
    }
    
    /**
     * Runs only when both getActivity() and getContext() are non-null and the mode is External. Clears the
     * placeholder, disposes and forgets the listed pickers, then adds one picker per registered
     * package, titled by its app name.
     */
    public void loadPackageViews(boolean force)
    {
        try
        {
            FragmentActivity activity;
            activity = getActivity();
            
            Context context = getContext();
        
            if (activity != null && context != null)
            {
                if (AutoPrefs.getPageCassettesState() == CassetteSource.External)
                {
                    LinearLayout packagePlaceholder;
                    packagePlaceholder = (LinearLayout)
                            cassettesView.findViewById(R.id.package_placeholder);

                    if (packagePlaceholder != null)
                    {
                        packagePlaceholder.removeAllViews();

                        // Old pickers are disposed before the list is cleared, while references to
                        // them still exist.
                        for (CassettePickerView pickerView : packageViews)
                        {
                            pickerView.dispose();
                        }
    
                        packageViews.clear();

                        ArrayList<ExternalPackage> packages =
                                PackageRegistry.packages;

                        // With an empty registry the placeholder is left empty. Each picker gets
                        // its own adapter over that package's track list.
                        for (ExternalPackage pack : packages)
                        {
                            CassettePickerView pickerView;
                            pickerView = new CassettePickerView(context);

                            pickerView.setTitle(pack.appName);
                            
                            pickerView.setNumColumns(
                                    AppUtils.getGridColumnCount(activity));

                            CassetteListAdapter adapter;
                            adapter = new CassetteListAdapter(
                                    context,
                                    0, pack.tracks);

                            pickerView.setAdapter(adapter);
                            
                            packagePlaceholder.addView(pickerView);
                            packageViews.add(pickerView);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    /**
     * Reloads both the package grid and the picker list, forcing each, but only in External state.
     */
    public void refreshPackages()
    {
        try
        {
            if (AutoPrefs.getPageCassettesState() == CassetteSource.External)
            {
                loadPackages(true);
                loadPackageViews(true);
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }

    /**
     * A track change in Standard state switches the page to External. The preference is stored
     * first because setMode inflates whichever layout the stored state names. In External state
     * nothing happens.
     */
    @Override
    public void onTrackChanged(Track track)
    {
        try
        {
            if (AutoPrefs.getPageCassettesState() == CassetteSource.Standard)
            {
                AutoPrefs.setPageCassettesState(CassetteSource.External);
                setMode(CassetteSource.External);
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
}

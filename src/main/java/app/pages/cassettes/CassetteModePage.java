/*
 * Cassette page shell with two toggle buttons that choose between the Standard and External
 * cassette sources, and a container whose content is swapped for each source. onCreateView
 * inflates the page and initBase finds the views and attaches listeners, so setMode can only run
 * after that. setMode unbinds the old content through unbindViews, inflates the new layout into
 * the container and then calls bindViews; subclasses supply both hooks. Each label copies its
 * button's current text color whenever the button's checked state changes.
 */
package app.pages.cassettes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.prefs.AutoPrefs;
import app.util.Logger;

import core.media.toolkit.fragment.BaseFragment;
import app.ui.resources.listeners.VisibilityAware;

import com.syterel.compactcassetteplayer.mod.R;

public class CassetteModePage extends BaseFragment
        implements VisibilityAware, View.OnClickListener
{
    public View rootView;
    public ToggleButton standardButton;
    public ToggleButton externalButton;
    public TextView standardLabel;
    public TextView externalLabel;
    public LinearLayout container;
    public View cassettesView;
    /**
     * Source currently shown. It starts as Unspecified, so the first setMode with a real source
     * always builds content.
     */
    public CassetteSource mode = CassetteSource.Unspecified;
    public static final String TAG = "CassetteModePage";

    /**
     * Does nothing when the source is already shown. The inflated layout follows the stored
     * preference rather than the argument, so callers store the source before calling, as onClick
     * does. mode is assigned last because subclass unbindViews reads it to learn what was bound.
     */
    public void setMode(CassetteSource source)
    {
        if (source != mode)
        {
            standardButton.setChecked(source == CassetteSource.Standard);
            externalButton.setChecked(source == CassetteSource.External);
            updateStandardLabel();
            updateExternalLabel();
            
            // Unbinding runs while the old views still exist, before the container is emptied.
            unbindViews();
            
            container.removeAllViews();
            
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int layout;
            if (AutoPrefs.getPageCassettesState() == CassetteSource.Standard)
            {
                layout = R.layout.include_cassettes_standard;
            }
            else
            {
                layout = R.layout.include_cassettes_external;
            }
            // Inflated with no parent and added on the next line, so the layout params on the XML
            // root are not applied.
            cassettesView = inflater.inflate(layout, null);

            container.addView(cassettesView);
            bindViews();

            mode = source;
        }
    }
    
    /**
     * Unbinds before the base class runs. A failure is logged, so super.onDestroy() is still
     * reached.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            unbindViews();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
        
        super.onDestroy();
    }
    
    // Supplied by subclasses.
    public void bindViews()
    {
        throw null;
    }
    
    // Supplied by subclasses.
    public void unbindViews()
    {
        throw null;
    }

    /**
     * Called from onCreateView once rootView is set. A failed lookup is logged and leaves the
     * later fields null.
     */
    @Override
    public void initBase()
    {
        try
        {
            super.initBase();
            
            ScrollView scroll;
            scroll = (ScrollView) rootView.findViewById(R.id.scroll_view);
            
            container = (LinearLayout) rootView.findViewById(R.id.container);
            
            standardLabel = (TextView) rootView.findViewById(R.id.label_standard);
            externalLabel = (TextView) rootView.findViewById(R.id.label_external);
    
            standardButton = (ToggleButton) rootView.findViewById(R.id.button_standard);
            standardButton.setOnClickListener(this);
            standardButton.setOnCheckedChangeListener(new StandardToggleListener(this));
            
            externalButton = (ToggleButton) rootView.findViewById(R.id.button_external);
            externalButton.setOnClickListener(this);
            externalButton.setOnCheckedChangeListener(new ExternalToggleListener(this));
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.page_cassettes_ex, container, false);

        try
        {
            initBase();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }

        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visibility)
    {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    /**
     * Each click forces its own button to checked, so clicking the current source keeps it
     * selected instead of turning it off. The choice is saved and then applied, and setMode skips
     * the rebuild when the source is unchanged.
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                case R.id.button_external:
                {
                    externalButton.setChecked(true);
                    AutoPrefs.setPageCassettesState(CassetteSource.External);
    
                    setMode(AutoPrefs.getPageCassettesState());
                    break;
                }
    
                case R.id.button_standard:
                {
                    standardButton.setChecked(true);
                    AutoPrefs.setPageCassettesState(CassetteSource.Standard);
    
                    setMode(AutoPrefs.getPageCassettesState());
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Copies the button's current text color, which follows its checked state, so the label looks
     * selected or not. It is skipped until both views exist.
     */
    public void updateExternalLabel()
    {
        try
        {
            if (externalButton != null)
            {
                if (externalLabel != null)
                {
                    externalLabel.setTextColor(externalButton.getCurrentTextColor());
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
        
    }

    /**
     * Same as updateExternalLabel, for the standard button and its label.
     */
    public void updateStandardLabel()
    {
        try
        {
            if (standardButton != null)
            {
                if (standardLabel != null)
                {
                    standardLabel.setTextColor(standardButton.getCurrentTextColor());
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
        
    }
}

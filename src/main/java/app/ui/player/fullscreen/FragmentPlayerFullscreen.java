/*
 * Fullscreen player whose "curtains" can slide away to leave the cassette on its own. The curtains
 * are the low and high panels, the name labels, a mask and two circle buttons.
 * FullscreenController owns a Handler timer that hides them after TIMEOUT ms. Tapping the cassette
 * toggles them, and touching a panel restarts the timer. updateUi restarts the timer and
 * refreshState stops it, and the pin preference blocks hiding. The panel backgrounds come from the
 * theme: bitmap strips cut from the top and bottom of one image, or a plain color. onDestroyView
 * disposes the controller and recycles those bitmaps.
 */
package app.ui.player.fullscreen;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.player.fragment.PlayerFragment;
import app.prefs.UserPrefs;
import app.style.DisplaySkin;
import app.music.util.MediaUtils;
import app.util.Logger;
import app.util.lifecycle.Disposable;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.views.Views.CircleButton.CircleButton;

public class FragmentPlayerFullscreen extends PlayerFragment implements View.OnLongClickListener
{
		
	public ViewGroup lowPanel;
	public ViewGroup highPanel;
	public ViewGroup highPanelBackground;

	public ViewGroup nameLabelLeft;
	public ViewGroup nameLabelRight;
	
	public View mask;
	
	public CircleButton selectButton;
	public CircleButton pinButton;

	/**
	 * Built in bindViews and set to null in onDestroyView; every use checks for null.
	 */
	public FullscreenController controller;

	/**
	 * Strips cut from the theme background, owned here and recycled when replaced or when the view
	 * is destroyed.
	 */
	public Bitmap lowBackground;
	public Bitmap highBackground;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_player_fullscreen;
	}
	
	/**
	 * Static accessor used by FullscreenHideTask.
	 */
	public static FullscreenController getController(FragmentPlayerFullscreen fragment)
	{
		return fragment.controller;
	}
	
    @Override
     public void onDestroyView() 
    {
    	try 
    	{
	    	if (controller != null)
	    	{
	    		// Disposing stops the pending hide and drops the handler, so later scheduleHide
	    		// calls do nothing.
	    		controller.dispose();
		    	controller = null;
	    	}

	    	if (selectButton != null)
	    		selectButton.dispose();
	    	
	    	if (pinButton != null)
	    		pinButton.dispose();

	    	MediaUtils.recycleBitmap(lowBackground);
	    	MediaUtils.recycleBitmap(highBackground);
    	}
    	catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerFullscreen", ex);
		}
    	
        super.onDestroyView();
    }
    
	@Override
	public void updateUi()
	{
		// Example: a rewind key press calls refreshState and its release calls updateUi, so the
		// curtains stay up during the hold and hide 4000 ms after release.
		if (controller != null)
	    	controller.scheduleHide(FullscreenController.TIMEOUT);
	}
	@Override
	public void refreshState()
	{		
		if (controller != null)
			controller.cancelHide();
	}		
	@Override
	public void refreshToggles(boolean silent)
	{
		try 
		{
			setShuffle(Settings.isShuffle(), true);	
			setRepeat(Settings.isRepeat(), true);	
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerBase", ex);
		}
	}

	@Override
	public void onClick(View v)
	{
		try 
		{
			switch (v.getId())
	        {	
		        case R.id.btn_select_cassette:
		        	showCassetteDetails();
	        		break;	        		

		        case R.id.btn_pin:
		        	// Unpinning waits 300 ms and then hides the curtains through
		        	// FullscreenHideTask; pinning only changes the preference and the icon.
		        	boolean value = !UserPrefs.isPinCurtains();
		        	UserPrefs.setPinCurtains(value);
		        	updatePinIcon(value);
		        	
		        	if (!value && controller != null)
		        	{
		        		int delay = 300;
		    	    	new Handler().postDelayed(new FullscreenHideTask(this), delay);  
		        	}
		        	break;
		        	
	            default:
	            	super.onClick(v);
	                break;
	        }
			
			// Any click, panel clicks handled by super included, restarts the 4000 ms timer.
			if (controller != null)
	        	controller.scheduleHide(FullscreenController.TIMEOUT);
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerFullscreen", ex);
		}		
	}
		
	@Override
	public void bindViews()
	{
		super.bindViews();
		
		try 
		{
			rootView.findViewById(R.id.content);
			mask = rootView.findViewById(R.id.mask);
			
			lowPanel = (ViewGroup)rootView.findViewById(R.id.loPanel);
			// Panel clicks fall to the default branch of onClick, which passes them to super.
			lowPanel.setOnClickListener(FragmentPlayerFullscreen.this);
			highPanel = (ViewGroup)rootView.findViewById(R.id.hiPanel);
			highPanel.setOnClickListener(FragmentPlayerFullscreen.this);			
			highPanelBackground = (ViewGroup)rootView.findViewById(R.id.hiPanelBackground);
			
			nameLabelLeft = (ViewGroup)rootView.findViewById(R.id.name_label_left);
			nameLabelRight = (ViewGroup)rootView.findViewById(R.id.name_label_right);
				
			selectButton = (CircleButton)rootView.findViewById(R.id.btn_select_cassette);
			selectButton.setOnClickListener(this);
			pinButton = (CircleButton)rootView.findViewById(R.id.btn_pin);
			pinButton.setOnClickListener(this);
			updatePinIcon(UserPrefs.isPinCurtains());
			
			if (cassetteView != null)
				cassetteView.setOnLongClickListener(FragmentPlayerFullscreen.this);
				
			// Made after the panels and cassette view are bound, because its constructor sets
			// listeners and scale on them and starts the timer.
			controller = new FullscreenController(cassetteView, lowPanel, highPanel);
			setBackgrounds(lowPanel, highPanelBackground);
			
			ViewGroup keyBlock = (ViewGroup)rootView.findViewById(R.id.lay_key_block);
			if (keyBlock != null)
			{
				ViewGroup buttonLayout = (ViewGroup)keyBlock.findViewById(R.id.label_layout);
				if (buttonLayout != null)
					buttonLayout.setVisibility(View.GONE);		
			}
					
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerFullscreen", ex);
		}
	}
	
	/**
	 * Chooses the landscape or portrait theme attribute, then decides from the resolved value type
	 * whether it is a drawable or a color. Old backgrounds are cleared and old bitmaps recycled
	 * before new ones are set.
	 */
	public final void setBackgrounds(View loPanel, View hiPanel)
	{
		try 
		{
			int orientation = MediaUtils.getOrientation(getActivity());
			
			int resId = orientation == Configuration.ORIENTATION_LANDSCAPE ? R.attr.attrBackgroundLandscape : R.attr.attrBackground;
			int backgroundId = MediaUtils.getThemeResourceId(getActivity().getTheme(), resId);
			
			TypedValue typedValue = new TypedValue();
			getResources().getValue(backgroundId, typedValue, true);

			
			MediaUtils.clearBackground(loPanel);
			MediaUtils.clearBackground(hiPanel);
			
			MediaUtils.recycleBitmap(lowBackground);
			MediaUtils.recycleBitmap(highBackground);
			
			// This is a drawable
			if (typedValue.type == TypedValue.TYPE_REFERENCE || typedValue.type == TypedValue.TYPE_STRING)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inPreferredConfig = Bitmap.Config.RGB_565;
		        options.inDither = true;
		        options.inPreferQualityOverSpeed = true;
				Bitmap background = BitmapFactory.decodeResource(getResources(), backgroundId, options);
				
				int height = (int)getResources().getDimension(R.dimen.keys_play_button_size);
				// Example: with a 1000 px tall image and a dimension of 120 px, the low panel gets
				// rows 880..999, and the high panel gets rows 0..119 (12% of 1000).
				int y = background.getHeight() - height;
				lowBackground = Bitmap.createBitmap(background, 0, y, background.getWidth(), height);		
				MediaUtils.setBackgroundCompat(loPanel, new BitmapDrawable(getResources(), lowBackground));
				
				height = background.getHeight();
				y = (int)(height * 0.12);
				
				highBackground = Bitmap.createBitmap(background, 0, 0, background.getWidth(), y);
				MediaUtils.setBackgroundCompat(hiPanel, new BitmapDrawable(getResources(), highBackground));
			}
			// This is a color
			else
			{
				int color = ContextCompat.getColor(getContext(), backgroundId);				
				loPanel.setBackgroundColor(color);
				hiPanel.setBackgroundColor(color);
			}
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerFullscreen", ex);
		}
	}
	
	@Override
	public void applyMode(DisplaySkin mode)
	{
		try 
		{
			// Only stores the mode and shows a long toast; nothing on this screen is redrawn.
			UserPrefs.setVuMeter(mode);
			Toast.makeText(getContext(), getResources().getString(R.string.msgbox_vumeters_requires_compact_mode), Toast.LENGTH_LONG).show();
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerFullscreen", ex);
		}
	}
	
	public final void updatePinIcon(boolean pinned)
	{
		if (pinButton != null)
			pinButton.setIconFromDrawable(ContextCompat.getDrawable(getContext(), pinned ? R.drawable.ic_lock_on: R.drawable.ic_lock_off));
	}
	 
	@Override
	public boolean onLongClick(View v)
	{
		try 
		{
			// Returns true for every view id, not only deviceView; false is returned only after an
			// exception.
			switch (v.getId())
	        {	
		        case R.id.deviceView:
		        	showCassetteDetails();
	        		break;	        		
		        	
	            default:
	                break;
	        }
		}
		catch (Exception ex) 
		{
			Logger.logError("FragmentPlayerFullscreen", ex);
			return false;
		}
 		
		return true;
	}
	
	public class FullscreenController implements Disposable
	{
		/**
		 * Idle time in milliseconds before the curtains hide.
		 */
		final static int TIMEOUT = 4000;
		
	    /**
	     * Whether the curtains are shown; updated at the end of animateVisibility, after the
	     * animations start.
	     */
	    public boolean visible;
	    
	    public int shortAnimTime;
	    public int mediumAnimTime;
	
	    /**
	     * Set to null by dispose; cancelHide and scheduleHide check for that.
	     */
	    public Handler handler = new Handler();
		public Runnable hideRunnable = new AutoHideRunnable(this);
		
	    public FullscreenController(View mView, View lowPanel, View highPanel)
	    {
	        super();
	        
	        
	        View.OnTouchListener mTouchListener = new TouchKeepAliveListener (this);
	        // Touches on the curtains keep them up.
	        lowPanel.setOnTouchListener(mTouchListener);
	        highPanel.setOnTouchListener(mTouchListener);
	        
	        this.visible = true;
	        // The curtains start shown, so the cassette starts at the size it has while they show.
	        mView.setScaleX(0.85f);
	        mView.setScaleY(0.85f);
	                
	        // Animation lengths come from the Android platform config values.
	        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	        mediumAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
	        
	        // Tapping the cassette toggles the curtains.
	        mView.setOnClickListener(new ToggleClickListener(this, FragmentPlayerFullscreen.this));
	        scheduleHide(TIMEOUT);
	    }	    	
		
		
		public final void cancelHide()
		{
			if (handler != null) 
			{
				handler.removeCallbacks(hideRunnable);
	        }
		}
		
	    public final void scheduleHide(int delayMillis)
	    {
	    	if (handler != null)
	    	{
		    	handler.removeCallbacks(hideRunnable);
		        handler.postDelayed(hideRunnable, delayMillis);
	    	}
	    }
	    
	    public void animateVisibility(boolean visible)
	    {
	        // Asking for the current state does nothing, so running animations are not restarted.
	        if (visible == this.visible) {
	            return;
	        }
	        
	        // Pinning blocks only hiding; showing is still allowed.
	        if (!visible && UserPrefs.isPinCurtains())
	        	return;

	
			// When hiding, the low panel moves down and the high panel moves up by their own
			// heights, and the labels slide outward. The high panel starts after 150 ms, and the
			// two panels use opposite short and medium durations.
			lowPanel.animate().translationY(visible ? 0 : lowPanel.getHeight()).setDuration(visible ? shortAnimTime : mediumAnimTime);
			
			nameLabelLeft.animate().translationX(visible ? 0 : -nameLabelLeft.getWidth()).setDuration(visible ? shortAnimTime : mediumAnimTime);	        
			nameLabelRight.animate().translationX(visible ? 0 : nameLabelRight.getWidth()).setDuration(visible ? shortAnimTime : mediumAnimTime);
	        
			highPanel.animate().translationY(visible ? 0 : -highPanel.getHeight()).setDuration(visible ? mediumAnimTime : shortAnimTime).setStartDelay(150);
	        
	        mask.animate().alpha(visible ? 1 : 0).setDuration(shortAnimTime);
	        
			cassetteView.animate().scaleX(visible ? 0.85f : 1f).setDuration(mediumAnimTime);
			cassetteView.animate().scaleY(visible ? 0.85f : 1f).setDuration(mediumAnimTime);
	        
	
			// Hidden buttons become invisible at once, so their scale-down is not seen. When
			// shown, they scale up after 300 ms and 450 ms.
			pinButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			selectButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			
			pinButton.animate().scaleX(visible ? 1f : 0f).setDuration(shortAnimTime).setStartDelay(visible ? 300 : 0);
			pinButton.animate().scaleY(visible ? 1f : 0f).setDuration(shortAnimTime).setStartDelay(visible ? 300 : 0);
				
			selectButton.animate().scaleX(visible ? 1f : 0f).setDuration(shortAnimTime).setStartDelay(visible ? 450 : 0);
			selectButton.animate().scaleY(visible ? 1f : 0f).setDuration(shortAnimTime).setStartDelay(visible ? 450 : 0);
	        
	        if (visible)
	        {
	        	pinButton.resetTransition();
	        	selectButton.resetTransition();
	        	// Showing restarts the timer; hiding cancels it so no stale hide remains.
	        	scheduleHide(TIMEOUT);
	        }
	        else
	        	cancelHide();
	        
	        this.visible = visible;
	    }
	    
	    @Override
	    public void dispose() 
	    {
	    	cancelHide();
	        handler = null;
		} 
	}
}

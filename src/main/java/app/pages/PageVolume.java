package app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.core.ActivityHolder;
import app.util.settings.Settings;
import core.media.toolkit.fragment.BaseFragment;
import app.player.effects.LibraryService;
import app.player.effects.PlayerControls;
import core.media.engine.events.player.PlayerStateListener;
import app.player.state.PlayerState;
import app.ui.resources.listeners.VisibilityAware;
import app.contracts.ui.VolumeChangedListener;

import app.player.service.PlayerController;
import app.support.AppUtils;
import app.util.Logger;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Views.EQView;
import com.syterel.compactcassetteplayer.Views.VolumeView;
import com.syterel.compactcassetteplayer.mod.R;

/**
 * Volume page with a slider and mute, volume boost, equalizer and bass boost toggles. Each setter
 * takes fromTag. When it is true, the setter only mirrors stored settings in the views and writes
 * no preference and touches no audio.
 */
public class PageVolume extends BaseFragment implements VisibilityAware,
        View.OnClickListener, VolumeChangedListener, PlayerStateListener
{
    public VolumeView volumeView;
    public PlayerController volumeService;
    public ToggleButton muteToggle;
    public ToggleButton maxToggle;
    public ToggleButton eqToggle;
    public ToggleButton bassBoostToggle;
    public View rootView;
    public EQView eqView;
    public int maxVolume;
    public int warningVolume;
    private static final String TAG = "PageVolume";

    public static ToggleButton getBassBoostToggle(PageVolume page)
    {
        return page.bassBoostToggle;
    }

    /**
     * Stops player state notifications to this page and releases the slider before the base class
     * runs. Failures are logged, so super.onDestroy() is always reached.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            if (PlayerStateListener.listeners != null)
            {
                PlayerStateListener.listeners.remove(this);
            }
            if (volumeView != null)
            {
                volumeView.release();
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
        
        super.onDestroy();
    }
    
    /**
     * INVISIBLE keeps the space of the bass boost and equalizer rows, so the page layout does not
     * shift when availability changes.
     */
    public final void updateLayoutVisibility()
    {
        LibraryService libraryService = App.instance.getLibraryService();
        ((LinearLayout)rootView.findViewById(R.id.lay_bb)).
                setVisibility(libraryService.available ? View.VISIBLE : View.INVISIBLE);
        
        PlayerControls playerControls = App.instance.getPlayerController();
        ((LinearLayout)rootView.findViewById(R.id.lay_eq)).
                setVisibility(playerControls.available ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * normalized is stored in Settings and mapped goes to the player. Moving the slider while
     * muted unmutes first, through the saving path (fromTag false).
     */
    @Override
    public void onVolumeChanged(View sender, float normalized, float mapped)
    {
        try
        {
            if (Settings.isMuted())
            {
                setMuted(false, false);
            }
            
            volumeService.setVolume(mapped);
            
            Settings.setVolume(normalized);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }

    /**
     * With fromTag false the choice goes into Settings, is marked changed, is saved under "UseEQ"
     * and is applied. The toggle and EQ view follow in both cases.
     */
    public final void setEqualizerEnabled(boolean checked, boolean fromTag)
    {
        try
        {
            if (!fromTag)
            {
                Settings.equalizerEnabled = checked;
                
                Settings.eqChanged = true;
                
                SharedPreferences.Editor editor;
                editor = Settings.prefs.edit();
    
                editor.putBoolean("UseEQ", checked);
                editor.apply();
    
                applyEqualizer(checked);
            }
        
            eqToggle.setChecked(checked);
            eqView.setEnabled(checked);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Turning the equalizer off disables the controls first and then resets them.
     */
    public static void applyEqualizer(boolean checked)
    {
        try
        {
            PlayerControls playerControls;
            playerControls = App.instance.getPlayerController();
    
            if (checked)
            {
                playerControls.enable();
            }
            else
            {
                playerControls.disable();
                playerControls.reset();
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    /**
     * Effect availability can differ after a player state change, so row visibility is recomputed
     * and the EQ view refreshed.
     */
    @Override
    public void onPlayerStateChanged(PlayerState state)
    {
        try
        {
            updateLayoutVisibility();
            if (eqView != null)
            {
                eqView.refresh();
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }

    /**
     * This method has no catch, so a failure skips the toggle update and reaches the caller's
     * handler. Boost multiplies the system music volume by 1.25 and caps it at maxVolume. With max
     * 15: 10 -> 12 (12.5 truncated), 14 -> 15. Unboost divides by 1.25: 12 -> 9 (9.6 truncated).
     */
    public final void setVolumeBoost(boolean checked, boolean fromTag)
    {
        if (!fromTag)
        {
            AudioManager audioMan = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
    
            if (checked)
            {
                Settings.prepareVolume();
                int currentVolume = audioMan.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Flags 0 means the system volume panel is not shown.
                audioMan.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        (int) Math.min(currentVolume * 1.25, maxVolume),
                        0);
            }
            else
            {
                Settings.prepareVolume();
                int currentVolume = audioMan.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioMan.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        (int) Math.max(currentVolume / 1.25, 0),
                        0);
            }

            Settings.volumeBoost = checked;
            
            Settings.volumeBoostChanged = true;
            
            SharedPreferences.Editor editor;
            editor = Settings.prefs.edit();
            
            editor.putBoolean("VolumeBoost", checked);
            editor.apply();
        }
        
        maxToggle.setChecked(checked);
        
    }
    
    /**
     * muteToggle is inverted: checked means sound on. It is set to !checked here and read as
     * !isChecked in onClick.
     */
    public final void setMuted(boolean checked, boolean fromTag)
    {
        try
        {
            if (!fromTag)
            {
				volumeService.setMuted(checked);
                Settings.setMuted(checked);
            }
    
            muteToggle.setChecked(!checked);
            volumeView.invalidate();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // Each toggle has already flipped its checked state when onClick runs, so isChecked is
            // the new value.
            switch (view.getId())
            {
                case R.id.tgl_max:
                {
                    setVolumeBoost(maxToggle.isChecked(), false);
                    break;
                }
    
                case R.id.tgl_mute:
                {
                    setMuted(!muteToggle.isChecked(), false);
                    break;
                }
    
                case R.id.tgl_eq:
                {
                    setEqualizerEnabled(eqToggle.isChecked(), false);
                    break;
                }
    
                case R.id.tgl_bb:
                {
                    // Bass boost is enabled even when it is unsupported. The toast only warns.
                    if (bassBoostToggle.isChecked() && !eqView.isBassBoostSupported())
                    {
                        ActivityHolder.showMessage(R.string.bassboost_can_be_unavailable, 1);
                    }
            
                    setBassBoostEnabled(bassBoostToggle.isChecked(), false);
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
     * Reads the system music range and wires every control to this page. A failure is logged and
     * leaves later fields unset.
     */
    public final void initViews() {
        try {
			super.initBase();
        	
            volumeService = AppUtils.getService(PlayerController.class);
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // 80% of the stream maximum, truncated. For example, max 15 gives 12.
            warningVolume = (int) (maxVolume * 0.8f);

            volumeView = (VolumeView)rootView.findViewById(R.id.volume);
            volumeView.setVolumeChangedListener(this);

            maxToggle = (ToggleButton)rootView.findViewById(R.id.tgl_max);
            maxToggle.setOnClickListener(this);

            muteToggle = (ToggleButton)rootView.findViewById(R.id.tgl_mute);
            muteToggle.setOnClickListener(this);

            eqToggle = (ToggleButton)rootView.findViewById(R.id.tgl_eq);
            eqToggle.setOnClickListener(this);

            bassBoostToggle = (ToggleButton)rootView.findViewById(R.id.tgl_bb);
            bassBoostToggle.setOnClickListener(this);
            
            eqView = (EQView)rootView.findViewById(R.id.eq_view);
            eqView.setFragmentManager(getActivity().getSupportFragmentManager());
            eqView.setOnBassBoostEnabledListener(new VolumeToggleListener(this));
            
            // Registered last. onDestroy() removes this listener.
            PlayerStateListener.register(this);
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
	}

    /**
     * Inflated without attaching, because the container attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.page_volume, container, false);
        
        try
        {
            initViews();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
        
        return rootView;
    }
    
    /**
     * Reapplies stored settings with fromTag true, so nothing is saved or sent to audio.
     */
    @Override
    public void onVisibilityChanged(boolean visibility)
    {
        try
        {
            volumeView.setVolume(Settings.getVolume());
            
            setVolumeBoost(Settings.isVolumeBoost(), true);
            
            setMuted(Settings.isMuted(), true);
    
            setEqualizerEnabled(Settings.isEqualizerEnabled(), true);
            
            setBassBoostEnabled(Settings.isBassBoostEnabled(), true);
            
            updateLayoutVisibility();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    /**
     * With fromTag false the setting is saved and applied to the library service. The toggle and
     * EQ view follow in both cases.
     */
    public final void setBassBoostEnabled(boolean checked, boolean fromTag)
    {
        try
        {
            if (!fromTag)
            {
				Settings.setBassBoostEnabled(checked);
                applyBassBoost(checked);
            }
    
            bassBoostToggle.setChecked(checked);
            eqView.setBassBoostEnabled(checked);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    public static void applyBassBoost(boolean checked)
    {
        try
        {
            LibraryService libraryService =
                    App.instance.getLibraryService();
    
            libraryService.setBassBoost(checked);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
    
    /**
     * Same restore as onVisibilityChanged, with nothing saved or applied.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        try
        {
            volumeView.setVolume(Settings.getVolume());
            
            setVolumeBoost(Settings.isVolumeBoost(), true);
            
            setMuted(Settings.isMuted(), true);
    
            setEqualizerEnabled(Settings.isEqualizerEnabled(), true);
            
            setBassBoostEnabled(Settings.isBassBoostEnabled(), true);
            
            updateLayoutVisibility();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
}

package app.support;

import app.prefs.AutoPrefs;
import app.prefs.UserPrefs;
import app.style.ReplaceOrder;
import app.track.Track;
import app.util.lifecycle.Disposable;
import app.util.shuffle.ShuffleBag;

/**
 * This class contains methods for navigating through a saved preset list.
 */
public class PresetCycler implements Disposable
{
	/**
	 * Seeks forward through {@link #presets} starting with the currentTrack value, wrapping around at the end.
	 *
	 * @param currentTrack The track to start seeking. If the track is null, returns the last used preset, or a random/first one.
	 * @return A new instance of Track from list or null if there is none.
	 */
	public Track nextPreset(Track currentTrack)
	{
		// Random order is read on every call, so a preference change applies to the next step.
		boolean isRandomOrder=UserPrefs.getCassetteOrder()==ReplaceOrder.Randomly;
		Track track=null;

		if (currentTrack==null)
		{
			// With no current track, resume from the stored last id used as a list index; an
			// out-of-range id gives null and falls through to a random or first preset.
			track=presetAt(AutoPrefs.getLastCassetteId());
			if (track == null)
			{
				if (isRandomOrder)
					track=pickRandomPreset();
				else
					track=presetAt(0);
			}

			// Moves the shuffle position to the chosen track, so later random steps continue from
			// it.
			if (track != null)
				seekToPreset(track.trackId);
		}
		else if (isRandomOrder)
			track=pickRandomPreset();
		else
		{
			int trackId=currentTrack.trackId;
			// A current id outside the list returns null instead of wrapping.
			if (presets!=null&&presets.size()>0&&trackId>=0&&trackId<presets.size())
			{
				// Example: with 5 presets, id 4 advances to 0.
				++trackId;
				if (trackId>=presets.size())
					trackId=0;

				track=presets.get(trackId).clone();
			}
		}
		return track;
	}

	/**
	 * Seeks backward through {@link #presets} starting with the currentTrack value, wrapping around at the start.
	 *
	 * @param currentTrack The track to start seeking. If the track is null, returns the last used preset, or a random/first one.
	 * @return A new instance of Track from list or null if there is none.
	 */
	public Track previousPreset(Track currentTrack)
	{
		final boolean isRandomOrder=UserPrefs.getCassetteOrder()==ReplaceOrder.Randomly;
		Track track=null;

		if (currentTrack==null)
		{
			track=presetAt(AutoPrefs.getLastCassetteId());
			if (track == null)
			{
				// In random order, going back walks backwards through the shuffle order instead of
				// drawing a new pick.
				if (isRandomOrder)
					track=pickPresetFromOrder();
				else
					track=presetAt(0);
			}

			if (track != null)
				seekToPreset(track.trackId);
		}
		else if (isRandomOrder)
			track=pickPresetFromOrder();
		else
		{
			int trackId=currentTrack.trackId;
			if (presets!=null&&presets.size()>0&&trackId>=0&&trackId<presets.size())
			{
				// Example: with 5 presets, id 0 steps back to 4.
				--trackId;
				if (trackId<0)
					trackId=presets.size()-1;

				track=presets.get(trackId).clone();
			}
		}

		return track;
	}

	/**
	 * Leaves the position unchanged when trackId is not in the shuffle order.
	 */
	public void seekToPreset(int trackId)
	{
		for (int i=0;i<shuffler.order.size();i++)
			if (shuffler.order.get(i)==trackId)
			{
				shuffler.position=i;
				break;
			}
	}

	@Override
	public void dispose()
	{
		// Must be the last call; every other method dereferences shuffler or presets afterwards.
		if (shuffler.order!=null)
		{
			shuffler.order.clear();
			shuffler.order=null;
		}
		shuffler=null;
		presets=null;
	}

	public PresetList presets;
	public ShuffleBag shuffler=new ShuffleBag();

	public Track pickPresetFromOrder()
	{
		Track track=null;

		if (presets!=null&&presets.size()>0)
			track=presets.get(shuffler.previousIndex()).clone();
		return track;
	}

	public Track presetAt(int index)
	{
		Track track=null;

		if (presets!=null&&presets.size()>0&&index>=0&&index<presets.size())
			track=presets.get(index).clone();
		return track;
	}

	public Track pickRandomPreset()
	{
		Track track=null;

		if (presets!=null&&presets.size()>0)
			track=presets.get(shuffler.nextIndex()).clone();

		return track;
	}

	public void setPresets(PresetList presets)
	{
		this.presets=presets;
		// The shuffler is sized to the list, so presets must be replaced here to keep shuffle
		// indices in range; a null list throws.
		shuffler.reset(this.presets.size());
	}
}

/*
 * Track list that can produce per-group sublists and is cleared when disposed.
 */
package app.support;

import app.style.CassetteEra;
import app.track.Track;
import app.util.lifecycle.Disposable;

import java.util.ArrayList;

/**
 * The list of Track objects.
 */
public class PresetList extends ArrayList<Track> implements Disposable
{
	public PresetList filterByGroup(CassetteEra presetGroup)
	{
		PresetList filteredList=new PresetList();

		// Each matching track is added as a clone rather than shared, and no match yields an empty
		// list, never null.
		for (Track track:this)
			if (track.cassetteEra==presetGroup)
				filteredList.add(track.clone());

		return filteredList;
	}

	@Override
	public void dispose()
	{
		this.clear();
	}
}

package app.support;

import android.content.Context;

import app.style.DisplaySkin;
import app.style.DisplayType;
import app.track.DisplayConfig;

import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

public class VuMeterList extends ArrayList<DisplayConfig>
{

	/**
	 * Matching entries are rebuilt field by field, so edits to the result do not reach this list.
	 */
	public VuMeterList filterByType(DisplayType type)
	{
		VuMeterList displays=new VuMeterList();
		for (DisplayConfig config:this)
			if (config.displayType==type)
				displays.add(new DisplayConfig(config.mode,config.brightness,config.contrast,config.skin,config.displayType,config.digits));

		return displays;
	}

	public void populate(Context context)
	{
		// Clearing first lets populate run repeatedly without duplicating entries.
		this.clear();
		// Ids follow insertion order, 0 to 9, so inserting or reordering entries changes the id of
		// every later entry.
		byte index=0;
		// The five Analog displays come first, then the five Digital ones; filterByType keeps this
		// order.
		this.add(new DisplayConfig(index++,R.string.vu_aw_name,R.string.vu_aw_label,DisplaySkin.AnalogWhite,DisplayType.Analog,R.drawable.vu_nak1000ii_preview));
		this.add(new DisplayConfig(index++,R.string.vu_5020_name,R.string.vu_5020_label,DisplaySkin.AnalogBlue,DisplayType.Analog,R.drawable.vu_5020_preview));
		this.add(new DisplayConfig(index++,R.string.vu_f77m_name,R.string.vu_f77m_label,DisplaySkin.AnalogF77M,DisplayType.Analog,R.drawable.vu_f77m_preview));
		this.add(new DisplayConfig(index++,R.string.vu_ad_name,R.string.vu_ad_label,DisplaySkin.AnalogDark,DisplayType.Analog,R.drawable.vu_ad_preview));
		this.add(new DisplayConfig(index++,R.string.vu_m508_name,R.string.vu_m508_label,DisplaySkin.AnalogM508,DisplayType.Analog,R.drawable.vu_e550_preview));
		this.add(new DisplayConfig(index++,R.string.vu_adl400_name,R.string.vu_adl400_label,DisplaySkin.LedADL400,DisplayType.Digital,R.drawable.vu_adl400_preview));
		this.add(new DisplayConfig(index++,R.string.vu_gxf66_name,R.string.vu_gxf66_label,DisplaySkin.LedGXF66,DisplayType.Digital,R.drawable.vu_gxf66_preview));
		this.add(new DisplayConfig(index++,R.string.vu_ctf600_name,R.string.vu_ctf600_label,DisplaySkin.LedCTF600,DisplayType.Digital,R.drawable.vu_ctf600_preview));
		this.add(new DisplayConfig(index++,R.string.vu_ddvr77_name,R.string.vu_ddvr77_label,DisplaySkin.LedDDVR77,DisplayType.Digital,R.drawable.vu_ddvr77_preview));
		this.add(new DisplayConfig(index++,R.string.vu_lb_name,R.string.vu_lb_label,DisplaySkin.LedBoombox,DisplayType.Digital,R.drawable.vu_boombox_preview));
	}
}

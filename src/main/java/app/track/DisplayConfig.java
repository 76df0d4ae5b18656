package app.track;

import app.style.DisplaySkin;
import app.style.DisplayType;

public class DisplayConfig {

    public int digits;
    public byte mode;
    public int brightness;
    public int contrast;
    public DisplaySkin skin;
    public DisplayType displayType;

    public DisplayConfig() {}

    /**
     * Note digits comes last here although it is stored first.
     */
    public DisplayConfig(byte _mode, int _brightness, int _contrast,
                         DisplaySkin _skin, DisplayType _displayType, int _digits) {
        digits = _digits;
        mode = _mode;
        brightness = _brightness;
        contrast = _contrast;
        skin = _skin;
        displayType = _displayType;
    }

    /**
     * Every field is a primitive or enum, so the copy shares no mutable state.
     */
    @Override
    public Object clone() {
        return new DisplayConfig(
                mode, brightness, contrast, skin, displayType, digits);
    }
}

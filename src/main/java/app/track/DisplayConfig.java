/*
 * Plain settings for one display: its id, name, label and preview values, skin and display type.
 */
package app.track;

import app.style.DisplaySkin;
import app.style.DisplayType;

public class DisplayConfig {

    public int previewId;
    public byte id;
    public int nameId;
    public int labelId;
    public DisplaySkin skin;
    public DisplayType displayType;

    public DisplayConfig() {}

    /**
     * Note previewId comes last here although it is stored first.
     */
    public DisplayConfig(byte _id, int _nameId, int _labelId,
                         DisplaySkin _skin, DisplayType _displayType, int _previewId) {
        previewId = _previewId;
        id = _id;
        nameId = _nameId;
        labelId = _labelId;
        skin = _skin;
        displayType = _displayType;
    }

    @Override
    public Object clone() {
        // Copies through the six-argument constructor and passes previewId last, as that
        // constructor expects; skin and type are shared enum constants.
        return new DisplayConfig(
                id, nameId, labelId, skin, displayType, previewId);
    }
}

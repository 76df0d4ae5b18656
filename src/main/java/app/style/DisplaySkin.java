/*
 * Twelve display skins with None first; DisplayConfig keeps one as skin.
 */
package app.style;

public enum DisplaySkin {
    None,
    LedADL400,
    LedBoombox,
    AnalogWhite,
    AnalogDark,
    AnalogBlue,
    AnalogM508,
    LedGXF66,
    LedCTF600,
    LedDDVR77,
    AnalogF77M,
    SpectrumKDA7
}

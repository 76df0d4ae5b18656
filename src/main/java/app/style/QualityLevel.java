/*
 * Five quality levels from Disable through UltraHigh, as plain constants.
 */
package app.style;

public enum QualityLevel {
    Disable,
    Low,
    Mid,
    High,
    UltraHigh
}

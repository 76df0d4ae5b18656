/*
 * Three reflection modes; tracks built with the full constructor start at None.
 */
package app.track;

public enum ReflectionMode {
    None,
    Simple,
    Full
}

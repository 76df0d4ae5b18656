/*
 * Four tape types, TypeI to TypeIV; Track stores one as tapeType.
 */
package app.style;

public enum TapeType {
    TypeI,
    TypeII,
    TypeIII,
    TypeIV
}

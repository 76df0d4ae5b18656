/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.ui.cassette2;

public class CassetteStub {
}

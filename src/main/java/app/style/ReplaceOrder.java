/*
 * Three replacement policies: never, at random, or following list order.
 */
package app.style;

public enum ReplaceOrder {
    NeverReplace,
    Randomly,
    InListOrder
}

/*
 * Declares three outcome constants, SUCCESS, COOLDOWN and FAILED, in this order.
 */
package app.download2;

public enum RequestResult {
    SUCCESS,
    COOLDOWN,
    FAILED
}

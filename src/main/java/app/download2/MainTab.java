/*
 * Enumerates four constants, HOME, CHAT, DOWNLOADS and ABOUT, in declaration order.
 */
package app.download2;

public enum MainTab {
    HOME,
    CHAT,
    DOWNLOADS,
    ABOUT
}

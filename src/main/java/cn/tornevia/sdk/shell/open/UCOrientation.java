/*
 * Screen orientation choices for the game: portrait or landscape.
 */
package cn.tornevia.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}

/*
 * Thrown by UCGameSdk when a call receives a null activity.
 */
package cn.tornevia.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}

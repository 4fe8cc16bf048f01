/*
 * Thrown by UCGameSdk when login, pay or exit run before an implementation exists.
 */
package cn.tornevia.sdk.shell.exception;

public class AliNotInitException extends Exception {
}

/*
 * Empty callback type that FileReceiver stores and null-checks before updating progress.
 */
package app.transfer.receive;

/**
 * Has no methods, so FileReceiver casts it to ReceiveCallbackImpl when storage runs short.
 */
public interface ReceiveCallback {
}

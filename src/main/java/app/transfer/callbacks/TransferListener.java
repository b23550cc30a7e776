/*
 * Callbacks that report a transfer: session start with peer IP, per-file progress, file completion
 * and errors, keyed by session id.
 */
package app.transfer.callbacks;

public interface TransferListener {
    void onSessionStarted(String sessionId, String ipAddress);

    void onFileProgress(String sessionId, String fileName, long progress, String id, long total, int index);

    void onFileFinished(String fileName, String sessionId);

    void onError(String ErrorFilePath, String error, String sessionId);
}

/*
 * Posted after the receiver drops the connection. It redraws overall progress from the static
 * currentBytes, which the caller has already set to the whole file's size.
 */
package app.transfer.receive2;

import app.fileinfo.FileRecord;

public class ErrorProgressUpdater implements Runnable {
    private final WifiDirectSender sender;
    private final FileRecord file;

    public ErrorProgressUpdater(WifiDirectSender sender, FileRecord file) {
        this.sender = sender;
        this.file = file;
    }

    @Override
    public void run() {
                sender.uiHelper.updateProgress(sender.activity, WifiDirectSender.currentBytes, FileRecord.selectedSize);
            }
    }

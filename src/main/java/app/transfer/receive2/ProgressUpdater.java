/*
 * Posted once per sent chunk to redraw overall progress. bytesSent is the current file's running
 * total, and updateProgress adds completedBytes to it.
 */
package app.transfer.receive2;

import app.fileinfo.FileRecord;

public class ProgressUpdater implements Runnable {
    private final WifiDirectSender sender;
    private final FileRecord file;
    private final long bytesSent;

    public ProgressUpdater(WifiDirectSender sender, FileRecord file, long bytesSent) {
        this.sender = sender;
        this.file = file;
        this.bytesSent = bytesSent;
    }

    @Override
    public void run() {
            sender.uiHelper.updateProgress(sender.activity, bytesSent, FileRecord.selectedSize);
        }
    }

/*
 * Recursively walks a directory tree and counts the files FileUtils.isMediaFile accepts, adding
 * each subdirectory's count to its parent's.
 */
package app.transfer.receive;

import app.util.FileUtils;

import java.io.File;

public class FileCounter {
    public static boolean sendingAgain;

    /** Counts the media files in the given directory and its subdirectories. */
    public static int countMediaFiles(String dir) {
        File f = new File(dir);
        File[] files = f.listFiles();
        // listFiles returns null for a path that is not a readable directory, so such a path
        // counts as zero.
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                count += countMediaFiles(file.getAbsolutePath());
            } else {
                if (FileUtils.isMediaFile(file)) {

                    count++;
                }
            }
        }
        return count;
    }
}

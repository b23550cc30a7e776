/*
 * Accepts names ending in .jpg or .mp4, all-lower or all-upper case; mixed case like .Jpg fails.
 */
package app.gallery;

import java.io.File;
import java.io.FilenameFilter;

public class MediaFileFilter implements FilenameFilter {
    @Override public boolean accept(File dir, String name) {
        return name.endsWith(".jpg") || name.endsWith(".mp4") || name.endsWith(".JPG") || name.endsWith(".MP4");
    }
}

/*
 * Orders files by last-modified time, oldest first; FileListFragment sorts with it and then
 * reverses the list.
 */
package app.ads;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {
    public LastModifiedComparator(FileListFragment list) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        File f1 = (File) obj1;
        File f2 = (File) obj2;
        // A file that does not exist reports 0 here, so it sorts as the oldest.
        return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
    }
}

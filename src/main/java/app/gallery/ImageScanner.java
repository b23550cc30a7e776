/*
 * Groups the MediaStore images, read newest first by date taken, into one ImageItem per bucket
 * name, each holding that bucket's paths in query order. Along the way it appends every path to
 * the static imagePaths and that file's formatted last-modified date to dates. The two lists
 * therefore grow in step across calls. The static found flag only carries the result of the bucket
 * search for the current row.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class ImageScanner {

    public static boolean found = false;
    /**
     * These are static and only appended to; the splash sets fresh lists before each launch's
     * scans. dates[i] is the formatted date of imagePaths[i].
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> dates = new ArrayList<>();




    /**
     * One ImageItem is added for each bucket, and later images of that bucket join its paths.
     */
    public static ArrayList<ImageItem> scanFolders(Context context) {
        ArrayList<ImageItem> arrayList = new ArrayList<>();

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String folder = MediaStore.Images.Media.DATA;
        String[] projection = new String[]{folder, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // "datetaken DESC" makes each bucket's paths, and imagePaths, run from newest to oldest.
        Cursor cur = context.getContentResolver().query(images, projection, null, null, "datetaken DESC");




        // i is declared outside the loop so that after a break it still points at the matching
        // bucket.
        int i=0;
        if (cur != null) {
            try {

            int columnData = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);


            while (cur.moveToNext()) {
                Log.e("Column_ci", "...............query ::: "+cur);
                String str = cur.getString(columnData);
                Log.e("Column_ci",str);

                Log.e("Folder_ci",""+cur.getString(bucketColumn));

                 found = false;
                // Each row is compared with every bucket found so far.
                for (i = 0; i < arrayList.size(); i++) {

                    // Rows without a bucket name share one bucket.
                    if (Objects.equals(arrayList.get(i).bucketName, cur.getString(bucketColumn))) {

                        found = true;
                        break;
                    }
                    found = false;
                }
                Log.e("Column_ci", ".............................................................................");

                if (found) {

                    // A new list is built each time, and the bucket's item takes it, so it ends
                    // up with all of the bucket's paths.
                    ArrayList<String> paths = new ArrayList<>();
                    // Example: a bucket holding [a, b] and a new row c give a new list [a, b, c]
                    // that replaces the old one.
                    paths.addAll(arrayList.get(i).paths);
                    paths.add(str);
                    arrayList.get(i).paths = paths;
                    imagePaths.add(str);
                    // File.lastModified gives 0 when the file can't be read, so such a path gets
                    // the epoch's date in the default time zone.
                    Date lastModDate = new Date(new File(str).lastModified());
                    // getDateInstance uses the default locale and style, so the text in dates
                    // follows the device settings.
                    final DateFormat formatter = SimpleDateFormat.getDateInstance();
                    dates.add(formatter.format(lastModDate));

                } else {

                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(str);

                    imagePaths.add(str);
                    Date lastModDate = new Date(new File(str).lastModified());
                    final DateFormat formatter = SimpleDateFormat.getDateInstance();
                    dates.add(formatter.format(lastModDate));
                    ImageItem imageItem = new ImageItem();
                    imageItem.bucketName = cur.getString(bucketColumn);
                    imageItem.paths = paths;
                    arrayList.add(imageItem);

                }

            }
            Log.e("Folder_ci","..................................................................");
            } finally {
            if (!cur.isClosed()){

            cur.close();
        }
            }
        }

        return arrayList;
    }
}

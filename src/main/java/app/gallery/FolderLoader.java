/*
 * Builds one FolderItem per image bucket from the MediaStore image table, read newest first by
 * date taken. The first row with a bucket name makes its entry, so samplePath is that bucket's
 * newest image; later rows with the same name are skipped. The image count comes from the file
 * system, not the query. It is the number of files in the sample's parent directory that
 * FileUtils.isImage accepts, so it can differ from the number of rows in the bucket. Buckets that
 * share a display name in different directories merge into one entry.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class FolderLoader {

    /**
     * Set per row by loadFolders; it only carries the result of the duplicate search inside the
     * loop.
     */
    public static boolean folderExists=false;


    public ArrayList<FolderItem> loadFolders(Context context) {

        ArrayList<FolderItem> arrayList = new ArrayList<>();

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String folder = MediaStore.Images.Media.DATA;
        String[] projection = new String[]{folder, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // "datetaken DESC" puts the newest images first, which decides which path becomes
        // samplePath.
        Cursor cur = context.getContentResolver().query(images, projection, null, null, "datetaken DESC");
        if (cur != null) {

            int columnData = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cur.moveToNext()) {
                String str = cur.getString(columnData);
                FolderItem folderItem = new FolderItem();

                // only the first image of each bucket creates a folder entry
                folderExists = false;
                // Each row is compared with every entry made so far.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).folderName.equals(cur.getString(bucketColumn))) {
                        folderExists = true;
                        break;
                    } else {
                        folderExists = false;
                    }

                }

                if (!folderExists) {

                    Log.e("Folder_pf", "allimages_path: " + cur.getString(bucketColumn));
                    // Rows without a bucket name make no entry, so folderName is never null when
                    // equals is called on it above.
                    if (cur.getString(bucketColumn) != null) {
                        folderItem.folderName = cur.getString(bucketColumn);
                        folderItem.samplePath = str;
                        String count="0";

                        StringBuilder x=new StringBuilder();
                        Log.e("Folder_pf","...........getFile..................str ::: "+str);
                        File parentFile=new File(str).getParentFile();
                        Log.e("Folder_pf","...........getFile..................parentFile ::: "+parentFile);
                        if (parentFile != null) {
                            File[] listFiles = parentFile.listFiles();
                            // listFiles gives null when the directory can't be listed; the count
                            // then stays "0".
                            if (listFiles != null) {
                                int k=0;
                                int length=listFiles.length;
                                Log.e("Folder_pf","...........getFile..................length :: "+length);
                                for (int i=0;i<length;i++)
                                {
                                    // Counts only the image files, not every file in the
                                    // directory.
                                    if (FileUtils.isImage(listFiles[i])) {

                                        Log.e("Folder_pf","...........getFile..................listFiles[i] :: "+listFiles[i]);
                                        k++;
                                    }
                                }

                                count = String.valueOf(k) ;
                            }

                        }

                        // The StringBuilder only copies count; for example three images give "3",
                        // which FolderAdapter shows as "3 Images".
                        folderItem.imageCount=x.append(String.valueOf(count)).toString();

                        arrayList.add(folderItem);

                    }
                }
            }
            cur.close();
        }
        Log.e("Folder_pf",".............................arrayList :: "+arrayList);
        return arrayList;
    }



}

/*
 * Holds the sender screen's list of shown items and turns transfer events into UI changes.
 * addFileItem builds one FileInfo per sent file, choosing its name and icon by kind (apk, image,
 * audio, video or other), adds it unless an item with the same name exists, and posts
 * AdapterUpdater to redraw the list. broadcastProgress sets the per-file bar and sends a local
 * "Progress" broadcast. updateProgress sets the overall bar and the megabyte text from
 * WifiDirectSender's static byte counters. items is static and shared by every instance, while
 * adapter and duplicateFound belong to one instance.
 */
package app.transfer.receive2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileInfo;
import app.fileinfo.FileRecord;
import app.util.FileUtils;
import app.wifidirect.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Helper class for UI-related operations during file transfers between devices.
 * Handles formatting sizes, list updates and progress broadcasts.
 */
public class TransferUiHelper {

    /**
     * Replaced on each AdapterUpdater run, and null until the first run.
     */
    public FileListAdapter adapter;
    /**
     * Static, so entries stay for the life of the process and are shared by every helper.
     * Duplicates are detected by name only.
     */
    public static ArrayList<FileInfo> items = new ArrayList<>();
    /**
     * Scratch flag for the duplicate checks here and in SendStartUpdater. It must be false when
     * addFileItem starts, or nothing is added.
     */
    public boolean duplicateFound = false;

    /**
     * Below 1024 bytes the value is shown as bytes. The KiB, MiB and GiB ranges keep the
     * fraction, for example 1536 becomes 1.5 and 1,572,864 becomes 1.5.
     */
    public final String formatSize(long sizeBytes, Context context){
        if (sizeBytes < 1024) {
            return String.format(context.getString(R.string.app_size_b), (double) sizeBytes);
        }
        // Bounds are compared as doubles. 1,048,576 is the first value shown in MiB.
        if ((double) sizeBytes < Math.pow(1024, 2)) {
            return String.format(context.getString(R.string.app_size_kib), (double) sizeBytes / 1024L);
        }
        if ((double) sizeBytes < Math.pow(1024, 3)) {
            return String.format(context.getString(R.string.app_size_mib), (double) sizeBytes / Math.pow(1024, 2));
        }
        // There is no unit above GiB, so 5 TiB shows as 5120 GiB.
        return String.format(context.getString(R.string.app_size_gib), (double) sizeBytes / Math.pow(1024, 3));

    }
    /**
     * An ext of apk picks the first branch. Otherwise FileUtils classifies the path as image,
     * audio or video, in that order, with the document icon as the fallback. Only the apk branch
     * names the item by something other than the record's title.
     */
    public final void addFileItem(String ext, FileRecord fileRecord, Context context, Sender_Activity activity) {

        // The app's own folder on external storage, named from app_name and used only by the apk
        // branch.
        String mAnySendFolder = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name);

        File fileEx = new File(fileRecord.path);

        if(ext.equalsIgnoreCase("apk")){

            // Taken only when neither a label nor an icon is stored. If either is set, the else
            // branch uses the stored pair.
            if(activity.appIcon == null && Sender_Activity.appLabel == null){
                Log.i("iaminsz", "when app name  === null " );
                String label = "";

                try {

                        // Use the most recently modified file in the app folder
                        File mFile = new File(mAnySendFolder);
                        // Keeps the newest file: for files modified at times 10, 30 and 20, the
                        // loop ends on the second one.
                        File[] files = mFile.listFiles();
                        File file = null;
                        int i;
                        if (files != null && files.length != 0) {
                            file = files[0];
                            for (i = 1; i < files.length; i++) {
                                if (file.lastModified() < files[i].lastModified()) {
                                    file = files[i];
                                }
                            }
                        }
                        // An empty or unlistable folder leaves file null, so this line throws,
                        // label stays empty and defaultDrawable is unchanged.
                        String sourceDir = file.getPath();
                        PackageManager pm = context.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(sourceDir,  0);
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // loadIcon and loadLabel read resources through these paths, so both are
                        // pointed at the archive.
                        appInfo.sourceDir = sourceDir;
                        appInfo.publicSourceDir = sourceDir;
                        Drawable icon = appInfo.loadIcon(pm);
                        activity.defaultDrawable = icon;
                        label = (String) appInfo.loadLabel(pm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String name;
                FileInfo fileInfoToShow = new FileInfo();
                fileInfoToShow.sizeText = formatSize(fileRecord.fileSize, context);
                // label is still empty here if anything in the try block failed.
                name = label;
                fileInfoToShow.name = name;
                fileInfoToShow.path = fileRecord.path;
                fileInfoToShow.icon = activity.defaultDrawable;

                for (FileInfo f : items) {
                    if (f.name.equals(fileInfoToShow.name)) {
                        duplicateFound = true;
                    }
                }
                // When nothing is added, the flag stays true after this method returns, until
                // SendStartUpdater clears it before the next file.
                if (!duplicateFound) {
                    items.add(fileInfoToShow);
                    duplicateFound = false;
                    // Each addition posts a full adapter rebuild.
                    activity.runOnUiThread(new AdapterUpdater(this, context, activity));
                    duplicateFound = false;
                }
            }else {
                Log.i("iaminsz", "when app name not === null seprated = ");
                FileInfo fileInfoToShow = new FileInfo();
                fileInfoToShow.sizeText = formatSize(fileRecord.fileSize, context);
                fileInfoToShow.name = Sender_Activity.appLabel;
                fileInfoToShow.path = fileRecord.path;
                fileInfoToShow.icon = activity.appIcon;

                for (FileInfo f : items) {
                    if (f.name.equals(fileInfoToShow.name)) {
                        duplicateFound = true;
                    }
                }
                if (!duplicateFound) {
                    items.add(fileInfoToShow);
                    duplicateFound = false;
                    activity.runOnUiThread(new AdapterUpdater(this, context, activity));
                    duplicateFound = false;
                }
            }
                // Cleared after every apk, so SendStartUpdater must look up the next apk's label
                // again.
                activity.appIcon = null;
                Sender_Activity.appLabel = null;
        } else if(FileUtils.isImage(fileEx)){
            Log.i("iaminsz", "ext =  jpeg " );
            FileInfo fileInfoToShow = new FileInfo();
            fileInfoToShow.sizeText = formatSize(fileRecord.fileSize, context);
            fileInfoToShow.name = fileRecord.title;
            fileInfoToShow.icon = context.getResources().getDrawable(R.drawable.image_icon);
            fileInfoToShow.path = fileRecord.path;
            for (FileInfo f : items) {
                if (f.name.equals(fileInfoToShow.name)) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileInfoToShow);
                duplicateFound = false;
                activity.runOnUiThread(new AdapterUpdater(this, context, activity));
                duplicateFound = false;
            }
        } else if(FileUtils.isAudio(fileEx)){
                Log.i("iaminsz", "ext =  falc " );
            FileInfo fileInfoToShow = new FileInfo();
            fileInfoToShow.sizeText = formatSize(fileRecord.fileSize, context);
            fileInfoToShow.name = fileRecord.title;
            fileInfoToShow.path = fileRecord.path;
            fileInfoToShow.icon = context.getResources().getDrawable(R.drawable.ic_music_thumb_2x);

            for (FileInfo f : items) {
                if (f.name.equals(fileInfoToShow.name)) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileInfoToShow);
                duplicateFound = false;
                activity.runOnUiThread(new AdapterUpdater(this, context, activity));
                duplicateFound = false;
            }
        }
        else if(FileUtils.isVideo(fileEx)){
            FileInfo fileInfoToShow = new FileInfo();
            fileInfoToShow.sizeText = formatSize(fileRecord.fileSize, context);
            fileInfoToShow.name = fileRecord.title;
            fileInfoToShow.icon = context.getResources().getDrawable(R.drawable.video_icon);
            fileInfoToShow.path = fileRecord.path;
            for (FileInfo f : items) {
                if (f.name.equals(fileInfoToShow.name)) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileInfoToShow);
                duplicateFound = false;
                activity.runOnUiThread(new AdapterUpdater(this, context, activity));
                duplicateFound = false;
            }
        }
        else {
            FileInfo fileInfoToShow = new FileInfo();
            fileInfoToShow.sizeText = formatSize(fileRecord.fileSize, context);
            fileInfoToShow.name = fileRecord.title;
            fileInfoToShow.icon = context.getResources().getDrawable(R.drawable.ic_document_2x);
            fileInfoToShow.path = fileRecord.path;
            for (FileInfo f : items) {
                if (f.name.equals(fileInfoToShow.name)) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileInfoToShow);
                duplicateFound = false;
                activity.runOnUiThread(new AdapterUpdater(this, context, activity));
                duplicateFound = false;
            }
        }
    }

    /**
     * Sets the per-file bar and broadcasts the overall bar's current value under the "Progress"
     * action with a "progress" extra. Both bars are reached through activity.activityInstance. Any
     * error, including a zero totalProgress, is only logged.
     */
    public void broadcastProgress(Context context, long currentProgress, long totalProgress, Sender_Activity activity) {
        try{
        Log.i("totalProgress", "onTotalProgress: progresssss total "+ totalProgress + "\n" + currentProgress);

        // For example, 3,000,000 of 12,000,000 bytes gives 25.
        activity.activityInstance.receivedProgress.setProgress((int) (currentProgress * 100L / totalProgress));
        Intent intent = new Intent("Progress");
        // This value is read before sendFile posts the ProgressUpdater for this chunk, so it
        // reflects at most the previous chunk.
        intent.putExtra("progress", activity.activityInstance.totalProgress.getProgress());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Overall percentage is (sentBytes + completedBytes) × 100 / totalBytes. For example, 15
     * MiB current plus 60 MiB done out of 100 MiB gives 75, and the size text shows "75.0".
     */
    public void updateProgress(Sender_Activity activity, long sentBytes, long totalBytes) {
        Log.i("totalProgress", "onTotalProgress: proo total "+ totalBytes+ "\n" + sentBytes);

        // A zero total skips the update, which avoids dividing by zero.
        if (totalBytes > 0) {
            try {
                // The sum is multiplied by 100 as a long before dividing, then cast to int.
                activity.totalProgress.setProgress((int) ((sentBytes + WifiDirectSender.completedBytes) * 100 / totalBytes));
                // Megabytes are 1024² bytes, so 5,242,880 bytes shows as 5.0. String.format uses
                // the default locale here, so the decimal separator may be a comma.
                activity.itemSizeText.setText(String.format("%.1f", (((double) (sentBytes + WifiDirectSender.completedBytes)) / Math.pow(1024, 2))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

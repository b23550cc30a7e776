/*
 * Prepares the sender screen when a file starts sending. It shows the transfer views and totals,
 * fills in the current file's name and size, and looks up an installed app's label and icon from a
 * package name taken from the file path. It then copies the entries of MediaLoader.files into the
 * shared items list, skipping names already there, and redraws the list. Last, it adds the current
 * file through TransferUiHelper.addFileItem, whose apk branch uses the label and icon stored here.
 */
package app.transfer.receive2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.telrevan.xender.filetransfer.Activities.Sender_Activity;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileInfo;
import app.fileinfo.FileRecord;
import app.media.MediaLoader;
import app.util.FileUtils;

/**
 * Runnable that updates the UI when sending a file begins.
 * It shows the file's details and adds pending items to the sent list, skipping duplicate names.
 */
public class SendStartUpdater implements Runnable {
    private final WifiDirectSender sender;
    private final FileRecord file;

    public SendStartUpdater(WifiDirectSender sender, FileRecord file) {
        this.sender = sender;
        this.file = file;
    }

    @Override
    public void run() {
        TransferUiHelper uiHelper = sender.uiHelper;
        Context context = sender.context;
        Sender_Activity activity = sender.activity;
        
        // Cleared first because the flag is shared with addFileItem, and a leftover true would
        // stop every add.
        uiHelper.duplicateFound = false;
        activity.rippleBackground.setVisibility(View.GONE);
        Log.i("ContentValues", "onBegin2: called");
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.fileListView.setVisibility(View.VISIBLE);
        activity.totalProgress.setVisibility(View.VISIBLE);
        activity.sendMbText.setText(R.string.mbsent);
        activity.sendMbText.setVisibility(View.VISIBLE);
        activity.totalSizeText.setVisibility(View.VISIBLE);
        activity.totalItemsText.setVisibility(View.VISIBLE);
        activity.totalItemsText.setText(FileUtils.toItemSizeText(FileRecord.selectedSize, context));
        activity.totalSizeText.setText(FileUtils.toTotalSizeText(FileRecord.selectedSize, context));

        // If the path has fewer than four segments, the split throws before the size and name are
        // set, and the outer catch only logs it.
        try {
            // The fourth path segment holds the package name before the first '-'
            String[] nameParts = file.path.split("/")[3].split("-");
            activity.sizeText.setText(Formatter.formatFileSize(context, file.fileSize));
            activity.itemNameText.setText(file.title);
            String packageName = nameParts[0];
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // appLabel is static, and together with appIcon it is read by the apk branch of
                // addFileItem. A package that is not installed leaves both as they were.
                Sender_Activity.appLabel = (String) pm.getApplicationLabel(ai);
                activity.appIcon = context.getPackageManager().getApplicationIcon(nameParts[0]);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!MediaLoader.files.isEmpty()) {
                for (FileInfo fileInfoWifiList : MediaLoader.files) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.sizeText = fileInfoWifiList.sizeText;
                    fileInfo.name = fileInfoWifiList.name;
                    fileInfo.path = fileInfoWifiList.path;
                    fileInfo.icon = fileInfoWifiList.icon;
                    // Any item with an equal name sets the flag, and the loop does not stop early.
                    for (FileInfo existingItem : uiHelper.items) {
                        if (existingItem.name.equals(fileInfo.name)) {
                            uiHelper.duplicateFound = true;
                        }
                    }
                    if (!uiHelper.duplicateFound) {
                        uiHelper.items.add(fileInfo);
                        uiHelper.duplicateFound = false;
                    }
                    // Reset for each entry so the next entry gets its own check.
                    uiHelper.duplicateFound = false;
                }
                uiHelper.duplicateFound = false;
                // When this runs from sendFile it is already on the UI thread, so runOnUiThread
                // calls the rebuild at once.
                activity.runOnUiThread(new AdapterUpdater(uiHelper, context, activity));
            }
            String extension = FileUtils.getExtension(file.path);
            uiHelper.addFileItem(extension, file, context, activity);
            // adapter is assigned only by AdapterUpdater. Until one has run, this line throws, and
            // the catch leaves the count as it was.
            activity.countText.setText(String.valueOf(uiHelper.adapter.getCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package app.transfer.receive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileInfo;
import app.fileinfo.FileRecord;
import app.storage.MessageStore;
import app.transfer.receive2.ReceiveProgressHandler;
import app.wifidirect.FileListAdapter;
import app.wifidirect.FileServer;
import androidx.core.app.NotificationCompat;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileReceiver implements FileServer.ConnectionHandler {
    public static long transferSize;
    public static long cumulativeBytes;
    public FileServer server;
    public boolean receiving = false;
    public boolean finished = false;
    public String storeDir;
    public Context context = null;
    public String senderName = "Device ";

    public ReceiveProgressHandler progressUi;
    public ReceiveCallback callback;
    public MessageStore dbHelper;

    public ActualReceiving_Activity activity;

    public FileReceiver(Context context, String storeDir, ReceiveCallback callback, ActualReceiving_Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_DEFAULT);
            activity.notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "channel-01");
        mBuilder.setSmallIcon(R.drawable.ic_launcher1);
        mBuilder.setContentTitle("ShareAll");
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setOngoing(false);
        mBuilder.setContentText("Ready to receive data");
        activity.notificationBuilder = mBuilder;
        activity.notificationManager.notify(1, activity.notificationBuilder.build());

        try {
            this.context = context;
            this.activity = activity;
            this.server = new FileServer(this);
            this.storeDir = storeDir;
            this.callback = callback;
            this.dbHelper = new MessageStore(context);
            dbHelper.database = dbHelper.helper.getWritableDatabase();
            this.progressUi = new ReceiveProgressHandler();

            this.adjustStoreDir(storeDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void adjustStoreDir(String storeDir) {
        if (TextUtils.isEmpty(storeDir)) {
            throw new IllegalArgumentException("storeDir must be valid");
        }

        File dir = new File(storeDir);
        if ((!dir.mkdirs()) && (!dir.isDirectory())) {
            throw new IllegalArgumentException("storeDir must be valid");
        }
    }

    public final void changeModificationFile(String shareitfolderPathLocation) {
        File file = new File(shareitfolderPathLocation);
        Log.i("ContentValues", "changeModificationFile: " + file.lastModified());
        try {
            RandomAccessFile rwd = new RandomAccessFile(file, "rw");
            long length = rwd.length();

            rwd.setLength(length + 1);
            rwd.setLength(length);
            rwd.close();
        } catch (FileNotFoundException file_e) {
            file_e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public boolean completed =false;
@Override
    public void receiveStream(InputStream inputStream) {

        Log.e("ssss....", ".............inputStream ::: "+inputStream);
    completed =false;
    Log.e("ssss....", ".............SingleTransferMb ::: "+cumulativeBytes);
    cumulativeBytes += transferSize;
    Log.e("ssss....", ".............TotaltransferSize ::: "+transferSize);
    receiving = true;

    int bufferSize = 65536;
    byte[] buffer = new byte[bufferSize];
    String fileName = null;
    FileOutputStream fos = null;

    try {

        int read = inputStream.read(buffer, 0, bufferSize);
        Log.e("ssss....", ".............read ::: " + read);

        if (read <= 0) {
            return;
        }
        // The header can come in more than one read: read on until its blank line is in the buffer.
        for (int more; read < bufferSize && !new String(buffer, 0, read, StandardCharsets.ISO_8859_1).contains("\r\n\r\n")
                && (more = inputStream.read(buffer, read, bufferSize - read)) > 0; ) {
            read += more;
        }
        ByteArrayInputStream bs = new ByteArrayInputStream(buffer, 0, read);
        BufferedReader reader = new BufferedReader(new InputStreamReader(bs));

        FileRecord record = this.parseHeader(reader);
        activity.currentFileTitle = record.title;

        StringBuilder sb = new StringBuilder();


        long freeSpace = new File(activity.getExternalFilesDir(null).toString()).getFreeSpace();

        if (freeSpace < record.fileSize) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, "Memory Full.............''''Not Enough Space Available", Toast.LENGTH_SHORT).show();
                    SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Memory Full...");
                    pDialog.setContentText("Not Enough Space Available!");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog)
                        {
                            sDialog.dismissWithAnimation();
                            activity.finish();
                        }
                    });
                    pDialog.show();

                }
            });
            ReceiveCallbackImpl callbackImpl = (ReceiveCallbackImpl) callback;
            activity.runOnUiThread(new ReceivingUiUpdater(callbackImpl, activity, record));
            return;
        }
            sb.append(String.valueOf(Environment.getExternalStorageDirectory()));
            sb.append(File.separator);
            sb.append(context.getString(R.string.app_name));
            sb.append(File.separator);
            sb.append(record.title);
            String existingPath = sb.toString();
            File receiveFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()), context.getString(R.string.app_name));

            Log.e("ssss....", ".............sb3 ::: " + existingPath.toString());
            Log.e("ssss....", ".............sb3.exists() ::: " + new File(existingPath).exists());
            if (this.callback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("ssss....", ".............run.......................");


                        activity.transferDone = false;
                        progressUi.duplicateFound = false;
                        activity.rippleBackground.stopRippleAnimation();
                        activity.rippleBackground.setVisibility(View.GONE);
                        activity.toolbar.setVisibility(View.VISIBLE);
                        activity.mainLayout.setBackgroundResource(0);
                        activity.totalProgressBar.setVisibility(View.VISIBLE);
                        activity.sendMbView.setText(R.string.mb_received);
                        activity.sendMbView.setVisibility(View.VISIBLE);
                        activity.itemSizeView.setVisibility(View.VISIBLE);
                        activity.totalSizeView.setVisibility(View.VISIBLE);
                        activity.totalItemSizeView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.VISIBLE);
                        activity.itemNameView.setVisibility(View.VISIBLE);
                        activity.sizeProgressView.setVisibility(View.VISIBLE);
                        activity.totalItemSizeView.setText((FileUtils.toItemSizeText(record.totalSize, activity)));
                        activity.totalSizeView.setText((FileUtils.toTotalSizeText(record.totalSize, activity)));
                        String[] arraystring = record.path.split("/");
                        if (arraystring.length > 3) {
                            String[] split_text = arraystring[3].split("-");
                            activity.sizeProgressView.setText(Formatter.formatFileSize(activity, record.fileSize));
                            activity.itemNameView.setText(record.title);
                            String packageName = split_text[0];
                            PackageManager packageManager = activity.getPackageManager();
                            try {
                                activity.receivedAppLabel = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                                activity.receivedAppIcon = activity.getPackageManager().getApplicationIcon(split_text[0]);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        String extension = FileUtils.getExtension(record.path);
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.valueOf(Environment.getExternalStorageDirectory()));
                        sb.append(File.separator);
                        sb.append(activity.getString(R.string.app_name));
                        sb.append(File.separator);
                        sb.append(record.title);
                        String fileOfReceiveFolder = sb.toString();

                        File myfile = new File(record.path);
                        if (extension.equalsIgnoreCase("apk")) {
                            if (activity.receivedAppIcon == null && activity.receivedAppLabel == null) {
                                PackageManager pm = activity.getPackageManager();
                                FileInfo appInfo = new FileInfo();

                                try {
                                    String apkFile = new File(fileOfReceiveFolder).getAbsolutePath();
                                    PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile, 0);
                                    packageInfo.applicationInfo.sourceDir = apkFile;
                                    packageInfo.applicationInfo.publicSourceDir = apkFile;
                                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                    CharSequence charSequence = pm.getApplicationLabel(applicationInfo);
                                    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                                    activity.receivedAppLabel = charSequence.toString();
                                    activity.receivedAppIcon = icon;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                appInfo.sizeText = progressUi.formatSize(record.fileSize, activity);
                                if (activity.receivedAppIcon == null) {
                                    appInfo.icon = activity.getResources().getDrawable(R.drawable.ic_apps_2x);
                                } else {
                                    appInfo.icon = activity.receivedAppIcon;
                                }

                                appInfo.name = record.title;
                                appInfo.path = fileOfReceiveFolder;

                                for (FileInfo fil : ReceiveProgressHandler.receivedFiles) {
                                    if (fil.name.equals(appInfo.name))
                                        progressUi.duplicateFound = true;
                                }

                                if (!progressUi.duplicateFound) {

                                    ReceiveProgressHandler.receivedFiles.add(appInfo);
                                    progressUi.bindFileList(activity);
                                }
                            } else {
                                FileInfo appInfo = new FileInfo();
                                appInfo.sizeText = progressUi.formatSize(record.fileSize, activity);
                                appInfo.name = record.title;
                                appInfo.path = fileOfReceiveFolder;
                                appInfo.icon = activity.receivedAppIcon;
                                for (FileInfo fil : ReceiveProgressHandler.receivedFiles) {
                                    if (fil.name.equals(appInfo.name))
                                        progressUi.duplicateFound = true;
                                }
                                if (!progressUi.duplicateFound) {
                                    ReceiveProgressHandler.receivedFiles.add(appInfo);
                                    progressUi.bindFileList(activity);
                                }
                            }
                            activity.receivedAppIcon = null;
                            activity.receivedAppLabel = null;
                        } else if (FileUtils.isImage(myfile)) {
                            FileInfo appInfo = new FileInfo();
                            appInfo.sizeText = progressUi.formatSize(record.fileSize, activity);
                            appInfo.name = record.title;
                            appInfo.icon = activity.getResources().getDrawable(R.drawable.image_icon);
                            appInfo.path = fileOfReceiveFolder;

                            for (FileInfo fil : ReceiveProgressHandler.receivedFiles) {
                                if (fil.name.equals(appInfo.name))
                                    progressUi.duplicateFound = true;
                            }
                            if (!progressUi.duplicateFound) {
                                ReceiveProgressHandler.receivedFiles.add(appInfo);
                                progressUi.bindFileList(activity);
                            }
                        } else if (FileUtils.isAudio(myfile)) {
                            FileInfo appInfo = new FileInfo();
                            appInfo.sizeText = progressUi.formatSize(record.fileSize, activity);
                            appInfo.name = record.title;
                            appInfo.path = fileOfReceiveFolder;
                            appInfo.icon = activity.getResources().getDrawable(R.drawable.ic_music_thumb_2x);

                            for (FileInfo fil : ReceiveProgressHandler.receivedFiles) {
                                if (fil.name.equals(appInfo.name))
                                    progressUi.duplicateFound = true;
                            }
                            if (!progressUi.duplicateFound) {
                                ReceiveProgressHandler.receivedFiles.add(appInfo);
                                progressUi.bindFileList(activity);
                            }
                        } else if((FileUtils.isVideo(myfile))) {
                            FileInfo appInfo = new FileInfo();
                            appInfo.sizeText = progressUi.formatSize(record.fileSize, activity);
                            appInfo.name = record.title;
                            appInfo.icon = activity.getResources().getDrawable(R.drawable.video_icon);
                            appInfo.path = fileOfReceiveFolder;
                            for (FileInfo fil : ReceiveProgressHandler.receivedFiles) {
                                if (fil.name.equals(appInfo.name))
                                    progressUi.duplicateFound = true;
                            }
                            if (!progressUi.duplicateFound) {
                                ReceiveProgressHandler.receivedFiles.add(appInfo);
                                progressUi.bindFileList(activity);
                            }
                        } else {
                            FileInfo appInfo = new FileInfo();
                            appInfo.sizeText = progressUi.formatSize(record.fileSize, activity);
                            appInfo.name = record.title;
                            appInfo.icon = activity.getResources().getDrawable(R.drawable.ic_document_2x);
                            appInfo.path = fileOfReceiveFolder;

                            for (FileInfo fil : ReceiveProgressHandler.receivedFiles) {
                                if (fil.name.equals(appInfo.name))
                                    progressUi.duplicateFound = true;
                            }
                            if (!progressUi.duplicateFound) {
                                ReceiveProgressHandler.receivedFiles.add(appInfo);
                                progressUi.bindFileList(activity);
                            }
                        }
                        FileListAdapter statusForList = progressUi.fileAdapter;
                        if (statusForList != null) {
                            activity.countTextView.setText(String.valueOf(statusForList.getCount()));
                        }

                        }

                });
            }
        Log.e("ssss....", ".......@@@@@......sb3.exists() ::: " + new File(existingPath).exists());
        if (isInsideFolder(receiveFolder, new File(existingPath)) && new File(existingPath).exists()) {


            this.changeModificationFile(existingPath);
            transferSize = record.fileSize;
            progressUi.sendProgressBroadcast(activity, transferSize, transferSize);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("ssss.....endOfReceive", " .........jzzReceivingActivityActual :: " + activity);
                    Log.e("ssss.....endOfReceive", " .........test_parseHead :: " + record);
                    Log.e("ssss.....endOfReceive", " .........total_size :: " + record.totalSize);
                    Log.e("ssss.....endOfReceive", " .........TotaltransferSize :: " + transferSize);
                    Log.e("ssss.....endOfReceive", " .........senderName :: " + senderName);
                    progressUi.updateProgress(activity, record, transferSize, record.totalSize, senderName);
                }
            });


        } else {
            Log.e("ssss.....endOfReceive", " ......else...exists...........FAIL.................");

            String title = record.title;
            String trimmedTitle = title.trim();

            if (trimmedTitle != null) {
                String regEx = "([{/\\\\:*?\"<>|}\\u0000-\\u001f\\uD7B0-\\uFFFF]+)";
                Pattern p = Pattern.compile(regEx);

                Matcher m = p.matcher(trimmedTitle);
                fileName = m.replaceAll("");
            }
            if (title.equalsIgnoreCase("base.apk")) {
                // Named on this thread from the sender's path, as the UI thread names receivedAppLabel:
                // the app's label where it is installed here, else its package name.
                String[] pathParts = record.path.split("/");
                String packageName = pathParts.length > 3 ? pathParts[3].split("-")[0] : "base";
                try {
                    PackageManager pm = activity.getPackageManager();
                    fileName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)) + ".apk";
                } catch (PackageManager.NameNotFoundException e) {
                    fileName = packageName + ".apk";
                }
            }

            // locate the blank line (CRLF CRLF) that ends the header
            int offset = 0;
            boolean newHead = false;
            while (offset < bufferSize - 4) {
                if (buffer[offset] != '\r') {
                    offset++;
                    continue;
                }
                offset++;
                if (buffer[offset] != '\n') {
                    continue;
                }
                offset++;
                if (buffer[offset] != '\r') {
                    continue;
                }
                offset++;
                if (buffer[offset] != '\n') {
                    offset++;
                    continue;
                }
                newHead = true;
                break;
            }

            offset++;
            if (!newHead) {
                offset = -1;
            }
            int length = offset < read ? read - offset : 0;

            Log.e("ssss.....", " .........else..........mStoreDir :: " + storeDir);

            StringBuilder pathBuilder = new StringBuilder();
            if (storeDir.endsWith(File.separator)) {
                pathBuilder.append(storeDir);
                pathBuilder.append(fileName);
            } else {

                pathBuilder.append(storeDir);
                pathBuilder.append(File.separatorChar);
                pathBuilder.append(fileName);
            }
            String genUniqueFilePath = FileUtils.uniqueFilePath(pathBuilder.toString());
            Log.e("ssss.....", " .........else..........genUniqueFilePath :: " + genUniqueFilePath);
            fos = new FileOutputStream(genUniqueFilePath);
            fos.write(buffer, offset, length);
            fos.flush();
            long j = length;
            if (this.callback != null) {
                transferSize = j;
                progressUi.sendProgressBroadcast(activity, j, record.fileSize);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressUi != null) {
                            progressUi.updateProgress(activity, record, length, record.totalSize, senderName);
                        }
                    }
                });
            }
            while (true) {
                try {

                    int read2 = inputStream.read(buffer);
                    Log.e("ssss....", "....try.........read2 ::: " + read2);
                    if (read2 <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, read2);
                    long transfered = read2 + j;

                    if(this.callback != null) {
                        transferSize = transfered;
                        Log.e("ssss....", "...try..........TotaltransferSize ::: "+transferSize);
                        Log.e("ssss....", ".....try..........receivingProgressStatusShow :: " + progressUi);
                        ReceiveProgressHandler handler = progressUi;
                        if (handler != null) {
                            handler.sendProgressBroadcast(activity, transfered, record.fileSize);
                        } else {
                            Log.e("ssss....", "...while...........else.....000000.......");
                        }
                        Log.e("ssss....", "............while...........j :: " + transfered);
                        Log.e("ssss....", "............while...........finalJ :: " + transfered);
                        long finalJ = transfered;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressUi != null) {
                                    Log.e("ssss....endOfReceive", " receive file before 222222");
                                    progressUi.updateProgress(activity, record, finalJ, record.totalSize, senderName);
                                }
                            }
                        });
                    }else{
                        Log.e("ssss....", ".....while...........else....11111.......");
                    }
                    j = transfered;
                }  catch (SocketException e6) {
                    Log.e("ssss....", "............#######...........e6 :: " + e6);
                    e6.printStackTrace();

                    fos.flush();
                    fos.close();
                    bs.close();
                    inputStream.close();
                    receiving = false;
                    finished = true;
                    Log.e("ssss....endOfReceive", "onReceive: the enddddddddd  receive " + completed);
                    // The connection is gone: the file ends here, and only what arrived counts.
                    break;
                }
            }
            this.scanMediaFile(context, new File(genUniqueFilePath));
            activity.receivedBytes = j + activity.receivedBytes;
            fos.flush();
            fos.close();

        }

            Log.e("ssss....", "............#######...........00000...........");
            bs.close();
            inputStream.close();

            receiving = false;
            finished = true;

            int mPer = activity.totalProgressBar.getProgress();

            if (mPer >= 100){
            Log.i("endOfReceive", "onReceive: the enddddddddd  receive " + completed);
            completed = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("endOfReceive", " receive file before 33333");
                        progressUi.updateProgress(activity, record, record.totalSize, record.totalSize, senderName);
                    }
                });
            }
            if(activity.currentFileTitle.equalsIgnoreCase("zHelo"))
            {

                try {
                    String status = ActualReceiving_Activity.statusText;
                } catch (Exception e) {
                    e.printStackTrace();
                    String status = ActualReceiving_Activity.statusText;
                }
            }

            Log.e("ssss....", "............#######...........111111.....");
    } catch (Exception e2) {
        Log.e("ssss....", "............#######...e9 :: "+e2);
        receiving = false;
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if ("zHelo".equalsIgnoreCase(activity.currentFileTitle)) {

            try {
                String status = ActualReceiving_Activity.statusText;
            } catch (Exception e) {
                e.printStackTrace();
                String status = ActualReceiving_Activity.statusText;
            }
        }
        e2.printStackTrace();
    }

}

    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final void scanMediaFile(Context context, File paramFile) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(Uri.fromFile(paramFile));
                context.sendBroadcast(scanIntent);
            } else {
                final Intent intent = new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory()));
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final FileRecord parseHeader(BufferedReader reader) {
        Properties prop = new Properties();

        try {
            String line = reader.readLine();
            while (line != null) {
                if (line.trim().length() <= 0) {
                    break;
                }

                int colon = line.indexOf(':');
                if (colon >= 0) {
                    String key = line.substring(0, colon).trim().toLowerCase();
                    String value = line.substring(colon + 1).trim();
                    prop.put(key, value);
                }

                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            senderName = prop.getProperty("_mdevicename", "Device");
            Log.i("ContentValues", "test_parseHead: "+senderName);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        FileRecord record = new FileRecord(prop);
        return record;
    }
}

package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.telrevan.xender.filetransfer.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers shared by the pickers, the transfer screens and the history: size texts, kinds of
 * file by extension, Uris to open a file with, and free names for received files.
 */
public class FileUtils {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v");

    /** The size as "4.8 MB". */
    public static String formatSize(long size, Context context) {
        double value = size < 1024 ? size : size < Math.pow(1024, 2) ? size / 1024d
                : size < Math.pow(1024, 3) ? size / Math.pow(1024, 2) : size / Math.pow(1024, 3);
        return String.format(context.getString(unit(size, R.string.app_size_b, R.string.app_size_kib,
                R.string.app_size_mib, R.string.app_size_gib)), value);
    }

    /** The size's number alone, in the unit that fits it: "4.8". */
    public static String toItemSizeText(long size, Context context) {
        return formatSize(size, context).replaceAll("[^0-9.]", "");
    }

    /** The unit label of the size: "MB sent". */
    public static String toTotalSizeText(long size, Context context) {
        return context.getString(unit(size, R.string.str_b_sent, R.string.str_kb_sent, R.string.str_mb_sent,
                R.string.str_gib_sent));
    }

    private static int unit(long size, int bytes, int kilobytes, int megabytes, int gigabytes) {
        return size < 1024 ? bytes : size < Math.pow(1024, 2) ? kilobytes : size < Math.pow(1024, 3) ? megabytes : gigabytes;
    }

    /** The text after the last dot of the name, without the dot, or "" when there is none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    private static boolean hasExtension(File file, List<String> extensions) {
        return extensions.contains(getExtension(file.getName()).toLowerCase(Locale.ROOT));
    }

    public static boolean isImage(File file) {
        return hasExtension(file, IMAGES);
    }

    public static boolean isAudio(File file) {
        return hasExtension(file, AUDIO);
    }

    public static boolean isVideo(File file) {
        return hasExtension(file, VIDEOS);
    }

    public static boolean isMediaFile(File file) {
        return isImage(file) || isAudio(file) || isVideo(file);
    }

    /** A Uri another app can open the file with: the app's FileProvider from Android 7 on. */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The path itself while nothing stands there, else the first free "name (n).ext" beside it. */
    public static String uniqueFilePath(String path) {
        File file = new File(path);
        String name = file.getName();
        String extension = getExtension(name);
        String base = extension.isEmpty() ? name : name.substring(0, name.length() - extension.length() - 1);
        for (int n = 1; file.exists(); n++) {
            file = new File(file.getParentFile(), base + " (" + n + ")" + (extension.isEmpty() ? "" : "." + extension));
        }
        return file.getPath();
    }
}

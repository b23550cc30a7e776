/*
 * Describes one file by title, size and path, built either from a File on disk or from a
 * Properties set with underscore-prefixed keys. The static fields are shared by all records;
 * selectedSize is a running total that the music select-all listener raises and lowers as songs
 * are picked or dropped.
 */
package app.fileinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.Properties;

public class FileRecord {
	public static int instanceCount = 0;
	public static int selectionCount = 0;
	public static long selectedSize = -1;
	public String title;
	public long fileSize;
	public long totalSize;
	public String path;
	public long fileId;


	public FileRecord() {
	}

	public FileRecord(File file, Context context) {
		// each new record takes the next running number as its id
		this.fileId = instanceCount++;

		this.fileSize = file.length();

		this.path = file.getAbsolutePath();

		// For an installed app's base.apk, the archive is parsed so the title becomes the app
		// label plus .apk; a label of Notes gives Notes.apk.
		if (file.getName().equals("base.apk")) {
			// installed app: show its label instead of "base.apk"
			Log.i("iaminszd", "file.getAbsolutePath() =  " + file.getAbsolutePath());
			String fullname = file.getAbsolutePath();
			PackageManager mpackageManager = context.getPackageManager();
			ApplicationInfo appInfo = mpackageManager.getPackageArchiveInfo(
					fullname,
					0).applicationInfo;
			// loadLabel reads resources through these source paths, which archive info leaves
			// unset, so they must point at the file first.
			appInfo.sourceDir = fullname;
			appInfo.publicSourceDir = fullname;
			title = (String) appInfo.loadLabel(mpackageManager) + ".apk";
		} else {
			this.title = file.getName();
		}
	}

	public FileRecord(Properties properties) {
		try {
			fileId = Integer.parseInt(properties.getProperty("_id"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			// A missing or non-numeric size only prints a trace and leaves fileSize at 0.
			fileSize = Long.parseLong(properties.getProperty("_msize"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		path = properties.getProperty("_mdata");
		title = properties.getProperty("_mtitle");

		// Unlike the id and size above, this parse is not guarded, so a missing or non-numeric
		// value throws NumberFormatException out of the constructor.
		totalSize = Long.parseLong(properties.getProperty("_mtptalsize"));
	}
}

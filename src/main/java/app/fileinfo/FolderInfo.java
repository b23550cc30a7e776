package app.fileinfo;

/**
 * Plain holder for one video folder or one video file; every field is public. For a folder, path
 * is the folder and filePath one of its videos; for a video, filePath is the file.
 */
public class FolderInfo {
	public String name;
	public String fileCount;
	public String path;
	public String filePath;
	public long size;
	public boolean selected;
}

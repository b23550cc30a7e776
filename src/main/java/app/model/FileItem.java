/*
 * Holds a file row's title, path and selection flag; path is taken from path1, while size, size1
 * and id are not stored.
 */
package app.model;

public class FileItem  {

    public boolean selected;
    public String title, path;

    public FileItem(long size, String name, String path, String size1, int id, String path1, boolean selected)
    {
        this.title = name;
        this.path = path1;
        this.selected = selected;
    }

    public FileItem() {

    }
}

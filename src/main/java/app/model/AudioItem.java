package app.model;

public class AudioItem {

    public long size;
    public String name, path;
    /**
     * Only size, name and path are kept; songCount and year are not stored.
     */
    public AudioItem(long size, String name, String path, int songCount, String year)
    {
        this.size = size;
        this.name = name;
        this.path = path;
    }
}

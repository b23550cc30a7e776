package app.model;

public class AudioItem {

    public long size;
    public String name, path;
    /**
     * Only size, name and path are kept; id and imei are not stored.
     */
    public AudioItem(long size, String name, String path, int id, String imei)
    {
        this.size = size;
        this.name = name;
        this.path = path;
    }
}

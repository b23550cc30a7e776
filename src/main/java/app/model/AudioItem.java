package app.model;

public class AudioItem {

    public long albumId;
    public String name, artist;
    /**
     * Only albumId, name and artist are kept; songCount and year are not stored.
     */
    public AudioItem(long albumId, String name, String artist, int songCount, String year)
    {
        this.albumId = albumId;
        this.name = name;
        this.artist = artist;
    }
}

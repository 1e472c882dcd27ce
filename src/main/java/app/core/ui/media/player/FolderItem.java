package app.core.ui.media.player;

/**
 * One MediaStore video bucket: its name, id, video count, newest date and size.
 */
public class FolderItem {

    public String name, bucketId, count, date, size;
}

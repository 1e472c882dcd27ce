package app.core.ui.media.player;

import java.io.Serializable;

/**
 * One video of the MediaStore, as the list and the player show it.
 */
public class VideoItem implements Serializable {

    public String id, title, displayName, path, date, duration, resolution, size;

    public String getDuration() {
        return duration;
    }
}

package app.core.ui.media.player;

import android.content.Context;
import android.text.format.Formatter;

import java.util.concurrent.TimeUnit;

/**
 * Text helpers of the video screens.
 */
public class MediaHelper {

    public Context context;

    public MediaHelper(Context context) {
        this.context = context;
    }

    /** A size in bytes as text, e.g. "1.5 MB". */
    public String formatSize(String bytes) {
        return Formatter.formatShortFileSize(context, Long.parseLong(bytes));
    }

    /** A duration in ms as "mm:ss", or "hh:mm:ss" from one hour up. */
    public static String formatDuration(long ms) {
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
        return hours >= 1 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
}

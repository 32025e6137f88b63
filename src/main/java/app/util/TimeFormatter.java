/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds; hours do not wrap, so
 * 360000 seconds gives 100:00:00.
 */
package app.util;

/**
 * 时长格式
 */
public class TimeFormatter {

    /**
     * 秒数转成 HH:mm:ss，例如 3605 为 01:00:05
     */
    public static String formatDuration(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}

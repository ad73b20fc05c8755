/*
 * Static helpers with no shared state, callable in any order. They convert between dips and pixels
 * using the display density, read a whole stream into a UTF-8 string, and estimate the CPU's busy
 * share from /proc/stat.
 */
package com.renrafen.ad.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class ASNKUtils {

    public static int convertDipsToPixels(Context context, int dips) {
        // Rounds to the nearest pixel. At density 2.0, 15 dips give 30 pixels; at 1.5 they give
        // 22.5, which rounds to 23.
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    public static int convertPixelsToDips(Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Ends on the first read that returns 0 or less, which means end of stream.
            while ((read = is.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    /**
     * Busy share of the CPU since boot, from 0 to 1, read from the "cpu" line of /proc/stat:
     * user nice system idle iowait irq softirq steal.
     */
    public static float getCpuUsage() throws IOException {
        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
        try {
            String[] parts = reader.readLine().trim().split("\\s+");
            long total = 0;
            // Adds up at most the eight counters after the "cpu" label, and fewer if the line is
            // shorter.
            for (int i = 1; i <= 8 && i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // Idle and iowait both count as not busy. A total of 1000 with idle 700 and iowait 100
            // gives (1000 - 800) / 1000 = 0.2.
            long idle = Long.parseLong(parts[4]) + Long.parseLong(parts[5]);
            return total == 0 ? 0 : (float) (total - idle) / total;
        } finally {
            reader.close();
        }
    }
}

/*
 * Passes the absolute path of one file to MediaScannerConnection.scanFile, with no MIME type and
 * no completion callback, using the context kept from construction.
 */
package com.renrafen.ad.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media scanner about one saved file, so it shows in the gallery.
 */
public class SingleMediaScanner {
    private final Context mContext;

    public SingleMediaScanner(Context context) {
        mContext = context;
    }

    public void scan(File file) {
        MediaScannerConnection.scanFile(mContext, new String[] {file.getAbsolutePath()}, null, null);
    }
}

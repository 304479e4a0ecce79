package com.beltatix.customer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * A new, not yet written JPEG file in the Pictures/folderName folder of external storage, or
     * null when that folder cannot be made.
     */
    public static File getOutputImageFile(String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(folder, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The file behind a file: URI; any other URI's content is first copied to a local file.
     */
    public static File getFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = Utilities.getFilePathFromURI(context, uri);
        return path == null ? null : new File(path);
    }
}

/*
 * Turns a picked file into a path on disk. A file Uri gives its own path, and any other scheme is
 * copied into the cache folder. The result is fixed in the constructor and read through
 * getSelectedFilePath, which returns null when the copy fails.
 */
package torvilin.com.imagecompress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked file. A content Uri is copied into the cache folder as
 * "selected_<kind>", since providers need not expose a real path.
 */
public class SelectedFilePath {

    private final String selectedFilePath;

    public SelectedFilePath(Intent data, String kind, Context context) {
        // data must carry a Uri, because getScheme is called on it directly.
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            selectedFilePath = uri.getPath();
        } else {
            // The copy's name depends only on kind, so each new pick of the same kind overwrites
            // the last copy.
            selectedFilePath = copyToCache(uri, new File(context.getCacheDir(), "selected_" + kind), context);
        }
    }

    public String getSelectedFilePath() {
        return selectedFilePath;
    }

    private static String copyToCache(Uri uri, File file, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks and stops when read returns no bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A read or write failure gives a null path instead of an exception.
            return null;
        }
    }
}

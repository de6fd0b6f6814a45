package torvilin.com.downloadfiles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Saves post images into the app's picture folder (getExternalFilesDir(DIRECTORY_PICTURES)),
 * in the sub-folder FOLDER, and lists the sub-folders that hold images.
 */
public class DownloadImages {

    public static final String FOLDER = "ummat";
    /**
     * Picasso keeps targets only weakly, so each one is held here until its load ends.
     */
    private static final Set<Target> LOADING = new HashSet<>();

    /**
     * Loads the image and saves it as FOLDER/<postId>.jpeg, replacing an earlier copy.
     */
    public static void imageDownload(final Context context, String imagePath, final String postId) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                LOADING.remove(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), FOLDER);
                        folder.mkdirs();
                        try (FileOutputStream out = new FileOutputStream(new File(folder, postId + ".jpeg"))) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (IOException e) {
                            Log.e("DownloadImages", "save failed " + e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                LOADING.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        LOADING.add(target);
        Picasso.with(context).load(imagePath).into(target);
    }

    /**
     * The folders under the app's picture folder that hold at least one file.
     */
    public static ArrayList<ImageFolder> getImagePaths(Activity activity) {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] dirs = pictures == null ? null : pictures.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                String[] files = dir.list();
                if (files != null && files.length > 0) {
                    folders.add(new ImageFolder(dir.getAbsolutePath(), dir.getName()));
                }
            }
        }
        return folders;
    }
}

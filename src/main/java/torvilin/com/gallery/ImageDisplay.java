/*
 * Lists the files of one saved-images folder in a grid. onCreate resolves the folder from the
 * intent, sorts its files, toggles the empty notice, and hands the array to an inline BaseAdapter
 * that loads each file with Picasso into a fixed-height cell.
 */
package torvilin.com.gallery;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import java.io.File;
import java.util.Arrays;

/**
 * Grid of the images DownloadImages saved in one folder. Extra "folderPath" holds the folder's name
 * under the app's picture folder, "folderName" the title to show.
 */
public class ImageDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("folderName"));

        // folderPath is resolved as a child of the app's picture folder, where DownloadImages
        // saves; an absent folder lists as null and becomes an empty array.
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getIntent().getStringExtra("folderPath"));
        File[] listed = folder.listFiles();
        final File[] images = listed == null ? new File[0] : listed;
        // Files sort by their path text, so "12.jpeg" comes before "9.jpeg".
        Arrays.sort(images);
        findViewById(R.id.txt_no_record).setVisibility(images.length == 0 ? View.VISIBLE : View.GONE);

        // 120 dp in pixels: at density 2.0 this is 240.
        final int size = (int) (120 * getResources().getDisplayMetrics().density);
        ((GridView) findViewById(R.id.gridView)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int position) {
                return images[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // A recycled cell keeps its layout; Picasso's into() on it replaces any load still
                // pending for its old position.
                if (imageView == null) {
                    imageView = new ImageView(ImageDisplay.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // fit() scales the file to the cell's measured size, which the fixed height and
                // full column width give.
                Picasso.with(ImageDisplay.this).load(images[position]).placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image).fit().centerCrop().into(imageView);
                return imageView;
            }
        });
    }
}

package torvilin.com.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.soltavan.R;
import com.squareup.picasso.Picasso;

/**
 * Shows an image full screen over the anchor's window, in the layout's imgPhoto; a tap anywhere
 * closes it.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    public PhotoFullPopupWindow(Context context, int layout, View anchor, Uri image) {
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView photo = getContentView().findViewById(R.id.imgPhoto);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        getContentView().setOnClickListener(close);
        photo.setOnClickListener(close);
        Picasso.with(context).load(image).error(R.drawable.default_image).into(photo);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}

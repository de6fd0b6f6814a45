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
 * Shows an image full screen over the anchor's window; a tap anywhere closes it. The image goes
 * into the first ImageView of the layout.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    public PhotoFullPopupWindow(Context context, int layout, View anchor, Uri image) {
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView photo = findImage(getContentView());
        if (photo == null) {
            photo = new ImageView(context);
            setContentView(photo);
        }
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

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

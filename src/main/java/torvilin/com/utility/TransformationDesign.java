package torvilin.com.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * The look of the video thumbnails: the picture with rounded corners.
 */
public class TransformationDesign {

    private static final Transformation ROUNDED = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float radius = Math.min(source.getWidth(), source.getHeight()) / 12f;
            new Canvas(rounded).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            source.recycle();
            return rounded;
        }

        @Override
        public String key() {
            return "rounded_corners";
        }
    };

    public static Transformation getTransformation() {
        return ROUNDED;
    }
}

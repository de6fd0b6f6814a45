package torvilin.com.adapter.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.soltavan.R;

/**
 * A damped spring: the value overshoots 1 and settles on it, so a scale animation bounces.
 */
public class MyBounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }

    /**
     * The bounce a like button plays when tapped.
     */
    public static Animation getAnimate(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        animation.setInterpolator(new MyBounceInterpolator(0.2, 20));
        return animation;
    }
}

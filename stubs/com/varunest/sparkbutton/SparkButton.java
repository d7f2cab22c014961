// Small replacement for the SparkButton library (not served here): an image button whose
// playAnimation() gives it a short visible pop.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only scales, without the real library's spark effects.
     */
    public void playAnimation() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(400).start();
    }
}

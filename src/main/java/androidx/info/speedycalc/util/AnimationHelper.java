/*
 * Builds 300 ms slide animations whose offsets are fractions of the parent's size, so 1 means a
 * full parent width or height. Each public method passes a fixed from/to pair to one shared
 * builder.
 */
package androidx.info.speedycalc.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 画面を親の幅・高さ分スライドさせるアニメーション
 */
public class AnimationHelper {

    private static final long DURATION = 300;

    /**
     * Example: inFromLeftAnimation passes fromX -1 and toX 0, so the view starts one parent width
     * to the left and ends in its own place, with both Y values at 0.
     */
    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation inFromLeftAnimation() {
        return slide(-1, 0, 0, 0);
    }

    public static Animation outToRightAnimation() {
        return slide(0, 1, 0, 0);
    }

    public static Animation inFromRightAnimation() {
        return slide(1, 0, 0, 0);
    }

    public static Animation outToLeftAnimation() {
        return slide(0, -1, 0, 0);
    }

    public static Animation inFromButtomAnimation() {
        return slide(0, 0, 1, 0);
    }

    public static Animation outToUpAnimation() {
        return slide(0, 0, 0, -1);
    }

    public static Animation inFromUpAnimation() {
        return slide(0, 0, -1, 0);
    }

    public static Animation outToButtomAnimation() {
        return slide(0, 0, 0, 1);
    }
}

/*
 * Shared constants: one-letter yes, no and third codes, and eight slide animations built through
 * AnimationHelper.
 */
package androidx.info.speedycalc.util;

import android.view.animation.Animation;

public class Kubun {

    //YES NO に関する区分
    public static final String YESNO_YES = "Y";
    public static final String YESNO_NO = "N";
    public static final String YESNO_UN = "U";

    /** 左からin 右へout アニメーション */
    public static final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
    public static final Animation outToRight = AnimationHelper.outToRightAnimation();

    /** 右からin 左へout アニメーション */
    public static final Animation inFromRight = AnimationHelper.inFromRightAnimation();
    public static final Animation outToLeft = AnimationHelper.outToLeftAnimation();

    /** 下からin 上へout アニメーション */
    public static final Animation inFromButtom = AnimationHelper.inFromButtomAnimation();
    public static final Animation outToUp = AnimationHelper.outToUpAnimation();

    /** 上からin 下へout アニメーション */
    public static final Animation inFromUp = AnimationHelper.inFromUpAnimation();
    public static final Animation outToButtom = AnimationHelper.outToButtomAnimation();
}

/*
 * Base activity that records the display size at creation and derives a text scaling factor from
 * the display's scaled density. onCreate fills the size fields and computes mScaledDensity.
 * Subclasses then pass views to setTextSize, which multiplies each view's pixel text size by that
 * factor once and remembers the view so later calls leave it alone.
 */
package androidx.info.speedycalc.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Activityのベースクラス */
public abstract class AbstractBaseActivity extends Activity{

    /** 基準画面幅*/
    public int basemviewWidth = 0;
    /** 基準画面高さ*/
    public int basemviewHeight = 0;
    /** 基準画面幅＋高さ */
    public int baseintTotal = 0;

    public Configuration mConfig;

    public Resources mResources ;

    /**
     * A factor of 1 means no scaling, and setTextSize then returns without doing anything.
     */
    public double mScaledDensity = 0;

    /** 文字サイズ設定済View リスト*/
    public List<View> mIniViewList = new ArrayList<View>();

    /**
     * Display size kept for layout; on Kindle models 20 pixels come off one axis.
     */
    public int mviewWidth = 0;
    public int mviewHeight = 0;

    /**
     * アクティビティ処理が始まった時に呼ばれるメソッド。
     *
     * @param savedInstanceState
     *            保存された状態
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //
        // デフォルトのディスプレーを取得する
        //
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //
        // コンフィグを取得する
        //
        mConfig = this.getResources().getConfiguration();
        // 基準画面幅の取得
        this.basemviewWidth = display.getWidth();
        // 基準画面高さの取得
        this.basemviewHeight = display.getHeight();

        mviewWidth = this.basemviewWidth;
        mviewHeight = this.basemviewHeight;

        //基準画面幅＋高さ 取得
        this.baseintTotal = this.basemviewWidth + this.basemviewHeight ;

        //
        // DisplayMetrics (ディスプレイ メトリック; 表示測定基準) を作成する
        //
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        if (Build.MODEL != null &&
                Build.MODEL.indexOf("Kindle") >= 0 ) {

            Configuration config = this.getResources().getConfiguration();
            if (config.orientation==Configuration.ORIENTATION_LANDSCAPE) {
                mviewWidth = this.basemviewWidth  - 20;
            } else {
                mviewHeight = mviewHeight  - 20;
            }
        }

        //画面密度を設定
        this.mScaledDensity = 1.5 / metrics.scaledDensity;
        // The factor starts as 1.5 divided by the scaled density and is reset to 1 in two cases.
        // Height 800 with density 2.0 stays at 0.75; height 800 with density 1.0 becomes 1; height
        // 1920 with density 1.0 stays at 1.5; height 1920 with density 2.0 becomes 1. A height of
        // exactly 1000 keeps the ratio.
        if(this.basemviewHeight < 1000) {
            if(metrics.scaledDensity < 1.5) {
                this.mScaledDensity = 1;
            }
        }
        else if (this.basemviewHeight > 1000) {
            if(metrics.scaledDensity > 1.5) {
                this.mScaledDensity = 1;
            }
        }
        mResources = this.getResources();

    }

    public void setTextSize(View view) {

        // Returning here also leaves the view out of mIniViewList.
        if (this.mScaledDensity == 1) return;

        boolean isSet = false;
        // Views are compared by identity, so a view already scaled is not scaled again and
        // repeated calls never compound the factor.
        for (View iniview : this.mIniViewList) {

            if (view == iniview){
                isSet = true;
            }
        }

        if (isSet == false) {
            // getTextSize returns pixels, so setting the product in pixel units scales the text
            // directly: 30 px at factor 0.75 becomes 22.5 px.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX
                        ,
                        (float) (((TextView)
                                view).getTextSize() * this.mScaledDensity));
            }
            else if (view instanceof Button) {
                ((Button) view).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX
                        ,
                        (float) (((Button)
                                view).getTextSize() * this.mScaledDensity));
            }
            // Every view passed in is recorded here, including views that are neither TextView nor
            // Button.
            this.mIniViewList.add(view);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * アクティビティ処理が終了したときに呼ばれるメソッド。
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

    }
}

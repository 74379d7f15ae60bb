/*
 * Static helpers: unit tables with changeUnit for converting lengths, weights and areas; detection
 * of the locale's grouping and decimal characters, with a string swap for calculation; file
 * copying and deleting; and recursive release of view resources. setLocalDecimal sets the mutable
 * m-prefixed separator fields that getCalcLocateString reads, so it must run before that method
 * gives locale-aware results.
 */
package androidx.info.speedycalc.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UtilEtc {

    /** 距離単位　*/
    public final static int UNIT_LENGTH = 1;

    /** 重さ単位　*/
    public final static int UNIT_WEIGHT = 2;

    /** 面積単位　*/
    public final static int UNIT_AREA = 3;

    /**
     * Decimal and grouping characters of the calculation format. The m-prefixed copies below start
     * equal to them and are replaced by setLocalDecimal.
     */
    public static String DECIMAL_POINT = ".";

    public static String SEPARATE_POINT = ",";

    public static String mDECIMAL_POINT = DECIMAL_POINT;

    public static String mSEPARATE_POINT = SEPARATE_POINT;

  //距離をメートルを基準に登録
    public final static String[][] mLengthUnit = {
        {"m", "1" ,"meter"},
        {"mm", 1000 + "" ,"millimeter"},
        {"cm", 100 + "" ,"centimeter"},
        {"km", "0.001" ,"kilometer"},

        {"in", "39.370078740157" ,"inch"},
        {"ft", "3.2808398950131" ,"foot"},
        {"yd", "1.0936132983377" ,"yard"},
        {"mi", "0.000621371192237334" ,"mile"},
        {"fur", "0.00497097", "furlong"},
        {"rd", "0.198838782", "rod"},
        {"ch", "0.049709695" , "chain"},

        {"寸", "33" , "寸"},
        {"尺", "3.3" ,"尺"},

        {"鯨尺",  "2.64" , "鯨尺"},
        {"丈"  , "0.33"   ,         "丈"},
        {"間"  , "\t0.55"   ,         "間"}
    };

    //キログラムを基準に登録
    public final static String[][] mWeightUnit = {
             {"kg" ,"1", "kilogram"},
             {"mg" ,1000*1000 + "", "milligram"},
             {"g" ,1000 + "", "gram"},
             {"ton" , "0.001", "ton (metric)"},
             {"carat" , 5000 + "", "carat"},
             {"gr" , "15432.358352941", "grain"},
             {"dr" , "564.38339119329", "dram"},
             {"oz" , "35.27396194958" , "ounce"},
             {"lb" , "2.2046226218488", "pound"},
             {"分" , "2666.6666666667", "分"},
             {"匁" , "266.66666666667", "匁"},
             {"百目" , "2.6666666666667" , "百目"},
             {"斤" , "1.6666666666667" , "斤"},
             {"貫" , "0.26666666666667" , "貫"}
         };

//面積を平方メートルを基準に登録
    public final static String[][] mAreaUnit = {
       {"m2", "1", "m^2" },
       {"cm2", 10000 + "", "cm^2"},
       {"mm2", 1000 * 1000 + "", "mm^2"},
       {"km2", "0.000001", "km^2"},
       {"ha", "0.0001", "ha (hecto are)"},
       {"a", "0.01", "a (are)"},
       {"yd2", "1.19599", "yd^2" },
       {"ft2", "10.7639", "ft^2"},
       {"inch2", 1550 + "", "inch^2"},
       {"mile2", "0.0000003861" , "mile^2"},
       {"ac", "0.0002471053815", "ac (acre)"},

       {"坪", "0.3025", "坪"},
       {"畝", "0.010083", "畝"},
       {"反", "0.0010083", "反"},
       {"町", "0.00010083", "町"},
       {"平方尺", "10.89", "平方尺"}
  };

    /**
     * Each row pairs a function's text form, which ends in an open parenthesis or in empty
     * parentheses, with a second label string.
     */
    public static final String[][] mFunction = {
        {"sqr(" , "\u221A　sqr(x)"},
        {"log(" , "log(x)"},
        {"exp(" , "exp(x)"},
        {"sin(" , "sin(x)"},
        {"cos(" , "cos(x)"},
        {"tan(" , "tan(x)"},
        {"asin(" , "asin(x)"},
        {"acos(" , "acos(x)"},
        {"atan(" , "atan(x)"},
        {"pai()" , "\u03C0　pai()"},
        {"n!(" , "n!(x)"},
        {"e()" , "e()"},
        {"ln(" , "ln(x)"},
        {"ln2()" , "ln2()"},
        {"ln10()" , "ln10()"},
        {"ln2e()" , "ln2e()"},
        {"ln10e()" , "ln10e()"},
        {"rad(" , "rad(x)"},
        {"deg(" , "deg(x)"}
    } ;

    /**
     * ファイルをコピーする｡
     *
     * @param srcFilePath コピー元ファイル名
     * @param dstFilePath コピー先ファイル名
     */
    public static void copyFile(String srcFilePath, String dstFilePath) {

        File srcFile = new File(srcFilePath);
        File dstFile = new File(dstFilePath);

        // Try-with-resources closes both streams even when copying fails; an existing destination
        // file is truncated and overwritten.
        try (InputStream input = new FileInputStream(srcFile);
             OutputStream output = new FileOutputStream(dstFile)) {

            final int DEFAULT_BUFFER_SIZE = 4096;
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

            // read returns -1 at end of file, which ends the loop; each chunk of up to 4096 bytes
            // is written with its actual length n.
            for (int n; 0 <= (n = input.read(buffer)); ) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Errors are only logged, so the caller cannot tell a failed or partial copy from a
            // successful one.
            Log.e("DEBUGTAG", "Remtoe Image Exception", e);
        }
    }
    /**
     * 文字列で指定したファイルを削除する。
    *
     * @param strfile ファイルのパス
     */
    public static void deleteFile(String strfile){
        //ファイルオブジェクトを取得
        File file = new File(strfile);
        //ファイルが存在するなら
        if (file.exists()) {
            //ファイルを削除
            if(file.delete()){
                // The outcome is only printed to standard output; nothing is returned to the
                // caller.
                System.out.println("ファイルを削除しました");
            }
            else{
                System.out.println("ファイルの削除に失敗しました");
            }
        }
    }

    /**
     * ファイルやディレクトリを削除する。
    *
     * @param strDirPath ファイルのパス
     */
    public static void deleteDirectory(String strDirPath){
        File f= new File(strDirPath);

        if(f.exists()){
            // A directory's children are deleted depth-first before the directory itself, since
            // File.delete removes only empty directories; the result of each delete is ignored.
            if(f.isFile()) f.delete();
            if(f.isDirectory()) {
                File[] files = f.listFiles();
                for(int i=0;i<files.length;i++){
                    deleteDirectory(files[i].toString());
                }
                f.delete();
            }
        }
    }

    /**
        *単位変換
        * @param kbnUnit 変換区分
        * @param frmUnit 変換元単位
        * @param frmData 変換元値
        * @param toUnit  変換先単位
        * @return 変換後の値
        */
       public static BigDecimal changeUnit(int kbnUnit, String frmUnit,
                                           double frmData , String toUnit) {

           // Each unit table row holds a symbol, how many of that unit equal one base unit (meter,
           // kilogram or square meter) and a label. The value is divided by the source factor to
           // get base units, then multiplied by the target factor: 5 ft is 5 / 3.2808398950131 ≈
           // 1.524 m, and times 100 gives about 152.4 cm.
           BigDecimal  retData = new BigDecimal(0);

           // Any kind other than the three constants falls back to the length table.
           String[][] checkUnit = UtilEtc.mLengthUnit;

           //変換区分が 1:長さ
           if (kbnUnit == UtilEtc.UNIT_LENGTH) {
              checkUnit = UtilEtc.mLengthUnit;
           } else
           //変換区分が 2:重さ
           if (kbnUnit == UtilEtc.UNIT_WEIGHT) {
              checkUnit = UtilEtc.mWeightUnit;
           } else
           //変換区分が 3:面積
           if (kbnUnit == UtilEtc.UNIT_AREA) {
              checkUnit = UtilEtc.mAreaUnit;
           }

           double basedata = 0D;

           // Units are matched by symbol with equals, and the first match wins. An unknown source
           // unit leaves the divisor at 0, giving an infinite or NaN value that the BigDecimal
           // constructor rejects with NumberFormatException.
           for(int intfor = 0; intfor < checkUnit.length ; intfor++) {
               if (checkUnit[intfor][0].equals(frmUnit)) {
                   // Double.valueOf ignores leading whitespace, so the tab-prefixed 0.55 entry
                   // parses as 0.55.
                   basedata = Double.valueOf(checkUnit[intfor][1]);
                   break;
               }
           }

          //基準値で算出
          basedata = frmData / basedata;

          //数値変換
          for(int intfor = 0; intfor < checkUnit.length ; intfor++) {
                if (checkUnit[intfor][0].equals(toUnit) ) {

                   // BigDecimal(double) keeps the product's exact binary value, so results carry
                   // many digits. An unknown target unit leaves the result at 0.
                   retData = new BigDecimal(
                           Double.valueOf(checkUnit[intfor][1]) * basedata);

                   break;
                }
              }
           return retData;
       }

    /**
     * Finds the default locale's separators by formatting known numbers and stripping the digits:
     * 1000 with #,### gives 1,000 in an English locale or 1.000 in a German one, leaving , or . as
     * the grouping character.
     */
    public static void setLocalDecimal(Context context){

        //桁区切り文字
        mSEPARATE_POINT = new DecimalFormat("#,###").format(1000);
        mSEPARATE_POINT = mSEPARATE_POINT.replace("1", "");
        mSEPARATE_POINT = mSEPARATE_POINT.replace("000", "");

        //小数点文字
        mDECIMAL_POINT =  new DecimalFormat("#.##").format(1.01);
        // The order of these removals matters: from 1.01, removing 01 leaves 1. and then the
        // decimal point alone, whereas removing 1 first would leave .0.
        mDECIMAL_POINT = mDECIMAL_POINT.replace("01", "");
        mDECIMAL_POINT = mDECIMAL_POINT.replace("1", "");

    }

    /**
     * 計算用ロケーション文字列
     * @param numeric 数値文字列
     * @return 変換後の文字列
     */
   public static String getCalcLocateString(String numeric) {

       String ret = numeric;

       // Only a locale with a different decimal point is handled, and the code swaps comma and
       // period with each other: 1.234,5 becomes 1,234.5. The @ placeholder keeps the two
       // replacements from undoing each other, so the input must not contain @ itself.
       if (! mDECIMAL_POINT.equals(DECIMAL_POINT)) {
           //ロケールの小数点が異なる場合、桁区切り文字と小数点を入れ替える
           ret = ret.replace(SEPARATE_POINT, "@");
           ret = ret.replace(DECIMAL_POINT, SEPARATE_POINT);
           ret = ret.replace("@", DECIMAL_POINT);
       }

       return ret;

   }
   /**
    * お掃除
    * @param view 対象View
    */
   public static final void cleanupView(View view) {
       // Drops drawables, listeners and adapters from a view and, through recursion, from every
       // descendant. Each call swallows its own exceptions, so a failure in one child still lets
       // its siblings be cleaned.
       try {
           // ImageButton is tested before ImageView because it is a subclass; this first match
           // clears only its image.
           if (view instanceof ImageButton) {
               ImageButton ib = (ImageButton)view;
               ib.setImageDrawable(null);
           }
           else
           if (view instanceof ImageView) {
               ImageView iv = (ImageView)view;
               iv.setOnClickListener(null);
               iv.setImageDrawable(null);
               iv.setBackgroundDrawable(null);
           }
           else
           if (view instanceof SeekBar) {
               SeekBar sb = (SeekBar)view;
               sb.setProgressDrawable(null);
               sb.setThumb(null);
           }
           else
           if (view instanceof TextView) {
               TextView tv = (TextView)view;
               tv.setOnClickListener(null);
               tv.setBackgroundDrawable(null);
           }
           else
           if (view instanceof Button) {
               Button bt = (Button)view;
               bt.setOnClickListener(null);
               bt.setBackgroundDrawable(null);
           }
           else
           if (view instanceof ListView) {
               ListView lv = (ListView)view;
               lv.setOnItemClickListener(null);
               lv.setAdapter(null);
           }
           else
           if (view instanceof GridView) {
               GridView gv = (GridView)view;
               gv.setOnItemClickListener(null);
               gv.setAdapter(null);
           }
           else
           if (view instanceof WebView) {
               WebView wv = (WebView)view;
           }

           view.setBackgroundDrawable(null);

           if (view instanceof ViewGroup) {
               ViewGroup vg = (ViewGroup)view;
               int size = vg.getChildCount();
               for (int i=0; i<size; i++) {
                   cleanupView(vg.getChildAt(i));
               }
           }
       } catch (Exception e) {
       }
   }
}

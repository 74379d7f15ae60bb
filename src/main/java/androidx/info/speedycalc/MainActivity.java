/*
 * Runs a calculator whose keys edit an expression in textViewCalc at a cursor index, mintcursol,
 * and createText underlines the character before that index. Key edits drop trailing operators and
 * go to CalcObj.setCalc, which rewrites the text into JavaScript with the user suffix, percent
 * terms, currency or unit factors, rounding and a display radix. calcWebview has a WebView page
 * evaluate it, and the answer reaches setResultCore for formatting into textViewResult. Settings
 * sit in the default SharedPreferences, partly under keys suffixed with the static screen index
 * gGamencount. A typing game reuses the views, with a Timer redrawing an overlay every 10 ms.
 */
package androidx.info.speedycalc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.info.speedycalc.db.Result;
import androidx.info.speedycalc.db.ResultDao;
import androidx.info.speedycalc.db.Rireki;
import androidx.info.speedycalc.db.RirekiDao;
import androidx.info.speedycalc.util.AbstractBaseActivity;
import androidx.info.speedycalc.util.Kubun;
import androidx.info.speedycalc.util.UtilEtc;
import androidx.info.speedycalc.util.UtilHttp;

import biz.source_code.base64Coder.Base64Coder;

import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all view, preference and game state as fields, and most listeners are anonymous instances
 * stored in fields that reach that state directly, so changing what a field means affects several
 * listeners and CalcObj at once.
 */
public class MainActivity extends AbstractBaseActivity {

	/* ボタン */
	private Button btn0;
	private Button btn00;
	private Button btn01;
	private Button btn02;
	private Button btn03;
	private Button btn04;
	private Button btn05;
	private Button btn06;
	private Button btn07;
	private Button btn08;
	private Button btn09;
	private Button btnDot;
	private Button btnPlus;
	private Button btnMinas;
	private Button btnMultipy;
	private Button btnDivide;
	private Button btnRK;
	private Button btnLK;
	private Button btnBK;
	private Button btnBL;

	private Button btnBR;
	private Button btnAC;
	/* 関数・テンキー */
	private Button btnExt;
	/* 関数・通貨 */
	private Button btnCALL;
	/* 履歴・貼り付け */
	private EditText editTextCalc;
	private AutoCompleteTextView editTextChange;	
	private Button buttonRireki;
	private TextView textViewCalc;
	private TextView textViewResult;
	private WebView webview;
	/**
	 * Insertion point in textViewCalc's text, counted in characters from 0 to the text length;
	 * createText inserts there and advances it, and the BL, BR and BK keys move it past whole runs
	 * of letters or "!". Every path that replaces the text must reset it, usually to the new
	 * length, before calling createText, because createText takes substrings at this index.
	 */
	private int mintcursol = 0;
	/* 計算用内部クラス */
	private CalcObj calc;

	/**
	 * Base height in pixels of the expression ScrollView, captured once in onCreate; the calcwide
	 * setting switches between this value and 3/2 of it, e.g. 320 becomes 480, so it must not be
	 * read back from the view after widening.
	 */
	public static int mCALCHEIGHT = 0;
	/**
	 * Set by endGame: true when the finished run beat the stored best, false otherwise.
	 */
	boolean bolNew;
	/* プリファレンス クリップボード */
	SharedPreferences sharedPreferences;
	private SharedPreferences.Editor mEditor;
	private Vibrator vibrator;
	private ClipboardManager cm;
	/**
	 * Dialog built by intentCall; the history and save listeners dismiss it after acting, so it
	 * must exist before either button can be pressed.
	 */
	private Dialog mDialogCall;
	/* 通貨　単位用Spinner */
	private Spinner mSpnCurrencyBase;
	private Spinner mSpnCurrencyTarget;
	private Spinner mSpnUnitBase;
	private Spinner mSpnUnitTarget;
	private Spinner mSpnFunction;
	public TextView mTxtCurrencyTarget;
	private TextView mTxtCurrencyBase;
	/* 画面全体のView */
	private LinearLayout mMainview;
	private ScrollView mScrollView01;
	private ScrollView mScrollView02;
	private TableLayout mTablemain;
	/* ボタン用カラー */
	private int mBtnColor;
	private int mBtnColor2;
	private int mBtnColorFont;
	private int mBtnColor2Font;
	private int mCalcColor;
	private int mCalcFontColor;
	private int mResultColor;
	private int mResultFontColor;
	private int mBackColor;
	private TextView mTxtTitleTarget;
	private TextView mTxtTitleBase;
	private TextView mTxtTitleHaihun;
	private String mInputFont;
	private int mInputFontsize;
	/**
	 * Carries the Timer's redraw requests onto the UI thread, because the TimerTask runs on the
	 * Timer's own thread and views may only be invalidated from the UI thread.
	 */
	Handler handler = new Handler();
	private ImageView mImageMenu;
	private String mDeviceId;
		
	/* タイトル */
	private TextView mLeftTitleText;
	/* Option扱い */
	private Button mBtnOptCall;
	private Button mBtnOptSave;
	private NotificationManager nm;
	/* ラジオボタン・グループ */
	private RadioGroup radioGroup;
	private RadioGroup radiorGroup;
	/* ローカル */
	private int mRoundKeta;
	/**
	 * Ranking nickname restored from "nickname"; sendLankingData overwrites both this field and
	 * the stored value with whatever the end-of-game box holds.
	 */
	private String mNickname;
	/* セッティング */
	private int mRound;
	/**
	 * Text appended to every expression by setCalc after the rest is wrapped in parentheses, e.g.
	 * "*1.08" turns "100" into "(100)*1.08"; the default "+0" leaves the value unchanged and is
	 * left out of the title. It is stored per screen under "change".
	 */
	private String mChange;
	/**
	 * Display mode shared by setCalc, setResultCore and the title: 0 normal, 1 times 100 for
	 * percent, 2 binary, 3 octal, 4 hexadecimal; the result dialog's radio ids are these same
	 * numbers.
	 */
	private int mPercent;
	private boolean mIsVibrate;
	/**
	 * When true, dispatchKeyEvent takes the volume keys for switching screens instead of passing
	 * them on.
	 */
	private boolean mIsChangeDisplay;
	/**
	 * Orientation preference: "0" portrait, "1" landscape, "2" unspecified; any other value leaves
	 * the requested orientation as it is.
	 */
	private String mScreen;

	/* テンキーの切り替え基準 */
	private static final String EXTENSION_CALL = "0";
	/**
	 * Values of the "extension_key" preference, choosing what BtnCALL does: open the history
	 * dialog, trigger evaluation in equal mode, toggle currency, length, weight or area
	 * conversion, or insert the chosen function. onActivityResult keeps them consistent with the
	 * currency flag.
	 */
	private static final String EXTENSION_EQUAL = "1";
	private static final String EXTENSION_CURRENCYONOFF = "2";
	private static final String EXTENSION_LENGTHONOFF = "3";
	private static final String EXTENSION_WEIGHTONOFF = "4";
	private static final String EXTENSION_FUNCTION = "5";
	private static final String EXTENSION_AREAONOFF = "6";
	/* テンキーの切り替え */
	private String mExtension;
	/**
	 * True while a held BL, BR or BK key is repeating; set by the long-click listener and cleared
	 * on release, and continueHandler stops replaying as soon as it is false.
	 */
	boolean mBolTouch;
	
	public static final String YESNO_YES = "YES";
	public static final String YESNO_NO = "NO";
	
	/* 通貨単位 */
	public String mCurTarget = "";
	public String mCurBase = "";
	/**
	 * Rate that setCalc multiplies the result by when currency mode is on; exactly 1.0 adds no
	 * factor. It comes from the currency dialog's amount box or a rate fetch and is stored as a
	 * string under "curvalue".
	 */
	public BigDecimal mCurValue = new BigDecimal(0);
	public BigDecimal mCurValueBase = new BigDecimal(0);
	public boolean mCurrencyUsed = false;

	/**
	 * Best count of solved problems, stored under "maxresult" and raised by endGame.
	 */
	private int mMaxResult;
	/**
	 * Pixels the problem text moves per 10 ms tick; DrawView draws it at x = mIntSpeed *
	 * mIntSpeedCount + 3.
	 */
	private static int mIntSpeed;
	private static int mIntSpeedCount;
	/**
	 * Problems solved in the current run; it also picks the problem kind in getProblem and the
	 * level announced every ONEMONDAISU problems.
	 */
	private static int mIntProblemNumber;
	private static String mProblem;
	
	/**
	 * Speed step for the current block of 50 problems; at every tenth solved problem the speed
	 * becomes twice this value.
	 */
	private int mCountPerKeta;
	
	public boolean mCalcwide = false;
	public boolean mNotificationbar = false;
	
	public String mUnitTargetL = "";
	public String mUnitBaseL = "";
	public String mUnitTargetW = "";
	public String mUnitBaseW = "";
	public String mUnitTargetA = "";
	public String mUnitBaseA = "";
	public String mFunction = "";
	public BigDecimal mUnitValue = new BigDecimal(0);
	public BigDecimal mUnitValueBase = new BigDecimal(0);
	public String mFunctionValue = "";
	public boolean mFunctionUsed = false;
	/**
	 * 0 when unit conversion is off, otherwise one of UtilEtc.UNIT_LENGTH, UNIT_WEIGHT or
	 * UNIT_AREA; it selects which of the L, W or A field pairs and which unit table are in use.
	 */
	public int mUnitUsed = 0;
	/**
	 * Unit table of the active mode, read by getUnitPosition, setSpinUnit and the unit dialog;
	 * column 0 is the stored unit key and column 2 the spinner label. It must change together with
	 * mUnitUsed so spinner positions map to the right units.
	 */
	private String[][] mCheckUnit;
	
	private Timer timer;
	DrawView drawview;
	/**
	 * DrawView draws and advances the game only while this is true; stopTimer clears it before
	 * cancelling, so redraws already queued on the handler draw nothing.
	 */
	private boolean mIsTimer;
	private boolean mTrans = false;
	/**
	 * Operator problems come only from the first six entries, because getProblem calls
	 * nextInt(length - 1), which never returns the index of ".".
	 */
	private static final String[] mProblemEnzan = {"+", "-", "*", "/", "(", ")", "."};
	/**
	 * One shared underline span; createText sets it on each new Spannable so it covers the
	 * character before the cursor.
	 */
	private UnderlineSpan mUs = new UnderlineSpan();
	/**
	 * Expression before the latest key press, direct input or history pick; onMenuItemSelected
	 * stores it as the undo value before handling any menu item.
	 */
	private String mOlddata;
	/**
	 * Prefixed to the current time in milliseconds and sent, Base64- and then URL-encoded, as
	 * parameter "d" of the ranking request.
	 */
	private static final String KEY = "KEY_PLACEHOLDER";
	/**
	 * Every 50 solved problems the numbers gain one digit and the speed drops back to 1.
	 */
	private static final int KETAUP = 50;
	private static final int KETAUPSPEED = 2;
	/**
	 * Problems per level; nextProblem pauses with a level dialog after each multiple of this
	 * count.
	 */
	private static final int ONEMONDAISU = 10;

	/* リクエストコード */
	private static final int REQUEST_TEXT = 0;
	/**
	 * Request codes onActivityResult tells apart: REQUEST_TEXT for a history pick, PREFERENCE_TEXT
	 * for the settings screen.
	 */
	private static final int PREFERENCE_TEXT = 1;
	private static final int GALLARY_TEXT = 2;

	/**
	 * Ranking address that sendLankingData opens in a browser with query parameters a to d.
	 */
	private static final String SENDURL = "http://ranking.example/speedcalc/post";
	/**
	 * True when the extension mode is EXTENSION_EQUAL; key presses then only update the
	 * expression, and evaluation runs when BtnCALL sets mBolEqualBtn or AC is pressed.
	 */
	boolean mBolEqual;
	boolean mBolEqualBtn;
	/**
	 * Height in pixels reserved for the ad area and taken from the button area in free builds;
	 * setBtnColor recomputes it on every call.
	 */
	private int mintADShight = 0;

	/**
	 * Index of the current screen, static so it outlives a rebuilt activity; 0 uses plain keys
	 * such as "lastdata", and n above 0 uses "lastdata" + n and is shown as screen n + 1 in the
	 * title.
	 */
	public static int gGamencount = 0;
	/**
	 * True during a typing game; setResultCore then shows no result and BtnCALL will not open the
	 * history dialog.
	 */
	private boolean mIsGame = false;
	public static boolean bolNewV = true;

	/* OSバージョン判定 */
	static {
		// Reads the first three characters of the release string as a number, so "4.4.2" gives
		// 4.4; a non-numeric prefix counts as 2.3 when the SDK level is at least 9, and a string
		// shorter than three characters is parsed whole. Both outcomes leave bolNewV false, so
		// onCreate and calcWebview take the eval.html branch with the "calc" interface.
		int sdkVersion = Build.VERSION.SDK_INT;
		String releaseVersion = Build.VERSION.RELEASE;
		float releaseno = 0;
		if (releaseVersion.length() >= 3) {
			String release = releaseVersion.substring(0, 3);
			if (UtilityString.checkNum(release)) {
				releaseno = Float.valueOf(release);
			} else if (sdkVersion >= 9) {
				releaseno = 2.3f;
			}
		} else if (UtilityString.checkNum(releaseVersion)) {
			releaseno = Float.valueOf(releaseVersion);
		}
		if (releaseno > 2.2) {
			bolNewV = false;
		} else {
			bolNewV = false;
		}
	}

	/* 通貨一覧 */
	public static final Integer[] mCurrencyIds = {
		R.drawable.eur,
		R.drawable.usd,
		R.drawable.gbp,
		R.drawable.aud,
		R.drawable.brl,
		R.drawable.cad,
		R.drawable.chf,
		R.drawable.cny,
		R.drawable.dkk,
		R.drawable.hkd,
		R.drawable.inr,
		R.drawable.jpy,
		R.drawable.krw,
		R.drawable.lkr,
		R.drawable.myr,
		R.drawable.nzd,
		R.drawable.sgd,
		R.drawable.twd,
		R.drawable.zar,
		R.drawable.veb,
		R.drawable.thb,
		R.drawable.sek,
		R.drawable.nok,
		R.drawable.mxn,
		R.drawable.bgn,
		R.drawable.czk,
		R.drawable.eek,
		R.drawable.huf,
		R.drawable.ltl,
		R.drawable.lvl,
		R.drawable.pln,
		R.drawable.ron,
		R.drawable.skk,
		R.drawable.isk,
		R.drawable.hrk,
		R.drawable.rub,
		R.drawable.try0,
		R.drawable.php,
		R.drawable.cop,
		R.drawable.ars,
		R.drawable.clp,
		R.drawable.svc,
		R.drawable.tnd,
		R.drawable.pyg,
		R.drawable.mad,
		R.drawable.jmd,
		R.drawable.sar,
		R.drawable.qar,
		R.drawable.hnl};
	
	/* 通貨略称 */
	public static final String[][] mCurrencyStrings =
	{{"Euro" ,"eur"},
	{"United States Dollar" ,"usd"},
	{"Pound Sterling" ,"gbp"},
	{"Australian Dollar" ,"aud"},
	{"Brazilian Real" ,"brl"},
	{"Canadian Dollar" ,"cad"},
	{"Swiss Franc" ,"chf"},
	{"Chinese Yuan" ,"cny"},
	{"Danish Krone" ,"dkk"},
	{"Hong Kong Dollar" ,"hkd"},
	{"Indian Rupee" ,"inr"},
	{"Japanese Yen", "jpy"},
	{"Korea Won", "krw"},
	{"Sri Lanka Rupee", "lkr"},
	{"Malasian Ringgit", "myr"},
	{"New Zealand Dollar", "nzd"},
	{"Singapore Dollar", "sgd"},
	{"Taiwan Dollar", "twd"},
	{"South African Rand", "zar"},
	{"Venezuelan Bolivar", "veb"},
	{"Thai Baht", "thb"},	
	{"Swedish Krona", "sek"},
	{"Norwegian Krone", "nok"},
	{"Mexican Peso", "mxn"},
	{"Bulgarian Lev", "bgn"},
	{"Czech Koruna", "czk"},
	{"Estonian Kroon", "eek"},
	{"Hungarian Forint", "huf"},
	{"Lithuanian Litas", "ltl"},
	{"Latvian Lats", "lvl"},
	{"Polish Zloty", "pln"},
	{"New Romanian Leu", "ron"},
	{"Slovak Koruna", "skk"},
	{"Icelandic Krona", "isk"},
	{"Croatian Kuna", "hrk"},
	{"Russian Rouble", "rub"},	
	{"New Turkish Lira", "try"},	
	{"Philippine Peso", "php"},
	{"Colombian Peso", "cop"},
	{"Argentine Peso", "ars"},
	{"Chilean Peso", "clp"},
	{"Salvadoran colon", "svc"},
	{"Tunisian Dinar", "tnd"},
	{"Paraguay Guarani", "pyg"},
	{"Moroccan Dirham", "mad"},
	{"Jamaican Dollar", "jmd"},
	{"Saudi Arabian Riyal", "sar"},
	{"Qatari Riyal", "qar"},
	{"Honduran Lempira", "hnl"}
	};

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Order matters below: window features are requested before setContentView, preferences
		// are loaded before the views are styled, and mHandler is created before CalcObj, whose
		// setResult posts through it.
		super.onCreate(savedInstanceState);
	
		// バイブレーションの準備
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// クリップボードの準備
		cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The platform accepts requestWindowFeature only before content is set; the custom title
		// layout is attached later with setFeatureInt, after setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		/* 小数点 */
		UtilEtc.setLocalDecimal(this);
		
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		//バックグランドで有効非表示の処理を行う
		AdsStatusTask adsTask = new AdsStatusTask(this, getText(R.string.FREE).toString(),new FuncApp());
		adsTask.execute();		
		String lastdata;
		mEditor = sharedPreferences.edit();
		// Loads the settings of the screen gGamencount points at, clamping a negative leftover to
		// 0; e.g. with gGamencount 2 the expression comes from "lastdata2" and the rounding mode
		// from "round2".
		if (gGamencount <= 0) {
			gGamencount = 0;
			lastdata = sharedPreferences.getString("lastdata", "");
			mRound = sharedPreferences.getInt("round", 0);
			mChange = sharedPreferences.getString("change", "+0");
			mPercent = sharedPreferences.getInt("percent", 0);
			mRoundKeta = sharedPreferences.getInt("roundketa", 0);
		} else {
			lastdata = sharedPreferences.getString("lastdata"
					+ Integer.toString(gGamencount), "");
			mRound = sharedPreferences.getInt("round"
					+ Integer.toString(gGamencount), 0);
			mChange = sharedPreferences.getString("change"
					+ Integer.toString(gGamencount), "+0");
			mPercent = sharedPreferences.getInt("percent"
					+ Integer.toString(gGamencount), 0);
			mRoundKeta = sharedPreferences.getInt("roundketa"
					+ Integer.toString(gGamencount), 0);
		}

		// Decimals are stored as strings so BigDecimal keeps them exactly; the default "1.0" means
		// setCalc adds no currency or unit factor.
		mCurValueBase = new BigDecimal(sharedPreferences.getString("curvaluebase", "1.0"));
		mCurValue = new BigDecimal(sharedPreferences.getString("curvalue", "1.0"));
		mCurTarget = sharedPreferences
				.getString("curtarget", getText(R.string.currency).toString());
		mCurBase = sharedPreferences
				.getString("curbase", getText(R.string.currency).toString());
		mCurrencyUsed = sharedPreferences.getBoolean("currency_key", false);
		mCalcwide = sharedPreferences.getBoolean("calcwide_key", false);
		mNotificationbar = sharedPreferences.getBoolean("notificationbar_key",
				false);

		/* 単位用 */
		mUnitUsed = sharedPreferences.getInt("unit_key", 0);
		mFunctionUsed = sharedPreferences.getBoolean("function_key", false);
		// Starts on the length table so unit lookups always have a table, then switches to the
		// table of the stored unit mode.
		mCheckUnit = UtilEtc.mLengthUnit;
		
		if (mUnitUsed > 0) {
			if (mUnitUsed == UtilEtc.UNIT_LENGTH) {
				mCheckUnit = UtilEtc.mLengthUnit;
			} else if (mUnitUsed == UtilEtc.UNIT_WEIGHT) {
				mCheckUnit = UtilEtc.mWeightUnit;
			} else if (mUnitUsed == UtilEtc.UNIT_AREA) {
				mCheckUnit = UtilEtc.mAreaUnit;
			}				
		}

		// Each unit default is the first key of its table; the pairs are kept per mode, so
		// switching modes brings back each mode's own pair.
		mUnitTargetL = sharedPreferences.getString("unittargetl", UtilEtc.mLengthUnit[0][0]);
		mUnitBaseL = sharedPreferences.getString("unitbasel", UtilEtc.mLengthUnit[0][0]);

		mUnitTargetW = sharedPreferences.getString("unittargetw", UtilEtc.mWeightUnit[0][0]);
		mUnitBaseW = sharedPreferences.getString("unitbasew", UtilEtc.mWeightUnit[0][0]);

		mUnitTargetA = sharedPreferences.getString("unittargeta", UtilEtc.mAreaUnit[0][0]);
		mUnitBaseA = sharedPreferences.getString("unitbasea", UtilEtc.mAreaUnit[0][0]);
		
		mUnitValueBase = new BigDecimal(sharedPreferences.getString("unitvaluebase", "1.0"));
		mUnitValue = new BigDecimal(sharedPreferences.getString("unitvalue", "1.0"));

		mFunction = sharedPreferences.getString("function", UtilEtc.mFunction[0][0]);
		mFunctionValue = sharedPreferences.getString("functionvalue", "");
		
		// Equal mode defers evaluation to BtnCALL; every other mode evaluates after each key.
		mExtension = sharedPreferences.getString("extension_key", EXTENSION_CALL);
		if (mExtension.equals(EXTENSION_EQUAL)) {
			mBolEqual = true;
		} else {
			mBolEqual = false;
		}
		
		mTrans = false;
		if (mTrans) {
			setTheme(android.R.style.Theme_Translucent);
			this.setTheme(android.R.style.Theme_Translucent);
		}

		// レイアウトを後から設定する
		setContentView(R.layout.main);
		// Initial ad allowance for free builds; setBtnColor overwrites it from the ad layout.
		if(getText(R.string.FREE).equals("Y")) {
			mintADShight = 20;
		}
		// 計算式のViewを調べる
		mCALCHEIGHT = 0;
		mScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);

		// On large screens, where either side is at least 1000 px, the expression area becomes a
		// sixth of the view height, e.g. 1920 gives 320; that height then becomes the base stored
		// in mCALCHEIGHT.
		if (mCALCHEIGHT == 0) {
			if (mviewHeight >= 1000 || mviewWidth >= 1000) {
				mScrollView01.getLayoutParams().height = mviewHeight / 6;
			}
			mCALCHEIGHT = mScrollView01.getLayoutParams().height;
		}
		// Wide mode makes the expression area half as tall again, e.g. 320 becomes 480.
		if (mCalcwide) {
			mScrollView01.getLayoutParams().height = mCALCHEIGHT * 3 / 2;
		}

		mScrollView02 = (ScrollView) findViewById(R.id.ScrollView02);
		mTablemain = (TableLayout) findViewById(R.id.tablemain);
		mMainview = (LinearLayout) findViewById(R.id.main);
		
		// Every key shares calcClickListener, which switches on the view id, so a new key needs
		// both a listener here and a case there.
		btn0 = (Button) findViewById(R.id.Btn0);
		btn0.setOnClickListener(calcClickListener);

		btn00 = (Button) findViewById(R.id.Btn00);
		btn00.setOnClickListener(calcClickListener);

		btn01 = (Button) findViewById(R.id.Btn01);
		btn01.setOnClickListener(calcClickListener);

		btn02 = (Button) findViewById(R.id.Btn02);
		btn02.setOnClickListener(calcClickListener);

		btn03 = (Button) findViewById(R.id.Btn03);
		btn03.setOnClickListener(calcClickListener);

		btn04 = (Button) findViewById(R.id.Btn04);
		btn04.setOnClickListener(calcClickListener);

		btn05 = (Button) findViewById(R.id.Btn05);
		btn05.setOnClickListener(calcClickListener);

		btn06 = (Button) findViewById(R.id.Btn06);
		btn06.setOnClickListener(calcClickListener);

		btn07 = (Button) findViewById(R.id.Btn07);
		btn07.setOnClickListener(calcClickListener);

		btn08 = (Button) findViewById(R.id.Btn08);
		btn08.setOnClickListener(calcClickListener);

		btn09 = (Button) findViewById(R.id.Btn09);
		btn09.setOnClickListener(calcClickListener);

		btnDot = (Button) findViewById(R.id.BtnDot);
		btnDot.setOnClickListener(calcClickListener);
		// The dot key shows and inserts the locale decimal point prepared by
		// UtilEtc.setLocalDecimal.
		btnDot.setText(UtilEtc.mDECIMAL_POINT);

		btnPlus = (Button) findViewById(R.id.BtnPlus);
		btnPlus.setOnClickListener(calcClickListener);

		btnMinas = (Button) findViewById(R.id.BtnMinas);
		btnMinas.setOnClickListener(calcClickListener);

		btnMultipy = (Button) findViewById(R.id.BtnMultipy);
		btnMultipy.setOnClickListener(calcClickListener);

		btnDivide = (Button) findViewById(R.id.BtnDivide);
		btnDivide.setOnClickListener(calcClickListener);

		btnRK = (Button) findViewById(R.id.BtnRK);
		btnRK.setOnClickListener(calcClickListener);

		btnLK = (Button) findViewById(R.id.BtnLK);
		btnLK.setOnClickListener(calcClickListener);

		btnBK = (Button) findViewById(R.id.BtnBK);
		btnBK.setOnClickListener(calcClickListener);

		btnAC = (Button) findViewById(R.id.BtnAC);
		btnAC.setOnClickListener(calcClickListener);

		btnBL = (Button) findViewById(R.id.BtnBL);
		btnBL.setOnClickListener(calcClickListener);

		btnBR = (Button) findViewById(R.id.BtnBR);
		btnBR.setOnClickListener(calcClickListener);

		// The cursor and delete keys repeat while held: a long click starts continueHandler and
		// the touch listener stops it when the finger lifts.
		btnBL.setOnLongClickListener(calcLongClickListener);
		btnBL.setOnTouchListener(calcTouchListener);

		btnBR.setOnLongClickListener(calcLongClickListener);
		btnBR.setOnTouchListener(calcTouchListener);

		btnBK.setOnLongClickListener(calcLongClickListener);
		btnBK.setOnTouchListener(calcTouchListener);

		btnExt = (Button) findViewById(R.id.BtnEXT);
		btnExt.setOnClickListener(calcClickListener);

		btnCALL = (Button) findViewById(R.id.BtnCALL);
		btnCALL.setOnClickListener(calcClickListener);
		// A long press on BtnCALL opens the conversion dialog for whichever of currency, unit or
		// function mode is active.
		btnCALL.setOnLongClickListener(callLongClickListener);

		textViewCalc = (TextView) findViewById(R.id.TextviewCalc);
		textViewResult = (TextView) findViewById(R.id.TextviewResult);
		
		mMaxResult = sharedPreferences.getInt("maxresult", 0);
		textViewCalc.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.valueOf(sharedPreferences.getString("inputfontsize_key", "25")).intValue());			
		setTextSize(textViewCalc);
		setTextSize(textViewResult);
		// Sizes the result area to exactly one line: text size plus top and bottom padding.
		mScrollView02.getLayoutParams().height = (int) (textViewResult
				.getTextSize() + textViewResult.getPaddingTop() + textViewResult
				.getPaddingBottom());
		// mOlddata holds the expression as it was before the last key press, direct input or
		// history pick; menu actions store it as the undo value.
		mOlddata = textViewCalc.getText().toString();

		mIsVibrate = sharedPreferences.getBoolean("vibrate_key", true);
		mIsChangeDisplay = sharedPreferences
				.getBoolean("changedisplay_key", true);
		mNickname = sharedPreferences.getString("nickname", "");

		mScreen = sharedPreferences.getString("screen_key", "0");
		if (mScreen.equals("0")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mScreen.equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (mScreen.equals("2")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// The title views found next live in this custom layout, so setTitleExt can only run after
		// it is attached.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		// 変換用タイトル
		mLeftTitleText = (TextView) findViewById(R.id.left_text);

		// 通貨変換用タイトル
		mTxtTitleTarget = (TextView) findViewById(R.id.txtTarget);
		mTxtTitleBase = (TextView) findViewById(R.id.txtBase);
		mTxtTitleHaihun = (TextView) findViewById(R.id.txtHaihun);
		mTxtTitleTarget.setOnClickListener(textCurrencyClickListener);
		mTxtTitleBase.setOnClickListener(textCurrencyClickListener);
		mTxtTitleHaihun.setOnClickListener(textCurrencyClickListener);

		// Needs mLeftTitleText and the three title views found just above.
		setTitleExt();
		/* 計算式 */
		setBtnColor();
		// Restores the screen's last expression; the cursor is then placed at its end.
		if (lastdata.equals("")) {
			textViewCalc.setText("");
		} else {
			textViewCalc.setText(lastdata);
		}
		textViewCalc.setOnClickListener(textViewCalcClickListener);
		/* 結果 */
		textViewResult.setOnClickListener(textViewResultClickListener);
		/* オプションメニュー */
		mImageMenu = (ImageView) findViewById(R.id.imageMenu);
		mImageMenu.setOnClickListener(imageMenuClickListener);
		/* ハンドラ */
		mHandler = new Handler();
		/* カーソル */
		mintcursol = textViewCalc.length();
		// With an empty addition this only underlines the last character, as the cursor sits at
		// the end.
		createText(textViewCalc, "");
		/* 計算処理 */
		calc = new CalcObj(textViewCalc.getText().toString());
		/* webview設定 */
		webview = (WebView) findViewById(R.id.web_view);
        // The rewritten expression uses JavaScript syntax such as Math.round and toString(radix),
        // so the page must be allowed to run script.
        webview.getSettings().setJavaScriptEnabled(true);	
		// The bolNewV branch sends the expression in the URL of neval.html and reads the answer
		// from the page title once loading finishes; the other branch exposes the calculator
		// object to the page as "calc" and loads eval.html once.
		if(bolNewV) {
	        webview.setWebViewClient(new WebViewClient() {
	            String loginCookie = "";
	            public void onLoadResource(WebView wv, String url) {
	            }
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                super.onPageStarted(view, url, favicon);
	            }
	            public void onPageFinished(WebView view, String url) {
	                super.onPageFinished(view, url);
	                // The loaded page's title is taken as the result text and formatted by
	                // setResultCore.
	                calc.setResultCore(webview.getTitle());
	            }
	        });
			calcWebview();
		} else {		
			webview.addJavascriptInterface(calc, "calc");
			webview.loadUrl("file:///android_asset/eval.html");
		}
		/* アニメーション */
		drawview = new DrawView(getApplication());    
		// Overlay filling the whole window, on which the game text is drawn above the calculator.
		addContentView(drawview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));		
		// A Timer exists from the start so stopTimer always has one to cancel; nextProblemExec
		// makes a new Timer each time, because a cancelled Timer cannot be scheduled again.
		timer = new Timer(false);
		mIsTimer = false;
		//Adsの初期化
		AdsViewCmn.setAds(this, getText(R.string.FREE).toString(), new FuncApp());	
	}

	/**
	 * Moves to the next screen when bolplus is true, otherwise to the previous one; going below 0
	 * is clamped to 0 and there is no upper bound. The current expression is saved first under the
	 * old index, then the new screen's expression, suffix, rounding and display settings are
	 * loaded and evaluated.
	 */
	private void getGamenPreferences(boolean bolplus) {
			// Must run before gGamencount changes, or the text would be saved under the new
			// screen's key.
			saveLastdata();
			if (bolplus) {
				mMainview.startAnimation(Kubun.inFromRight);
				// e.g. from screen 0 the menu or volume up loads keys ending in "1", and the title
				// shows 2.
				gGamencount++;
			} else {
				mMainview.startAnimation(Kubun.inFromLeft);
				gGamencount--;
			}
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			mEditor = sharedPreferences.edit();
			String lastdata;
			if (gGamencount <= 0) {
				gGamencount = 0;
				lastdata = sharedPreferences.getString("lastdata", "");
				mRound = sharedPreferences.getInt("round", 0);
				mChange = sharedPreferences.getString("change", "+0");
				mPercent = sharedPreferences.getInt("percent", 0);
				mRoundKeta = sharedPreferences.getInt("roundketa", 0);
			} else {
				lastdata = sharedPreferences.getString("lastdata"
						+ Integer.toString(gGamencount), "");
				mRound = sharedPreferences.getInt("round"
						+ Integer.toString(gGamencount), 0);
				mChange = sharedPreferences.getString("change"
						+ Integer.toString(gGamencount), "+0");
				mPercent = sharedPreferences.getInt("percent"
						+ Integer.toString(gGamencount), 0);
				mRoundKeta = sharedPreferences.getInt("roundketa"
						+ Integer.toString(gGamencount), 0);
			}
			setTitleExt();
			if (lastdata.equals("")) {
				textViewCalc.setText("");
			} else {
				textViewCalc.setText(lastdata);
			}
			textViewCalc.setOnClickListener(textViewCalcClickListener);
			textViewResult.setOnClickListener(textViewResultClickListener);
			mHandler = new Handler();
			mintcursol = textViewCalc.length();
			createText(textViewCalc, "");
			// The new text is rewritten and evaluated the same way as after a key press, so the
			// result shows the new screen's answer.
			calc.setCalc(textViewCalc.getText().toString());
			calcWebview();
	}
	
	/**
	 * Linear search on column 0 of UtilEtc.mFunction; an unknown name gives 0, the first function,
	 * rather than an error. The two lookups below work the same way on column 0 of mCheckUnit and
	 * on the code column 1 of mCurrencyStrings.
	 */
	private int getFunctionPosition(String name) {
		int selectbase = 0;
		for (int intfor = 0; intfor < UtilEtc.mFunction.length; intfor++) {
			if (UtilEtc.mFunction[intfor][0].equals(name)) {
				selectbase = intfor;
				break;
			}
		}
		return selectbase;
	}
	
	private int getUnitPosition(String unitname) {
		int selectbase = 0;
		for (int intfor = 0; intfor < mCheckUnit.length; intfor++) {
			if (mCheckUnit[intfor][0].equals(unitname)) {
				selectbase = intfor;
				break;
			}
		}
		return selectbase;
	}

	/**
	 * e.g. "jpy" gives 11, the index shared by mCurrencyStrings and mCurrencyIds; an unknown code
	 * falls back to 0, the first entry.
	 */
	private int getCurrencyPosition(String currencyname) {
		int selectbase = 0;
		for (int intfor = 0; intfor < mCurrencyStrings.length; intfor++) {
			if (mCurrencyStrings[intfor][1].equals(currencyname)) {
				selectbase = intfor;
				break;
			}
		}
		return selectbase;
	}

	/**
	 * Fills a currency spinner with flag drawable ids from mCurrencyIds; a selected position is
	 * then used as an index into mCurrencyStrings, so the two arrays must stay in the same order,
	 * entry for entry.
	 */
	private List<Integer> setSpinCurrency(Spinner spinner) {
		// リストにデータを設定
		List<Integer> rows = Arrays.asList(mCurrencyIds);
		//Spinnerに配列を設定するためのアダプターを準備
		ArrayAdapter<Integer> adapter = new CurrencyAdapter(this,
				 R.layout.spincurrency, rows);

		adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		// アダプターにデータを設定
		spinner.setAdapter(adapter);

		// 選択時に呼び出されるリスナー
		spinner.setOnItemSelectedListener(spnCurrencyOnItemSelectedListener);

		return rows;
	}

	/**
	 * Builds labels from mCheckUnit as " label (key)", so mCheckUnit must already hold the active
	 * mode's table; spinner position i then maps to mCheckUnit[i][0].
	 */
	private void setSpinUnit(int kbnUnit, Spinner spinner) {
		//Spinnerに配列を設定するためのアダプターを準備
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int intfor = 0; intfor < mCheckUnit.length; intfor++) {
			adapter.add(" " + mCheckUnit[intfor][2]
			       + " (" + mCheckUnit[intfor][0] + ")");
		}
		spinner.setAdapter(adapter);

	}

	/**
	 * Shows column 1 of UtilEtc.mFunction; a selected position maps back to the key in column 0 at
	 * the same index.
	 */
	private void setSpinFunction(Spinner spinner) {
		//Spinnerに配列を設定するためのアダプターを準備
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				  android.R.layout.simple_spinner_item);
	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int intfor = 0; intfor < UtilEtc.mFunction.length; intfor++) {
			adapter.add(" " + UtilEtc.mFunction[intfor][1]);
		}
		spinner.setAdapter(adapter);
	
	}


	/**
	 * Asks a converter service for one unit of mCurBase in mCurTarget, both codes upper-cased, and
	 * wraps the reply in brackets so it parses as a JSON array. When an object's "icc" is true,
	 * the text of "rhs" before its first space becomes the rate, e.g. "0.0091 Yen" gives 0.0091;
	 * without a space the rate is 1. The rate goes to mCurValue and "curvalue", and any exception
	 * shows a toast and returns false.
	 */
	private boolean getRate() {
		boolean result = false;
		try {
			String json = "[" + UtilHttp.getHttpStr(
					"https://www.google.com/finance/converter?hl=en&a=1&from="
							+ mCurBase.toUpperCase() + "&to="
							+ mCurTarget.toUpperCase()) + "]";
			Log.v("aaa", json);

			JSONArray jsons = new JSONArray(json);
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject jsonObj = jsons.getJSONObject(i);
				if (jsonObj.getBoolean("icc")) {
					BigDecimal curValue = new BigDecimal(1);
					String strTarget = jsonObj.getString("rhs");
					int intfind = strTarget.indexOf(" ");
					if (intfind >= 0) {
						curValue = new BigDecimal(strTarget.substring(0,
								intfind));
					}
					mCurValue = curValue;
					Editor editor = sharedPreferences.edit();
					editor.putString("curvalue", String.valueOf(mCurValue));
					editor.commit();
					result = true;
				}
			}
			// An empty reply becomes "[]", whose length is 0, so this toast reports it.
			if (jsons.length() <= 0) {
				Toast.makeText(getApplicationContext(),
						getText(R.string.getratebutout), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.getratebutout), Toast.LENGTH_SHORT).show();
			Log.e("DEBUGTAG", "Exception", e);
		}

		return result;
	}

	/**
	 * Reads the whole reply body as a decimal, e.g. "0.0091"; any reply that is not a plain number
	 * throws, and the catch turns that into a toast and false.
	 */
	private boolean getRateback3() {
		boolean result = false;

		try {
			String httpsrc = UtilHttp.getHttpStr(
					"http://www.exchangerate-api.com/" + mCurBase + "/" + mCurTarget + "/1?k=YOUR_API_KEY");

			mCurValue = new BigDecimal(httpsrc);
			Editor editor = sharedPreferences.edit();
			editor.putString("curvalue", String.valueOf(mCurValue));
			editor.commit();

			result = true;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.getratebutout), Toast.LENGTH_SHORT).show();
			Log.e("DEBUGTAG", "Exception", e);
		}
		return result;

	}

	private boolean getRateback2() {
		boolean result = false;

		try {
			String httpsrc = UtilHttp.getHttpStr(
					"http://finance.yahoo.com/currency-converter/?amt=1&from=" + mCurBase + "&to=" + mCurTarget + "&submit=Convert");

			// ".*" stops at a line break, so the group runs from the first "lang=" to the end of
			// that line.
			String regex = "lang=(.*)";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(httpsrc);
			if (m.find()) {
				System.out.println("マッチします");
				System.out.println("マッチした部分は " + m.group() + " です");
			} else {
				System.out.println("マッチしません");
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.getratebutout), Toast.LENGTH_SHORT).show();
			Log.e("DEBUGTAG", "Exception", e);
		}
		return result;

	}
	
	
	/**
	 * Expects a reply shaped like {"status":"ok","result":{"value":...}}, wrapped in brackets to
	 * parse as an array; only an "ok" status updates mCurValue and "curvalue".
	 */
	private boolean getRateback() {
		boolean result = false;

		try {
			String json = "[" + UtilHttp.getHttpStr(
					"http://xurrency.com/api/" + mCurBase + "/" + mCurTarget
							+ "/1") + "]";

			JSONArray jsons = new JSONArray(json);
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject jsonObj = jsons.getJSONObject(i);
				if (jsonObj.getString("status").equals("ok")) {
					JSONObject jsonresult = jsonObj.getJSONObject("result");
					mCurValue = new BigDecimal(jsonresult
							.getString("value"));
					Editor editor = sharedPreferences.edit();
					editor.putString("curvalue", String.valueOf(mCurValue));
					editor.commit();

					result = true;
				}
			}
			if (jsons.length() <= 0) {
				Toast.makeText(getApplicationContext(),
						getText(R.string.getratebutout), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.getratebutout), Toast.LENGTH_SHORT).show();
			Log.e("DEBUGTAG", "Exception", e);
		}

		return result;
	}

	/**
	 * Shows the title's base, arrow and target views only while currency, unit or function mode is
	 * on, refreshing their content with setTitleExt first.
	 */
	private void UnitAllOnOff() {
		// 通貨・単位・関数の表示切り替え
		if (!mCurrencyUsed && mUnitUsed <= 0 && !mFunctionUsed) {
			mTxtTitleTarget.setVisibility(TextView.GONE);
			mTxtTitleBase.setVisibility(TextView.GONE);
			mTxtTitleHaihun.setVisibility(TextView.GONE);
		} else {
			setTitleExt();
			mTxtTitleTarget.setVisibility(TextView.VISIBLE);
			mTxtTitleBase.setVisibility(TextView.VISIBLE);
			mTxtTitleHaihun.setVisibility(TextView.VISIBLE);
		}

	}
	
	private void setBtnColor() {
		// ボタン配色設定(テンキーの下にあるもの以外)
		// 通貨一覧
		UnitAllOnOff();
		// Buttons form a 6 by 4 grid in portrait and 4 by 6 in landscape; these counts divide the
		// free height and the width below.
		int intBtnTateCount = 6;
		int intBtnYokoCount = 4;

		Configuration config = getResources().getConfiguration();
		if (config.orientation == config.ORIENTATION_LANDSCAPE) {
			intBtnTateCount = 4;
			intBtnYokoCount = 6;
		} else if (config.orientation == config.ORIENTATION_PORTRAIT) {
		}

		mBtnColor = R.drawable.imagebutton;

		// Preference values "0" to "12" select one of the button backgrounds; any other value
		// keeps the default set just above.
		String btncolor1 = sharedPreferences.getString("btncolor1_key", "0");
		if (btncolor1.equals("0")) {
			mBtnColor = R.drawable.imagebutton;
		} else if (btncolor1.equals("1")) {
			mBtnColor = R.drawable.aimagebutton;
		} else if (btncolor1.equals("2")) {
			mBtnColor = R.drawable.bimagebutton;
		} else if (btncolor1.equals("3")) {
			mBtnColor = R.drawable.cimagebutton;
		} else if (btncolor1.equals("4")) {
			mBtnColor = R.drawable.dimagebutton;
		} else if (btncolor1.equals("5")) {
			mBtnColor = R.drawable.eimagebutton;
		} else if (btncolor1.equals("6")) {
			mBtnColor = R.drawable.fimagebutton;
		} else if (btncolor1.equals("7")) {
			mBtnColor = R.drawable.gimagebutton;
		} else if (btncolor1.equals("8")) {
			mBtnColor = R.drawable.himagebutton;
		} else if (btncolor1.equals("9")) {
			mBtnColor = R.drawable.iimagebutton;
		} else if (btncolor1.equals("10")) {
			mBtnColor = R.drawable.jimagebutton;
		} else if (btncolor1.equals("11")) {
			mBtnColor = R.drawable.kimagebutton;
		} else if (btncolor1.equals("12")) {
			mBtnColor = R.drawable.limagebutton;
		}
		if(mTrans) {
			mBtnColor = R.drawable.zimagebutton;
		}		
		// Font colours use setColor's table, where "0" or an unknown value gives white.
		mBtnColorFont = setColor(sharedPreferences.getString("btncolor1font_key", "0"),
				Color.WHITE);

		// No default precedes this chain, so a value outside "0" to "12" keeps whatever mBtnColor2
		// held before.
		btncolor1 = sharedPreferences.getString("btncolor2_key", "0");
		if (btncolor1.equals("0")) {
			mBtnColor2 = R.drawable.imagebuttonetc;
		} else if (btncolor1.equals("1")) {
			mBtnColor2 = R.drawable.aimagebutton;
		} else if (btncolor1.equals("2")) {
			mBtnColor2 = R.drawable.bimagebutton;
		} else if (btncolor1.equals("3")) {
			mBtnColor2 = R.drawable.cimagebutton;
		} else if (btncolor1.equals("4")) {
			mBtnColor2 = R.drawable.dimagebutton;
		} else if (btncolor1.equals("5")) {
			mBtnColor2 = R.drawable.eimagebutton;
		} else if (btncolor1.equals("6")) {
			mBtnColor2 = R.drawable.fimagebutton;
		} else if (btncolor1.equals("7")) {
			mBtnColor2 = R.drawable.gimagebutton;
		} else if (btncolor1.equals("8")) {
			mBtnColor2 = R.drawable.himagebutton;
		} else if (btncolor1.equals("9")) {
			mBtnColor2 = R.drawable.iimagebutton;
		} else if (btncolor1.equals("10")) {
			mBtnColor2 = R.drawable.jimagebutton;
		} else if (btncolor1.equals("11")) {
			mBtnColor2 = R.drawable.kimagebutton;
		} else if (btncolor1.equals("12")) {
			mBtnColor2 = R.drawable.limagebutton;
		}
		if(mTrans) {
			mBtnColor2 = R.drawable.zimagebutton;
		}
		mBtnColor2Font = setColor(sharedPreferences.getString("btncolor2font_key", "0"),
				Color.WHITE);

		mCalcColor = setColor(sharedPreferences.getString("calccolor_key", "0"),
				Color.WHITE);

		mCalcFontColor = setColor(sharedPreferences.getString(
				"calcfontcolor_key", "0"), Color.BLACK);
		textViewCalc.setTextColor(mCalcFontColor);
		textViewCalc.setBackgroundColor(mCalcColor);

		mResultColor = setColor(
				sharedPreferences.getString("resultcolor_key", "0"), Color
						.argb(255, 143, 188, 143));

		mResultFontColor = setColor(sharedPreferences.getString(
				"resultfontcolor_key", "0"), Color.BLACK);
		textViewResult.setBackgroundColor(mResultColor);
		textViewResult.setTextColor(mResultFontColor);

		mInputFont = sharedPreferences.getString("inputfont_key", "0");
		textViewCalc.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/7barPBd.TTF"));
		textViewResult.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/7barPBd.TTF"));

		// The result is reset to "0" on each call, including after the settings screen, until the
		// next evaluation replaces it.
		textViewResult.setText("0");

		mBackColor = setColor(sharedPreferences.getString("backcolor_key", "0"),
				Color.BLACK);
		if (mTrans) {
			this.mMainview.setBackgroundColor(Color.argb(0, 255, 255, 255));
			this.mTablemain.setBackgroundColor(Color.argb(0, 255, 255, 255));
		} else {
			this.mMainview.setBackgroundColor(mBackColor);
			this.mTablemain.setBackgroundColor(mBackColor);
		}

		// Status-bar and ad heights are estimated in pixels; the sum of view width and height is
		// matched against four fixed totals, each picking preset heights.
		int intstatusbar = 53;
		int intAmari = 0;
		int intTotal = mviewWidth + mviewHeight;
		if (intTotal == 560) {
			intstatusbar = 19;
			mintADShight = 15;
		} else if (intTotal == 800) {
			intstatusbar = 25;
			mintADShight = 26;
		} else if (intTotal == 1280) {
			intstatusbar = 38;
			mintADShight = 44;
		} else if (intTotal == 1334) {
			intstatusbar = 29;
			mintADShight = 44;
			intAmari = 4;
		} else {
			// For other sizes the height of a system notification icon stands in for the
			// status-bar height; some model strings get fixed values and a portrait height
			// adjustment, and screens under 1500 px tall use the same height for ads, capped at
			// 44.
			int imgId = getResources().getIdentifier("stat_notify_sync_noanim",
					"drawable", "android");
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgId);
			intstatusbar = bmp.getHeight();

			if (Build.MODEL.indexOf("Kindle") >= 0
					|| Build.MODEL.indexOf("KFOT") >= 0
					|| Build.MODEL.indexOf("KFTT") >= 0
					|| Build.MODEL.indexOf("WFJWI") >= 0
					|| Build.MODEL.indexOf("WFJWA") >= 0) {
				if (config.orientation == config.ORIENTATION_LANDSCAPE) { // 横向き
					if (Build.MODEL.indexOf("Kindle") >= 0) {
						intstatusbar = 64;
					}
				} else { // 縦向き
					if (Build.MODEL.indexOf("Kindle") < 0
							&& Build.MODEL.indexOf("KFTT") >= 0) {
						mviewHeight = mviewHeight - 50;
					}
					intstatusbar = 52;
				}
			} else if (mviewHeight < 1500) {
				mintADShight = intstatusbar;
				if (mintADShight > 44) {
					mintADShight = 44;
					intstatusbar = 44;
				}
			}
		}

		LinearLayout adsarea = (LinearLayout) findViewById(R.id.ads);
		// Whatever the branches above chose, the ad allowance is replaced here by the ad layout's
		// height plus 5, or 0 in landscape.
		mintADShight = adsarea.getLayoutParams().height + 5;
		if (config.orientation == config.ORIENTATION_LANDSCAPE) {
			mintADShight = 0;
		}
		// Free height for the grid; e.g. a view 800 px tall with areas of 133 and 40 px and a
		// status bar of 25 leaves 800 - 133 - 40 - 50 = 577, a free build with an ad allowance of
		// 55 leaves 522, and 6 rows give 87 px per button.
		int intUpperHigth = mviewHeight
				- mScrollView01.getLayoutParams().height
				- mScrollView02.getLayoutParams().height - intstatusbar * 2;

		if(getText(R.string.FREE).equals("Y")) {
			intUpperHigth -= mintADShight;
		}
		int inthigth = (intUpperHigth / intBtnTateCount) - intAmari;
		int intwidth = mviewWidth / intBtnYokoCount;
		int intFontSize = inthigth;
		
		setButton(btn0, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn00, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn01, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn02, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn03, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn04, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn05, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn06, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn07, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn08, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btn09, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);
		setButton(btnDot, intwidth, inthigth, intFontSize, mBtnColorFont,
				mBtnColor);

		setButton(btnPlus, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnMinas, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnMultipy, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnDivide, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);

		setButton(btnBK, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnRK, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnLK, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnAC, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnBL, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnBR, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		setButton(btnExt, intwidth, inthigth, intFontSize, mBtnColor2Font,
				mBtnColor2);
		// BtnCALL keeps its own blue text and background whatever the colour settings.
		setButton(btnCALL, intwidth, inthigth, intFontSize, Color.BLUE,
				R.drawable.imagebuttonop2);
	}

	/**
	 * 設定値から色を取得(該当なしは既定色)
	 */
	private int setColor(String strColor, int defColor) {
		// Maps preference values "1" to "12" to fixed colours; "0" and any other value return
		// defColor, so each caller picks its own default.
		int intcolor = defColor;
		if (strColor.equals("1")) {
			intcolor = Color.rgb(139, 0, 0);
		} else if (strColor.equals("2")) {
			intcolor = Color.rgb(152, 251, 152);
		} else if (strColor.equals("3")) {
			intcolor = Color.rgb(0, 0, 128);
		} else if (strColor.equals("4")) {
			intcolor = Color.rgb(255, 255, 204);
		} else if (strColor.equals("5")) {
			intcolor = Color.rgb(255, 0, 204);
		} else if (strColor.equals("6")) {
			intcolor = Color.rgb(153, 102, 204);
		} else if (strColor.equals("7")) {
			intcolor = Color.rgb(204, 204, 204);
		} else if (strColor.equals("8")) {
			intcolor = Color.parseColor("#f391ca");
		} else if (strColor.equals("9")) {
			intcolor = Color.parseColor("#f8cee4");
		} else if (strColor.equals("10")) {
			intcolor = Color.parseColor("#faf490");
		} else if (strColor.equals("11")) {
			intcolor = Color.parseColor("#bdf0fd");
		} else if (strColor.equals("12")) {
			intcolor = Color.parseColor("#74d2fb");
		}
		return intcolor;
	}

	/**
	 * Applies colour, height and background, removes padding so the text centres within the
	 * computed height, and leaves text sizing to setTextSize; a null colour or background leaves
	 * that property untouched.
	 */
	private void setButton(Button button, int intwidth, int inthigth,
			int intFontSize, Integer intColor, Integer intBackGround) {
		if (intColor != null) {
			button.setTextColor(intColor.intValue());
		}
		button.setHeight(inthigth);
		if (intBackGround != null) {
			button.setBackgroundResource(intBackGround.intValue());
		}
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.CENTER);
		setTextSize(button);
	}

	/**
	 * タイトル設定
	 *  - Sub タイトル
	 *  - メイン・タイトル
	 */
	private void setTitleExt() {

		// Builds the title from the screen number, the suffix and the display and rounding modes;
		// e.g. screen index 2 with suffix "*1.08", hex display and round mode gives the app name,
		// " 3 ", " *1.08", then the hex label and the round label.
		String title = "";
		
		if (gGamencount <= 0) {
			title = getText(R.string.app_name).toString();
		} else {
			title = getText(R.string.app_name).toString() + " "
					+ Integer.toString(gGamencount + 1) + " ";
		}

		if (mChange != "" && !mChange.equals("+0")) {
			title = title + " " + mChange;
		}

		if (mPercent == 1) {
			title = title + " %" ;
		}
		if (mPercent == 2) {
			title = title + " " + getText(R.string.bin).toString();
		}
		if (mPercent == 3) {
			title = title + " " + getText(R.string.oct).toString();
		}
		if (mPercent == 4) {
			title = title + " " + getText(R.string.hex).toString();
		}
		if (mRound == 1) {
			title = title + " " + getText(R.string.round).toString();
		}
		if (mRound == 2) {
			title = title + " " + getText(R.string.ceil).toString();
		}
		if (mRound == 3) {
			title = title + " " + getText(R.string.floor).toString();
		}

		mLeftTitleText.setText(title);
		// Clears the previous flags and labels before filling in the mode in use; currency takes
		// precedence over units, and units over the function.
		mTxtTitleBase.setBackgroundResource(0);
		mTxtTitleTarget.setBackgroundResource(0);
		mTxtTitleBase.setText("");
		mTxtTitleBase.setTypeface(Typeface.DEFAULT_BOLD);
		mTxtTitleTarget.setText("");
		mTxtTitleTarget.setTypeface(Typeface.DEFAULT_BOLD);
		mTxtTitleHaihun.setText(" > ");
		mTxtTitleHaihun.setTypeface(Typeface.DEFAULT_BOLD);
		if (mCurrencyUsed) {
			// The currency flags are shown as backgrounds of the base and target title views.
			mTxtTitleBase.setBackgroundResource(mCurrencyIds[getCurrencyPosition(mCurBase)]);
			mTxtTitleTarget.setBackgroundResource(mCurrencyIds[getCurrencyPosition(mCurTarget)]);						
		} else if(mUnitUsed > 0) {
			setTitleUnit();
		} else if(mFunctionUsed) {
			setTitleFunction();
		} 

	}	

	private void  setTitleUnit() {
				
		// mUnitUsed selects which stored pair (L, W or A) to show; mCheckUnit must already hold
		// the matching table. The factor mUnitValue follows the same pair, so a mode switched on
		// converts with its own units.
		switch (mUnitUsed) {
	    case UtilEtc.UNIT_LENGTH:	
	    	mTxtTitleBase.setText(mCheckUnit[getUnitPosition(mUnitBaseL)][0] + " ");
	    	mTxtTitleTarget.setText(" " + mCheckUnit[getUnitPosition(mUnitTargetL)][0] + " ");
	    	// Converting 1.0 of the base unit gives the factor setCalc multiplies every result by;
	    	// the weight and area cases below do the same with their own pairs.
	    	mUnitValue = UtilEtc.changeUnit(mUnitUsed, mUnitBaseL, 1.0, mUnitTargetL);
	        break;
	    case UtilEtc.UNIT_WEIGHT:      
	    	mTxtTitleBase.setText(mCheckUnit[getUnitPosition(mUnitBaseW)][0] + " ");
	    	mTxtTitleTarget.setText(" " + mCheckUnit[getUnitPosition(mUnitTargetW)][0] + " ");
	    	mUnitValue = UtilEtc.changeUnit(mUnitUsed, mUnitBaseW, 1.0, mUnitTargetW);
	        break;
	    case UtilEtc.UNIT_AREA:
	    	mTxtTitleBase.setText(mCheckUnit[getUnitPosition(mUnitBaseA)][0] + " ");
	    	mTxtTitleTarget.setText(" " + mCheckUnit[getUnitPosition(mUnitTargetA)][0] + " ");
	    	mUnitValue = UtilEtc.changeUnit(mUnitUsed, mUnitBaseA, 1.0, mUnitTargetA);
	        break;
		}
	}

	private void  setTitleFunction() {
		// The function label replaces the " > " arrow text.
		mTxtTitleHaihun.setText(" " + UtilEtc.mFunction[getFunctionPosition(mFunction)][1] + " ");
	}

	/**
	 * Full-width, wrap-height layout params for rows of the result dialog; setLLParamsB below
	 * wraps both dimensions.
	 */
	private static void setLLParamsA(View view) {
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params1);
	}

	private static void setLLParamsB(View view) {
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params1);
	}


	/**
	 * Calcwebview処理
	 */
	public void calcWebview() {
		// Re-evaluates the current expression: the bolNewV path puts calc.getCalc() in the query
		// of neval.html, the other reloads eval.html, the page onCreate loaded with the "calc"
		// interface.
		if (bolNewV) {
			webview.loadUrl("file:///android_asset/neval.html?calc=" + calc.getCalc());
		} else {
			webview.loadUrl("file:///android_asset/eval.html");
		}

	}

	/**
	 * e.g. "1+2" becomes "1<FONT color='blue'>+</FONT>2" before Html.fromHtml turns it into styled
	 * text.
	 */
	public CharSequence changeExpression(String expression) {
			
		// "/" goes first, so it does not break the "</FONT>" tags that the others add.
		return Html.fromHtml(expression.replaceAll("/", "<FONT color='blue'>/</FONT>")
				.replaceAll("\\+", "<FONT color='blue'>+</FONT>")
				.replaceAll("-", "<FONT color='blue'>-</FONT>")
				.replaceAll("\\*", "<FONT color='blue'>*</FONT>"));
		
	}

	/**
	 * 計算式を履歴に保存
	 */
	private void saveData() {

		// Saves the current expression as a new history row through RirekiDao and confirms with a
		// toast.
		Rireki rireki = new Rireki();
		RirekiDao rirekiDao = new RirekiDao(this);

		rireki.setContent(textViewCalc.getText().toString());
		rirekiDao.save(rireki);

		Toast.makeText(this, R.string.savemessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 呼び出し・保存ダイアログを表示
	 */
	private void intentCall() {
		// Offers calling up history or saving the current expression; both buttons dismiss this
		// dialog through mDialogCall.
		mDialogCall = new Dialog(MainActivity.this);
		mDialogCall.setContentView(R.layout.dialogcall);
		mDialogCall.setTitle(R.string.savecall);

		mBtnOptCall = (Button) mDialogCall.findViewById(R.id.BtnOptCall);
		mBtnOptSave = (Button) mDialogCall.findViewById(R.id.BtnOptSave);
		mBtnOptCall.setOnClickListener(optCallClickListener);
		mBtnOptSave.setOnClickListener(optSaveClickListener);
		mDialogCall.show();

	}

	/**
	 * Actrivity完了
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A history pick first stores the current text as the undo value; "REPLACE" then puts the
		// picked text in its place, and "ADD" wraps the current text in parentheses before it,
		// e.g. "1+2" with "*3" gives "(1+2)*3". An empty current text takes the picked text alone,
		// and missing extras or another type clear the expression.
		if (requestCode == REQUEST_TEXT) {
			if (resultCode == RESULT_OK) {
				Editor editor = sharedPreferences.edit();
				editor.putString("olddata", textViewCalc.getText().toString());
				editor.commit();
				mOlddata = textViewCalc.getText().toString();
				String text = "";
				Bundle extras = intent.getExtras();
				if (extras != null) {
					if (extras.getString("TYPE").equals("REPLACE")) {
						text = extras.getString("TEXT");
					}
					if (extras.getString("TYPE").equals("ADD")) {
						if (textViewCalc.getText().toString().equals("")) {
							text = extras.getString("TEXT");
						} else {
							text = "(" + textViewCalc.getText().toString()
									+ ")" + extras.getString("TEXT");
						}
					}
				}
				textViewCalc.setText(text);
				// The cursor goes to the end so createText underlines the last character.
				mintcursol = textViewCalc.getText().length();
				createText(textViewCalc, "");
				calc.setCalc(text);
				calcWebview();
			}
		}

		// Runs on any return from the settings screen, whatever the result code, and reapplies
		// every setting that can change there.
		if (requestCode == PREFERENCE_TEXT) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(MainActivity.this);			
			textViewCalc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.valueOf(sharedPreferences.getString("inputfontsize_key", "23")).intValue());			
			textViewCalc.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(textViewCalc.getTextSize()*mScaledDensity));
			
			mIsVibrate = sharedPreferences.getBoolean("vibrate_key", true);
			mIsChangeDisplay = sharedPreferences.getBoolean(
					"changedisplay_key", true);

			// Reconciles currency mode with the extension mode: if currency stayed on but the
			// extension changed to a unit or function mode, currency turns off; if currency was
			// just turned on while such a mode was chosen, the extension becomes
			// EXTENSION_CURRENCYONOFF and units and function turn off.
			boolean currencyUsedOld = mCurrencyUsed;
			String extensionOld = mExtension;

			mCalcwide = sharedPreferences.getBoolean("calcwide_key", false);
			if (mCalcwide) {
				mScrollView01.getLayoutParams().height = mCALCHEIGHT * 3 / 2;
			} else {
				mScrollView01.getLayoutParams().height = mCALCHEIGHT;
			}
			// Unit mode is cleared first and set again only from the extension, so it survives
			// only when the extension is a unit mode.
			mUnitUsed = 0;
			mCurrencyUsed = sharedPreferences.getBoolean("currency_key", false);
			mFunctionUsed = sharedPreferences.getBoolean("function_key", false);
			mExtension = sharedPreferences.getString("extension_key", EXTENSION_CALL);

			if (mCurrencyUsed) {
				if (mCurrencyUsed == currencyUsedOld) {
					if (!mExtension.equals(extensionOld)) {
						if (mExtension.equals(EXTENSION_LENGTHONOFF)
								|| mExtension.equals(EXTENSION_WEIGHTONOFF)
								|| mExtension.equals(EXTENSION_AREAONOFF)
								|| mExtension.equals(EXTENSION_FUNCTION)) {
							mCurrencyUsed = false;
						}
					}
				} else {
					if (mExtension.equals(EXTENSION_LENGTHONOFF)
							|| mExtension.equals(EXTENSION_WEIGHTONOFF)
							|| mExtension.equals(EXTENSION_AREAONOFF)
							|| mExtension.equals(EXTENSION_FUNCTION)) {
						mUnitUsed = 0;
						mFunctionUsed = false;
						mExtension = EXTENSION_CURRENCYONOFF;
					}
				}
			}
			// Extension "3" means length, "4" weight, "6" area and "5" function; each turns the
			// others off.
			if (mExtension.equals(EXTENSION_LENGTHONOFF)) {
				mUnitUsed = UtilEtc.UNIT_LENGTH;
				mFunctionUsed = false;
			}

			if (mExtension.equals(EXTENSION_WEIGHTONOFF)) {
				mUnitUsed = UtilEtc.UNIT_WEIGHT;
				mFunctionUsed = false;
			}

			if (mExtension.equals(EXTENSION_AREAONOFF)) {
				mUnitUsed = UtilEtc.UNIT_AREA;
				mFunctionUsed = false;
			}

			if (mExtension.equals(EXTENSION_FUNCTION)) {
				mFunctionUsed = true;
				mUnitUsed = 0;
			} else {
				mFunctionUsed = false;
			}			
			
			if (mExtension.equals(EXTENSION_EQUAL)) {
				mBolEqual = true;
			} else {
				mBolEqual = false;
			}

			// Writes the reconciled values back so the settings screen and the next onCreate see
			// them.
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("currency_key", mCurrencyUsed);
			editor.putBoolean("function_key", mFunctionUsed);
			editor.putString("extension_key", mExtension);

			editor.putInt("unit_key", mUnitUsed);
			editor.putBoolean("function_key", mFunctionUsed);
			editor.commit();

			// Picks the unit table matching the new unit mode so spinner positions map to the
			// right units.
			if (mUnitUsed > 0) {
				mCheckUnit = UtilEtc.mLengthUnit;
				if (mUnitUsed == UtilEtc.UNIT_LENGTH) {
					mCheckUnit = UtilEtc.mLengthUnit;
				} else if (mUnitUsed == UtilEtc.UNIT_WEIGHT) {
					mCheckUnit = UtilEtc.mWeightUnit;
				} else if (mUnitUsed == UtilEtc.UNIT_AREA) {
					mCheckUnit = UtilEtc.mAreaUnit;
				}
			}

			mNotificationbar = sharedPreferences.getBoolean(
					"notificationbar_key", false);
			// Removes the ongoing notification, id 0, when the setting is off; setNotification
			// itself only posts it.
			if (!mNotificationbar) {
				nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(0);
			}
			mScreen = sharedPreferences.getString("screen_key", "0");
			if (mScreen.equals("0")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (mScreen.equals("1")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (mScreen.equals("2")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			// Refreshes title, colours and keys, then re-evaluates; setBtnColor shows "0" until
			// the page answers.
			setTitleExt();
			setBtnColor();
			createText(textViewCalc, "");
			calc.setCalc(textViewCalc.getText().toString());
			calcWebview();

			setNotification();

		}
	}

	/**
	 * When enabled, posts an ongoing notification with id 0 whose text is the current result and
	 * whose tap reopens this activity; posting again with the same id replaces it rather than
	 * adding another.
	 */
	private void setNotification() {
		if (mNotificationbar) {
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.icons,
					getText(R.string.app_name), System.currentTimeMillis());

			// Showing Content in Status Bar
			Intent intent = new Intent(this, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);

			// We need to set the Flag to FLAG_ONGOING_EVENT
			// Thereby you can't dismiss the notification by clicking
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			notification.setLatestEventInfo(getApplicationContext(),
					getText(R.string.app_name), textViewResult.getText()
							.toString(), contentIntent);

			nm.notify(0, notification);
		}
	}

	/**
	 * 画面の文字
	 */
	private void createText(TextView textviewSource, String strAdd) {
		// Inserts strAdd at the cursor, advances the cursor by its length and underlines the
		// character just before it, or the first character when the cursor is 0. e.g. text "12+3",
		// cursor 2 and strAdd "5" give "125+3" with the cursor at 3 and "5" underlined. The cursor
		// must lie between 0 and the text length; empty text with an empty addition leaves the
		// view as it was.
		String strSource = textviewSource.getText().toString();
		String strOne = "";
		String strTwo = "";
		if (mintcursol > 0) {
			strOne = strSource.substring(0, mintcursol);
		}
		if ((mintcursol >= 0) && (mintcursol < strSource.length())) {
			strTwo = strSource.substring(mintcursol, strSource.length());
		}
		mintcursol = mintcursol + strAdd.length();

		String strRet = strOne + strAdd + strTwo;

		Spannable t = Spannable.Factory.getInstance().newSpannable(strRet);
		if (mintcursol > 0) {
			t.setSpan(mUs, mintcursol - 1, mintcursol, t.getSpanFlags(mUs));
			textviewSource.setText(t, BufferType.SPANNABLE);
		} else {
			if (strSource.length() > 0) {
				t.setSpan(mUs, 0, 1, t.getSpanFlags(mUs));
				textviewSource.setText(t, BufferType.SPANNABLE);
			}
		}

	}

	/**
	 * Tells whether an operator may be inserted: always at the start, otherwise only after "(",
	 * ")", "%", a letter, "!" or a character UtilityString.checkNum accepts. e.g. in "(1+2)" with
	 * the cursor at 5 the last character is ")", so an operator may follow.
	 */
	private boolean checkString(String calcText) {
		boolean retBol = false;
		if (mintcursol > 0) {
			String strLast = calcText.substring(mintcursol - 1, mintcursol);
						
			if (strLast.equals("(") || strLast.equals(")") || strLast.equals("%")
				|| strLast.matches("[a-zA-Z\\!]")) {
				retBol = true;
			} else if (UtilityString.checkNum(strLast)) {
				retBol = true;
			}		
		} else {
			retBol = true;
		}
		return retBol;		
	}	

	/**
	 * 画面をPausedにする
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// Keeps the notification in step with the latest result whenever the screen pauses or
		// resumes.
		setNotification();
	}

	/**
	 * 画面を再開する
	 */
	@Override
	public void onResume() {
		super.onResume();
		setNotification();
	}

	/**
	 * 画面を終了する
	 */
	@Override
	public void onDestroy() {
		
		// The notification and game timer are handled before super.onDestroy, ad cleanup errors
		// are swallowed, and then the expression is saved under the current screen's key.
		setNotification();
		stopTimer();
		if(getText(R.string.FREE).equals("Y")) {
			try {
				AdsViewCmn.execFinish(this);
				UtilEtc.cleanupView(findViewById(R.id.main));
			} catch (Exception e) {
		
			}			
		}
		
		super.onDestroy();
		Editor editor = sharedPreferences.edit();
		if (gGamencount == 0) {
			editor.putString("lastdata", textViewCalc.getText().toString());
		} else {
			editor.putString("lastdata" + Integer.toString(gGamencount),
					textViewCalc.getText().toString());
		}
		editor.commit();
		// After saving, a screen above 0 steps down by one, so the next onCreate loads the screen
		// below.
		if (gGamencount > 0) {
			gGamencount--;
		}
	}

	/**
	 * メニューを作成する
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	
		// Item ids that onMenuItemSelected switches on: 0 copy, 10 paste, 110 undo, 200 next
		// screen, 300 settings, 400 game.
		menu.add(Menu.FIRST, 0, 0, R.string.copy);
		menu.add(Menu.FIRST, 10, 0, R.string.paste);
		menu.add(Menu.NONE, 400, 0, R.string.game);
		menu.add(Menu.NONE, 300, 0, R.string.setting);
		menu.add(Menu.NONE, 110, 0, R.string.undo);
		menu.add(Menu.NONE, 200, 0, R.string.another);
		return true;
	}

	/**
	 * メニューを選択すうる
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Before any item runs, mOlddata is stored as this screen's undo value; e.g. after typing
		// "12" and then "3", undo restores "12".
		if (gGamencount <= 0) {
			gGamencount = 0;
			mEditor.putString("olddata", mOlddata);
		} else {
			mEditor.putString("olddata" + Integer.toString(gGamencount),
					mOlddata);
		}
		mEditor.commit();
		String cmstring;
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0:
			// Copies the displayed result, including any grouping separators added by
			// setResultCore.
			cm.setText(textViewResult.getText().toString());
			break;
		case 10:
			UtilEtc.setLocalDecimal(this);
			if (cm == null || cm.getText() == null) {
				cmstring = "";
			} else {
				// Grouping separators are removed so the pasted text parses, e.g. "1,234.5"
				// becomes "1234.5" where "," is the separator.
				cmstring = cm.getText().toString().replace(UtilEtc.mSEPARATE_POINT, "");
			}
			textViewCalc.setText(cmstring);
			mintcursol = textViewCalc.length();
			createText(textViewCalc, "");
			calc.setCalc(textViewCalc.getText().toString());
			calcWebview();
			break;
		case 110:
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			String olddata;
			if (gGamencount <= 0) {
				gGamencount = 0;
				olddata = sharedPreferences.getString("olddata", "");
			} else {
				olddata = sharedPreferences.getString("olddata"
						+ Integer.toString(gGamencount), "");
			}

			// With no stored undo value the user is told undo is not possible and the expression
			// stays.
			if (olddata.equals("")) {
				new AlertDialog.Builder(MainActivity.this).setMessage(
						R.string.dontundo).setPositiveButton("OK", null)
						.show();
			} else {
				textViewCalc.setText(olddata);
				mintcursol = textViewCalc.length();
				createText(textViewCalc, "");
				calc.setCalc(textViewCalc.getText().toString());
				calcWebview();
			}
			break;
		case 200:
			getGamenPreferences(true);
			break;
		case 300:
			// Preference画面の起動
			Intent intent = new Intent(this, PreferenceCalcActivity.class);
			startActivityForResult(intent, PREFERENCE_TEXT);
			break;
		case 400:
			doGame();
			break;
		}
		return true;
	}
	
	/**
	 * Confirms the start of a game, showing the best result when there is one; OK calls startGame.
	 */
	private void doGame(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.app_name);
		if(mMaxResult > 0) {
			ad.setMessage("Start Typing Game! Now Record "+mMaxResult);
		} else {
			ad.setMessage("Start Typing Game!");
		}
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
					
				startGame();
			}
		});
 
		ad.create();
		ad.show();	
	}
	
	/**
	 * Resets cursor, text, speed, tick count and problem count before the first problem.
	 */
	private void startGame() {
		mIsGame = true;
		mintcursol = 0;
		textViewCalc.setText("");
		mIntSpeed = 1;
		mIntSpeedCount = 0;
		mCountPerKeta = 0;
		mIntProblemNumber = 0;
		nextProblem();
	}

	/**
	 * Shows the number of the coming problem and stops the running timer; after every tenth solved
	 * problem a level dialog holds the game until OK, e.g. 10 solved shows "Level 1 Clear!!!".
	 */
	private void nextProblem() {
		textViewResult.setText("- " + String.valueOf(mIntProblemNumber+1) + " -");
		stopTimer();
		if(mIntProblemNumber % ONEMONDAISU == 0) {
			if(mIntProblemNumber > 0) {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.app_name);
				ad.setMessage("Level "+String.valueOf(mIntProblemNumber/ONEMONDAISU)+" Clear!!!");
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						nextProblemExec();
					}
				});
		 
				ad.create();
				ad.show();				
			} else {
				nextProblemExec();					
			}
	
		} else {
			nextProblemExec();			
		}

	}

	/**
	 * Picks the next problem and starts a new Timer that every 10 ms posts an invalidate of
	 * DrawView to the UI thread; all movement and checking happen in onDraw.
	 */
	private void nextProblemExec() {	
		timer = new Timer(false);
		mIsTimer = true;
		mProblem = getProblem(mIntProblemNumber);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						drawview.invalidate();
					}
				});
			}
		}, 0, 10);
			
	}
	
	
	/**
	 * Clears the flag before cancelling so redraws already queued on the handler draw nothing.
	 */
	private void stopTimer() {
		mIsTimer = false;
		timer.cancel();		
	}

	/**
	 * Ends a run; with at least one solved problem it saves a new best, then offers sending the
	 * score online with a nickname, retrying, or going back to a cleared calculator. With none
	 * solved no dialog appears.
	 */
	private void endGame() {
		mIsGame = false;
		if(mIntProblemNumber > 0) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.app_name);
			bolNew = false;
			final EditText editTextNickname = new EditText(MainActivity.this);
			LinearLayout layout = new LinearLayout(MainActivity.this);
			if(mMaxResult < mIntProblemNumber) {
				mMaxResult = mIntProblemNumber;	
				Editor editor = sharedPreferences.edit();
				editor.putInt("maxresult", mMaxResult);
				editor.commit();
				ad.setMessage("New Record "+ mMaxResult + "  !!!");
				bolNew = true;
			} else {
				ad.setMessage("Your Record " + mIntProblemNumber + " Next Try!!!");
			}

			editTextNickname.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			editTextNickname.setWidth(mviewWidth-50);
			editTextNickname.setText(mNickname);
			editTextNickname.setHint("NickName(Alphabet)");
			layout.addView(editTextNickname);
			ad.setView(layout);
				
			ad.setPositiveButton("OnLine", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends mMaxResult, the stored best, rather than this run's count.
					sendLankingData(mMaxResult, editTextNickname.getText().toString());
				}
			});	
			ad.setNeutralButton("Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doGame();
				}
			});	
			ad.setNegativeButton("Back", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mintcursol = 0;
					textViewCalc.setText("");
					textViewResult.setText("");
				}
			});
				
			ad.create();
			ad.show();	
		}		
	}

	/**
	 * Even problem numbers give a random number whose digit count grows every 50 problems: 0 to 49
	 * give 1 to 9, 50 to 99 give 10 to 99. Odd numbers give an operator or parenthesis, so
	 * problems alternate number, symbol, number.
	 */
	private String getProblem(int intnumber) {
		Random rnd = new Random();
		String s;
		
		if(intnumber % 2 == 0) {
			int min = (int)Math.pow(10, intnumber/KETAUP);
			int max = ((int)Math.pow(10, (intnumber / KETAUP) + 1)) - 1;
			int ran = ((int)Math.floor(Math.random() * (max - min + 1))) + min;
			s = String.valueOf(ran);
		} else {
		    int ran = rnd.nextInt(mProblemEnzan.length-1);
		    s = mProblemEnzan[ran];
		}
	    return s;
	}

	/**
	 * Transparent overlay that draws the moving problem and runs one game step per redraw.
	 */
	class DrawView extends View {    
	    public DrawView(Context context) {
	        super(context);
	    }
	  
	    /**
	     * Each redraw draws the problem at x = mIntSpeed * mIntSpeedCount + 3 with a text size
	     * just under the expression area's height. When x passes the view width the game ends;
	     * when the typed text equals the problem the next one starts; otherwise the text moves one
	     * step, so at speed 1 a 480 px view takes about 477 ticks, nominally 4.8 s.
	     */
	    public void onDraw(Canvas canvas){
		    if (mIsTimer) {
		    	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    	textPaint.setTypeface(Typeface.createFromAsset(getAssets(),
						"font/7barPBd.TTF"));
			    textPaint.setColor(Color.BLUE);
			    textPaint.setTextSize(mScrollView01.getLayoutParams().height-4);
		
				FontMetrics fontMetrics = textPaint.getFontMetrics();
				// fontMetrics.top is negative, so using its magnitude as the baseline puts the
				// tallest glyphs at the top edge.
				float baseY = Math.abs(fontMetrics.top) + 1;
									
			    canvas.drawText(mProblem, mIntSpeed * mIntSpeedCount + 3, baseY, textPaint);

					if(mviewWidth < (mIntSpeed * mIntSpeedCount + 3)) {
						stopTimer();
						endGame();
					} else if (textViewCalc.getText().toString().equals(mProblem)) {
						mintcursol = 0;
						textViewCalc.setText("");
						mIntSpeedCount = 0;
						mIntProblemNumber++;
						// Speed rules in this order: every 50 solved resets the speed to 1, every
						// 10 sets it to twice mCountPerKeta, every 4 adds 2. e.g. from speed 1 it
						// is 3 after 4, 5 after 8, 2 after 10, 4 after 12, 6 after 16 and 4 after
						// 20.
						if(mIntProblemNumber % KETAUP == 0) {
							mIntSpeed = 1;
							mCountPerKeta = 1;
						} else if (mIntProblemNumber % ONEMONDAISU == 0) {
							mCountPerKeta++;
							mIntSpeed = mCountPerKeta * 2;
						} else if (mIntProblemNumber % 4 == 0) {
							mIntSpeed = mIntSpeed + 2;
						}						
						
						nextProblem();
						
					} else {
						mIntSpeedCount++;
					}
				} 
		    }
	}

	/**
	 * メインコマンドの処理
	 */
	private OnClickListener imageMenuClickListener = new OnClickListener() {
		// The title menu image opens the same options menu as the menu key.
		public void onClick(View v) {
			openOptionsMenu();
		}
	};

	/**
	 * 通貨変換処理
	 */
	private OnClickListener textCurrencyClickListener = new OnClickListener() {
		// Opens one dialog for the active conversion mode: currency pair and rate, unit pair, or
		// function choice; each OK stores the choice, rebuilds the expression and re-evaluates.
		public void onClick(View v) {
			
			if (mIsVibrate) {
				VibratorTask task = new VibratorTask(MainActivity.this,
						vibrator);
				task.execute();
			}
			Dialog dialog = new Dialog(MainActivity.this);
			if (mCurrencyUsed) {
				dialog.setContentView(R.layout.currencydialog);
				dialog.setTitle(getText(R.string.currencytitle));
				
				mSpnCurrencyBase = (Spinner) dialog.findViewById(R.id.spnCurrencyBase);
				setSpinCurrency(mSpnCurrencyBase);
	
				mSpnCurrencyTarget = (Spinner) dialog.findViewById(R.id.spnCurrencyTarget);
				setSpinCurrency(mSpnCurrencyTarget);
				mSpnCurrencyBase.setSelection(getCurrencyPosition(mCurBase));
				mSpnCurrencyTarget.setSelection(getCurrencyPosition(mCurTarget));
	
				// The rate field shows the current mCurValue, so OK without a fetch keeps the
				// typed or stored rate.
				mTxtCurrencyTarget = (EditText) dialog.findViewById(R.id.EditTextTarget);
				mTxtCurrencyTarget.setText(String.valueOf(mCurValue));
								
				/**
				 * OK押下時
				 */
				OnClickListener okClickListener = new OnClickListener() {
					public void onClick(View v) {
						// Spinner positions index mCurrencyIds and mCurrencyStrings alike, so each
						// flag and code match.
						mTxtTitleBase.setBackgroundResource(mCurrencyIds[mSpnCurrencyBase.getSelectedItemPosition()]);
						mTxtTitleTarget.setBackgroundResource(mCurrencyIds[mSpnCurrencyTarget.getSelectedItemPosition()]);
	
						mCurBase = mCurrencyStrings[mSpnCurrencyBase.getSelectedItemPosition()][1];
						mCurTarget = mCurrencyStrings[mSpnCurrencyTarget.getSelectedItemPosition()][1];
						try{
							// A rate that does not parse becomes 1, which setCalc treats as no
							// conversion.
							mCurValue = new BigDecimal(mTxtCurrencyTarget.getText().toString());
						} catch (Exception e) {
							mCurValue = new BigDecimal(1);
							Log.e("DEBUGTAG", "Exception", e);
						}
						Editor editor = sharedPreferences.edit();
						editor.putString("curtarget", String.valueOf(mCurTarget));
						editor.putString("curbase", String.valueOf(mCurBase));
						editor.putString("curvalue", String.valueOf(mCurValue));
						editor.putBoolean("currencyused", mCurrencyUsed);
						editor.commit();
						createText(textViewCalc, "");
						calc.setCalc(textViewCalc.getText().toString());
						calcWebview();
						dialog.dismiss();
					}
				};
	
				// Only swaps the selections; nothing is stored until OK.
				OnClickListener swapClickListener = new OnClickListener() {
					public void onClick(View v) {
						int baseselect = mSpnCurrencyBase.getSelectedItemPosition();
						int targetselect = mSpnCurrencyTarget.getSelectedItemPosition();
						mSpnCurrencyBase.setSelection(targetselect);
						mSpnCurrencyTarget.setSelection(baseselect);
					}
				};
				
				// Stores the chosen pair and starts HttpReqTask with this activity; the rate field
				// is not read here.
				OnClickListener getClickListener = new OnClickListener() {
					public void onClick(View v) {
						mCurBase = mCurrencyStrings[mSpnCurrencyBase.getSelectedItemPosition()][1];
						mCurTarget = mCurrencyStrings[mSpnCurrencyTarget.getSelectedItemPosition()][1];
						
						Editor editor = sharedPreferences.edit();
						editor.putString("curtarget", String.valueOf(mCurTarget));
						editor.putString("curbase", String.valueOf(mCurBase));
						editor.commit();
												
						HttpReqTask task = new HttpReqTask(MainActivity.this);
						task.execute();
					}
				};
				OnClickListener stopsClickListener = new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				};
				Button btnStarts = (Button) dialog.findViewById(R.id.BtnOk);
				Button btnGet = (Button) dialog.findViewById(R.id.Btnget);
				Button btnSwap = (Button) dialog.findViewById(R.id.Btnswap);
				Button btnStops = (Button) dialog.findViewById(R.id.BtnCancel);
	
				btnStarts.setOnClickListener(okClickListener);
				btnGet.setOnClickListener(getClickListener);
				btnSwap.setOnClickListener(swapClickListener);
				btnStops.setOnClickListener(stopsClickListener);
	
				dialog.show();
			}

			/*** 以降単位関連 ***/
			if(mUnitUsed > 0) {
			
				// Builds spinners from mCheckUnit, which must match mUnitUsed, and preselects the
				// stored pair of that mode.
				dialog.setContentView(R.layout.unitdialog);
				dialog.setTitle(getText(R.string.unittitle));
				
				mSpnUnitBase = (Spinner) dialog.findViewById(R.id.spnUnitBase);
				setSpinUnit(mUnitUsed, mSpnUnitBase);
	
				mSpnUnitTarget = (Spinner) dialog.findViewById(R.id.spnUnitTarget);
				setSpinUnit(mUnitUsed, mSpnUnitTarget);

				if (mUnitUsed == UtilEtc.UNIT_LENGTH) {
					mSpnUnitBase.setSelection(getUnitPosition(mUnitBaseL));
					mSpnUnitTarget.setSelection(getUnitPosition(mUnitTargetL));
				} else if (mUnitUsed == UtilEtc.UNIT_WEIGHT) {
					mSpnUnitBase.setSelection(getUnitPosition(mUnitBaseW));
					mSpnUnitTarget.setSelection(getUnitPosition(mUnitTargetW));					
				} else if (mUnitUsed == UtilEtc.UNIT_AREA) {
					mSpnUnitBase.setSelection(getUnitPosition(mUnitBaseA));
					mSpnUnitTarget.setSelection(getUnitPosition(mUnitTargetA));					
				}
				
				/**
				 * OK押下時
				 */
				OnClickListener okUnitClickListener = new OnClickListener() {
					public void onClick(View v) {
						// Only the field pair of the active mode changes; the other modes keep
						// their own units.
						if(mUnitUsed == UtilEtc.UNIT_LENGTH) {
							mUnitBaseL = mCheckUnit[mSpnUnitBase.getSelectedItemPosition()][0];
							mUnitTargetL = mCheckUnit[mSpnUnitTarget.getSelectedItemPosition()][0];
						} else if(mUnitUsed == UtilEtc.UNIT_WEIGHT) {
							mUnitBaseW = mCheckUnit[mSpnUnitBase.getSelectedItemPosition()][0];
							mUnitTargetW = mCheckUnit[mSpnUnitTarget.getSelectedItemPosition()][0];
						} else if(mUnitUsed == UtilEtc.UNIT_AREA) {
							mUnitBaseA = mCheckUnit[mSpnUnitBase.getSelectedItemPosition()][0];
							mUnitTargetA = mCheckUnit[mSpnUnitTarget.getSelectedItemPosition()][0];
						}
						
						setTitleUnit();
						// setTitleUnit has already computed the factor; this recomputes it from
						// the spinners and falls back to 1, meaning no conversion, if the
						// conversion throws.
						try {
							mUnitValue = UtilEtc.changeUnit(mUnitUsed, 
									mCheckUnit[mSpnUnitBase.getSelectedItemPosition()][0],
									1.0,
									mCheckUnit[mSpnUnitTarget.getSelectedItemPosition()][0]);
						} catch (Exception e) {
							mUnitValue = new BigDecimal(1);
							Log.e("DEBUGTAG", "Exception", e);
						}
						Editor editor = sharedPreferences.edit();
						if(mUnitUsed == UtilEtc.UNIT_LENGTH) {
							editor.putString("unittargetl", String.valueOf(mUnitTargetL));
							editor.putString("unitbasel", String.valueOf(mUnitBaseL));
						} else if(mUnitUsed == UtilEtc.UNIT_WEIGHT) {
							editor.putString("unittargetw", String.valueOf(mUnitTargetW));
							editor.putString("unitbasew", String.valueOf(mUnitBaseW));
						} else if(mUnitUsed == UtilEtc.UNIT_AREA) {
							editor.putString("unittargeta", String.valueOf(mUnitTargetA));
							editor.putString("unitbasea", String.valueOf(mUnitBaseA));
						}
						editor.putString("unitvalue", String.valueOf(mUnitValue));
						editor.putInt("unitused", mUnitUsed);
						editor.commit();
						createText(textViewCalc, "");
						calc.setCalc(textViewCalc.getText().toString());
						calcWebview();
						dialog.dismiss();
					}
				};

				OnClickListener swapUnitClickListener = new OnClickListener() {
					public void onClick(View v) {
						int baseselect = mSpnUnitBase.getSelectedItemPosition();
						int targetselect = mSpnUnitTarget.getSelectedItemPosition();
						mSpnUnitBase.setSelection(targetselect);
						mSpnUnitTarget.setSelection(baseselect);
					}
				};
			
				OnClickListener stopsUnitClickListener = new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				};
				
				Button btnSwap = (Button) dialog.findViewById(R.id.Btnswap);
				Button btnStops = (Button) dialog.findViewById(R.id.BtnCancel);
				Button btnStarts = (Button) dialog.findViewById(R.id.BtnOk);

				btnStarts.setOnClickListener(okUnitClickListener);
				btnSwap.setOnClickListener(swapUnitClickListener);
				btnStops.setOnClickListener(stopsUnitClickListener);

				dialog.show();
			}
			/*** 以降関数関連 ***/
			if(mFunctionUsed) {
			
				dialog.setContentView(R.layout.functiondialog);
				dialog.setTitle(getText(R.string.functiontitle));
				mSpnFunction = (Spinner) dialog.findViewById(R.id.spnFunction);
				setSpinFunction(mSpnFunction);

				mSpnFunction.setSelection(getFunctionPosition(mFunction));
				
				/**
				 * OK押下時
				 */
				OnClickListener okFunctionClickListener = new OnClickListener() {
					public void onClick(View v) {
						// Stores the function key from column 0; in function mode BtnCALL inserts
						// it at the cursor.
						mFunction = UtilEtc.mFunction[mSpnFunction.getSelectedItemPosition()][0];
						setTitleFunction();
						Editor editor = sharedPreferences.edit();
						editor.putString("function", mFunction);
						editor.putString("functionvalue", String.valueOf(mFunctionValue));
						editor.putBoolean("functionused", mFunctionUsed);
						editor.commit();
						createText(textViewCalc, "");
						calc.setCalc(textViewCalc.getText().toString());
						calcWebview();
						dialog.dismiss();
					}
				};

				OnClickListener stopsFunctionClickListener = new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				};
				
				Button btnStops = (Button) dialog.findViewById(R.id.BtnCancel);
				Button btnStarts = (Button) dialog.findViewById(R.id.BtnOk);

				btnStarts.setOnClickListener(okFunctionClickListener);
				btnStops.setOnClickListener(stopsFunctionClickListener);

				dialog.show();
			}
		}
	};
	
	/**
	 * Selection changes need no action; the dialogs read spinner positions only when a button is
	 * pressed.
	 */
	private OnItemSelectedListener spnCurrencyOnItemSelectedListener = new OnItemSelectedListener() {
		// 選択されたときの処理
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		// 何も選択されなかったときの処理
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 計算の処理
	 */
	private OnClickListener textViewCalcClickListener = new OnClickListener() {
		// 計算式クリック
		public void onClick(View v) {
			// Opens a text box holding the whole expression; OK keeps the old text in mOlddata for
			// undo, replaces the expression, puts the cursor at the end and re-evaluates.
			Editor editor = sharedPreferences.edit();
			editor.putString("olddata", textViewCalc.getText().toString());
			editor.commit();

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					MainActivity.this);
			LinearLayout layout = new LinearLayout(MainActivity.this);

			editTextCalc = new EditText(MainActivity.this);

			editTextCalc.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			editTextCalc.setText(((TextView) v).getText().toString());
			editTextCalc.setWidth(mviewWidth-50);

			layout.addView(editTextCalc);

			dialog.setTitle(R.string.directinput);
			dialog.setView(layout);
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mOlddata = textViewCalc.getText().toString();
							textViewCalc.setText(editTextCalc.getText()
									.toString());
							mintcursol = textViewCalc.getText().length();
							createText(textViewCalc, "");
							calc
									.setCalc(editTextCalc.getText()
											.toString());
							calcWebview();
						}
					});
			dialog.show();
		}
	};

	private OnLongClickListener calcLongClickListener = new OnLongClickListener() {
		// ロングクリック開始
		public boolean onLongClick(View v) {
			// The first long click schedules one repeat after REPEAT_INTERVAL; further long clicks
			// while repeating schedule nothing, because mIsFirstContinue stays set until release.
			mBolTouch = true;
			mNowView = v;
			if (!mIsFirstContinue) {
				mIsFirstContinue = true;
				Message message = new Message();
				message.what = MESSAGE_WHAT;
				continueHandler.sendMessageDelayed(message, REPEAT_INTERVAL);
			}
			return false;
		}
	};

	private OnLongClickListener callLongClickListener = new OnLongClickListener() {
		// ロングクリック開始
		public boolean onLongClick(View v) {
			textCurrencyClickListener.onClick(v);
			return false;
		}
	};

	private OnTouchListener calcTouchListener = new OnTouchListener() {
		// 計算ボタン放した時
		public boolean onTouch(View v, MotionEvent event) {
			// Releasing the finger ends the repeat; returning false lets the key keep its normal
			// touch handling.
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
					mIsFirstContinue = false;
					continueHandler.removeMessages(MESSAGE_WHAT);
				}
			}
			return false;
		}
	};

	private Handler continueHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Replays the held key every 20 ms while mBolTouch is set, so holding BK for one
			// second nominally deletes about 50 characters. Repeat messages come from
			// obtainMessage() with what 0, so removeMessages(MESSAGE_WHAT) removes only the first
			// one; the mBolTouch check is what ends the chain.
			if (mBolTouch) {
				calcClickListener.onClick(mNowView);
				sendMessageDelayed(obtainMessage(), REPEAT_INTERVAL);
			}
		}
	};

	/**
	 * 計算式葉押したときの処理
	 */
	private OnClickListener textViewResultClickListener = new OnClickListener() {
		// 計算式クリック
		public void onClick(View v) {
			// Builds the result-settings dialog: a suffix box with a history button, rounding
			// choices, a decimal digit count and display modes. Radio ids equal the stored codes,
			// 0 to 3 for rounding and 0 to 4 for display, so the checked id is stored as it is.
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					MainActivity.this);

			ScrollView scrollview = new ScrollView(MainActivity.this);
			scrollview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

			LinearLayout layout = new LinearLayout(MainActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);

			scrollview.addView(layout);

			LinearLayout layoutResult = new LinearLayout(MainActivity.this);
			layoutResult.setOrientation(LinearLayout.HORIZONTAL);
			MainActivity.setLLParamsA(layoutResult);
			
			editTextChange = new AutoCompleteTextView(MainActivity.this);
			// Suggestions would start after one typed character, but the adapter list starts
			// empty.
			editTextChange.setThreshold(1);
			editTextChange.setMaxLines(1);
		       
			List<String> results = new ArrayList<String>();       
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		               MainActivity.this, android.R.layout.simple_dropdown_item_1line, results);
			editTextChange.setAdapter(adapter);
		           
			editTextChange.setText(mChange);
			editTextChange.setMinWidth(100);
			MainActivity.setLLParamsB(editTextChange);			
			layoutResult.addView(editTextChange);
			
			buttonRireki = new Button(MainActivity.this);
			buttonRireki.setText("\u25BC");
			buttonRireki.setOnClickListener(rirekiClickListener);
			MainActivity.setLLParamsB(buttonRireki);
			layoutResult.addView(buttonRireki);
			layout.addView(layoutResult);

			TextView textViewRound = new TextView(MainActivity.this);
			textViewRound.setText(R.string.round);
			MainActivity.setLLParamsA(textViewRound);
			layout.addView(textViewRound);

			RadioButton radior0 = new RadioButton(MainActivity.this);
			radior0.setId(0);
			radior0.setText(R.string.nomal);
			RadioButton radior1 = new RadioButton(MainActivity.this);
			radior1.setId(1);
			radior1.setText(R.string.round);
			RadioButton radior2 = new RadioButton(MainActivity.this);
			radior2.setId(2);
			radior2.setText(R.string.ceil);
			RadioButton radior3 = new RadioButton(MainActivity.this);
			radior3.setId(3);
			radior3.setText(R.string.floor);

			radiorGroup = new RadioGroup(MainActivity.this);
			radiorGroup.addView(radior0);
			radiorGroup.addView(radior1);
			radiorGroup.addView(radior2);
			radiorGroup.addView(radior3);
			radiorGroup.check(mRound);

			MainActivity.setLLParamsB(radiorGroup);
			radiorGroup.setOrientation(RadioGroup.HORIZONTAL);
			layout.addView(radiorGroup);

			/* round */
			LinearLayout layoutRound = new LinearLayout(MainActivity.this);
			layoutRound.setOrientation(LinearLayout.HORIZONTAL);
			MainActivity.setLLParamsA(layoutRound);

			TextView textViewDecimal = new TextView(MainActivity.this);
			textViewDecimal.setText(R.string.decimalpointdigit);
			MainActivity.setLLParamsB(textViewDecimal);
			layoutRound.addView(textViewDecimal);
			layout.addView(layoutRound);
			
			mEditTextRound = new EditText(MainActivity.this);
			mEditTextRound.setText(String.valueOf(mRoundKeta));			
			mEditTextRound.setMaxLines(1);			
			MainActivity.setLLParamsB(mEditTextRound);
			layoutRound.addView(mEditTextRound);

			TextView textViewPercent = new TextView(MainActivity.this);
			textViewPercent.setText(R.string.display);
			MainActivity.setLLParamsA(textViewPercent);
			layout.addView(textViewPercent);

			RadioButton radio0 = new RadioButton(MainActivity.this);
			radio0.setId(0);
			radio0.setText(R.string.nomal);
			RadioButton radio1 = new RadioButton(MainActivity.this);
			radio1.setId(1);
			radio1.setText("%");
			RadioButton radio2 = new RadioButton(MainActivity.this);
			radio2.setId(2);
			radio2.setText(R.string.bin);
			RadioButton radio3 = new RadioButton(MainActivity.this);
			radio3.setId(3);
			radio3.setText(R.string.oct);
			RadioButton radio4 = new RadioButton(MainActivity.this);
			radio4.setId(4);
			radio4.setText(R.string.hex);

			radioGroup = new RadioGroup(MainActivity.this);
			radioGroup.addView(radio0);
			radioGroup.addView(radio1);
			radioGroup.addView(radio2);
			radioGroup.addView(radio3);
			radioGroup.addView(radio4);
			radioGroup.check(mPercent);

			MainActivity.setLLParamsB(radioGroup);
			radioGroup.setOrientation(RadioGroup.HORIZONTAL);
			layout.addView(radioGroup);

			dialog.setTitle(R.string.toresult);
			dialog.setView(scrollview);

			dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							// OK applies the choices to the fields, saves them under this screen's
							// keys, records the suffix and re-evaluates.
							mRound = radiorGroup.getCheckedRadioButtonId();
							mChange = editTextChange.getText().toString();
							mPercent = radioGroup.getCheckedRadioButtonId();
							String round = mEditTextRound.getText().toString();
							
							// The digit count is rounded to the nearest integer, so "2.6" becomes
							// 3; anything that fails UtilityString.checkNum becomes 0.
							if (UtilityString.checkNum(round)) {
								round = String.valueOf(Math
										.round(Float.valueOf(round).floatValue()));
								mEditTextRound.setText(round);
							} else {
								mEditTextRound.setText("0");
							}
							// Negative digit counts are kept; setCalc then rounds to tens,
							// hundreds and so on.
							mRoundKeta = Integer.valueOf(mEditTextRound
									.getText().toString());
							
									setTitleExt();
									Editor editor = sharedPreferences
											.edit();
									if (gGamencount == 0) {
										editor.putInt("round", mRound);
										editor.putString("change", mChange);
										editor.putInt("percent",
												mPercent);
										editor.putInt("roundketa", mRoundKeta);
									} else {
										editor.putInt("round"
												+ Integer
														.toString(gGamencount),
												mRound);
										editor
												.putString(
														"change"
																+ Integer
																		.toString(gGamencount),
														mChange);
										editor.putInt("percent"
												+ Integer
														.toString(gGamencount),
												mPercent);
										editor.putInt("roundketa"
												+ Integer
														.toString(gGamencount),
												mRoundKeta);
										
									}
									editor.commit();
									
								    // Records the suffix in the result history: an existing row
								    // with the same content only gets a new 14-digit
								    // yyyyMMddHHmmss timestamp, otherwise a new row is made.
								    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");

						    		ResultDao resultDao = new ResultDao(MainActivity.this);
						    		String where = "content = ?";
						    		String[] param = { mChange };
						    		List<Result> lists = resultDao.list(where, param);
						    		Result result;
		        				    if(lists.size() == 0) {
		        				    	result = new Result();        
							            result.setContent(mChange);
		        				    } else {
		        				    	result = lists.get(0);
		        				    }
						            result.setHiduke(sdf1.format(new Date()));

						            resultDao.save(result);
						            
									createText(textViewCalc, "");
									calc.setCalc(textViewCalc.getText().toString());
									calcWebview();
								}
							});
			dialog.show();
		}
	};
	
	/**
	 * 履歴
	 */
	private OnClickListener rirekiClickListener = new OnClickListener() {
		// Lists every stored suffix, first storing "+0" when there are none so the list is never
		// empty; choosing one copies it into the suffix box, which takes effect only on OK.
		public void onClick(View v) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
	        
            ResultDao resultDao = new ResultDao(MainActivity.this);        	       
			List<Result> rows = resultDao.list(null, null);
			
	        List<String> results = new ArrayList<String>();         
			for(Result row : rows) { 
	        	results.add(row.getContent());
	        }
			if(results.size() == 0) {
				Result result = new Result();
				 SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
				result.setContent("+0");
				result.setHiduke(sdf1.format(new Date()));

	            resultDao.save(result);
	            results.add(result.getContent());
			}
			
            final CharSequence[] charseq = results.toArray ( new CharSequence[0] );
			alertDialogBuilder.setTitle(R.string.history);
			alertDialogBuilder.setItems(charseq,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							editTextChange.setText(charseq[which]);
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	    		    	 	     	
		}
	};
	
	/**
	 * Calc
	 */
	private OnClickListener calcClickListener = new OnClickListener() {
		// Handles every keypad key: it records the old text for undo, edits text and cursor by
		// key, vibrates, scrolls, trims the expression and decides whether to evaluate now.
		public void onClick(View v) {

			int id = v.getId();
			// Strength passed to VibratorTask: 30 for most keys, 40 for 5 and 20 for operators and
			// editing keys.
			int intvib = 30;

			mOlddata = textViewCalc.getText().toString();
			// Kept unchanged so checkString tests the text before this key's edit.
			String strFirstOrg = textViewCalc.getText().toString();
			
			switch (id) {
			case R.id.Btn0:
				createText(textViewCalc, "0");
				break;
			case R.id.Btn00:
				createText(textViewCalc, "00");
				break;
			case R.id.Btn01:
				createText(textViewCalc, "1");
				break;
			case R.id.Btn02:
				createText(textViewCalc, "2");
				break;
			case R.id.Btn03:
				createText(textViewCalc, "3");
				break;
			case R.id.Btn04:
				createText(textViewCalc, "4");
				break;
			case R.id.Btn05:
				createText(textViewCalc, "5");
				intvib = 40;
				break;
			case R.id.Btn06:
				createText(textViewCalc, "6");
				break;
			case R.id.Btn07:
				createText(textViewCalc, "7");
				break;
			case R.id.Btn08:
				createText(textViewCalc, "8");
				break;
			case R.id.Btn09:
				createText(textViewCalc, "9");
				break;
			case R.id.BtnDot:
				createText(textViewCalc, UtilEtc.mDECIMAL_POINT);
				break;
			case R.id.BtnPlus:
				intvib = 20;
				// %のあとにプラス
				if (checkString(strFirstOrg)) {
					createText(textViewCalc, "+");
				}
				break;
			case R.id.BtnMinas:
				intvib = 20;
				// %のあとにマイナス
				if (checkString(strFirstOrg)) {
					createText(textViewCalc, "-");
				}
				break;
			case R.id.BtnMultipy:
				intvib = 20;
				if (checkString(strFirstOrg)) {
					createText(textViewCalc, "*");
				}
				break;
			case R.id.BtnDivide:
				intvib = 20;
				// %のあとにデバイド
				if (checkString(strFirstOrg)) {
					createText(textViewCalc, "/");
				}
				break;
			case R.id.BtnRK:
				intvib = 20;
				if (checkString(strFirstOrg)) {
					createText(textViewCalc, ")");
				}
				break;
			case R.id.BtnLK:
				intvib = 20;
				// "(" needs no check, so it may follow anything.
				createText(textViewCalc, "(");
				break;
			case R.id.BtnAC:
				intvib = 20;
				// AC clears text and cursor; it is the one key that still evaluates in equal mode,
				// so the result clears too.
				textViewCalc.setText("");
				mintcursol = 0;
				break;
			case R.id.BtnBL:
				intvib = 20;
				// Moves left one character plus any run of letters or "!" before it, crossing a
				// word in one step; e.g. "2+abc" with the cursor at 5 scans "b" and "a", stops at
				// "+", and ends at 2.
				if(mintcursol > 0) {
					String fowardString = textViewCalc.getText().toString().substring(0, mintcursol - 1);
					for (int intfor = fowardString.length() - 1; intfor >= 0; intfor--) {
						String strFor = fowardString.substring(intfor, intfor+1); 
						if(strFor.matches("[a-zA-Z\\!]")) {
							mintcursol--;	
						} else {
							break;
						}
					}		
					mintcursol--;
					createText(textViewCalc, "");					
				}
				break;
			// Moves the cursor one character right, also jumping over a run of letters or "!" that
			// follows it. The last character is left to the step after the loop, so the cursor
			// stops at the end of the text.
			case R.id.BtnBR:
				intvib = 20;
				
				// e.g. "2+abc" with the cursor at 2: the loop skips "a" and "b", and the final
				// step lands at 5, the end.
				if(mintcursol < textViewCalc.getText().length()) {
					String fowardString = textViewCalc.getText().toString().substring(mintcursol);
					for (int intfor = 0; intfor < fowardString.length() - 1; intfor++) {
						String strFor = fowardString.substring(intfor, intfor+1); 
						if(strFor.matches("[a-zA-Z\\!]")) {
							mintcursol++;	
						} else {
							break;
						}
					}		
					mintcursol++;
					createText(textViewCalc, "");					
				}
				break;			
			case R.id.BtnBK:				
				intvib = 20;
				// Deletes the character before the cursor together with any run of letters or "!"
				// before it; e.g. "2+abc" with the cursor at 5 becomes "2+" with the cursor at 2.
				if (mintcursol > 0) {
					String fowardString = textViewCalc.getText().toString().substring(0, mintcursol - 1);
					String backString = textViewCalc.getText().toString().substring(mintcursol, textViewCalc.getText().length());				
					for (int intfor = fowardString.length() - 1; intfor >= 0; intfor--) {
						String strFor = fowardString.substring(intfor, intfor+1); 
						if(strFor.matches("[a-zA-Z\\!]")) {
							fowardString = fowardString.substring(0, fowardString.length()-1);
							mintcursol--;	
						} else {
							break;
						}
					}		
					textViewCalc.setText(fowardString + backString);
					mintcursol--;
				} else {
					// At cursor 0 the character after the cursor goes, or a whole leading run of
					// letters or "!": "abc+2" becomes "+2" and "12" becomes "2".
					if (textViewCalc.getText().length() > 0) {
						String strText = textViewCalc.getText().toString();
						String strOrgText = textViewCalc.getText().toString();
						for (int intfor = 0; intfor <  strOrgText.length(); intfor++) {
							String strFor = strOrgText.substring(intfor, intfor+1); 
							if(strFor.matches("[a-zA-Z\\!]")) {
								strText = strOrgText.substring(intfor);
							} else {
								break;
							}
						}		
						textViewCalc.setText(strText.substring(mintcursol + 1, strText.length()));
					}
				}
				createText(textViewCalc, "");
				break;			
			case R.id.BtnEXT:
				intvib = 20;
				// Inserts "%", which setCalc later turns into a factor of 0.01.
				createText(textViewCalc, "%");
				break;
			case R.id.BtnCALL:
				// What BtnCALL does follows the extension preference; the toggles store their new
				// state through mEditor at once.
				if (mExtension.equals(EXTENSION_CALL)) {
					if (!mIsGame) {
						intvib = 20;
						intentCall();
					}
				} else if (mExtension.equals(EXTENSION_EQUAL)) {
					mBolEqualBtn = true;

				} else if (mExtension.equals(EXTENSION_CURRENCYONOFF)) {
					if (mCurrencyUsed) {
						mCurrencyUsed = false;
					} else {
						mCurrencyUsed = true;
					}

					mEditor.putBoolean("currency_key", mCurrencyUsed);
					mEditor.commit();
					UnitAllOnOff();

				} else if (mExtension.equals(EXTENSION_LENGTHONOFF)) {
					// Any unit mode turns off on a second press, and the table is set even when
					// turning off.
					if (mUnitUsed == 0) {
						mUnitUsed = UtilEtc.UNIT_LENGTH;
					} else {
						mUnitUsed = 0;
					}

					mEditor.putInt("unit_key", mUnitUsed);
					mEditor.commit();
					mCheckUnit = UtilEtc.mLengthUnit;
					UnitAllOnOff();
				} else if (mExtension.equals(EXTENSION_WEIGHTONOFF)) {
					if (mUnitUsed == 0) {
						mUnitUsed = UtilEtc.UNIT_WEIGHT;
					} else {
						mUnitUsed = 0;
					}

					mEditor.putInt("unit_key", mUnitUsed);
					mEditor.commit();
					mCheckUnit = UtilEtc.mWeightUnit;
					UnitAllOnOff();
				} else if (mExtension.equals(EXTENSION_AREAONOFF)) {
					if (mUnitUsed == 0) {
						mUnitUsed = UtilEtc.UNIT_AREA;
					} else {
						mUnitUsed = 0;
					}

					mEditor.putInt("unit_key", mUnitUsed);
					mEditor.commit();
					mCheckUnit = UtilEtc.mAreaUnit;
					UnitAllOnOff();
				} else if (mExtension.equals(EXTENSION_FUNCTION)) {
					// Function mode inserts the chosen function key at the cursor, like a digit.
					intvib = 20;
					// 関数入力
					createText(textViewCalc, mFunction);

				}
				break;
			}

			if (mIsVibrate) {
				VibratorTask task = new VibratorTask(MainActivity.this,
						vibrator, intvib);
				task.execute();
			}

			// When typing at the end, scrolls so the last line stays visible; e.g. an area 200 px
			// tall with 50 px text fits 4 lines, and with 6 lines it scrolls to 2 * 50 = 100 px.
			if (mintcursol == textViewCalc.length()) {
				int maxgyosu = (int) (mScrollView01.getHeight() / textViewCalc
						.getTextSize());
				int intGyosu = 0;
				if (textViewCalc.getLineCount() > maxgyosu) {
					intGyosu = (int) (textViewCalc.getTextSize() * (textViewCalc
							.getLineCount() - maxgyosu));
					mScrollView01.scrollTo(0, intGyosu);
				}
			}
			if (textViewCalc.getText().toString().equals("")) {
				mScrollView01.scrollTo(0, 0);
			}
			// Cuts trailing operators so partial input still evaluates, scanning back to the last
			// character that is a digit per UtilityString.checkNum, ")" or "%"; e.g. "12+3*"
			// becomes "12+3". Text with none of these is evaluated as it is.
			String text = textViewCalc.getText().toString();

			if (text.length() > 1) {
				for (int intfor = text.length(); intfor > 0; intfor--) {
					if (UtilityString.checkNum(text.substring(intfor - 1, intfor))
							|| text.substring(intfor - 1, intfor).equals(")")
							|| text.substring(intfor - 1, intfor).equals("%")) {
						text = text.substring(0, intfor);
						break;
					}
				}
			}
			calc.setCalc(text);

			// In equal mode only BtnCALL, through mBolEqualBtn, or AC triggers evaluation; other
			// modes evaluate after every key.
			if (mBolEqual && id != R.id.BtnAC) {
				if (mBolEqualBtn) {
					calcWebview();
					mBolEqualBtn = false;
				}
			} else {
				calcWebview();
			}
		}
	};

	/** 履歴の呼び出し */
	private OnClickListener optCallClickListener = new OnClickListener() {
		// Opens the history screen; its answer arrives in onActivityResult under REQUEST_TEXT.
		public void onClick(View v) {
			// 履歴画面を起動
			Intent intent = new Intent(MainActivity.this, RirekiActivity.class);
			startActivityForResult(intent, REQUEST_TEXT);
			mDialogCall.dismiss();
		}
	};

	/** メモとして保存 */
	private OnClickListener optSaveClickListener = new OnClickListener() {
		public void onClick(View v) {

			saveData();
			mDialogCall.dismiss();
		}
	};

	// キーボード長押しで、ボタンを連続して押させる
	private boolean mIsFirstContinue = false;

	/**
	 * Message code for the first repeat and the delay in milliseconds between repeats of a held
	 * key.
	 */
	private final int MESSAGE_WHAT = 100;
	private final int REPEAT_INTERVAL = 20;
	/**
	 * The held key, replayed by continueHandler.
	 */
	private View mNowView;

	/**
	 * Stores the nickname, then opens the ranking address in a browser with nickname, device id,
	 * score and key plus time, each Base64-encoded and then URL-encoded; exceptions are ignored.
	 */
	private void sendLankingData(int intlank, String nickname) {
		try {
			mDeviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			Editor editor = sharedPreferences.edit();
			editor.putString("nickname", nickname);
			mNickname = nickname;
			editor.commit();

			String encDeviceStr = java.net.URLEncoder.encode(
					Base64Coder.encodeString(mDeviceId), "utf-8");
			String encNicknameStr = java.net.URLEncoder
					.encode(Base64Coder.encodeString(nickname), "utf-8");
			String encLankStr = java.net.URLEncoder.encode(
					Base64Coder.encodeString(String.valueOf(intlank)), "utf-8");
			String encKeyStr = java.net.URLEncoder.encode(Base64Coder
					.encodeString(KEY + System.currentTimeMillis()), "utf-8");

			String strURL = SENDURL + "?a=" + encNicknameStr + "&b="
					+ encDeviceStr + "&c=" + encLankStr + "&d=" + encKeyStr;
			Uri uri = Uri.parse(strURL);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);			
		} catch (Exception ex) {

		}
	}

	/**
	 * Saves the expression under the current screen's key, "lastdata" for 0 or "lastdata" + n.
	 */
	public void saveLastdata() {
		// 最後の入力データを保存
		Editor editor = sharedPreferences.edit();
		if (gGamencount == 0) {
			editor.putString("lastdata", textViewCalc.getText().toString());
		} else {
			editor.putString(
					"lastdata" + Integer.toString(gGamencount), textViewCalc
							.getText().toString());
		}
		editor.commit();
	}

	/**
	 * ボリュームキーによるデータの切り替え
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// With screen switching on, volume down goes to the previous screen and volume up to the
		// next, and both key events are consumed so the volume does not change. Back on a screen
		// above 0 goes one screen down instead of leaving.
		if (mIsChangeDisplay) {
			if (e.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					if (gGamencount > 0) {
						getGamenPreferences(false);
					}
				}
				return true;
			} else if (e.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					getGamenPreferences(true);
				}
				return true;
			}
		}
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_DOWN) {
			if(gGamencount > 0) {
				getGamenPreferences(false);
			} else {
				return super.dispatchKeyEvent(e);
			}
		} else {			
			return super.dispatchKeyEvent(e);
		}
		return true;
	}

	/***
	 * 画面データの保存
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the expression before the activity may be stopped.
		saveLastdata();
		super.onSaveInstanceState(savedInstanceState);
	}

	// JavaScriptのインターフェースを定義
	class CalcObj {
		/**
		 * The JavaScript-ready expression built by setCalc and read by getCalc.
		 */
		private String mCalcdata;

		// コンストラクタ
		CalcObj(String calcdata) {
			setCalc(calcdata);
		}

		/**
		 * formula - String 計算式
		 */
		public void setCalc(String calcdata) {
			// 括弧から始まるのをカットする
			String tmpcalcdata = calcdata;
			// Splits off leading "(" characters into tmpkako, never the last character; e.g.
			// "((012+3)" gives tmpkako "((" and "012+3)".
			String tmpkako = "";			
			for (int intfor = 0; intfor < (calcdata.length() - 1); intfor++) {
				if (calcdata.substring(intfor, intfor + 1).equals("(")) {
					tmpcalcdata = calcdata.substring(intfor+1);
					tmpkako = calcdata.substring(0, intfor+1);
				} else {
					break;
				}
			}
			
			String orgcalcdata = tmpcalcdata;

			// Strips leading zeros followed by a digit, since a JavaScript engine in sloppy mode
			// can read a literal like 010 as octal 8; "007" becomes "7" while "0.5" stays. Texts
			// shorter than 2 skip this, and only the number at the start changes.
			if (tmpcalcdata.length() >= 2) {
				// 0から始まるのをカットする
				for (int intfor = 0; intfor < (orgcalcdata.length() - 1); intfor++) {
					if (orgcalcdata.substring(intfor, intfor + 1).equals("0")) {
						if (orgcalcdata.length() > (intfor+1)) {
							if (orgcalcdata.substring(intfor+1, intfor+2).matches("[0-9]")) {
								tmpcalcdata = orgcalcdata.substring(intfor+1);
							} else {
								break;
							}
						} else {
							tmpcalcdata = orgcalcdata.substring(intfor+1);
						}
					} else {
						break;
					}
				}
				calcdata = tmpkako + tmpcalcdata;
			}
						
			mCalcdata = calcdata;
			Log.v("mCalcdata = " ,mCalcdata);
			/* 後方追記の計算を追加 */
			if (mChange != "") {
				// Turns "X" or "x" in the suffix into "*" and stores the rewritten suffix back in
				// mChange, e.g. "x2" turns "5" into "(5)*2".
				mChange = mChange.replaceAll("X", "*");
				mChange = mChange.replaceAll("x", "*");
				mCalcdata = "(" + mCalcdata + ")" + mChange;
			}

			// Converted by UtilEtc.getCalcLocateString before the percent passes.
			mCalcdata = UtilEtc.getCalcLocateString(mCalcdata);
			
			int intfindper = -1;
			String calcdataNew = "";
						
			// First percent pass: a number directly before "%" becomes that number times 0.01. For
			// example, "(200+10%)" gives "(200+(10*0.01))". intfindper marks the end of the part
			// already copied into calcdataNew.
			if(mCalcdata.indexOf("%") >= 0) {
				intfindper = -1;
				calcdataNew = "";
				for (int intfor = 0; intfor < mCalcdata.length(); intfor++) {
					if(mCalcdata.substring(intfor, intfor+1).matches("[%]")) {					
						if (intfor > 0) {
							if(mCalcdata.substring(intfor - 1, intfor).matches("[0-9.]")) {
								for (int intfor2 = intfor - 1; intfor2 >= 0; intfor2--) {                                                            	
									String strTarget = mCalcdata.substring(intfor2, intfor2 + 1); 
									if (strTarget.matches("[0-9.]") && intfor2 != 0) {
									} else {
										calcdataNew = calcdataNew + mCalcdata.substring(intfindper+1,intfor2+1) + 
												 "(" + mCalcdata.substring(intfor2+1,intfor) + "*0.01" + ")"; 
										break;
									}
								}
								intfindper = intfor;
							}
						}
					}                                                    
				}                                                    
				calcdataNew = calcdataNew + mCalcdata.substring(intfindper+1);
				mCalcdata = calcdataNew;
			}				
			
			
			// Second percent pass: a ")" before "%" wraps its whole group, found by counting
			// parentheses back, e.g. "(1+2)%" becomes "((1+2)*0.01)".
			if(mCalcdata.indexOf("%") >= 0) {
				intfindper = -1;
				calcdataNew = "";
				for (int intfor = 0; intfor < mCalcdata.length(); intfor++) {
					if(mCalcdata.substring(intfor, intfor+1).matches("[%]")) {
						if (intfor > 0) {
							int rigthk = 0;
							int leftk = 0;
							if(mCalcdata.substring(intfor - 1, intfor).matches("[)]")) {
								for (int intfor2 = intfor - 1; intfor2 >= 0; intfor2--) {                                                            	
									if(mCalcdata.substring(intfor2, intfor2 + 1).matches("[)]")) {
										rigthk++;
									}
									if(mCalcdata.substring(intfor2, intfor2 + 1).matches("[(]")) {
										leftk++;
										if (rigthk == leftk) {
											calcdataNew = calcdataNew + mCalcdata.substring(intfindper+1,intfor2+1) + 
													 "(" + mCalcdata.substring(intfor2+1,intfor) + "*0.01" + ")"; 
											break;
										}
									}
								}
								intfindper = intfor;
							}
						}
					}
				}                                                    
				calcdataNew = calcdataNew + mCalcdata.substring(intfindper+1);
				mCalcdata = calcdataNew;
			}				
				
			// Any "%" still left, following neither a digit nor ")", becomes a plain "*0.01".
			mCalcdata = mCalcdata.replaceAll("%", "*0.01");

			//通貨の追加
			if (mCurrencyUsed && mCurValue.doubleValue() != 1.0) {
				// e.g. rate 0.0091 turns "1000" into "(1000) * 0.0091"; a rate of exactly 1.0 adds
				// nothing. The unit factor below is applied after it the same way.
				mCalcdata = "(" + mCalcdata + ")" + " * " + mCurValue;
			}

			//計量変換
			if (mUnitUsed > 0 && mUnitValue.doubleValue() != 1.0) {
				mCalcdata = "(" + mCalcdata + ")" + " * " + mUnitValue;
			}
			
			//関数の追加
			if(mFunctionUsed) {
				// In function mode the text "n!(" is rewritten to "n(".
				mCalcdata = mCalcdata.replaceAll("n!\\(", "n(");
			}
			
			// Negative digit counts swap multiply and divide, so -2 rounds to hundreds:
			// Math.round((x + 5e-12) / 100.0) * 100.0.
			int roundKeta = mRoundKeta;
			String roundMult = "*";
			String roundDiv = "/";
			if (roundKeta < 0) {
				roundKeta = roundKeta * -1;
				roundMult = "/";
				roundDiv = "*";
			}

			// 丸め処理の追加
			double roundupdown = Math.pow(10, roundKeta);
			// The tiny 0.000000000005 lifts values that binary floating point holds just below a
			// boundary; e.g. 1.005 at 2 digits: 1.005 * 100 alone is 100.49999999999999, but with
			// the nudge it is just over 100.5, rounds to 101 and gives 1.01. Math.pow returns a
			// double, so the text reads "100.0". Modes 2 and 3 use ceil and floor the same way.
			if (mRound == 1) {
				mCalcdata = "Math.round((("
						+ mCalcdata + ")+0.000000000005" + ") " + roundMult + " " + roundupdown
						+ ") " + roundDiv + " " + roundupdown;
			}
			if (mRound == 2) {
				mCalcdata = "Math.ceil((("
						+ mCalcdata + ")+0.000000000005" + ") " + roundMult + " " + roundupdown + ") " + roundDiv + " "
						+ roundupdown;
			}
			if (mRound == 3) {
				mCalcdata = "Math.floor((("
						+ mCalcdata + ")+0.000000000005" + ") " + roundMult + " " + roundupdown + ") " + roundDiv + " "
						+ roundupdown;
			}

			// Display wrappers go outermost, after rounding; "-0" makes the value a number before
			// toString(radix), e.g. 10 in binary mode gives "1010".
			if (mPercent == 1) {
				mCalcdata = "(" + mCalcdata + ") * 100";
			}
			if (mPercent == 2) {
				mCalcdata = "((" + mCalcdata + ")-0)" + ".toString(2)";
			}
			if (mPercent == 3) {
				mCalcdata = "((" + mCalcdata + ")-0)" + ".toString(8)";
			}
			if (mPercent == 4) {
				mCalcdata = "((" + mCalcdata + ")-0)" + ".toString(16)";
			}
		}

		/**
		 * result - String 実行結果
		 */
		public String getCalc() {
			// Returns the expression as of the last setCalc, used by calcWebview.
			return mCalcdata;
		}

		// android.os.Handlerは呼び出し元のスレッドのキューにあるメッセージにアクセスできます。
		// Handlerのメソッドを使うと新しいメッセージを追加、または非同期で実行したい部分のタスク を実行できます。

		public void setResultCore(String strResult) {
			// During a game nothing is shown. "NaN" becomes empty, which parseDouble rejects, so
			// the catch shows an empty result; any reply that is not a number ends the same way.
			if (!mIsGame) {
				try {
					String formatted = strResult;
					if(formatted.equals("NaN")) {
						formatted = "";
					}
					// In binary, octal and hex mode the last character of the reply is dropped and
					// no number format is applied.
					if (mPercent == 2 || mPercent == 3 || mPercent == 4) {
						if(strResult.length() > 0) {
							formatted = strResult.substring(0, strResult.length()-1);
						}					
					} else {
						DecimalFormat df;
						// With rounding on and a positive digit count the result shows exactly
						// that many decimals, e.g. 2 digits give "#,##0.00" and 1234.5 shows as
						// "1,234.50"; otherwise up to 20 decimals appear. Grouping and decimal
						// symbols follow the default locale.
						if (mRound > 0 && mRoundKeta > 0) {
							String decimalformat = "";
							for (int intfor = 0; intfor < mRoundKeta; intfor++) {
								decimalformat = decimalformat + "0"; 
							}
							df = new DecimalFormat("#,##0." + decimalformat);							
						} else {
							df = new DecimalFormat("#,###.####################");
						}
						
						// Values are cut to 9 decimals after a nudge of 5e-11; e.g. 0.1+0.2 =
						// 0.30000000000000004 scales to 300000000.05, floors to 300000000 and
						// shows as 0.3.
						formatted = df.format(Math.floor((Double.parseDouble(formatted)+0.00000000005)*1000000000)/1000000000);
					}
					textViewResult.setText(formatted);
				} catch (Exception e) {
					textViewResult.setText("");
				}
				// Posts the notification once, on the first result.
				if (bolfirstnofity) {
					setNotification();
					bolfirstnofity = false;
				}
			}
		}

		/**
		 * Can be called from a thread other than the UI thread; the work is posted through
		 * mHandler so textViewResult is updated on the UI thread.
		 */
		public void setResult(String strResult) {
			mHandler.post(new Runnable() {
				public void run() {
					setResultCore(strResult);
				}
			});
		}
	}

	/**
	 * True until the first result has posted the notification.
	 */
	private boolean bolfirstnofity = true;
	/**
	 * UI-thread Handler used by CalcObj.setResult; created in onCreate and again on each screen
	 * switch.
	 */
	private Handler mHandler;
	/**
	 * Digit-count box of the result dialog, read by its OK handler.
	 */
	private EditText mEditTextRound;

}

/*
 * Supplies currency rows for a spinner. Each item is a flag image resource id, and both the closed
 * view and the drop-down row show that image plus a name looked up in MainActivity's parallel
 * currency tables. The adapter keeps its own items list and overrides counting, lookup and removal
 * to work on that list directly.
 */
package androidx.info.speedycalc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

//通貨選択用アダプタークラス
public class CurrencyAdapter extends ArrayAdapter<Integer> {
	public static final int ACTIVITY_EDIT=0;

	//レイアウトインフレータ
	private LayoutInflater inflater;
	//通貨画像
	private ImageView imageviewEdit;

	//パラメータなど必要なもの
	private List<Integer> items;
	private Context mcontext;
	private SharedPreferences sharedPreferences;

	//モード
	private String mMode;
	
	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException. The
	 * inflater and preferences are fetched once here and reused for every row.
	 */
	public CurrencyAdapter(Context context, int textViewResourceId, List<Integer> aitems) {
		super(context, textViewResourceId, aitems);
		items = aitems;
		mcontext = context;
		
		Activity activity = (Activity)mcontext;
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay();
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewrow = convertView;

		// A recycled row is reused as is, and both of its child views are rewritten below, so no
		// stale flag or name survives.
		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.spincurrency, null);
		}

		//レイアウト内のパーツ
		ImageView imageviewEdit = (ImageView)viewrow.findViewById(R.id.imageviewEdit);
		// The row shows its own item, a flag id of MainActivity.mCurrencyIds; its index there
		// picks the name from the parallel mCurrencyStrings.
		imageviewEdit.setImageResource(items.get(position));
    	
		TextView txtName = (TextView)viewrow.findViewById(R.id.TextviewCurrency);
		txtName.setText(MainActivity.mCurrencyStrings[Arrays.asList(MainActivity.mCurrencyIds).indexOf(items.get(position))][0]);
		
		
		return viewrow;
	}

	//ドロップダウン
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View viewrow = convertView;

		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.spincurrency, null);
		}


			//レイアウト内のパーツ
			ImageView imageviewEdit = (ImageView)viewrow.findViewById(R.id.imageviewEdit);
			imageviewEdit.setImageResource(items.get(position));
	    	
			TextView txtName = (TextView)viewrow.findViewById(R.id.TextviewCurrency);
			// This is the same lookup as getView. If the item id is absent from mCurrencyIds,
			// indexOf returns -1 and the array access throws.
			txtName.setText(MainActivity.mCurrencyStrings[Arrays.asList(MainActivity.mCurrencyIds).indexOf(items.get(position))][0]);
			
		return viewrow;
	}
	
	
	
	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public int getPosition(Integer item) {
		// Matches by equals on the boxed id, so the first equal entry wins, and -1 means the item
		// is not present.
		for (int i=0;i<items.size();i++) {
			if (items.get(i).equals(item)) {
				return i;
			}
		}
		return -1;
	}


	@Override
	public void remove(Integer object) {
		// Removes only the first equal entry and does not call notifyDataSetChanged, unlike the
		// base class, so callers must refresh the spinner themselves.
		for (int i=0;i<items.size();i++) {
			if (items.get(i).equals(object)) {
				items.remove(i);
				break;
			}
		}
	}


	@Override
	public Integer getItem(int position) {
		return items.get(position);
	}
	
	
}

/*
 * Binds each Rireki entry to a row showing its content in an asset font, with three actions.
 * Tapping the text returns it as a "REPLACE" result, the add button returns it as "ADD", and the
 * delete button removes it from the database and the list. Results are set on the hosting
 * Activity, which then finishes, so the context must be an Activity. Matching in getPosition and
 * remove uses the row id, not object identity.
 */
package androidx.info.speedycalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.info.speedycalc.db.Rireki;
import androidx.info.speedycalc.db.RirekiDao;

import java.util.List;

//履歴画面データアダプター用クラス
public class RirekiAdapter extends ArrayAdapter<Rireki> {

	//レイアウトインフレータ
	private LayoutInflater inflater;
	//追加・削除ボタン
	private Button btnAdd;
	private Button btnDelete;
	//ＤＢオブジェクト
	private RirekiDao rirekiDao;
	
	//パラメータなど必要なもの
	private List<Rireki> items;
	private Context mcontext;
	
	public RirekiAdapter(Context context, int textViewResourceId, List<Rireki> aitems) {
		super(context, textViewResourceId, aitems);
		mcontext = context;
		rirekiDao = new RirekiDao(context);
		items = aitems;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewrow = convertView;

		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.rireki_row, null);
		}

		//レイアウト内のパーツ
		final Rireki item = items.get(position);
		if (item != null) {
			final TextView content = (TextView)viewrow.findViewById(R.id.TextviewRireki);
			// The background is cleared on every bind because a tap paints it magenta, and a
			// recycled row would otherwise keep that colour.
			content.setBackgroundColor(Color.argb(0, 0, 0, 0));
			content.setTextColor(Color.BLACK);
			content.setText(item.getContent());
			// The typeface is loaded from assets again each time a row is bound.
			Typeface tf = Typeface.createFromAsset(mcontext.getAssets(), "font/7barPBd.TTF");
			content.setTypeface(tf);
			content.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	v.setBackgroundColor(Color.MAGENTA);
			    	Rireki item = items.get(position);
			    	String title = item.getContent();

					Intent intent = new Intent();
					intent.putExtra("TYPE", "REPLACE");
					intent.putExtra("TEXT", title);
					((Activity) mcontext).setResult(Activity.RESULT_OK, intent);
					((Activity) mcontext).finish();			    }
			});
			
			
			
			
		
			btnAdd = (Button)viewrow.findViewById(R.id.ButtonAdd);
			btnAdd.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View view) {
			    	Rireki item = items.get(position);

					Intent intent = new Intent();
					intent.putExtra("TYPE", "ADD");
					intent.putExtra("TEXT", item.getContent());
					((Activity) mcontext).setResult(Activity.RESULT_OK, intent);
					((Activity) mcontext).finish();
			    }
			});

			
			btnDelete = (Button)viewrow.findViewById(R.id.ButtonDelete);
			// The object passed to RirekiDao carries only the row id. Because the overridden
			// remove matches on row id alone, this bare object is enough to drop the list entry
			// before notifyDataSetChanged redraws.
			btnDelete.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View view) {
		    		Rireki rireki = new Rireki();
		    		rireki.setRowid(getItemId(position));
		    		rirekiDao.delete(rireki);
		    		remove(rireki);
		    		notifyDataSetChanged();
		    	}
		    });
		}		
		
		
		return viewrow;
	}
	


	@Override
	public int getCount() {
		return items.size();
	}
	


	/**
	 * Compares row ids with equals and returns the first match or -1. Every list entry needs a
	 * non-null row id, since equals is called on it.
	 */
	@Override
	public int getPosition(Rireki item) {
		for (int i=0;i<items.size();i++) {
			if (items.get(i).getRowid().equals(item.getRowid())) {
				return i;
			}
		}
		return -1;
	}


	@Override
	public void remove(Rireki object) {
		for (int i=0;i<items.size();i++) {
			if (items.get(i).getRowid().equals(object.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}


	@Override
	public Rireki getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return items.get(position).getRowid();
	}
}

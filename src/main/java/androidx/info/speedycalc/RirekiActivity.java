/*
 * Lists every Rireki row from RirekiDao through RirekiAdapter and returns a picked entry's content
 * to the caller as a result with TYPE and TEXT extras, then finishes. An extra view replaces the
 * list when there are no rows. The screen orientation follows the "screen_key" preference.
 */
package androidx.info.speedycalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.info.speedycalc.db.Rireki;
import androidx.info.speedycalc.db.RirekiDao;

import java.util.List;

public class RirekiActivity extends Activity   {
	//リスト
	private ListView listView;

	//リストアダプタ
	private ArrayAdapter<Rireki> adapter;
	
    /**
     * Returns TYPE "REPLACE" with the tapped entry's content and closes the screen.
     */
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		String word = ((Rireki)parent.getItemAtPosition(position)).getContent();
    		final Intent intent = new Intent();
			intent.putExtra("TYPE", "REPLACE");
			intent.putExtra("TEXT", word);
			setResult(RESULT_OK, intent);
			finish();
    	}
    };
    private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
    	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            Toast toast = Toast.makeText(getApplicationContext(), "aaa", Toast.LENGTH_SHORT);
            toast.show();
    		
		return false;
    	
    	
    	}
    };
	
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rireki);
		
		// The rows list goes straight to the adapter, whose delete button removes entries from it.
		RirekiDao rirekiDao = new RirekiDao(this); 
		// 履歴一覧をリストとして取得
		List<Rireki> rows = rirekiDao.list();
		
		// アダプタの作成
		adapter = new RirekiAdapter(this, R.layout.rireki_row, rows);
		
		// 履歴が空のときに表示するビュー
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The empty view is added over the content layout and handed to setEmptyView, which shows
		// it in place of the list while the adapter has no rows.
		View view = inflater.inflate(R.layout.rireki_empty, null);
		addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		listView = (ListView)findViewById(R.id.ListView01);
		listView.setEmptyView(view);
		// リストビューの背景色を指示する。
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listOnItemClickListener);
		
		
		// Same mapping as the settings screen: "0" or a missing key is portrait, "1" landscape,
		// "2" system choice, and anything else is left unchanged.
		mScreen = PreferenceManager.getDefaultSharedPreferences(this).getString("screen_key", "0");
		if (mScreen.equals("0")) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}else if (mScreen.equals("1")) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}else if (mScreen.equals("2")) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	}

}

	private String mScreen;


}

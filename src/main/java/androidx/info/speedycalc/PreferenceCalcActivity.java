/*
 * Shows the settings screen from the pref XML and sets its orientation from the "screen_key"
 * preference.
 */
package androidx.info.speedycalc;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferenceCalcActivity extends PreferenceActivity {
	
	
	private String mScreen;
	
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        addPreferencesFromResource(R.xml.pref);
	    	

	        mScreen = PreferenceManager.getDefaultSharedPreferences(this).getString("screen_key", "0");
	    	// "0" or a missing key gives portrait, "1" landscape and "2" lets the system choose.
	    	// Any other value leaves the orientation untouched.
	    	if (mScreen.equals("0")) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	}else if (mScreen.equals("1")) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	}else if (mScreen.equals("2")) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    	}
	}
}

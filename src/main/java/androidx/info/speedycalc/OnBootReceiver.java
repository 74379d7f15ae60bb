/*
 * On each broadcast it receives, posts an ongoing notification that opens MainActivity when
 * tapped. It does this only when the "notificationbar_key" preference is true, which is false by
 * default.
 */
package androidx.info.speedycalc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OnBootReceiver extends BroadcastReceiver {
	
	private NotificationManager nm;
    public boolean mNotificationbar = false;

	public void onReceive(Context context, Intent intent) {
       	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
       	mNotificationbar = sharedPreferences.getBoolean("notificationbar_key", false);
       	if (mNotificationbar) {

            nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    		Notification notification=new Notification(R.drawable.icons,
    				   context.getText(R.string.app_name),  
    					System.currentTimeMillis());
    		//通知領域に表示されたメッセージタップ時にメインアクティビティ起動させる
    		PendingIntent intentn=PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            // FLAG_ONGOING_EVENT keeps the notification in place when the user clears
            // notifications.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

    		//下段のメッセージ
            notification.setLatestEventInfo(context.getApplicationContext(), context.getText(R.string.app_name), "",intentn);

    		// The fixed id 0 means posting again replaces the existing notification instead of
    		// adding a second one.
    		nm.notify(0, notification);
        	
       	}
	}
}

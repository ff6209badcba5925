/*
 * Handles a coach or health alarm broadcast by posting a notification. The "$Name" placeholder in
 * the message is replaced with the stored user's name. Tapping the notification opens
 * MainActivity, which receives the message and an intent_type naming the kind of alarm.
 */
package nl.solronex.quitsmokingbuddyfree.notiff;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.util.PreferencesUtil;

public class AlarmReceiver extends BroadcastReceiver {

	private static final String LOG = AlarmReceiver.class.getSimpleName();
	private String message;
	private Intent mainIntent;
	private PreferencesUtil preferencesUtil;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	preferencesUtil = new PreferencesUtil(context);
    // The sender must supply "notiff_message"; every "$Name" in it is replaced with the name from
    // PreferencesUtil.
    message = intent.getStringExtra("notiff_message").replace("$Name", preferencesUtil.getUser().getName());

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message).setSound(soundUri);
    Log.v(LOG, "message in brodcast - " + message);


	
    mainIntent = new Intent(context,MainActivity.class);
    
    // "notiff_type" must be present too. A type other than health or coach still opens
    // MainActivity, but with no extras.
    if(intent.getStringExtra("notiff_type").equals("notiff_health")){
    mainIntent.putExtra("intent_type", "intent_health");
    mainIntent.putExtra("notiff_message", message);
    Log.v(LOG, "Constant.INTENT_HEALTH");
    }else if(intent.getStringExtra("notiff_type").equals("notiff_coach")){
    mainIntent.putExtra("intent_type", "intent_coach");
    mainIntent.putExtra("notiff_message", message);
    Log.v(LOG, "Constant.INTENT_COACH");
    }
    
    // Building the task stack with MainActivity's parents means Back from the opened activity
    // follows the app's own hierarchy.
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addParentStack(MainActivity.class);
    stackBuilder.addNextIntent(mainIntent);
    // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code and makes a new
    // one, so a tap delivers the newest message.
    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Constant.REQUEST_CODE_COACH, PendingIntent.FLAG_CANCEL_CURRENT);
    mBuilder.setContentIntent(resultPendingIntent);
    NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // A fixed ID means each new coach or health alarm replaces the previous notification. The goal
    // and health receivers use other IDs, so their notifications show alongside this one.
    int notifID = 7777;
    
    // notifID allows you to update the notification later on.
    mNotificationManager.notify(notifID, mBuilder.build());
	}
}

/*
 * Handles a health alarm broadcast by posting a notification with the "notiff_message" text,
 * unchanged. It reads "notiff_type" to set MainActivity's intent_type to health or coach before
 * wiring the tap through a task stack. It uses its own request code and notification ID, separate
 * from the coach and goal notifications.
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

public class AlarmReceiverHealth extends BroadcastReceiver {

	private static final String LOG = AlarmReceiverHealth.class.getSimpleName();
	private String message;
	private Intent mainIntent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG, "onReceive");

	message = intent.getStringExtra("notiff_message");

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message).setSound(soundUri);
    Log.v(LOG, "message in brodcast - " + message);

	
    mainIntent = new Intent(context,MainActivity.class);
    
    // "notiff_type" must be present. If it is neither "notiff_health" nor "notiff_coach", the tap
    // opens MainActivity with no extras.
    if(intent.getStringExtra("notiff_type").equals("notiff_health")){
    mainIntent.putExtra("intent_type", "intent_health");
    mainIntent.putExtra("notiff_message", message);
    Log.v(LOG, "Constant.INTENT_HEALTH");
    }else if(intent.getStringExtra("notiff_type").equals("notiff_coach")){
    mainIntent.putExtra("intent_type", "intent_coach");
    mainIntent.putExtra("notiff_message", message);
    Log.v(LOG, "Constant.INTENT_COACH");
    }
     
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addParentStack(MainActivity.class);
    stackBuilder.addNextIntent(mainIntent);
    // FLAG_UPDATE_CURRENT reuses the PendingIntent stored under REQUEST_CODE_HEALTH and replaces
    // its extras with this broadcast's type and message.
    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Constant.REQUEST_CODE_HEALTH, PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(resultPendingIntent);
    NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Each health alarm replaces the previous health notification. It shares no ID with the other
    // two receivers.
    int notifID = 5555;
    

    // notifID allows you to update the notification later on.
    mNotificationManager.notify(notifID, mBuilder.build());
	}

}

/*
 * Handles a goal alarm broadcast by posting a notification with the message from "notiff_message",
 * shown unchanged. Tapping it opens MainActivity with intent_type "intent_goal" and the same
 * message, on top of the MainActivity parent stack.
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

public class AlarmReceiverGoals extends BroadcastReceiver {

	private static final String LOG = AlarmReceiverGoals.class.getSimpleName();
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
   
    
    // Every goal alarm uses the same extras, so the incoming intent's type is not checked here.
    mainIntent.putExtra("intent_type", "intent_goal");
    mainIntent.putExtra("notiff_message", message);
    Log.v(LOG, "Constant.INTENT_GOAL");
   
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addParentStack(MainActivity.class);
    stackBuilder.addNextIntent(mainIntent);
    // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for REQUEST_CODE_GOAL and swaps in the
    // new extras. A notification still on screen therefore opens with the latest message.
    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Constant.REQUEST_CODE_GOAL, PendingIntent.FLAG_UPDATE_CURRENT);
    mBuilder.setContentIntent(resultPendingIntent);
    NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Goal notifications share this ID, so each one replaces the last goal notification and leaves
    // the coach and health notifications in place.
    int notifID = 6666;
   

    // notifID allows you to update the notification later on.
    mNotificationManager.notify(notifID, mBuilder.build());
	}

}

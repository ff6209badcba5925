/*
 * Shows timed coach messages on a tab. onCreateView loads the user and a Coach saved as Gson JSON
 * under "save_coach_messages". It keeps the messages whose scheduled time has passed, shows the
 * last of them, and lets two buttons step through the list. count holds the index of the message
 * on screen, with -1 meaning no list is shown. A non-zero stop date, a priority other than
 * PRIORITY_NO_SUPPORT and the "coach_messages" preference together gate loading the list and using
 * the buttons.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.Coach;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class CoachFragment extends Fragment {

    // layout elements
	private ImageView coachImage;
	private TextView coachMessage;
    private RelativeLayout btnNextMessage;
    private RelativeLayout btnPrevMessage;
	private ProgressBar prBar;
	
	// variables
	private Coach coach;
    private ArrayList<String> coachMessages;
    /**
     * The click handlers test for -1 before indexing coachMessages, so browsing starts only after
     * a list is shown.
     */
    private int count = -1;

	// logging
	private static final String LOG = "CoachFragment";
	
	// classes
    private SharedPreferences sPref;
    private User user;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		// view
		View rootView = inflater.inflate(	R.layout.fragment_tab_coach, container, false);
		
		// classes
        fillData();

		((MainActivity)getActivity()).setTabImage(Constant.TAB_COACH);

		// elements
		btnNextMessage = (RelativeLayout) rootView.findViewById(R.id.btn_next_message);
		btnPrevMessage = (RelativeLayout) rootView.findViewById(R.id.btn_prev_message);
		coachMessage = (TextView) rootView.findViewById(R.id.coach_message_text);
		// This default text stays when no message list is loaded.
		coachMessage.setText(getResources().getString(R.string.coach_first_message));
		coachImage = (ImageView) rootView.findViewById(R.id.coach);
		
		// variables
		setCoach(user.isFemale());
		// With a zero stop date coachMessages stays null, and the display block below is skipped.
		if (user.getStopSmoking() != 0 && user.getPriority() != Constant.PRIORITY_NO_SUPPORT && sPref.getBoolean("coach_messages", true)){
            coachMessages = getMessagesList(user.timeNotSmoked(System.currentTimeMillis()),user.getLang());
        }
		
		if (coachMessages != null && user.getPriority() != Constant.PRIORITY_NO_SUPPORT && sPref.getBoolean("coach_messages", true)) {
			// Starts at the last element and flattens whitespace: "Hi\n  there" loses the newline
			// to give "Hi  there", then the run of spaces collapses to "Hi there".
			this.coachMessage.setText(coachMessages.get(coachMessages.size()-1).replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
            count = coachMessages.size()-1;
		}
		
		// Turning coach_messages off blanks the box, the default text included.
		if(!sPref.getBoolean("coach_messages", true)){
			this.coachMessage.setText("");
		}
		
		// listeners
		btnNextMessage.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				// Advances only while a later element exists, so count never passes size-1.
				if(count != -1 && user.getPriority() != Constant.PRIORITY_NO_SUPPORT && sPref.getBoolean("coach_messages", true) && count < coachMessages.size()-1){
					coachMessage.setText(coachMessages.get(count+1).replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
                    ++count;
				}
		    }
		});
		
		btnPrevMessage.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				// Steps back only while count is above 0, so index 0 is the floor.
				if(count != -1  && user.getPriority() != Constant.PRIORITY_NO_SUPPORT && sPref.getBoolean("coach_messages", true) && count > 0){
					coachMessage.setText(coachMessages.get(count-1).replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
                    -- count;
				}
		    }
		});
	
		return rootView;
	}

    /**
     * Keeps the Coach's stored order. Each message's offset is getTimeInSec seconds plus
     * (getDay-1) days, converted with the Constant millisecond factors. For example, day 2 at 3600
     * s gives 3600*MILLIS_IN_SECONDS + 1*MILLIS_IN_DAY.
     */
    private ArrayList<String> getMessagesList(long timeNotSmoke, String lang) {
        ArrayList<String> messageList = new ArrayList<String>();
        long messageTime;
        long stopSmoke = 0;
        Log.v(LOG, "coach.listMessages.size() = " + coach.listMessages.size());
        for (int i = 0; i<coach.listMessages.size();i++){
            // Day-1 messages are timed from getRealStopSmoking; later days are timed from the
            // timeNotSmoke passed in.
            if (coach.listMessages.get(i).getDay() == 1)
                stopSmoke = System.currentTimeMillis() - user.getRealStopSmoking();
            else
                stopSmoke = timeNotSmoke;
            messageTime = coach.listMessages.get(i).getTimeInSec()*Constant.MILLIS_IN_SECONDS+(coach.listMessages.get(i).getDay()-1)*Constant.MILLIS_IN_DAY;
            Log.v(LOG, "messageTime = "+ messageTime +" us timeNotSmoke = "+timeNotSmoke);
            // The test is strict, so a message exactly due now is left out. "$Name" is replaced by
            // the user's name.
            if (messageTime < stopSmoke){
                String message = coach.listMessages.get(i).getMessage().replace("$Name", user.getName());
                messageList.add(message);
                Log.v(LOG, message);
            }
        }
        return messageList;
    }

    private void fillData(){
        sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user = new User(sPref.getString("name", ""),
                sPref.getBoolean("female", true),
                sPref.getLong("stop_date", 0),
                sPref.getInt("sigg_per_day", 0),
                sPref.getFloat("package_price", 0),
                sPref.getInt("sigg_in_package", 0),
                sPref.getInt("currency", 0),
                sPref.getString("languages", ""),
                sPref.getInt("priority", 0),
                sPref.getLong("reg_datetime", 0),
                sPref.getString("timezone", ""),
                sPref.getString("version_type", ""),
                sPref.getBoolean("notiff", true),
                sPref.getLong("stop_time", 0));
        // coach is filled here, so getMessagesList depends on this call having run first.
        coach = getObject();
    }
	
	private void setCoach(boolean female){
		if(female)
			coachImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.man));
		else
			coachImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.woman));	
	}

    /**
     * Reads the Coach stored as JSON under "save_coach_messages". getMessagesList reads
     * coach.listMessages directly, so a Coach must have been saved first.
     */
    public Coach getObject(){
        sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sPref.getString("save_coach_messages", "");
        return gson.fromJson(json, Coach.class);
    }
	
	/**
	 * commit writes synchronously, so a getObject call afterwards reads the new JSON.
	 */
	public void saveObject(Coach myobject){
		sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = gson.toJson(myobject); 
		SharedPreferences.Editor ed = sPref.edit();
	    ed.putString("save_coach_messages", json);
    	ed.commit();
    	getObject();
	}
	
	/**
	 * Prefers a stored "device_id". When it is absent or empty, the ANDROID_ID from
	 * Settings.Secure is returned without being saved.
	 */
	private String getDeviceId(){
		 String androidId;
		if(sPref.getString("device_id", "").equals("") ){
			androidId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		} else {
			androidId = sPref.getString("device_id", "");
		}
		return androidId;
	}
}

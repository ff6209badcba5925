/*
 * Builds the health tab: it loads the user and the stored health messages, reads highlight
 * arguments, and fills a ListView through HealthAdapter. Before the adapter is built, three passes
 * run over the same message list in a fixed order. First, completion is recomputed from the
 * elapsed time. Next, the item to highlight when notifications are off is picked. Last, the
 * messages are split into ongoing and finished lists. The first and last passes save the messages
 * back through DataUtil.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.Health;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthMessages;
import nl.solronex.quitsmokingbuddyfree.userdata.User;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;
import nl.solronex.quitsmokingbuddyfree.util.PreferencesUtil;

public class HealthFragment extends Fragment {
	private static final String LOG = "HealthFragment";

	private Health health;
	private HealthAdapter adapter;
	private ListView healthList;
	private ArrayList<HealthMessages> listMessages, listMessagesFinish;
	private String messageComplete, receiveMessage;
	private long durationComplete, durationItemWithotNotiff;
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_health, container, false);
		user = new PreferencesUtil(getActivity()).getUser();
		((MainActivity) getActivity()).setTabImage(Constant.TAB_HEALTH);
		health = DataUtil.newInstance(getActivity()).getHealth();
		
		healthList = ((ListView) rootView.findViewById(R.id.health_list));
		// Zero is a transparent cache colour hint.
		healthList.setCacheColorHint(0);
		
		// Only one branch applies. A completion text is taken when notifications are on; otherwise
		// a nonzero completion duration is taken when they are off; otherwise the text under
		// "notiff_message" becomes the message to highlight.
		if (getArguments() != null) {
			if (getArguments().getString("notiff_message_complete") != null && user.isNotiff()) {
				messageComplete = getArguments().getString("notiff_message_complete");
			}else if (!(getArguments().getLong("notiff_message_complete_duration") == 0) && !user.isNotiff()) {
				durationComplete = getArguments().getLong("notiff_message_complete_duration");
			} else {
				receiveMessage = getArguments().getString("notiff_message");
				Log.v(LOG, "messageComplete - " + messageComplete);
			}
		}
		
		// setBlinkItemHealth sets durationItemWithotNotiff, which fillSortList and the adapter
		// both read, so it must run before them.
		if (health != null) {
			checkNotiffHealth(health.healthMessages);
			setBlinkItemHealth(health.healthMessages);
			fillSortList();
			adapter = new HealthAdapter(getActivity(), listMessages, listMessagesFinish, getTimeNotSmoke(new Date().getTime(), user.getRealStopSmoking()), user.isNotiff(), receiveMessage, durationItemWithotNotiff);
			healthList.setAdapter(adapter);
		}
		return rootView;
	}
	

	/**
	 * A received message not yet click-completed is set back to incomplete, so it stays among the
	 * ongoing rows. A message matching messageComplete is marked complete and click-complete.
	 * Otherwise, with notifications off, a message whose duration equals durationComplete is
	 * marked complete without notification.
	 */
	private void fillSortList() {
		listMessages = new ArrayList<HealthMessages>();
		listMessagesFinish = new ArrayList<HealthMessages>();
		Health healthEnd = new Health();
		for (int i = 0; i < health.healthMessages.size(); i++) {
			if (receiveMessage != null && !health.healthMessages.get(i).isClickComplate()) {
				if (receiveMessage.equals(health.healthMessages.get(i).getMessage())) {
					health.healthMessages.get(i).setComplete(false);
				}
			}
			if (messageComplete != null) {
				if (messageComplete.equals(health.healthMessages.get(i).getMessage())) {
					health.healthMessages.get(i).setComplete(true);
					health.healthMessages.get(i).setClickComplate(true);
				}
			} else if (durationComplete == health.healthMessages.get(i).getDuration() && !user.isNotiff()) {
				health.healthMessages.get(i).setComplete(true);
				health.healthMessages.get(i).setCompleteWithoutNotiff(true);
			}
			// The highlight item stays in the ongoing list even when complete, unless
			// durationComplete just completed it or it is already flagged complete without
			// notification.
			if (durationItemWithotNotiff != 0 && !user.isNotiff() && health.healthMessages.get(i).getDuration() == durationItemWithotNotiff && durationComplete != health.healthMessages.get(i).getDuration() && !health.healthMessages.get(i).isCompleteWithoutNotiff()) {
				listMessages.add(health.healthMessages.get(i));
			} else if (!health.healthMessages.get(i).isComplete()) {
				listMessages.add(health.healthMessages.get(i));
			} else {
				listMessagesFinish.add(health.healthMessages.get(i));
			}
			healthEnd.healthMessages.add(health.healthMessages.get(i));
		}
		// Saves every message in its original order, with the flags changed above.
		DataUtil.newInstance(getActivity()).saveHealth(healthEnd);
	}

	/**
	 * A message is complete once its duration is at or below the elapsed time; with a duration of
	 * 3600000 ms and 7200000 ms elapsed, it is complete. The elapsed time is read anew for each
	 * message.
	 */
	private void checkNotiffHealth(ArrayList<HealthMessages> messages) {
		Health healthComplete = new Health();
		for (int i = 0; i < messages.size(); i++) {
			long stopTime = messages.get(i).getDuration();
			long timeNotSmoke = getTimeNotSmoke(System.currentTimeMillis(), user.getRealStopSmoking());
			if (stopTime > timeNotSmoke) {
				messages.get(i).setComplete(false);
			} else {
				messages.get(i).setComplete(true);
			}
			healthComplete.healthMessages.add(messages.get(i));
		}
		DataUtil.newInstance(getActivity()).saveHealth(healthComplete);
	}
	
	/**
	 * Elapsed milliseconds since the stop time; negative when the stop time lies in the future.
	 */
	private long getTimeNotSmoke(long current, long real) {
		return current - real;
	}
	
	/**
	 * The first loop keeps the last message in list order whose duration has elapsed and that is
	 * not flagged complete without notification. It reads that flag from health.healthMessages by
	 * the same index, so messages must be that list. With durations of 1 hour, 1 day and 1 week, 2
	 * days elapsed and no flags set, the 1 day item is chosen, and the second loop then flags the
	 * 1 hour item.
	 */
	private void setBlinkItemHealth(ArrayList<HealthMessages> messages) {
		for (int i = 0; i < messages.size(); i++) {
			long stopTime = messages.get(i).getDuration();
			long timeNotSmoke = getTimeNotSmoke(System.currentTimeMillis(), user.getRealStopSmoking());
			if (stopTime <= timeNotSmoke && !health.healthMessages.get(i).isCompleteWithoutNotiff()) {
				durationItemWithotNotiff = messages.get(i).getDuration();
			}
		}
		
		// Every message before the first one with the chosen duration is flagged. If nothing
		// matched and the field is still 0, messages are flagged until one with duration 0 is
		// reached.
		for (HealthMessages message : messages) {
			if (durationItemWithotNotiff == message.getDuration()) {
				break;
			} else {
				message.setCompleteWithoutNotiff(true);
			}
		}
	}
}

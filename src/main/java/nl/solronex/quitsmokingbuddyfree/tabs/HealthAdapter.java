/*
 * Binds the health milestone list: row 0 is a fixed link to the store page, then the ongoing
 * messages, then the finished ones. Each message row shows its cleaned text and a progress
 * percentage, computed from the elapsed smoke-free time against the message's duration. An ongoing
 * row blinks when its text equals the received message, or when notifications are off and its
 * duration equals the chosen duration. Clicking a blinking row replaces the tab content with a new
 * HealthFragment that carries the same text and duration as arguments.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthMessages;

public class HealthAdapter extends BaseAdapter {

	private static final String LOG = "HealthAdapter";
	
	/**
	 * Messages not yet complete; they fill the rows right after the store row, in list order.
	 */
	private ArrayList<HealthMessages> goalList;
	/**
	 * Completed messages; they fill the rows after all of goalList.
	 */
	private ArrayList<HealthMessages> goalListFinish;
	
	private LayoutInflater inflater = null;
	private FragmentActivity activity;
	private FragmentTransaction fTrans;
	/**
	 * Milliseconds since the user's real stop time, compared with each message's duration to
	 * derive progress.
	 */
	private long timeNotSmoke;
	/**
	 * Text of the message to highlight; compared with equals against each ongoing message and
	 * passed on to the next fragment on click.
	 */
	private String receiveMessage;
	/**
	 * Duration of the message to highlight while notifications are off; also passed on to the next
	 * fragment on click.
	 */
	private long durationItemWithotNotiff;
	
	private boolean notiff;
	private Runnable runnable;

	public HealthAdapter(FragmentActivity activity, ArrayList<HealthMessages> goalList, ArrayList<HealthMessages> goalListFinish, long timeNotSmoke, boolean notiff, String receiveMessage, long durationItemWithotNotiff) {
		this.activity = activity;
		this.receiveMessage = receiveMessage;
		this.goalList = goalList;
		this.goalListFinish = goalListFinish;
		this.timeNotSmoke = timeNotSmoke;
		this.durationItemWithotNotiff = durationItemWithotNotiff;
		this.notiff = notiff;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One extra row for the store link at position 0. With 3 ongoing and 2 finished messages
		// the count is 6: position 0 is the link, positions 1 to 3 map to goalList indices 0 to 2,
		// and positions 4 and 5 map to goalListFinish indices 0 and 1.
		return goalList.size() + goalListFinish.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemGoal = null;
		if (itemGoal == null) {
			// A fresh row is inflated on every call, so convertView is not used.
			itemGoal = inflater.inflate(R.layout.item_health_complete, null, false);
			
			GoalViewHolder goalViewHolder = new GoalViewHolder();
			goalViewHolder.textGoal = (TextView) itemGoal.findViewById(R.id.text_health);
			goalViewHolder.textGoalComplete = (TextView) itemGoal.findViewById(R.id.text_goal_complete);
			
			goalViewHolder.prBar = (ProgressBar) itemGoal.findViewById(R.id.pr_bar);
			
			goalViewHolder.linLayoutGoal = (LinearLayout) itemGoal.findViewById(R.id.health_progress);
			goalViewHolder.linLayoutGoalComplete = (RelativeLayout) itemGoal.findViewById(R.id.health_complete);
			goalViewHolder.icImage = (ImageView) itemGoal.findViewById(R.id.icon_ach);
			goalViewHolder.progressInPercents = (TextView) itemGoal.findViewById(R.id.progress_persents);
			itemGoal.setTag(itemGoal);
		} else {
			GoalViewHolder recordHolder = (GoalViewHolder) itemGoal.getTag();
		}

		// Shifts past the store row so that ongoing messages start at index 0.
		final int currentPosition = position - 1;
		
		if (position == 0) {
			// The store row uses its own layout and replaces the row inflated above.
			itemGoal = inflater.inflate(R.layout.item_update_pro, null, false);
			itemGoal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uris = Uri.parse("market://details?id=nl.solronex.quitsmokingbuddy");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uris);
					// ActivityNotFoundException is thrown when no installed app handles the market
					// scheme; the user then gets a toast instead of a crash.
					try {
						activity.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
					}
				}
			});
		}else if (currentPosition < goalList.size()) {
			// Carriage returns and line feeds are removed and whitespace runs collapse to one
			// space, so "a\n   b" becomes "a b".
			GoalViewHolder.textGoal.setText(goalList.get(currentPosition).getMessage().replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
			GoalViewHolder.textGoalComplete.setText(goalList.get(currentPosition).getMessage().replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
			
			// setProgressItem also writes the percentage text and may hide the progress layout;
			// its double result is cast to int for the bar.
			GoalViewHolder.prBar.setProgress((int) setProgressItem(currentPosition, GoalViewHolder.linLayoutGoal, goalList.get(currentPosition).getMessage(), GoalViewHolder.progressInPercents, false));
			
			// With notifications off, the row whose duration equals durationItemWithotNotiff
			// blinks, and both of its areas reopen the health tab.
			if (!notiff) {
				if (goalList.get(currentPosition).getDuration() == durationItemWithotNotiff) {
					setBlink(GoalViewHolder.linLayoutGoal, GoalViewHolder.textGoalComplete);
					GoalViewHolder.linLayoutGoal.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setFragment(new HealthFragment());
						}
					});
					GoalViewHolder.linLayoutGoalComplete.setOnClickListener(new OnClickListener() {
							
						@Override
						public void onClick(View v) {
							setFragment(new HealthFragment());
						}
					});
				}
			}
			
			// This check runs whatever the notification setting is: the row whose text equals the
			// received message gets the same blink and click handling.
			if (goalList.get(currentPosition).getMessage().equals(receiveMessage)) {
				setBlink(GoalViewHolder.linLayoutGoal, GoalViewHolder.textGoalComplete);
				GoalViewHolder.linLayoutGoal.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setFragment(new HealthFragment());
					}
				});
				GoalViewHolder.linLayoutGoalComplete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setFragment(new HealthFragment());
					}
				});
			}
		} else {
			// Finished rows are indexed after subtracting the ongoing count; they get no blink or
			// click handling.
			GoalViewHolder.textGoal.setText(goalListFinish.get(currentPosition - goalList.size()).getMessage().replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
			GoalViewHolder.textGoalComplete.setText(goalListFinish.get(currentPosition - goalList.size()).getMessage().replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " "));
			
			GoalViewHolder.prBar.setProgress((int) setProgressItem(currentPosition - goalList.size(), GoalViewHolder.linLayoutGoal, goalListFinish.get(currentPosition - goalList.size()).getMessage(), GoalViewHolder.progressInPercents, true));
		}

		return itemGoal;
	}
	
	/**
	 * Puts the highlight text and duration under the keys that HealthFragment.onCreateView reads,
	 * then swaps the given fragment into the tab_content container.
	 */
	public void setFragment(Fragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putString("notiff_message_complete", receiveMessage);
		bundle.putLong("notiff_message_complete_duration", durationItemWithotNotiff);
		fragment.setArguments(bundle);
		
	    fTrans = activity.getSupportFragmentManager().beginTransaction();
		fTrans.replace(R.id.tab_content, fragment);
		fTrans.commit();
	}

	/**
	 * The fraction of the duration still remaining becomes a completed percentage. With a duration
	 * of 1000 ms and 250 ms elapsed, progress is 0.75 and the result is 25. Once the elapsed time
	 * exceeds the duration the fraction is negative, the layout is hidden and 100 is returned. The
	 * arithmetic is in double, so a zero duration with non-negative elapsed time gives NaN or
	 * -Infinity rather than an exception, and both take the 100 branch.
	 */
	private double setProgressItem(int position, LinearLayout lin, String message, TextView progressInPercents, boolean finish) {
		double stopTime = 0;
		
		if (finish) {
			stopTime = goalListFinish.get(position).getDuration();
		} else {
			stopTime = goalList.get(position).getDuration();
		}
		
		double progress = (stopTime - timeNotSmoke) / stopTime;
		
		if (progress >= 0) {
			// Equal elapsed time and duration give progress 0 and a result of 100 here, with the
			// layout left visible.
			int prog = (int) (100 - (progress * 100));
			progressInPercents.setText(prog + "%");
			return prog;
		}else {
			lin.setVisibility(View.INVISIBLE);
			progressInPercents.setText("100%");
			return 100;
		}
	}

	/**
	 * Holds the views of a row. The fields are static, and getView reads them through the class
	 * name to set text and progress.
	 */
	private static class GoalViewHolder {
		public static TextView textGoal, textGoalComplete, progressInPercents;
		public static ProgressBar prBar;
		public static RelativeLayout linLayoutGoalComplete;
		public static LinearLayout linLayoutGoal;
		public static ImageView icImage;

	}
	
	/**
	 * This toggles visibility and text colour every 500 ms. It starts at once with the hidden,
	 * black-text state. The runnable reposts itself on the row's text, so it stops once the row
	 * leaves the window, as when the list binds the row anew or the tab is left.
	 */
	private void setBlink(final LinearLayout linLayout, final TextView text) {
        // The field keeps only the latest runnable; each call creates its own runnable with a
        // separate blink flag.
        runnable = new Runnable() {
			
        	boolean blink = false;
        	
			@Override
			public void run() {
        		if (blink) {
					linLayout.setVisibility(View.VISIBLE);
					text.setTextColor(Color.WHITE);
					blink = false;
	        	} else {
	        		linLayout.setVisibility(View.INVISIBLE);
					text.setTextColor(Color.BLACK);
					blink = true;
	        	}
        		text.postDelayed(this, 500);
			}
		};
		// The first toggle runs synchronously, before getView returns the row.
		runnable.run();
	}
}

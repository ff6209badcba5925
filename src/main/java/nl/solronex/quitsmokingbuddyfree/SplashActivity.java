/*
 * Shows the splash layout, then after a delay applies a locale chosen from the device language and
 * picks the next screen from a stored preference. When the SIGG_IN_PACKAGE value is 0 it opens
 * StartActivity at once. Otherwise the NotiffSaver task rebuilds coach, health and goals data from
 * XML resources off the main thread, then opens SplashProActivity. onDestroy drops the pending
 * runnable and cancels the task, so a splash that is left early opens nothing. onStart and onStop
 * report the screen to analytics.
 */
package nl.solronex.quitsmokingbuddyfree;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.CoachDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthDataParser;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;
import nl.solronex.quitsmokingbuddyfree.util.PreferencesUtil;

public class SplashActivity extends BaseActivity {

	private static final String LOG = SplashActivity.class.getSimpleName();
	private PreferencesUtil preferencesUtil;
	private boolean data;
	private Context ctx;
	private AsyncTask<Void, Void, Void> notiffSaver;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The inherited user field is read later by NotiffSaver for its coach priority.
		user = DataUtil.newInstance(this).user;
		preferencesUtil = new PreferencesUtil(this);
		ctx = this;
		// The runnable runs on the main thread after WAIT_TIME (2500 ms). The 500 ms sleep inside
		// blocks that thread, so the screen stays up for about 3000 ms in total. onDestroy drops it.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A stored value of 0 takes the first-run path straight to StartActivity, with no
				// data refill.
				if (preferencesUtil.getInt(Constant.SIGG_IN_PACKAGE) == 0) {
					checkLanguages();
					Intent intent = new Intent(ctx, StartActivity.class);
					startActivity(intent);
					finish();
				} else {
					// The locale is applied here, on the main thread that uses the resources.
					checkLanguages();
					// The task is kept in a field so that onDestroy can cancel it.
					notiffSaver = new NotiffSaver().execute();
				}
			};
		}, Constant.WAIT_TIME);
	}

	/**
	 * Maps the device language onto one of the three supported codes (nl, ru, else en), applies
	 * it, and saves that code under LANGUAGES. The comparison with the saved value is made before
	 * the save, so it reflects the previous run.
	 */
	private boolean checkLanguages() {	
		String currentLang = Locale.getDefault().getLanguage();
		boolean isLanguagesNotChange = currentLang.equals(preferencesUtil
				.getString(Constant.LANGUAGES));
		if (currentLang.equalsIgnoreCase(Constant.NL)) {
			setLocale(Constant.NL);
			preferencesUtil.saveString(Constant.LANGUAGES, Constant.NL);
		} else if (currentLang.equalsIgnoreCase(Constant.RU)) {
			setLocale(Constant.RU);
			preferencesUtil.saveString(Constant.LANGUAGES, Constant.RU);
		} else {
			setLocale(Constant.EN);
			preferencesUtil.saveString(Constant.LANGUAGES, Constant.EN);
		}
		return isLanguagesNotChange;
	}

	private class NotiffSaver extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread only after doInBackground has finished, so SplashProActivity
			// opens once the data is filled. A cancelled AsyncTask calls onCancelled instead,
			// which is how onDestroy stops this move.
			Intent intent = new Intent(ctx, SplashProActivity.class);
			startActivity(intent);
			finish();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Coach data is skipped for PRIORITY_NO_SUPPORT. Otherwise fillCoachMessages runs
			// first, because its result is the input to fillCoachData.
			if (user.getPriority() != Constant.PRIORITY_NO_SUPPORT) {
				CoachDataParser coachDataParser = new CoachDataParser(ctx,
						preferencesUtil.getUser());
				coachDataParser 
						.fillCoachData(coachDataParser
								.fillCoachMessages(user.getPriority()));
			}

			GoalsDataParser goalsDataParser = new GoalsDataParser(ctx,
					preferencesUtil.getUser());
			HealthDataParser healthDataParser = new HealthDataParser(ctx,
					preferencesUtil.getUser());
			// Health and goals are each filled from their own XML resource, read through the
			// locale set just before the task started.
			healthDataParser.fillHealthData(getResources().getXml(
					R.xml.health_data));
			goalsDataParser.fillGoalsData(ctx.getResources().getXml(
					R.xml.goals_data));		
			return null;
		}

	}
	/**
	 * Changes the configuration of this activity's Resources, so strings loaded through them
	 * afterwards use the new language.
	 */
	private void setLocale(String lang) {
		Locale myLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}
	
	/**
	 * A splash left before its delay ends (back, rotation) starts no next screen: the pending
	 * move on and the data refill are dropped. A rotated splash starts both again.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (notiffSaver != null) {
			notiffSaver.cancel(false);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop bracket the time the screen is visible for
		// EasyTracker.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}

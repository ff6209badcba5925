/*
 * Builds the settings screen: a notification toggle, a row that opens the user-info fragment, and
 * a row that opens a date-format picker. fillData reads the "UserData" preferences into a User.
 * Turning the toggle on or off stores "notiff", reloads the User, and starts NotiffSaver.
 * NotiffSaver runs the DataUtil coach, goals and health notification calls in the background while
 * a progress bar is shown. The date picker writes the "date_format" preference.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.Coach;
import nl.solronex.quitsmokingbuddyfree.userdata.Goals;
import nl.solronex.quitsmokingbuddyfree.userdata.Health;
import nl.solronex.quitsmokingbuddyfree.userdata.User;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

public class SettingsFragment extends Fragment{

	private static final String LOG = SettingsFragment.class.getSimpleName();
	private ProgressBar prBar;
	private RelativeLayout settingsChangeInfo, settingsDateFormat;
	private FragmentTransaction fTrans;
	private ToggleButton chbNotiff;
	private SharedPreferences sPref;
	private SharedPreferences.Editor ed;
	private User user;
	private Coach coach;
	private Goals goals;
	private Health health;
	private boolean  changeLang;
	private String [] languages = {"English", "Nederlands"};
	private String [] dateFormatEn = {"day month year", "month day year", "weekday, month day year", "weekday day month year"};
    private String [] dateFormatNl = {"dag maand jaar", "Maand dag jaar", "Dag, maand jaar", "Dag dag maand jaar"};
    private String [] dateFormatRU = {"день месяц год", "месяц день год", "день недели, месяц день год", "день недели, день месяц год"};
	private MyInfoFragmentA infoFragA;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fillData must run first because it assigns sPref, which edit() below needs, and user,
		// which setNotiffandCoachMessages reads.
		fillData();
		// coach, goals and health are loaded once, here; the toggle listener starts NotiffSaver
		// only when all three are non-null.
		coach = DataUtil.newInstance(getActivity()).getCoach();
		goals = DataUtil.newInstance(getActivity()).getGoals();
		health = DataUtil.newInstance(getActivity()).getHealth();
		ed = sPref.edit();
		View v = inflater.inflate(R.layout.fragment_settings, container,
				false);
		prBar = (ProgressBar) v.findViewById(R.id.pr_bar_settings);
		chbNotiff = (ToggleButton) v.findViewById(R.id.settings_chb_notiff);
		settingsChangeInfo = (RelativeLayout)v.findViewById(R.id.settings_change_info);
		settingsDateFormat = (RelativeLayout)v.findViewById(R.id.settings_date_format);
		// The listener is attached before setNotiffandCoachMessages sets the stored state. When
		// that state is checked, setChecked changes the button from unchecked, so this listener
		// fires and NotiffSaver runs as the screen opens.
		chbNotiff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches are the same apart from the stored boolean.
				if(isChecked){
					ed.putBoolean("notiff", true);
					ed.commit();
					// The User is rebuilt after the commit so NotiffSaver reads the new notiff
					// value.
					fillData();
					if(coach != null && goals != null && health != null){
					new NotiffSaver().execute();
					prBar.setVisibility(View.VISIBLE);
					}
				}else{
					ed.putBoolean("notiff", false);
					ed.commit();
					fillData();
					if(coach != null && goals != null && health != null){
					new NotiffSaver().execute();
					prBar.setVisibility(View.VISIBLE);
					}
				}				
			}
		});
		settingsDateFormat.setOnClickListener(settingsItemClick);
		settingsChangeInfo.setOnClickListener(settingsItemClick);
		infoFragA = new MyInfoFragmentA();
		// With no "notiff" key stored, fillData defaults it to true, so the toggle shows on.
		setNotiffandCoachMessages();
		return v;
	}

	private void setNotiffandCoachMessages() {
		chbNotiff.setChecked(user.isNotiff());
		
	}

	/**
	 * A single listener serves both rows and dispatches on the clicked view's id.
	 */
	private View.OnClickListener settingsItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.settings_change_info:
				setFragment(infoFragA);
				break;
			case R.id.settings_date_format:
				// With no "languages" key the value is "en". "ru" and "nl" choose their own label
				// arrays; any other value gets the English labels.
				if(sPref.getString("languages","en").equals("ru")){
					createDateFormatDialog(dateFormatRU).show();
				}else
				if(sPref.getString("languages","en").equals("nl")){
					createDateFormatDialog(dateFormatNl).show();
				}else{
					createDateFormatDialog(dateFormatEn).show();
				}
				break;
			}
			
		}
	};
	
    /**
     * The fragment in tab_content is replaced without adding the change to the back stack, so Back
     * does not return to this screen.
     */
    public void setFragment(Fragment fragment) {
        fTrans = getActivity().getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.tab_content, fragment);
        fTrans.commit();
    }
	
	

	/**
	 * The local ed hides the field of the same name, so each dialog gets its own editor bound to
	 * the "UserData" preferences.
	 */
	private AlertDialog createDateFormatDialog(String[] array) {
		sPref = getActivity().getSharedPreferences("UserData", getActivity().MODE_PRIVATE);
		final SharedPreferences.Editor ed = sPref.edit();
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        // Set the dialog title
	        builder.setTitle(R.string.date_format)
	        // Specify the list array and the listener through which to receive callbacks when items are selected
	               .setItems(array, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// which is the tapped row index, in the order of the label arrays. Index 2,
	            	// for example, stores "EEE, MMMM-dd-yyyy". Any index above 3 stores nothing.
	            	switch (which) {
					case 0:
						ed.putString("date_format", "dd-MMMM-yyyy");
						ed.commit();
						break;
					case 1:
						ed.putString("date_format", "MMMM-dd-yyyy");
						ed.commit();
						break;
					case 2:
						ed.putString("date_format", "EEE, MMMM-dd-yyyy");
						ed.commit();
						break;
					case 3:
						ed.putString("date_format", "EEE, dd-MMMM-yyyy");
						ed.commit();
						break;
					}
	            }
	        });
	        return builder.create();
	}

	/**
	 * Missing keys fall back to the defaults given here: notiff true, an empty name and language,
	 * and zero for numbers and times.
	 */
	private void fillData() {
		sPref = getActivity().getSharedPreferences("UserData", getActivity().MODE_PRIVATE);
		user = new User(sPref.getString("name", ""), sPref.getBoolean("female", true),
				sPref.getLong("stop_date", 0), sPref.getInt("sigg_per_day", 0),
				sPref.getFloat("package_price", 0F), sPref.getInt("sigg_in_package", 0),
				sPref.getInt("currency", 0), sPref.getString("languages",""),
				sPref.getInt("priority", 0), sPref.getLong("reg_datetime", 0),
				sPref.getString("timezone", ""), sPref.getString("version_type", ""),
				sPref.getBoolean("notiff", true), sPref.getLong("stop_time", 0));
		
	}
	
	/**
	 * Runs the DataUtil notification updates off the UI thread. onPostExecute, on the UI thread,
	 * hides the progress bar again.
	 */
	private class NotiffSaver extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			prBar.setVisibility(View.INVISIBLE);
			// changeLang is cleared before the restart. Restarting finishes the current activity
			// and starts a new MainActivity.
			if(changeLang){
				changeLang = false;
				getActivity().finish();
				Intent intentEn=new Intent(getActivity(), MainActivity.class);
            	startActivity(intentEn);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The coach step is skipped when the user's priority equals PRIORITY_NO_SUPPORT; the
			// goals and health steps run in every case.
			if(user.getPriority() != Constant.PRIORITY_NO_SUPPORT){
			DataUtil.newInstance(getActivity()).setCoachNotiff(user.timeNotSmoked(System.currentTimeMillis()), user.stopSmoking(), DataUtil.newInstance(getActivity()).getCoach());
			}
			DataUtil.newInstance(getActivity()).fillGoals();
			DataUtil.newInstance(getActivity()).setNotiffHealth(DataUtil.newInstance(getActivity()).getHealth().healthMessages);
			return null;
		}
		
	}
	
}

/*
 * Hosts the first-run screens in the R.id.tab_content container: StartFragment is shown first, and
 * two image buttons swap in InfoFragment or SettingsFragment. Each of the three fragments is
 * created once per onCreate and reused on every tap. setFragment gives the chosen fragment a new
 * argument Bundle with FROM_SLIDE_MENU set to 1 before replacing the container's content.
 */
package nl.solronex.quitsmokingbuddyfree;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.myinfo.InfoFragment;
import nl.solronex.quitsmokingbuddyfree.myinfo.SettingsFragment;
import nl.solronex.quitsmokingbuddyfree.myinfo.StartFragment;

public class StartActivity extends FragmentActivity {
	
	private Bundle bundle;
	private Context ctx;
	private FragmentTransaction fTrans;
	private ImageView btnAbout, btnSettings;
	private StartFragment startFragment;
	private SettingsFragment settingsFragment;
	private InfoFragment infoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ctx = this;
		startFragment = new StartFragment();
		settingsFragment = new SettingsFragment();
		infoFragment = new InfoFragment();
		btnAbout = (ImageView) findViewById(R.id.info);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFragment(infoFragment);
			}
		});
		btnSettings = (ImageView) findViewById(R.id.settings);
		btnSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFragment(settingsFragment);
			}
		});
		setFragment(startFragment);
	}
	
	/**
	 * Any current fragment in tab_content is replaced, not stacked, because the transaction adds
	 * nothing to the back stack.
	 */
	public void setFragment(Fragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.FROM_SLIDE_MENU, 1);
		fragment.setArguments(bundle);
		fTrans = getSupportFragmentManager().beginTransaction();
		fTrans.replace(R.id.tab_content, fragment);
		// commit schedules the replacement on the main thread, so it is not yet visible when this
		// method returns.
		fTrans.commit();
	}
	
	
}

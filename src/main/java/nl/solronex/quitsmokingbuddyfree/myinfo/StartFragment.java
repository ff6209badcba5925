/*
 * Inflates the setup welcome layout; a tap on its start button hands the activity's tab_content
 * container to a new MyInfoFragmentA through setFragment.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.solronex.quitsmokingbuddyfree.R;

/**
 * Welcome page of the setup screen. Its button opens the first profile page, MyInfoFragmentA.
 */
public class StartFragment extends Fragment {
	private FragmentTransaction fTrans;
	private Button btnStart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_start, container, false);
		btnStart = (Button) v.findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Arguments make MyInfoFragmentA show its skip button, which leads back here.
				MyInfoFragmentA infoFragA = new MyInfoFragmentA();
				infoFragA.setArguments(new Bundle());
				setFragment(infoFragA);
			}
		});
		return v;
	}

	public void setFragment(Fragment fragment) {
		// getActivity() is read at tap time, so the fragment must still be attached; replace drops
		// this fragment from tab_content and commit only queues the swap for the main thread.
		fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		fTrans.replace(R.id.tab_content, fragment);
		fTrans.commit();
	}
}

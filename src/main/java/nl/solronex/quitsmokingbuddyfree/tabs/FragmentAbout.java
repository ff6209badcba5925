/*
 * Shows the fixed about layout; it keeps no state, and attachToRoot is false because the fragment
 * manager adds the returned view itself.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.solronex.quitsmokingbuddyfree.R;

/**
 * About screen: says what the app does.
 */
public class FragmentAbout extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}

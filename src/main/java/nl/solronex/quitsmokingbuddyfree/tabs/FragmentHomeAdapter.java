/*
 * Feeds the home ViewPager and its icon indicator: the pager asks getItem for each of the three
 * positions, and the indicator draws the same drawable once per page.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import nl.solronex.quitsmokingbuddyfree.R;

/**
 * The home pager's three slides: time since quitting, money saved, cigarettes not smoked. Each
 * slide gets one icon in the IconPageIndicator.
 */
public class FragmentHomeAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	public FragmentHomeAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 1:
			return new HomeSliderFragmentB();
		case 2:
			return new HomeSliderFragmentC();
		// Position 0, and any position outside 0 to 2, gets slide A; getCount must stay in step
		// with these cases.
		default:
			return new HomeSliderFragmentA();
		}
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.indicator_slide;
	}

	@Override
	public int getCount() {
		return 3;
	}
}

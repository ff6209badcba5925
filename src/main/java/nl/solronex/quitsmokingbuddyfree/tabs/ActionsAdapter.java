/*
 * Serves the side menu from two parallel string arrays: names gives each row's text, links gives
 * each row's Uri, and the Uri's scheme decides whether the row is a heading or a tappable item,
 * which in turn picks its layout and whether it is enabled.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;

/**
 * Rows of the side menu, from the actions_names and actions_links arrays. A link with the
 * "category" scheme is a heading; every other row is an item whose position is the case that
 * MainActivity.updateContent runs.
 */
public class ActionsAdapter extends BaseAdapter {

	private static final String SCHEME_CATEGORY = "category";
	private final LayoutInflater inflater;
	private final String[] names;
	private final String[] links;

	public ActionsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		names = context.getResources().getStringArray(R.array.actions_names);
		// Index i of links belongs to name i; getCount follows names, so a shorter links array
		// would make getItem throw for the last rows.
		links = context.getResources().getStringArray(R.array.actions_links);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Uri getItem(int position) {
		return Uri.parse(links[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let ListView keep heading and item rows in separate recycle pools, so a
		// convertView handed back always has this row's layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return SCHEME_CATEGORY.equals(getItem(position).getScheme()) ? Constant.SLIDEMENU_VIEW_TYPE_CATEGORY
				: Constant.SLIDEMENU_VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == Constant.SLIDEMENU_VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Both layouts need a TextView as their root, since the row is cast to one before its
			// text is set.
			convertView = inflater.inflate(getItemViewType(position) == Constant.SLIDEMENU_VIEW_TYPE_CATEGORY
					? R.layout.category_list_item : R.layout.action_list_item, parent, false);
		}
		((TextView) convertView).setText(names[position]);
		return convertView;
	}
}

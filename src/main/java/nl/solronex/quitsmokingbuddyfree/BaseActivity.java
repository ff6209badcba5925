/*
 * Gives every subclass activity a shared user that fillData builds from the private "UserData"
 * preferences, so subclasses call fillData before reading user.
 */
package nl.solronex.quitsmokingbuddyfree;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import nl.solronex.quitsmokingbuddyfree.userdata.User;

public abstract class BaseActivity extends FragmentActivity{
	protected User user;
	protected void fillData(){
		SharedPreferences sPref = getSharedPreferences("UserData", MODE_PRIVATE);
		// Missing keys fall back to these defaults, so a fresh install gets an empty name, zero
		// dates and counts, and notifications on.
		user = new User(
				sPref.getString("name", ""),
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
				sPref.getLong("stop_time", 0)
				);
	}
}

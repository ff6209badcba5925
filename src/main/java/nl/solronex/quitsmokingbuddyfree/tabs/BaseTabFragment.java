/*
 * Gives tab fragments a shared fillData that rebuilds a User from the private "UserData"
 * preferences into the protected user field, which subclasses read after calling it.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class BaseTabFragment extends Fragment {
    protected User user;

    protected void fillData(){
        SharedPreferences sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Missing keys fall back to defaults: empty strings, zero numbers, and true for female and
        // notiff. getActivity must be non-null, so call this only while attached.
        user = new User(sPref.getString("name", ""),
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
                sPref.getLong("stop_time", 0));
    }
}

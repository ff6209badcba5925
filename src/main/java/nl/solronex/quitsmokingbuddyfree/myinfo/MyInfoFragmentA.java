/*
 * Runs the first step of the profile wizard: the user's name and gender. fillData loads every
 * stored profile field from the "UserData" preferences into a User, which is then used to prefill
 * the name field and the two checkboxes. A shared listener keeps at most one gender box checked.
 * Next requires a non-empty name and one checked box, commits name and gender, and replaces the
 * tab content with MyInfoFragmentB. Skip is shown only when the fragment was given arguments, and
 * it jumps to StartFragment without saving anything.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class MyInfoFragmentA extends Fragment {
    private final static String LOG = "MyInfoFragmentA";
    private FragmentTransaction fTrans;
    private SharedPreferences sPref;
    private StartFragment startFragment;
    private CheckBox chbFemale;
    private CheckBox chbMale;
    private Button btnSkip;
    private Button btnNext;
    private MyInfoFragmentB infoFragB;
    private User user;
    private EditText etName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the view is filled, because user is read below and sPref is reused
        // by saveData.
        fillData();
        View v = inflater.inflate(R.layout.fragment_myinfo_a, container, false);
        chbFemale = v.findViewById(R.id.chb_female);
        chbMale = v.findViewById(R.id.chb_male);
        btnSkip = v.findViewById(R.id.btn_skip_myinfo_a);
        btnNext = v.findViewById(R.id.btn_next_myinfo_a);
        etName = v.findViewById(R.id.et_name);
        // Skip starts hidden. It becomes visible further down only when arguments were supplied.
        btnSkip.setVisibility(View.GONE);

        // New instances are made each time the view is created, and the click handlers reuse them.
        infoFragB = new MyInfoFragmentB();
        startFragment = new StartFragment();

        // The stored default for "female" is true, so a new user starts with Female checked and
        // Male unchecked.
        chbFemale.setChecked(user.isFemale());
        chbMale.setChecked(!user.isFemale());

        // The listener is attached only after the initial setChecked calls, so prefilling does not
        // fire it.
        chbFemale.setOnCheckedChangeListener(checkListner);
        chbMale.setOnCheckedChangeListener(checkListner);
        etName.setText(user.getName());

        // Any non-null arguments bundle enables Skip. Its contents are never read.
        if (getArguments() != null) {
            btnSkip.setVisibility(View.VISIBLE);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions are needed. A name made only of spaces is not equal to "" and
                // passes. The listener never re-checks a box, so the user can clear both boxes.
                if (!etName.getText().toString().equals("") && (chbFemale.isChecked() || chbMale.isChecked())) {
                    saveData(etName.getText().toString(), chbFemale.isChecked());
                    setFragment(infoFragB);
                } else {
                    // Passing true gives a dialog whose OK only closes it.
                    createDialog(getActivity().getResources()
                            .getString(R.string.dialog_myinfo1_non_complete), true);
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(startFragment);
            }
        });
        return v;
    }

    // keeps the two gender checkboxes mutually exclusive
    private CheckBox.OnCheckedChangeListener checkListner = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only check events are handled. When the other box is set to false, the listener
            // fires again with isChecked false and is ignored, so the calls cannot loop.
            // Re-setting the clicked box to true changes nothing, because it is already checked.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.chb_female:
                        chbMale.setChecked(false);
                        chbFemale.setChecked(true);
                        break;

                    case R.id.chb_male:
                        chbFemale.setChecked(false);
                        chbMale.setChecked(true);
                        break;

                    default:
                        break;
                }
            }
        }

    };

    public void setFragment(Fragment fragment) {
        fTrans = getActivity().getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.tab_content, fragment);
        // Nothing goes on the back stack, so moving between wizard steps happens only through the
        // buttons.
        fTrans.commit();
    }

    private void saveData(String name, boolean female) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("name", name);
        ed.putBoolean("female", female);
        // commit() writes synchronously, so MyInfoFragmentB's fillData, which runs when the next
        // step's view is created, already sees the new name and gender.
        ed.commit();
    }

    /**
     * With fillRow false, OK starts MainActivity and a No button is added. This class only calls
     * it with true, where OK just closes the dialog.
     */
    private void createDialog(String string, final boolean fillRow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(string).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!fillRow) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
            }
        });
        if (!fillRow) {
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        builder.show();
    }

    private void fillData() {
        // Each preference key gets a default (empty string, 0, or true for female and notiff), so
        // a first run builds a User with blank fields. MyInfoFragmentB builds its User the same
        // way.
        sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user = new User(sPref.getString("name", ""), sPref.getBoolean("female", true),
                sPref.getLong("stop_date", 0),
                sPref.getInt("sigg_per_day", 0), sPref.getFloat("package_price", 0),
                sPref.getInt("sigg_in_package", 0), sPref.getInt("currency", 0),
                sPref.getString("languages", ""), sPref.getInt("priority", 0),
                sPref.getLong("reg_datetime", 0), sPref.getString("timezone", ""),
                sPref.getString("version_type", ""), sPref.getBoolean("notiff", true), sPref.getLong("stop_time",0));
    }

}

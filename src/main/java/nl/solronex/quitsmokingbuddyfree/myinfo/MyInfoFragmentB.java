/*
 * Runs the second wizard step: the date the user stopped smoking, the time of day, and cigarettes
 * per day. fillData reads the stored profile, and any non-zero values are shown in the fields.
 * Picking a date writes "stop_date" at once if it is before now. Picking a time writes "stop_time"
 * (milliseconds since midnight) if the stored stop_date plus that time is before now. The time
 * check reads stop_date from preferences, so the date is meant to be chosen first. Next requires
 * all three fields and re-checks date plus time. It then saves stop_date and sigg_per_day and
 * replaces the tab content with MyInfoFragmentC.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.User;
import nl.solronex.quitsmokingbuddyfree.util.DateTimeUtil;

public class MyInfoFragmentB extends Fragment {
    private final static String LOG = "MyInfoFragmentB";
    private SharedPreferences sPref;

    private FragmentTransaction fTrans;
    private Button btnBack;
    private Button btnNext;
    private TextView etStopSmoking;
    private EditText etSigPerDay;
    private TextView etTimeStopSmoking;

    private MyInfoFragmentC infoFragC;
    private MyInfoFragmentA infoFragA;

    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;

    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myinfo_b, container, false);
        // Runs after inflation but before any prefill, because the checks below read user.
        fillData();
        btnBack = v.findViewById(R.id.btn_back_myinfo_b);
        btnNext = v.findViewById(R.id.btn_next_myinfo_b);
        etStopSmoking = v.findViewById(R.id.et_date_stop);
        etTimeStopSmoking = v.findViewById(R.id.et_time_stop);
        etSigPerDay = v.findViewById(R.id.et_cigaret_per_day);
        // Zero is the default from fillData and means no value was saved. The field then stays
        // empty, and Next asks the user to fill it.
        if (user.getStopSmoking() != 0) {
            setSavedStopDate(user.getStopSmoking());
        }

        // A zero here also leaves the time field empty. The time is shown through the HH:MM
        // formatter below.
        if (user.getRealStopSmoking() !=0){
            setSavedTimeStopDate(user.getRealStopSmoking());
        }

        if (user.getSiggPerDay() != 0) {
            etSigPerDay.setText(String.valueOf(user.getSiggPerDay()));
        }

        // These instances are reused by the Next and Back handlers.
        infoFragC = new MyInfoFragmentC();
        infoFragA = new MyInfoFragmentA();

        // The calendar starts at the current moment. onDateSet changes only year, month and day,
        // so the time picker still opens at the hour and minute from when this view was created.
        myCalendar = Calendar.getInstance();
        // Only builds the listener. It must exist before the date field can be clicked, which is
        // why it is set up here during view creation.
        setDate();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order: date, then time, then count. Only the first
                // empty one gets its message.
                if (etStopSmoking.getText().toString().equals("")) {
                    createDialog(getActivity().getResources().getString(R.string.dialog_myinfo2_first_non_complete));
                } else {
                    if (etTimeStopSmoking.getText().toString().equals("")) {
                        createDialog(getActivity().getResources().getString(R.string.dialog_myinfo2_sec_non_complete));
                    } else {
                        if (etSigPerDay.getText().toString().equals("")) {
                            createDialog(getActivity().getResources().getString(R.string.dialog_myinfo2_thr_non_complete));
                        } else {
                            // The date travels as the label text and is parsed again in saveData,
                            // instead of being read from myCalendar.
                            saveData(etStopSmoking.getText().toString(), Integer.parseInt(etSigPerDay.getText().toString()));
                        }
                    }

                }
            }
        });

        etTimeStopSmoking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
                int mMinute = myCalendar.get(Calendar.MINUTE);
                // The editor is declared final so the picker callback below can use it after this
                // click handler has returned.
                sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
                final SharedPreferences.Editor ed = sPref.edit();
                TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // the stop moment (date + time of day) must lie in the past
                        if (sPref.getLong("stop_date", 0) + hourOfDay * Constant.MILLIS_IN_HOUR + minute * Constant.MILLIS_IN_MINUTES >= System.currentTimeMillis()){
                            // Clearing the text makes Next's empty-field check block the step
                            // until a valid time is picked. For example, with stop_date at today's
                            // midnight and the clock at 10:00, picking 11:30 lands here.
                            Toast.makeText(getActivity(), getActivity().getResources()
                                    .getString(R.string.dialog_myinfo2_four_non_complete), Toast.LENGTH_LONG).show();
                            etTimeStopSmoking.setText("");
                        }else {
                            // These branches zero-pad the label to HH:MM. For example, 7:05 gives
                            // "07:05", 14:05 gives "14:05", 0:30 gives "00:30", 5:00 gives "05:00"
                            // and 12:00 gives "12:00".
                            if (minute == 0 && hourOfDay ==0){
                                etTimeStopSmoking.setText("00:00");
                                Log.v(LOG, "minutes == 0 && hour == 0");
                            }else {
                                if (hourOfDay == 0 && minute > 9){
                                    etTimeStopSmoking.setText("00:"+minute);
                                    Log.v(LOG, "hour == 0");
                                }else if (minute == 0 && hourOfDay > 9){
                                    etTimeStopSmoking.setText(hourOfDay+":00");
                                    Log.v(LOG, "minutes == 0");
                                }else if (minute < 10 && hourOfDay < 10){
                                    etTimeStopSmoking.setText("0"+hourOfDay+":0"+minute);
                                }else if (minute < 10){
                                    etTimeStopSmoking.setText(hourOfDay+":0"+minute);
                                }else if (hourOfDay < 10){
                                    etTimeStopSmoking.setText("0"+hourOfDay+":"+minute) ;
                                }else {
                                    etTimeStopSmoking.setText(hourOfDay+":"+minute);
                                    Log.v(LOG, "all ok");
                                }
                            }

                            // Milliseconds since midnight: 14:30 gives 14*3600000 + 30*60000 =
                            // 52,200,000. The largest value, 23:59, is 86,340,000.
                            ed.putLong("stop_time", hourOfDay * Constant.MILLIS_IN_HOUR + minute * Constant.MILLIS_IN_MINUTES);
                            // Committed synchronously so saveData's later read of "stop_time" sees
                            // this value.
                            ed.commit();
                        }

                    }
                }, mHour, mMinute, true);
                tpd.show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(infoFragA);
            }
        });

        etStopSmoking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's date. Calendar and DatePickerDialog both count
                // months from 0, so the values pass straight through.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        return v;
    }

    private void setSavedTimeStopDate(long time) {
        // The saved millisecond value is wrapped in a Date and rendered with the shared HH:MM
        // formatter.
        Date stopDate = new Date(time);
        String reportDate = DateTimeUtil.timeFormat_HH_MM.format(stopDate);
        etTimeStopSmoking.setText(reportDate);
    }

    private void setSavedStopDate(long stopSmoking) {
        // The saved stop date in milliseconds is shown using the same day formatter that
        // updateLabel and saveData use to parse the label.
        Date stopDate = new Date(stopSmoking);
        String reportDate = DateTimeUtil.dateFormat_DD_MMM_YYYY.format(stopDate);
        etStopSmoking.setText(reportDate);
    }

    private void setDate() {
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is already 0-based, matching Calendar.MONTH, so no adjustment is
                // made.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
    }

    private void updateLabel() {

        SharedPreferences.Editor ed = sPref.edit();
        // The label is written first and then parsed back. The stored value therefore keeps only
        // the fields the date format carries, not myCalendar's time of day.
        etStopSmoking.setText(DateTimeUtil.dateFormat_DD_MMM_YYYY.format(myCalendar.getTime()));

        Date date = null;
        try {
            date = DateTimeUtil.dateFormat_DD_MMM_YYYY.parse(etStopSmoking.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A day whose parsed value is at or after the current instant is rejected. Its label is
        // cleared, so Next cannot proceed.
        if (date.getTime() >= System.currentTimeMillis()){
            Toast.makeText(getActivity(), getActivity().getResources()
                    .getString(R.string.dialog_myinfo2_four_non_complete), Toast.LENGTH_LONG).show();
            etStopSmoking.setText("");
        }else {
            // Saved right away so the time picker's past-moment check can read it before Next is
            // pressed.
            ed.putLong("stop_date", date.getTime());
            ed.commit();
        }
    }

    public void setFragment(Fragment fragment) {
        fTrans = getActivity().getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.tab_content, fragment);
        // As in MyInfoFragmentA, nothing goes on the back stack. Back and Next are the only ways
        // to move between steps.
        fTrans.commit();
    }

    private void saveData(String stopSmoking, int siggPerDay) {
        Log.v(LOG, "get date - " + DateTimeUtil.dateFormat_DD_MMM_YYYY.format(myCalendar.getTime()));
        // The preferences are fetched fresh so the check below reads the "stop_time" the time
        // picker committed.
        sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        Date date = null;
        try {
            date = DateTimeUtil.dateFormat_DD_MMM_YYYY.parse(stopSmoking);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Date and time can be picked in either order, so the combined moment is checked again
        // here. For example, a date at yesterday's midnight plus a stop_time of 52,200,000 ms
        // gives yesterday 14:30, which passes.
        if (date.getTime() + sPref.getLong("stop_time",0) <= System.currentTimeMillis()) {
            SharedPreferences.Editor ed = sPref.edit();
            // This rewrites stop_date from the label. That also covers a date that was only
            // prefilled from storage and never picked again.
            ed.putLong("stop_date", date.getTime());
            ed.putInt("sigg_per_day", siggPerDay);
            ed.commit();
            setFragment(infoFragC);
        } else {
            // On failure the fields keep their text and the wizard stays on this step.
            Toast.makeText(getActivity(), getActivity().getResources()
                    .getString(R.string.dialog_myinfo2_four_non_complete), Toast.LENGTH_LONG).show();
        }
    }

    private void createDialog(String string) {
        // Shows a single OK button that only dismisses the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(string).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void fillData() {
        // Uses the same keys and defaults as MyInfoFragmentA.fillData, so zero or empty fields
        // mean not yet entered.
        sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user = new User(sPref.getString("name", ""), sPref.getBoolean("female", true),
                sPref.getLong("stop_date", 0),
                sPref.getInt("sigg_per_day", 0), sPref.getFloat("package_price", 0),
                sPref.getInt("sigg_in_package", 0), sPref.getInt("currency", 0),
                sPref.getString("languages", ""), sPref.getInt("priority", 0),
                sPref.getLong("reg_datetime", 0), sPref.getString("timezone", ""),
                sPref.getString("version_type", ""), sPref.getBoolean("notiff", true), sPref.getLong("stop_time", 0));
    }

}

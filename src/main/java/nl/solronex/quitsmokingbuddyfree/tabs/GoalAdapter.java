/*
 * Fills a list with one upgrade-banner row followed by the user's goals: unfinished day, cigarette
 * and money goals first, then finished ones in the same category order. The constructor stores the
 * six category lists and some user figures, then calls setList to join them into goalList and
 * goalListFinish, which getCount and getView index into. Each goal row gets reached or unreached
 * images from setAchievProgress. Rows matching a pending completion or the received message blink
 * through setBlink, and a tap on them calls setFragment to swap in a GoalsFragment. Tapping the
 * banner row opens a store listing.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.AchievDatabase;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsMessages;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class GoalAdapter extends BaseAdapter {
    private static final String LOG = "GoalAdapter";
    private String languages;
    private AchievDatabase database;
    private ArrayList<GoalsMessages> goalListMoney;
    private ArrayList<GoalsMessages> goalListCigg;
    private ArrayList<GoalsMessages> goalListDay;
    private ArrayList<GoalsMessages> goalListMoneyFinish;
    private ArrayList<GoalsMessages> goalListDayFinish;
    private ArrayList<GoalsMessages> goalListSiggFinish;
    private SQLiteDatabase sqdb;
    /**
     * One achievement id and goal number pair per category, naming the goal whose completion is
     * pending while notifications are off; getView blinks the row whose pair matches, and
     * setFragment forwards all six values and then zeroes the ids.
     */
    private int currentAchievIdWithoutNotiffDays, currentAchievIdWithoutNotiffCigg, currentAchievIdWithoutNotiffMoney;
    private int currentGoalNumberWithoutNotiffDays, currentGoalNumberWithoutNotiffCigg, currentGoalNumberWithoutNotiffMoney;
    /**
     * Built by setList from the six category lists; getCount and getView read them, so they must
     * exist before the list asks for rows.
     */
    private ArrayList<GoalsMessages> goalList;
    private ArrayList<GoalsMessages> goalListFinish;
    private LayoutInflater inflater = null;
    private FragmentTransaction fTrans;
    private FragmentActivity activity;
    private Runnable runnable;
    private long dateStopSmoke;
    private float packagePrice;
    private int ciggPerDay;
    private int ciggInPackage;
    private long timeNotSmoke;
    private int dayNotSmoked;
    private int ciggNotSmoked;
    private PendingIntent mAlarmSender;
    private String receiveMessage;
    private TextView textGoal;
    private boolean notiff;
    private boolean female;
    /**
     * The fields are static, so they hold the views of the most recently inflated row; getView
     * fills them and then reads them back through the class name within the same call.
     */
    private static class GoalViewHolder {
        public static TextView textGoal;
        public static ImageView icImage, icStatus, arrowImage, icEdit;
        public static Button btnOwnAchiev;
        public static RelativeLayout linGoal;
    }
    private User user;

    /**
     * The list arguments are kept as the references passed in, and setList joins them into new
     * combined lists. setList is called last because it reads the six list fields assigned here.
     */
    public GoalAdapter(FragmentActivity activity, User user, String receiveMessage, ArrayList<GoalsMessages> goalListMoney, ArrayList<GoalsMessages> goalListCigg, ArrayList<GoalsMessages> goalListDay, ArrayList<GoalsMessages> goalListMoneyFinish, ArrayList<GoalsMessages> goalListSiggFinish, ArrayList<GoalsMessages> goalListDayFinish, int currentGoalNumberWithoutNotiffDays, int currentAchievIdWithoutNotiffDays, int currentAchievIdWithoutNotiffCigg, int currentGoalNumberWithoutNotiffCigg, int currentAchievIdWithoutNotiffMoney, int currentGoalNumberWithoutNotiffMoney) {
        this.activity = activity;
        this.receiveMessage = receiveMessage;
        this.goalListMoney = goalListMoney;
        this.goalListCigg = goalListCigg;
        this.goalListDay = goalListDay;
        this.goalListMoneyFinish = goalListMoneyFinish;
        this.goalListDayFinish = goalListDayFinish;
        this.goalListSiggFinish = goalListSiggFinish;
        // These figures are taken once at construction, while getView reads the day count from the
        // clock again on every bind.
        dateStopSmoke = user.getRealStopSmoking();
        this.dayNotSmoked = user.dayNotSmoked(System.currentTimeMillis());
        this.ciggNotSmoked = (int) user.ciggNotSmoked(System.currentTimeMillis());


        this.currentAchievIdWithoutNotiffDays = currentAchievIdWithoutNotiffDays;
        this.currentGoalNumberWithoutNotiffDays = currentGoalNumberWithoutNotiffDays;
        this.currentAchievIdWithoutNotiffCigg = currentAchievIdWithoutNotiffCigg;
        this.currentGoalNumberWithoutNotiffCigg = currentGoalNumberWithoutNotiffCigg;
        this.currentAchievIdWithoutNotiffMoney = currentAchievIdWithoutNotiffMoney;
        this.currentGoalNumberWithoutNotiffMoney = currentGoalNumberWithoutNotiffMoney;

        this.user = user;
        this.notiff = user.isNotiff();
        this.female = user.isFemale();
        this.languages = user.getLang();

        // Used by getView to inflate both the banner layout and the goal row layout.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setList();
    }

    @Override
    public int getCount() {
        // The extra row is the banner at position 0. For example, 2 unfinished and 3 finished
        // goals give 6 rows: banner at 0, unfinished at 1–2, finished at 3–5.
        return (goalList.size() + goalListFinish.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a goal; the goal object is stored as the tag of
        // the row's text instead.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View holder = null;

        // holder starts as null on every call, so this branch always runs: a new item_goal view is
        // inflated and its children are stored in the static holder fields. The view's tag is the
        // view itself.
        if (holder == null) {
            holder = inflater.inflate(R.layout.item_goal, null, false);
            GoalViewHolder holderList = new GoalViewHolder();
            holderList.textGoal = (TextView) holder.findViewById(R.id.text_goal);
            holderList.icImage = (ImageView) holder.findViewById(R.id.ic_goals);
            holderList.icStatus = (ImageView) holder.findViewById(R.id.achievements_status);
            holderList.btnOwnAchiev = (Button) holder.findViewById(R.id.btn_add_own_achiev);
            holderList.linGoal = (RelativeLayout) holder.findViewById(R.id.lin_goal);
            holderList.arrowImage = (ImageView) holder.findViewById(R.id.arrow);
            holderList.icEdit = (ImageView) holder.findViewById(R.id.ic_edit);
            holder.setTag(holder);
        } else {
            GoalViewHolder holderList = (GoalViewHolder) holder.getTag();

        }

        // The banner replaces the item_goal view inflated above, so none of the goal fields are
        // bound for this row.
        if (position == 0) {

            holder = inflater.inflate(R.layout.item_update_pro_goals, null, false);

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The market scheme is handled by an installed store app; if no activity
                    // accepts the intent, the exception below is caught and a toast is shown
                    // instead.
                    Uri uris = Uri.parse("market://details?id=nl.solronex.quitsmokingbuddy");

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uris);

                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
                    }
                }

            });


        } else {
            // Row 0 is the upgrade banner, so goal rows are offset by one
            if (goalList.size() >= position) {

                // Positions 1 to goalList.size() read index position − 1. With 3 unfinished goals,
                // position 3 reads index 2, and position 4 falls through to finished index 0. The
                // edit icon is only ever made visible here, and only for goals with a description.
                if (goalList.get(position - 1).getDesc() != null) {
                    GoalAdapter.GoalViewHolder.icEdit.setVisibility(View.VISIBLE);
                }

                // The message is shown when present, otherwise the description; either way the
                // goal object becomes the text's tag.
                if (goalList.get(position - 1).getMessage() == null) {
                    GoalAdapter.GoalViewHolder.textGoal.setText(goalList.get(position - 1).getDesc());
                    GoalAdapter.GoalViewHolder.textGoal.setTag(goalList.get(position - 1));

                } else {

                    GoalAdapter.GoalViewHolder.textGoal.setText(goalList.get(position - 1).getMessage());
                    GoalAdapter.GoalViewHolder.textGoal.setTag(goalList.get(position - 1));

                }

                // The goal number is passed as the target, and the current day count comes from
                // the clock.
                setAchievProgress(GoalAdapter.GoalViewHolder.icImage, GoalAdapter.GoalViewHolder.icStatus, goalList.get(position - 1).getAchievId(), goalList.get(position - 1).isFinish(), goalList.get(position - 1).getGoalNumber(), user.dayNotSmoked(System.currentTimeMillis()));

                // A row blinks when notifications are off and its id and number equal any one of
                // the three pending pairs. Only then does the row's layout get a click handler
                // that opens GoalsFragment with the pending values.
                if(!user.isNotiff() && ((goalList.get(position - 1).getAchievId() == currentAchievIdWithoutNotiffDays && goalList.get(position - 1).getGoalNumber() == currentGoalNumberWithoutNotiffDays) || (goalList.get(position - 1).getAchievId() == currentAchievIdWithoutNotiffCigg && goalList.get(position - 1).getGoalNumber() == currentGoalNumberWithoutNotiffCigg) || (goalList.get(position - 1).getAchievId() == currentAchievIdWithoutNotiffMoney && goalList.get(position - 1).getGoalNumber() == currentGoalNumberWithoutNotiffMoney))) {
                    setBlink(GoalAdapter.GoalViewHolder.textGoal, GoalAdapter.GoalViewHolder.icStatus, GoalAdapter.GoalViewHolder.icImage, goalList.get(position - 1).getAchievId());
                    GoalAdapter.GoalViewHolder.linGoal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setFragment(new GoalsFragment(), false);

                        }
                    });
                }
                // The received message is compared with the description when one exists, otherwise
                // with the message text; a match blinks the row and adds the same click handler.
                if (receiveMessage != null) {
                    if (goalList.get(position - 1).getDesc() != null) {
                        if (goalList.get(position - 1).getDesc().equals(receiveMessage)) {
                            setBlink(GoalAdapter.GoalViewHolder.textGoal, GoalAdapter.GoalViewHolder.icStatus, GoalAdapter.GoalViewHolder.icImage, goalList.get(position - 1).getAchievId());
                            GoalAdapter.GoalViewHolder.linGoal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setFragment(new GoalsFragment(), false);

                                }
                            });
                        }
                    } else if (goalList.get(position - 1).getMessage().equals(receiveMessage)) {
                        setBlink(GoalAdapter.GoalViewHolder.textGoal, GoalAdapter.GoalViewHolder.icStatus, GoalAdapter.GoalViewHolder.icImage, goalList.get(position - 1).getAchievId());
                        GoalAdapter.GoalViewHolder.linGoal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setFragment(new GoalsFragment(), false);

                            }
                        });
                    }
                }
            } else {
                // Finished rows read index position − goalList.size() − 1. With 2 unfinished
                // goals, position 3 reads finished index 0. These rows never blink and get no
                // click handler.
                if (goalListFinish.get(position - goalList.size() - 1).getDesc() != null) {
                    GoalAdapter.GoalViewHolder.icEdit.setVisibility(View.VISIBLE);
                }
                // This first sets the description, which the message then overwrites when one is
                // present.
                GoalAdapter.GoalViewHolder.textGoal.setText((goalListFinish.get(position - goalList.size() - 1).getDesc()));
                if (goalListFinish.get(position - goalList.size() - 1).getMessage() == null) {
                    GoalAdapter.GoalViewHolder.textGoal.setText(goalListFinish.get(position - goalList.size() - 1).getDesc());
                    GoalAdapter.GoalViewHolder.textGoal.setTag(goalListFinish.get(position - goalList.size() - 1));

                } else {
                    GoalAdapter.GoalViewHolder.textGoal.setText(goalListFinish.get(position - goalList.size() - 1).getMessage());
                    GoalAdapter.GoalViewHolder.textGoal.setTag(goalListFinish.get(position - goalList.size() - 1));

                }

                setAchievProgress(GoalAdapter.GoalViewHolder.icImage, GoalAdapter.GoalViewHolder.icStatus, goalListFinish.get(position - goalList.size() - 1).getAchievId(), goalListFinish.get(position - goalList.size() - 1).isFinish(), goalListFinish.get(position - goalList.size() - 1).getGoalNumber(), user.dayNotSmoked(System.currentTimeMillis()));

            }

        }
        // The returned view is newly inflated on every call: either the banner or a bound goal
        // row.
        return holder;
    }

    /**
     * Alternates the row between its reached look and its unreached look every 500 ms, starting
     * with the reached look. The runnable reposts itself on the row's text, so it stops once the row
     * leaves the window: when the list binds the row anew, when a tap replaces the list, or when
     * the tab is left.
     */
    private void setBlink(final TextView text, final ImageView icStatus, final ImageView icImage, final int achievId) {
        // The field keeps only the latest runnable. A row that started blinking earlier keeps
        // going through its own reposting, independent of this field.
        runnable = new Runnable() {
            // Starts false, so the first run takes the else branch: closed-variant icon, black
            // text and open status, which is the same look setAchievProgress gives a reached goal.
            boolean blink;


            public void run() {


                if (blink) {
                    // An id other than the three constants leaves the icon unchanged, while the
                    // text colour and status image still alternate.
                    switch (achievId) {
                        case Constant.GOALS_DAYS:
                            icImage.setBackgroundResource(R.drawable.ic_achievements_day);
                            break;
                        case Constant.GOALS_CIGG:
                            icImage.setBackgroundResource(R.drawable.ic_achievements_cigg);
                            break;
                        case Constant.GOALS_MONEY:
                            icImage.setBackgroundResource(R.drawable.ic_achievements_money);
                            break;
                    }
                    text.setTextColor(activity.getResources().getColor(R.color.white));
                    icStatus.setBackgroundResource(R.drawable.achievements_closed);
                    blink = false;
                } else {
                    switch (achievId) {
                        case Constant.GOALS_DAYS:
                            icImage.setBackgroundResource(R.drawable.ic_achievements_day_closed);
                            break;
                        case Constant.GOALS_CIGG:
                            icImage.setBackgroundResource(R.drawable.ic_achievements_cigg_closed);
                            break;
                        case Constant.GOALS_MONEY:
                            icImage.setBackgroundResource(R.drawable.ic_achievements_money_closed);
                            break;
                    }
                    text.setTextColor(activity.getResources().getColor(R.color.black));
                    icStatus.setBackgroundResource(R.drawable.achievements_open);
                    blink = true;
                }
                // Reposting on the text view ties the loop to that view, so each call after the
                // first waits 500 ms.
                text.postDelayed(this, 500);
            }
        };
        // The first frame is drawn at once, inside the call, rather than after the first delay.
        runnable.run();
    }

    /**
     * Replaces the content of R.id.tab_content with the given fragment. With ownAchiev false, the
     * fragment first receives the six pending values and the received message as arguments. The
     * three ids are then zeroed, while the goal numbers stay, so later binds from this adapter
     * compare against 0.
     */
    public void setFragment(Fragment fragment, boolean ownAchiev) {
        if (!ownAchiev) {
            Bundle bundle = new Bundle();
            bundle.putInt("notiff_message_complete_achiev_id", this.currentAchievIdWithoutNotiffDays);
            bundle.putInt("notiff_message_complete_goal_number", this.currentGoalNumberWithoutNotiffDays);
            bundle.putInt("notiff_message_complete_achiev_id_cigg", this.currentAchievIdWithoutNotiffCigg);
            bundle.putInt("notiff_message_complete_goal_number_cigg", this.currentGoalNumberWithoutNotiffCigg);
            bundle.putInt("notiff_message_complete_achiev_id_money", this.currentAchievIdWithoutNotiffMoney);
            bundle.putInt("notiff_message_complete_goal_number_money", this.currentGoalNumberWithoutNotiffMoney);
            bundle.putString("notiff_message_complete", this.receiveMessage);
            fragment.setArguments(bundle);
            this.currentAchievIdWithoutNotiffCigg = 0;
            this.currentAchievIdWithoutNotiffMoney = 0;
            this.currentAchievIdWithoutNotiffDays = 0;
        }
        // commit schedules the replacement rather than running it at once, so the old list stays
        // visible until the main thread processes the transaction.
        fTrans = activity.getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.tab_content, fragment);
        fTrans.commit();
    }


    /**
     * Shows the reached look (open status, closed-variant icon) when progress / stop × 100 ≥ 100,
     * that is when progress has reached the goal number. Example: goal 30 days at 45 days gives
     * 150, so it is reached; at 10 days it gives 33.3, so it is not. With stop 0, positive
     * progress divides to infinity and counts as reached, while 0 / 0 is NaN and counts as not
     * reached. An unknown id leaves both images untouched.
     */
    private void setAchievProgress(ImageView icon, ImageView status, int achievId, boolean isFinish, float stop, float daysNotSmoked) {
        switch (achievId) {
            case Constant.GOALS_DAYS:
                if ((daysNotSmoked / stop) * 100 >= 100) {
                    status.setBackgroundResource(R.drawable.achievements_open);
                    icon.setBackgroundResource(R.drawable.ic_achievements_day_closed);
                } else {
                    status.setBackgroundResource(R.drawable.achievements_closed);
                    icon.setBackgroundResource(R.drawable.ic_achievements_day);
                }

                break;
            case Constant.GOALS_CIGG:
                // The cigarette and money cases read the current value from the user at call time,
                // while the day case uses the value the caller passed in.
                if ((user.ciggNotSmoked(System.currentTimeMillis()) / stop) * 100 >= 100) {
                    status.setBackgroundResource(R.drawable.achievements_open);
                    icon.setBackgroundResource(R.drawable.ic_achievements_cigg_closed);
                } else {
                    status.setBackgroundResource(R.drawable.achievements_closed);
                    icon.setBackgroundResource(R.drawable.ic_achievements_cigg);
                }
                break;
            case Constant.GOALS_MONEY:
                if ((user.moneySaved(System.currentTimeMillis()) / stop) * 100 >= 100) {
                    status.setBackgroundResource(R.drawable.achievements_open);
                    icon.setBackgroundResource(R.drawable.ic_achievements_money_closed);
                } else {
                    status.setBackgroundResource(R.drawable.achievements_closed);
                    icon.setBackgroundResource(R.drawable.ic_achievements_money);
                }
                break;

        }
    }

    /**
     * Joins the lists in day, cigarette, money order for both the unfinished and the finished
     * goals, so each category's rows stay together. One verbose log line is written per element
     * copied.
     */
    private void setList() {

        goalList = new ArrayList<GoalsMessages>();
        for (int i = 0; i < goalListDay.size(); i++) {
            goalList.add(goalListDay.get(i));
            Log.v(LOG, "goalList.add(goalListDay.get(i));");
        }
        for (int i = 0; i < goalListCigg.size(); i++) {
            goalList.add(goalListCigg.get(i));
            Log.v(LOG, "goalList.add(goalListCigg.get(i));");
        }
        for (int i = 0; i < goalListMoney.size(); i++) {
            goalList.add(goalListMoney.get(i));
            Log.v(LOG, "goalList.add(goalListMoney.get(i));");
        }

        goalListFinish = new ArrayList<GoalsMessages>();
        for (int i = 0; i < goalListDayFinish.size(); i++) {
            goalListFinish.add(goalListDayFinish.get(i));
            Log.v(LOG, "goalListFinish.add(goalListDayFinish.get(i)); ");
        }
        for (int i = 0; i < goalListSiggFinish.size(); i++) {
            goalListFinish.add(goalListSiggFinish.get(i));
            Log.v(LOG, "goalListFinish.add(goalListSiggFinish.get(i));");
        }
        for (int i = 0; i < goalListMoneyFinish.size(); i++) {
            goalListFinish.add(goalListMoneyFinish.get(i));
            Log.v(LOG, "goalListFinish.add(goalListMoneyFinish.get(i));");
        }

    }
}

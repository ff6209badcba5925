/*
 * Runs the app's main screen: a tab bar of four content fragments, a slide-out actions menu that
 * also reaches settings, about, contact, Facebook and store pages, and an ad banner. onCreate
 * loads the stored user, wires the views to tabListener or the menu's item listener, and picks the
 * first fragment from the launching intent. Both listeners go through setFragment, which swaps the
 * tab_content container and pushes a back-stack entry, and setTabImage, which highlights the
 * chosen icon. Sharing opens a Facebook session, fetches the profile and then posts a feed story
 * in the user's language. onPause and onBackPressed decide from flags when the activity finishes.
 */
package nl.solronex.quitsmokingbuddyfree;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.myinfo.InfoFragment;
import nl.solronex.quitsmokingbuddyfree.myinfo.SettingsFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.ActionsAdapter;
import nl.solronex.quitsmokingbuddyfree.tabs.CoachFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.FragmentAbout;
import nl.solronex.quitsmokingbuddyfree.tabs.FragmentContactUs;
import nl.solronex.quitsmokingbuddyfree.tabs.GoalsFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.HealthFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.HomeFragment;

import shared.ui.actionscontentview.ActionsContentView;

public class MainActivity extends BaseActivity{
	
	private static final String LOG = "MainActivity";
	/**
	 * Public and static so other classes can flag a share in progress; onPause clears it after
	 * excusing one pause instead of finishing the activity.
	 */
	public static boolean pushBtnShare = false;
	/**
	 * Set just before a back press pops the back stack; onPause resets it.
	 */
	private boolean backPresed;
	
	private ImageView btnSettings;
	private ImageView btnInfo;
	
	private LinearLayout homeLayout;
	private LinearLayout coachLayout;
	private LinearLayout healthLayout;
	private LinearLayout goalsLayout;
	
    private static ImageView icHome;
    private static ImageView icCoach;
    private static ImageView icHealth;
    private static ImageView icGoals;
	
	private boolean homeTab = false;
	/**
	 * Set when the menu's share row starts a Facebook login, so the next pause does not finish the
	 * activity.
	 */
	private boolean shareFacebook;
	
	private HomeFragment homeFragment;
	private CoachFragment coachFragment;
	private HealthFragment healthFragment;
	private GoalsFragment goalsFragment;
	private InfoFragment infoFragment;
	private SettingsFragment settingsFragment;
	private FragmentContactUs contactFragment;
	private FragmentAbout fragmentAbout;
	private FragmentTransaction fTrans;
	
	private SharedPreferences sPref;
	
	/**
	 * Indexed by the user's stored currency code; fillData defaults that code to 0, which gives
	 * "$".
	 */
	private String currency[] = {"$", "€", "£", "¥", "R", "Fr", "Kr", "P"};
	
	/**
	 * Facebook param's
	 */
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback callback;
	private static ActionsContentView viewActionsContentView;
	private static Context ctx;
	private static ImageView icRateUs;
	private static ImageView icFacebook;
	//end Facebook
	private AdView adView;
	private LinearLayout bannerLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Computes a SHA digest of each signing certificate of the named package and logs it
	// Base64-encoded; any failure is only logged, so startup continues.
	try {
        PackageInfo info = getPackageManager().getPackageInfo("nl.solronex.quitsmokingbody", PackageManager.GET_SIGNATURES);
        for (Signature signature : info.signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            String keyHash = new String(Base64.encode(md.digest(), 0));
            Log.v("hash key", keyHash);
            }
    } catch (PackageManager.NameNotFoundException e1) {
        Log.e("name not found", e1.toString());
    } catch (NoSuchAlgorithmException e) {
        Log.e("no such an algorithm", e.toString());
    } catch (Exception e) {
        Log.e("exception", e.toString());
    }
	
	// Loads user before any fragment or share text can read it.
	fillData();
	    setContentView(R.layout.activity_main);
        // The banner is built in code with the ad unit id from the string resources and added to
        // the banner layout, which the listeners later show or hide.
        adView = new AdView(this, AdSize.SMART_BANNER, getResources().getString(R.string.admob_id));
        bannerLayout = (LinearLayout) findViewById(R.id.banner);
        bannerLayout.addView(adView);
        adView.loadAd(new AdRequest());   
		viewActionsContentView = (ActionsContentView)findViewById(R.id.actionsContentView);
		//facebook
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// Static context that the feed dialog's toasts use.
		ctx = this;
		
		// One instance per screen is kept and reused, so returning to a tab shows the same
		// fragment object again.
		homeFragment = new HomeFragment();
		coachFragment = new CoachFragment();
		healthFragment = new HealthFragment();
		goalsFragment = new GoalsFragment();
		infoFragment = new InfoFragment();
		settingsFragment = new SettingsFragment();
		contactFragment = new FragmentContactUs();
		fragmentAbout = new FragmentAbout();
		
		homeLayout = (LinearLayout)findViewById(R.id.home);
		// All six views share tabListener, which dispatches on the view id.
		homeLayout.setOnClickListener(tabListener);
		coachLayout = (LinearLayout)findViewById(R.id.coach);
		coachLayout.setOnClickListener(tabListener);
		healthLayout = (LinearLayout)findViewById(R.id.health);
		healthLayout.setOnClickListener(tabListener);
		goalsLayout = (LinearLayout)findViewById(R.id.goals);
		goalsLayout.setOnClickListener(tabListener);
		
		btnSettings = (ImageView)findViewById(R.id.settings);
		btnSettings.setOnClickListener(tabListener);
		
		btnInfo = (ImageView)findViewById(R.id.info);
		btnInfo.setOnClickListener(tabListener);
		
	    icHome = (ImageView)findViewById(R.id.home_tab);
	    icCoach = (ImageView)findViewById(R.id.coach_tab);
	    icHealth = (ImageView)findViewById(R.id.health_tab);
	    icGoals = (ImageView)findViewById(R.id.goals_tab);
		
		// if intent from notiff
		if(getIntent().getStringExtra("intent_type") != null){
			if(getIntent().getStringExtra("intent_type").equals("intent_goal")){
				setFragment(homeFragment, null);
				// The notification text goes to the fragment as its notiff_message argument.
				setFragment(goalsFragment, getIntent().getStringExtra("notiff_message"));
				setTabImage(Constant.TAB_GOALS);
			}else if(getIntent().getStringExtra("intent_type").equals("intent_health")){
				setFragment(homeFragment, null);
				setFragment(healthFragment, getIntent().getStringExtra("notiff_message"));
				setTabImage(Constant.TAB_HEALTH);
			}else if(getIntent().getStringExtra("intent_type").equals("intent_coach")){
				setFragment(homeFragment, null);
				setFragment(coachFragment, null);
				setTabImage(Constant.TAB_COACH);
			}
		
		}else{
			// simple intent
			setFragment(homeFragment, null);
			setTabImage(Constant.TAB_HOME);
			viewActionsContentView.setSwipingEnabled(false);
		}
		// Runs on every path, so swiping starts disabled even when a notification opens coach,
		// health or goals, which the tab buttons would open with swiping on.
		viewActionsContentView.setSwipingEnabled(false);
		
		ListView viewActionsList = (ListView)findViewById(R.id.actions);
		final ActionsAdapter actionsAdapter = new ActionsAdapter(this);
		viewActionsList.setAdapter(actionsAdapter);
	    // Choosing a menu row switches content by its position, then slides the menu closed.
	    viewActionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
	    	  Uri uri = actionsAdapter.getItem(position);
	    	  updateContent(uri, position);
	    	  viewActionsContentView.showContent();
	      }
	    });
	}
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards login results to the active session and dialog results to the helper, whose
	    // callback only logs the outcome.
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            Log.e("Activity", String.format("Error: %s", error.toString()));
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            Log.i("Activity", "Success!");
	        }
	    });
	}
	private void loginFB(){
		// Passing true lets the SDK show its login UI. The callback can fire on each state change,
		// and each time the session is open it requests the user's profile; the feed dialog opens
		// only if a non-null user comes back.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

	        // callback when session changes state
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            if (session.isOpened()) {

	                // make request to the /me API
	                Request.newMeRequest(session, new Request.GraphUserCallback() {
	                    @Override
	                    public void onCompleted(GraphUser user, Response response) {
	                        if (user != null) {
	                        	publishFeedDialog();
	                        }
	                    }
	                }).executeAsync();
	            }
	        }
	    });
	}
	/**
	 * saveCurrency must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException. For
	 * example, 1 gives "€".
	 */
	private String getCurrencySign(int saveCurrency){
		return currency[saveCurrency];
	}
	/**
	 * Builds a feed story about the user's quit date, time smoke-free and money saved, in English,
	 * Dutch or Russian as chosen by the stored language code; any other code adds no name field.
	 * The completion toast reports posted, cancelled (no post id, or the close button) or error.
	 */
	private void publishFeedDialog() {
	    Bundle params = new Bundle();
	    params.putString("caption", getResources().getString(R.string.app_name));
	    if(user.getLang().equals("en")){
	    	// Time and money are both computed from the current clock reading, and the sign comes
	    	// from getCurrencySign.
	    	params.putString("name", "I have quit smoking on " + user.getStrStopSmokingForFB() + 
			" and have not smoked for \n" + user.strTimeNotSmoke(System.currentTimeMillis(), user.getLang()) + ". Totally saved \n"
					+ user.strMoneySaved(System.currentTimeMillis())+ 
					" "  +getCurrencySign(user.getCurrency())); 
	    }else if(user.getLang().equals("nl")){
	    	params.putString("name", "Ik ben gestopt met roken op " + user.getStrStopSmokingForFB() 
			+ " en heb nu \n" + user.strTimeNotSmoke(System.currentTimeMillis(), user.getLang())
			+" niet gerookt.Totaal heb ik \n"+ user.strMoneySaved(System.currentTimeMillis())+
			" "  +getCurrencySign(user.getCurrency()) + " bespaard ");
	    }else if(user.getLang().equals("ru")){
	    	params.putString("name", "Я бросил курить " + user.getStrStopSmokingForFB()
			+ " и не курю уже \n" + user.strTimeNotSmoke(System.currentTimeMillis(), user.getLang())
			+". Сэкономил \n"+user.strMoneySaved(System.currentTimeMillis())+
			" "  +getCurrencySign(user.getCurrency()));
	    }
	    params.putString("description", "Android app");
	    params.putString("link", getResources().getString(R.string.url_facebook));
	
	    // Uses the session that loginFB opened, so this runs only after that login has succeeded.
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,
	            Session.getActiveSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                if (error == null) {
	                    // When the story is posted, show the success.
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                    	Toast.makeText(ctx, getString(R.string.text_share_succes_posted), Toast.LENGTH_SHORT).show();
	                    } else {
	                        // User clicked the Cancel button
	                    	Toast.makeText(ctx.getApplicationContext(), 
	                                getString(R.string.text_share_publish_canceled), 
	                                Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                	Toast.makeText(ctx.getApplicationContext(), 
                            getString(R.string.text_share_publish_canceled), 
                            Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                	 Toast.makeText(ctx.getApplicationContext(), 
                                 getString(R.string.text_share_error_posted), 
                                 Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}
	
	/**
	 * Replaces whatever occupies tab_content and records the swap on the back stack, so each call
	 * adds one entry that back can undo, even for the fragment already shown. Arguments are set
	 * only when message is non-null, so a null message leaves any earlier arguments on that reused
	 * fragment in place.
	 */
	public void setFragment(Fragment fragment, String message){
		Bundle bundle = new Bundle();
		bundle.putString("notiff_message", message);
		if(message!=null){
			fragment.setArguments(bundle);
		}
		fTrans = getSupportFragmentManager().beginTransaction() ;
		fTrans.replace(R.id.tab_content, fragment);
		fTrans.addToBackStack(null);
		fTrans.commit();
	}
	
	
	/**
	 * The selected tab shows its "un" drawable and the others their normal one; settings and info
	 * select none. Only the home case also turns swiping off.
	 */
	public void setTabImage(int currentTab){
		switch (currentTab) {
		case Constant.TAB_HOME:
			viewActionsContentView.setSwipingEnabled(false);
			icHome.setImageResource(R.drawable.tab_unhome);
			icCoach.setImageResource(R.drawable.tab_coach);
			icHealth.setImageResource(R.drawable.tab_health);
			icGoals.setImageResource(R.drawable.tab_goals);
			break;
		case Constant.TAB_COACH:
			icHome.setImageResource(R.drawable.tab_home);
			icCoach.setImageResource(R.drawable.tab_uncoach);
			icHealth.setImageResource(R.drawable.tab_health);
			icGoals.setImageResource(R.drawable.tab_goals);
			break;
		case Constant.TAB_HEALTH:
			icHome.setImageResource(R.drawable.tab_home);
			icCoach.setImageResource(R.drawable.tab_coach);
			icHealth.setImageResource(R.drawable.tab_unhealth);
			icGoals.setImageResource(R.drawable.tab_goals);
			break;
		case Constant.TAB_GOALS:
			icHome.setImageResource(R.drawable.tab_home);
			icCoach.setImageResource(R.drawable.tab_coach);
			icHealth.setImageResource(R.drawable.tab_health);
			icGoals.setImageResource(R.drawable.tab_ungoals);
			break;
		case Constant.TAB_SETTINGS:
			icHome.setImageResource(R.drawable.tab_home);
			icCoach.setImageResource(R.drawable.tab_coach);
			icHealth.setImageResource(R.drawable.tab_health);
			icGoals.setImageResource(R.drawable.tab_goals);
			break;
		case Constant.TAB_INFO: // UnTab
			icHome.setImageResource(R.drawable.tab_home);
			icCoach.setImageResource(R.drawable.tab_coach);
			icHealth.setImageResource(R.drawable.tab_health);
			icGoals.setImageResource(R.drawable.tab_goals);
			break;

		default:
			break;
		}
	}
	/**
	 * Handles the tab and top-bar buttons. Settings toggles the slide-out menu rather than
	 * swapping fragments, and it hides the banner; info shows the info fragment and leaves the
	 * banner as it was.
	 */
	private View.OnClickListener tabListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			homeTab = false;
			switch (v.getId()) {
			case R.id.home:
				setTabImage(Constant.TAB_HOME);
				setFragment(homeFragment, null);
				viewActionsContentView.setSwipingEnabled(false);
				// Each content tab shows the banner again after settings hid it.
				bannerLayout.setVisibility(View.VISIBLE);
				homeTab = true;
				break;
			case R.id.coach:
				setTabImage(Constant.TAB_COACH);
				setFragment(coachFragment, null);
				// Swiping to the menu is allowed on every content tab except home.
				viewActionsContentView.setSwipingEnabled(true);
				bannerLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.health:
				setTabImage(Constant.TAB_HEALTH);
				setFragment(healthFragment, null);
				viewActionsContentView.setSwipingEnabled(true);
				bannerLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.goals:
				setTabImage(Constant.TAB_GOALS);
				setFragment(goalsFragment, null);
				viewActionsContentView.setSwipingEnabled(true);
				bannerLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.settings:
				setTabImage(Constant.TAB_SETTINGS);
				// Closes the menu if it is open, otherwise opens it.
				if(viewActionsContentView.isActionsShown()){
					viewActionsContentView.showContent();
				}else{
					viewActionsContentView.showActions();
					if(homeTab){
					viewActionsContentView.setSwipingEnabled(false);
					}
				}
				bannerLayout.setVisibility(View.GONE);
				break;
			case R.id.info:
				setTabImage(Constant.TAB_INFO);
				setFragment(infoFragment, null);
				viewActionsContentView.setSwipingEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The list position is matched against the Constant tab codes, so the adapter's row order has
	 * to line up with them. Every row first makes the banner visible; only the settings row hides
	 * it again.
	 */
	private void updateContent(Uri uri, int id){
		final String[] action = ctx.getResources().getStringArray(R.array.actions_links);
		bannerLayout.setVisibility(View.VISIBLE);
		switch (id) {
		case Constant.TAB_HOME:
			setTabImage(Constant.TAB_HOME);
			setFragment(homeFragment, null);
			viewActionsContentView.setSwipingEnabled(false);
			break;
		case Constant.TAB_COACH:
			setTabImage(Constant.TAB_COACH);
			setFragment(coachFragment, null);
			viewActionsContentView.setSwipingEnabled(true);
			break;
		case Constant.TAB_HEALTH:
			setTabImage(Constant.TAB_HEALTH);
			setFragment(healthFragment, null);
			viewActionsContentView.setSwipingEnabled(true);
			break;
		case Constant.TAB_GOALS:
			setTabImage(Constant.TAB_GOALS);
			setFragment(goalsFragment, null);
			viewActionsContentView.setSwipingEnabled(true);
			break;
		case Constant.TAB_SETTINGS:// settings
			setTabImage(Constant.TAB_SETTINGS);
			setFragment(settingsFragment, null);
			viewActionsContentView.setSwipingEnabled(false);
			bannerLayout.setVisibility(View.GONE);
			break;
		case Constant.TAB_SHARE: // Share
			// The share, join, rate and support rows only reset the tab icons and leave the
			// current fragment and back stack untouched.
			setTabImage(Constant.TAB_INFO);
			loginFB();
			shareFacebook = true;
			break;
		case Constant.TAB_FACEBOOK:// Join 
			setTabImage(Constant.TAB_INFO);
			sendFacebook();
			break;
		case Constant.TAB_RATE_US:// Rate
			setTabImage(Constant.TAB_INFO);
	    	// Opens the store listing for this app's own package; if no app can handle it, a toast
	    	// is shown instead.
	    	Uri uris = Uri.parse("market://details?id=" + getPackageName());
	    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uris);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Couldn't launch the market",
                    Toast.LENGTH_LONG).show();
            }
			break;
		case Constant.TAB_INFO://about
			setTabImage(Constant.TAB_INFO);
			setFragment(fragmentAbout, null);
			viewActionsContentView.setSwipingEnabled(true);
			break;
		case Constant.TAB_CONTACT://Contact
			setTabImage(Constant.TAB_INFO);
			setFragment(contactFragment, null);
			break;
		case Constant.TAB_FACEBOOK_SUPPORT:
			setTabImage(Constant.TAB_INFO);
			sendFacebook();
			break;

		default:
			break;
		}
	}
	/**
	 * Opens the Facebook URL resource in whatever app handles ACTION_VIEW; both the join and
	 * support rows use it.
	 */
	private void sendFacebook(){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getResources().getString(R.string.url_facebook)));
		startActivity(i);
	}
	
    /**
     * Hides the keyboard only when some view holds focus, because the call needs that view's
     * window token.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

	/**
	 * Only the passed view gets the listener; its children are not walked. Returning false lets
	 * the touch carry on to the view's own handling.
	 */
	public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
	        view.setOnTouchListener(new View.OnTouchListener() {
	 
	            public boolean onTouch(View v, MotionEvent event) {
	            	hideSoftKeyboard();
	                return false;
	            }
	
	        });
        }
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for analytics tracking.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	    }
	/**
	 * Any pause not flagged by a share finishes the activity, so leaving for the home screen or
	 * another app ends it; each flag is cleared after it excuses one pause.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	    // A share that leaves the app is checked before a back flag that may be left over.
	    if(shareFacebook){
        shareFacebook = false;
        }else if(pushBtnShare){
        pushBtnShare = false;
        }else if(backPresed){
        finish();
        backPresed  =false;
        }else{
        	finish();
        }
    }
	@Override
	public void onBackPressed() {
		// Back first closes an open menu. With one back-stack entry left (the first fragment
		// shown) it asks before quitting rather than popping to an empty container. Otherwise it
		// pops one fragment and sets backPresed.
		if (viewActionsContentView.isActionsShown()) {
			viewActionsContentView.showContent();
		} else if(getSupportFragmentManager().getBackStackEntryCount()==1){
			createDialog(getResources().getString(R.string.dialog_quit));
		}else{
			backPresed = true;
			super.onBackPressed();
		}
      }
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
	/**
	 * Confirming finishes the activity; the negative button only dismisses the dialog.
	 */
	private void createDialog(String m) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(m)
		.setPositiveButton(R.string.dialog_quit_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
	    		finish();
				}
			})
			.setNegativeButton(R.string.dialog_quit_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				}
			});
		builder.show();
	}
	/**
	 * Changes the resource locale only when lang differs from the stored user language; it neither
	 * restarts the activity nor saves the choice.
	 */
	private void setLocale(String lang) {
		if(!user.getLang().equals(lang)){
		Locale myLocale = new Locale(lang);
		Resources res = getResources();
	    DisplayMetrics dm = res.getDisplayMetrics();
	    Configuration conf = res.getConfiguration();
	    conf.locale = myLocale;
	    res.updateConfiguration(conf, dm);
		}else{return;}
	}
}

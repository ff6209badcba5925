/*
 * Shows the home tab: it builds a User from the "UserData" preferences, shows a man or woman
 * picture, and hosts a ViewPager of child fragments with an icon indicator under it. The share
 * button opens an active Facebook session. Once the signed-in user is fetched, it opens a feed
 * dialog whose text is built in English, Dutch or Russian from the User's quit date, time not
 * smoked, money saved and currency sign. Two icons open the page at url_facebook and this app's
 * store page. onActivityResult passes login results to the session and the UiLifecycleHelper,
 * which onCreateView creates and onDestroyView ends. On detach, Fragment's private child fragment
 * manager is set to null through reflection.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class HomeFragment extends Fragment{
	
    private final static String LOG = "HomeFragment";

	/**
	 * Rebuilt by fillData each time onCreateView runs; setPerson and publishFeedDialog read it, so
	 * both depend on onCreateView having run first.
	 */
	private User user;

	//все для фейсбука
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback callback;
	private Facebook facebook;
	private Facebook.DialogListener listner;
	private boolean shareFacebook;

	//все для утилит
	private PageIndicator mIndicator;

	//слушалки
	private	Button btnShareFacebook;

	//экземпляры

	private ImageView personImage;
	private ViewPager mPager;
	private FragmentHomeAdapter adapter;
	private FragmentTransaction fTrans;
	private ImageView icFacebook;
	private ImageView icRateUs;
	private SharedPreferences sPref;

	private Context ctxActivity;

	/**
	 * The stored "currency" int picks a sign by position, so the order matters: 0 gives "$", 1 the
	 * euro sign, 3 the yen sign.
	 */
	private String[] currency = {"$", "\u20AC", "\u00A3", "\u00A5", "R", "Fr", "Kr", "P"};

	/**
	 * Looked up once when the class loads; if the lookup fails it stays null and onDetach skips
	 * the reset.
	 */
	private static final Field sChildFragmentManagerField;
	static {
	    Field f = null;
	    try {
	        // getDeclaredField searches only the class it is called on, so the lookup targets the
	        // support Fragment class that declares the field, not HomeFragment.
	        f = Fragment.class.getDeclaredField("mChildFragmentManager");
	        f.setAccessible(true);
	    } catch (NoSuchFieldException e) {
	        Log.e(LOG, "Error getting mChildFragmentManager field", e);
	    }
	    sChildFragmentManagerField = f;
	}

	@Override
	public void onDestroyView() {
		// Ends the helper that onCreateView made for this view.
		uiHelper.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
	    super.onDetach();

	    // Nulling the field means the next getChildFragmentManager call must build a new manager
	    // instead of reusing the one from before the detach.
	    if (sChildFragmentManagerField != null) {
	        try {
	            sChildFragmentManagerField.set(this, null);
	        } catch (Exception e) {
	            Log.e(LOG, "Error setting mChildFragmentManager field", e);
	        }
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_tab_home, container, false);

		// Must run before setPerson and before any share, since both read user; reading again on
		// each view creation picks up preference changes.
		fillData();
		ctxActivity = getActivity();

		((MainActivity)getActivity()).setTabImage(Constant.TAB_HOME);
		// A new helper is made for each view and ended in onDestroyView; savedInstanceState lets
		// it restore saved session state.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		icFacebook = (ImageView) rootView.findViewById(R.id.home_ic_facebook);
		icRateUs = (ImageView) rootView.findViewById(R.id.home_ic_rate_us);


		//СЛАЙДЕР
		btnShareFacebook = (Button) rootView.findViewById(R.id.btn_share_facebook);

		mPager = (ViewPager)rootView.findViewById(R.id.pager);
		// The pages are fragments nested inside this one, so they use the child fragment manager
		// rather than the activity's.
		adapter = new FragmentHomeAdapter(getChildFragmentManager());
		mPager.setAdapter(adapter);



		mIndicator = (IconPageIndicator)rootView.findViewById(R.id.indicator);
		// The indicator reads the pager's adapter when it is bound, so setAdapter has to come
		// first.
		mIndicator.setViewPager(mPager);

		//ДАННЫЙ ПОЛЬЗОВАТЕЛЯ
		personImage = (ImageView) rootView.findViewById(R.id.person);

		//ПОЛОЖЕНИЕ БАЛЬНОГО
		setPerson(user.isFemale());

		//СЛУШАЛКИ
		btnShareFacebook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// loginFB returns before the session opens, so the flag is set as soon as the tap
				// starts the login, not when the post succeeds.
				loginFB();
				MainActivity.pushBtnShare = true;
			}
		});

		icFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFacebook();				
			}
		});
		
		icRateUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
	            // The market: URI asks a store app for this package's page; with no app to handle
	            // it startActivity throws ActivityNotFoundException, which becomes a toast.
	            Uri uris = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uris);
                try {
                    getActivity().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                }
			}
		});
		return rootView;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Hands the login screen's result to the active session, which completes openActiveSession
		// and triggers the callback in loginFB.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);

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

	/**
	 * Вход на FB для отправки сообщений
	 * */
	private void loginFB(){
		// Passing true allows the login UI to appear. The callback runs on every session state
		// change, and each call that finds the session open sends its own "me" request.
		Session.openActiveSession(getActivity(), true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if(session.isOpened()){
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// A null user means the request returned no user, so the feed dialog
							// opens only after a user is fetched.
							if(user!=null){
								publishFeedDialog();
							}
						}
					}).executeAsync();
				}
			}
		});
	}

	/**
	 * saveCurrency is an index into currency, valid 0 to 7. Any other stored value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getCurrencySign(int saveCurrency){
		return currency[saveCurrency];
	}

	//Facebook sender

	private void publishFeedDialog() {
		Bundle params = new Bundle();
		
		// Only "en", "nl" and "ru" get a "name" text. Any other language, including the empty
		// default, leaves it out, and the dialog still opens with just a description and link. For
		// English with currency 0, the text ends in "Totally saved", a newline, the saved amount
		// and " $".
		if(user.getLang().equals("en")){
		   params.putString("name", 
				   "I have quit smoking on "+user.getStrStopSmokingForFB()+
				   " and have not smoked for " + "\n" + user.strTimeNotSmoke(System.currentTimeMillis(), user.getLang()) + 
				   ". Totally saved " + "\n" + user.strMoneySaved(System.currentTimeMillis()) + 
				   " " + getCurrencySign(user.getCurrency()));
		}else if(user.getLang().equals("nl")){
			params.putString("name", 
					 "Ik ben gestopt met roken op "+user.getStrStopSmokingForFB()+
					 " en heb nu " + "\n" + user.strTimeNotSmoke(System.currentTimeMillis(), user.getLang()) + 
					 " niet gerookt." +
					 "Totaal heb ik " + "\n" + user.strMoneySaved(System.currentTimeMillis()) + 
					 " " + getCurrencySign(user.getCurrency()) + " bespaard ");
			
		}else if(user.getLang().equals("ru")){
			params.putString("name", 
					"Я бросил курить "+user.getStrStopSmokingForFB()+" и не курю уже " + "\n" + user.strTimeNotSmoke(System.currentTimeMillis(), user.getLang()) + 
					". Сэкономил " + "\n" + user.strMoneySaved(System.currentTimeMillis()) + 
					" " + getCurrencySign(user.getCurrency()));
		}
		params.putString("description", "Android app");
		params.putString("link", getResources().getString(R.string.url_facebook));

		// Reuses the session that loginFB opened; the listener turns each outcome into a toast.
		WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// With no error, a missing post_id is treated as a cancel, so only a
						// returned post_id counts as posted.
						if (error == null) {

							// When the story is posted, echo the success.
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(getActivity(),
										getString(R.string.text_share_succes_posted),
										Toast.LENGTH_SHORT).show();

							} else {
								// User clicked the Cancel button
								Toast.makeText(getActivity().getApplicationContext(), 
										getString(R.string.text_share_publish_canceled), 
										Toast.LENGTH_SHORT).show();
							}

						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getActivity().getApplicationContext(), 
									getString(R.string.text_share_publish_canceled), 
									Toast.LENGTH_SHORT).show();
						} else {
							// Generic, ex: network error
							Toast.makeText(getActivity().getApplicationContext(), 
									getString(R.string.text_share_error_posted),
									Toast.LENGTH_SHORT).show();
						}

					}

				}).build();
		feedDialog.show();
	}

	private void fillData(){
		// Every missing key falls back to a default: stop date 0, currency 0 (the dollar sign),
		// language "", female true.
		sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
		// The arguments are positional, so their order must match User's constructor.
		user = new User(sPref.getString("name", ""), sPref.getBoolean("female", true), sPref.getLong("stop_date", 0),
				sPref.getInt("sigg_per_day", 0), sPref.getFloat("package_price", 0f),
				sPref.getInt("sigg_in_package", 0), sPref.getInt("currency", 0),
				sPref.getString("languages", ""), sPref.getInt("priority", 0), sPref.getLong("reg_datetime", 0),
				sPref.getString("timezone", ""),
				sPref.getString("version_type", ""),
				sPref.getBoolean("notiff", true),
				sPref.getLong("stop_time", 0));
	}

	/**
	 * Because fillData defaults "female" to true, the woman image shows when nothing is stored.
	 */
	private void setPerson(boolean female){
		if(female){
			personImage.setImageResource(R.drawable.woman);
					
		}else{
			personImage.setImageResource(R.drawable.man);
		}
		
	}

	private void sendFacebook(){
		
		// Sends the url_facebook address to whatever app handles ACTION_VIEW for it.
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.url_facebook)));
        startActivity(i);
	}

	/**
	 * Uses ctxActivity, which onCreateView sets, so this needs a created view. OK finishes the
	 * host activity; the negative button puts a fresh HomeFragment in tab_content.
	 */
	private void createDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message)
		.setPositiveButton(R.string.dialog_quit_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
				((FragmentActivity) ctxActivity).finish();

			}
		})
		.setNegativeButton(R.string.dialog_quit_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A new instance rebuilds the tab from current preferences, and
				// addToBackStack(null) lets Back return to what was shown before.
				HomeFragment fragment = new HomeFragment();
				fTrans = ((FragmentActivity) ctxActivity).getSupportFragmentManager().beginTransaction();
				fTrans.replace(R.id.tab_content, fragment);
				fTrans.addToBackStack(null);
				fTrans.commit();  
			}
		});
		//Create the alert dialog using alert dialog builder
		builder.show();
	}


}

package nl.solronex.quitsmokingbuddyfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import nl.solronex.quitsmokingbuddyfree.constant.Constant;

public class SplashProActivity extends Activity {
	
	private ImageView imageViewSplashPro;
	private Context ctx;
	private boolean isUpdateProClick;
	private SharedPreferences sPref;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_pro);
		sPref = getSharedPreferences("UserData", Activity.MODE_PRIVATE);
		ctx = this;
        initViews();
		// onDestroy drops this, so a splash left before the delay ends opens nothing.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				initViews();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Once the store has been launched, this runnable starts nothing, and
				// onActivityResult does the move instead.
				if(!isUpdateProClick) {
				if (sPref.getString(Constant.NAME, "").equals("")) {
					Intent intent = new Intent(ctx, StartActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(ctx, MainActivity.class);
					startActivity(intent);
					finish();
				}}
			};
		}, Constant.WAIT_TIME);
	}
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		imageViewSplashPro = (ImageView) findViewById(R.id.image_view_splash_pro);
	
		imageViewSplashPro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToMarket();
			}
		});
	
	}

	private void goToMarket() {
		Uri uris = Uri
				.parse("market://details?id=nl.solronex.quitsmokingbuddy");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uris);
		try {
			// If no app handles the market URI, this throws before the flag is set, so only a
			// toast appears and the delayed move still happens.
			startActivityForResult(goToMarket, 1001);
			isUpdateProClick = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, "Couldn't launch the market",
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 1001 is handled, and the result code is ignored, so any return from the store
		// opens MainActivity whether or not a name is stored.
		if(requestCode == 1001) {
			Intent intent = new Intent(ctx, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}

/*
 * Stand-in for the Facebook SDK's feed dialog (a sign-in and sharing service, not rebuilt here):
 * shows the post's "name" text with a Post button, which reports a post_id, and a Cancel button,
 * which reports FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, com.facebook.FacebookException error);
	}

	private static int postCount;

	private WebDialog(Context context, Bundle params, final OnCompleteListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(params.getString("name"));
		layout.addView(text);
		Button post = new Button(context);
		post.setText("Post");
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				// Numbers posts with a counter kept for the life of the process, where the SDK's
				// feed dialog reports the ID Facebook gave the new post.
				values.putString("post_id", String.valueOf(++postCount));
				dismiss();
				listener.onComplete(values, null);
			}
		});
		layout.addView(post);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onComplete(new Bundle(), new FacebookOperationCanceledException("canceled"));
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is dropped here, while the SDK's builder uses it to post as the signed-in
		 * user.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}

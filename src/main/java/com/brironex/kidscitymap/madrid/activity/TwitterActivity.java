/*
 * Both static starters put the message in one extra and launch from a fragment or an activity, so
 * the result returns to that caller. onCreate fills the box and wires the post button. onPost
 * encodes the box text into Twitter's web intent URL and opens it with ACTION_VIEW, so whatever
 * app handles the link shows the tweet.
 */
package com.brironex.kidscitymap.madrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows a prepared tweet for the user to edit, then hands it to Twitter's web intent and returns
 * RESULT_OK.
 */
public class TwitterActivity extends MyActionBarActivity {

	private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	/**
	 * The text is appended right after "text=", so it must be URL-encoded first.
	 */
	private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

	EditText message;

	public static void startActivityForResultToPost(Activity activity, Fragment fragment, String message, int requestCode) {
		Intent intent = new Intent(activity, TwitterActivity.class);
		intent.putExtra(EXTRA_MESSAGE, message);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResultToPost(Activity activity, String message, int requestCode) {
		Intent intent = new Intent(activity, TwitterActivity.class);
		intent.putExtra(EXTRA_MESSAGE, message);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);
		initDefaultActionBar(true);

		message = (EditText)findViewById(R.id.message);
		message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));

		findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPost();
			}
		});
	}

	/**
	 * The text is sent as it is in the box, including the user's edits.
	 */
	private void onPost() {
		String text = message.getText().toString();
		try {
			// URLEncoder uses form encoding: "a b&c" becomes "a+b%26c", so an "&" in the tweet
			// cannot split the query.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + URLEncoder.encode(text, "UTF-8")));
			startActivity(intent);
			// RESULT_OK means only that the tweet was handed on, not that the user actually posted
			// it.
			setResult(RESULT_OK);
			finish();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available.
			e.printStackTrace();
		}
	}
}

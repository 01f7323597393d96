/*
 * Both static starters build the same intent through newIntent and differ only in who receives the
 * result: the fragment's onActivityResult or the activity's. onCreate copies the extras into
 * fields once, and createView fills the views and wires the post button to onPost. onPost
 * publishes at once with an open Facebook session; otherwise it opens one, and its callback
 * publishes. publish reads the message from the box at send time but sends the other fields
 * exactly as they arrived in the intent.
 */
package com.brironex.kidscitymap.madrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.util.UtilsDialogs;

/**
 * Shows a prepared Facebook post (editable message, name, description and picture) and publishes
 * it to the user's feed, opening a Facebook session first when there is none. Returns RESULT_OK
 * once the post is published.
 */
public class FacebookActivity extends MyActionBarActivity {

	/**
	 * These keys are written by newIntent and read back in onCreate and createView, so both sides
	 * must change together.
	 */
	private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	private static final String EXTRA_NAME = "EXTRA_NAME";
	private static final String EXTRA_CAPTION = "EXTRA_CAPTION";
	private static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";
	private static final String EXTRA_LINK = "EXTRA_LINK";
	private static final String EXTRA_PICTURE = "EXTRA_PICTURE";

	/**
	 * Only the message is editable; the other fields keep the extras unchanged until they are
	 * sent.
	 */
	EditText message;
	String name;
	String caption;
	String description;
	String link;
	String picture;

	/**
	 * The activity serves only as the intent's context; the fragment launches it, so the result
	 * comes back to that fragment.
	 */
	public static void startActivityForResultToPost(Activity activity, Fragment fragment, String message, String name, String caption, 
			String description, String link, String picture, int requestCode) {
		fragment.startActivityForResult(newIntent(activity, message, name, caption, description, link, picture), requestCode);
	}

	public static void startActivityForResultToPost(Activity activity, String message, String name, String caption, 
			String description, String link, String picture, int requestCode) {
		activity.startActivityForResult(newIntent(activity, message, name, caption, description, link, picture), requestCode);
	}

	private static Intent newIntent(Activity activity, String message, String name, String caption, 
			String description, String link, String picture) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_CAPTION, caption);
		intent.putExtra(EXTRA_DESCRIPTION, description);
		intent.putExtra(EXTRA_LINK, link);
		intent.putExtra(EXTRA_PICTURE, picture);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);
		initDefaultActionBar(true);

		// A missing extra reads as null here and is passed on as null to the views and to the post
		// parameters.
		name = getIntent().getStringExtra(EXTRA_NAME);
		caption = getIntent().getStringExtra(EXTRA_CAPTION);
		description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
		link = getIntent().getStringExtra(EXTRA_LINK);
		picture = getIntent().getStringExtra(EXTRA_PICTURE);

		createView();
	}

	private void createView() {
		message = (EditText)findViewById(R.id.message);
		// The message extra goes straight into the box and is not kept in a field, because the box
		// is what publish reads.
		message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
		((TextView)findViewById(R.id.name)).setText(name);
		((TextView)findViewById(R.id.description)).setText(description);

		ImageView image = (ImageView)findViewById(R.id.image);
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		UtilsAndroid.loadImage(picture, image, progressBar);

		findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPost();
			}
		});
	}

	/**
	 * Publishes straight away with an open Facebook session. Otherwise a session is opened first,
	 * showing Facebook's login if needed, and the post goes out once it reports OPENED.
	 */
	private void onPost() {
		Session session = Session.getActiveSession();
		if( session != null && session.isOpened() ) {
			publish(session);
		}
		else {
			// Passing true lets the Facebook login UI appear. Only the OPENED state publishes; any
			// other state reported here posts nothing and leaves the screen open.
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if( state == SessionState.OPENED ) {
						publish(session);
					}
				}
			});
		}
	}

	/**
	 * The message is taken from the box, so the user's edits are posted.
	 */
	private void publish(Session session) {
		Bundle params = new Bundle();
		params.putString("message", message.getText().toString());
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);

		// A POST to the Graph path "me/feed" posts to the feed of the user who owns the session;
		// executeAsync sends it off the UI thread and returns at once.
		new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if( error == null ) {
					// The caller sees RESULT_OK only here, after Facebook accepted the post;
					// leaving by Back or Up gives the default RESULT_CANCELED.
					setResult(RESULT_OK);
					finish();
				}
				else {
					// The screen stays open so the user can try again.
					UtilsDialogs.showAlertDialog(FacebookActivity.this, getString(R.string.TXT00002), error.getErrorMessage());
				}
			}
		}).executeAsync();
	}
}

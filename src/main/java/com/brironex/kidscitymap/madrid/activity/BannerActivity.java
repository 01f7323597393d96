/*
 * Keeps the image address and link from the intent extras in fields during onCreate, then
 * createView loads the image into the screen with its progress bar and wires the image tap and the
 * close button; both fields are set before createView runs, so the click handlers can read them.
 */
package com.brironex.kidscitymap.madrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;

/**
 * Full-screen banner image. A tap on the image opens the banner's link; the close button only
 * closes the banner.
 */
public class BannerActivity extends MyActionBarActivity {

	private static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
	private static final String EXTRA_LINK = "EXTRA_LINK";

	String imageUrl;
	String link;

	/**
	 * Puts both values under the keys onCreate reads back. The screen is started without a request
	 * code, so it sends no result to the caller.
	 */
	public static void startActivity(Activity activity, String imageUrl, String link) {
		Intent intent = new Intent(activity, BannerActivity.class);
		intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
		intent.putExtra(EXTRA_LINK, link);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);

		// A missing extra reads back as null.
		imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		link = getIntent().getStringExtra(EXTRA_LINK);

		createView();
	}

	private void createView() {
		ImageView image = (ImageView)findViewById(R.id.image);
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		UtilsAndroid.loadImage(imageUrl, image, progressBar);

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the link in whatever app handles it. This screen does not call finish
				// here, so it stays behind that app.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

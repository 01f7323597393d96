/*
 * Lets the user give a point of interest one to five stars and send the vote. On start, the
 * earlier vote for this user and point is loaded from preferences. Star taps change the pending
 * value and redraw the stars, and onVote sends the old and new values to the server. When the
 * answer arrives, the vote is logged and saved locally, and the returned value goes back to the
 * caller before the screen closes.
 */
package com.brironex.kidscitymap.madrid.activity.pois;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.InsertRatingTask;
import com.brironex.kidscitymap.madrid.ws.task.LogTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

public class PoiRatingActivity extends MyActionBarActivity
{
	public static final String EXTRA_NEW_RATING = "EXTRA_NEW_RATING";

	private static final String EXTRA_POI_ID = "EXTRA_POI_ID";
	private static final String EXTRA_POI_NAME = "EXTRA_POI_NAME";

	protected int poiId;
	protected String poiName;

	/**
	 * oldRating keeps whatever preferences returned, even a negative value, and is sent with the
	 * vote; newRating is what the stars show.
	 */
	int oldRating = 0;
	int newRating = 0;
	ImageView[] starViews = new ImageView[5];

	public static void startActivityForResult(Activity activity, int poiId, String poiName, int requestCode)
	{
		Intent intent = new Intent(activity, PoiRatingActivity.class);
		intent.putExtra(EXTRA_POI_ID, poiId);
		intent.putExtra(EXTRA_POI_NAME, poiName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		initDefaultActionBar(true);

		getExtras();

		oldRating = PreferencesManager.loadRating(this, getPoiTrueEventFalse(), app.getSession().getUser().getUserId(), poiId);
		// A negative stored value is clamped to 0, so no star starts selected.
		newRating = (oldRating < 0) ? 0 : oldRating;

		createView();
		refreshStars();
	}

	/**
	 * Protected, so a subclass can return false. The value picks the log label and is passed both
	 * to preferences and to the rating task.
	 */
	protected boolean getPoiTrueEventFalse()
	{
		return true;
	}

	protected void getExtras()
	{
		poiId = getIntent().getIntExtra(EXTRA_POI_ID, 0);
		poiName = getIntent().getStringExtra(EXTRA_POI_NAME);
	}

	private void createView()
	{
		((TextView) findViewById(R.id.name)).setText(poiName);
		int[] starIds = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
		for (int i = 0; i < starIds.length; i++)
			starViews[i] = (ImageView) findViewById(starIds[i]);
	}

	/**
	 * Has the public void(View) shape that layout onClick attributes need; this class sets no
	 * listener on the stars.
	 */
	public void onStarClick(View v)
	{
		switch (v.getId())
		{
			case R.id.star1:
				newRating = 1;
				break;
			case R.id.star2:
				newRating = 2;
				break;
			case R.id.star3:
				newRating = 3;
				break;
			case R.id.star4:
				newRating = 4;
				break;
			case R.id.star5:
				newRating = 5;
				break;
		}
		refreshStars();
	}

	private void refreshStars()
	{
		// Stars up to the rating are selected: with newRating 3, indexes 0, 1 and 2 are on and 3
		// and 4 are off, while 0 selects none.
		for (int i = 0; i < starViews.length; i++)
			starViews[i].setSelected(i <= (newRating - 1));
	}

	public void onVote(View v)
	{
		new InsertRatingTask(this, app.getSession(), poiId, oldRating, newRating, getPoiTrueEventFalse(),
				new WebServicesTask.WebServiceTaskListener<Float>() {
					@Override
					public void onResponse(Float result, WebServicesException e)
					{
						onRated(result);
					}
				});
	}

	private void onRated(Float result)
	{
		new LogTask(app.getSession(), getPoiTrueEventFalse() ? "votoPI" : "votoEvento", poiName);

		// Save the rating
		PreferencesManager.saveRating(this, getPoiTrueEventFalse(), app.getSession().getUser().getUserId(), poiId, newRating);

		// Return the data for the calling activity to update its state
		Intent intent = new Intent();
		intent.putExtra(EXTRA_NEW_RATING, result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}

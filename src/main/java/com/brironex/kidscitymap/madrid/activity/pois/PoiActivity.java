/*
 * Detail screen for one point of interest, which arrives as a Parcelable Poi in the start intent.
 * onCreate logs the opening and builds the header and a four-page info pager, whose tab buttons
 * and pages are kept in step both ways. It then asks the server for the point's image files and
 * fills a second pager when they arrive. Signed-in users can open the rating screen, and its
 * result updates the shown rating and is passed back as this activity's own result with the point
 * id added.
 */
package com.brironex.kidscitymap.madrid.activity.pois;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Poi;
import com.brironex.kidscitymap.madrid.model.PoiFile;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.widget.MyRatingBarIndicator;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetPoiFilesTask;
import com.brironex.kidscitymap.madrid.ws.task.LogTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

import java.util.List;

public class PoiActivity extends MyActionBarActivity
{
	private static final String EXTRA_POI = "EXTRA_POI";
	private static final int REQUEST_RATING = 1;

	/**
	 * The intent is started through the fragment, so the result goes to that fragment; the
	 * activity argument only supplies the context for the intent.
	 */
	public static void startActivityForResult(Activity activity, Fragment fragment, Poi poi, int requestCode)
	{
		Intent intent = new Intent(activity, PoiActivity.class);
		intent.putExtra(EXTRA_POI, poi);
		fragment.startActivityForResult(intent, requestCode);
	}

	Poi poi;
	MyRatingBarIndicator rating;
	ViewPager pager;
	ViewPager images;
	View btnDescription;
	View btnContact;
	View btnInfo;
	View btnShare;

	List<PoiFile> poiFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi);
		initDefaultActionBar(true);
		poi = getIntent().getParcelableExtra(EXTRA_POI);

		// The task object is neither kept nor started here, so any work it does happens from its
		// constructor.
		new LogTask(app.getSession(), "abrirPI", poi.getNombre());

		// createView must run before getFiles, because the file callback uses the images pager
		// that createView looks up.
		createView();
		getFiles();
	}

	private void createView()
	{
		images = (ViewPager) findViewById(R.id.images);
		((TextView) findViewById(R.id.name)).setText(poi.getNombre());
		rating = (MyRatingBarIndicator) findViewById(R.id.rating);
		rating.setRating(poi.getValoracion_media());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
		// Swiping updates the tab buttons, and onPageClickListener handles the other direction, so
		// both paths end on the same page index.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				selectPage(position);
			}
		});

		btnDescription = findViewById(R.id.btnDescription);
		btnDescription.setOnClickListener(onPageClickListener);
		btnContact = findViewById(R.id.btnContact);
		btnContact.setOnClickListener(onPageClickListener);
		btnInfo = findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(onPageClickListener);
		btnShare = findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onPageClickListener);

		View btnVote = findViewById(R.id.btnVote);
		// For guests the button is hidden with INVISIBLE, which keeps its space in the layout, and
		// it gets no click listener.
		if (app.getSession().getSessionType() == Session.SessionType.GUEST) btnVote.setVisibility(View.INVISIBLE);
		else
		{
			btnVote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					PoiRatingActivity.startActivityForResult(PoiActivity.this, poi.getId_ptoInteres(), poi.getNombre(), REQUEST_RATING);
				}
			});
		}

		// The page listener fires only on changes, so the first tab is marked by hand to match the
		// pager's starting page.
		selectPage(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.howtogo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = true;
		switch (item.getItemId())
		{
			case R.id.action_howtogo_onfoot:
				// The last argument picks the route mode: true for the on-foot entry and false for
				// the by-car entry below. Both entries log the same event name.
				UtilsAndroid.openGoogleMapsRoute(this, poi.getLatitud(), poi.getLongitud(), true);
				new LogTask(app.getSession(), "comoLlegar", poi.getNombre());
				break;
			case R.id.action_howtogo_bycar:
				UtilsAndroid.openGoogleMapsRoute(this, poi.getLatitud(), poi.getLongitud(), false);
				new LogTask(app.getSession(), "comoLlegar", poi.getNombre());
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}

		return res;
	}

	private void getFiles()
	{
		// The point id and the number 3 are passed to the task, and the listener stores whatever
		// list comes back before the image pager gets its first adapter.
		new GetPoiFilesTask(this, app.getSession(), poi.getId_ptoInteres(), 3, new WebServicesTask.WebServiceTaskListener<List<PoiFile>>() {
			@Override
			public void onResponse(List<PoiFile> result, WebServicesException e)
			{
				poiFiles = result;
				images.setAdapter(new ImagePagerAdapter(PoiActivity.this.getSupportFragmentManager()));
			}
		});
	}

	/**
	 * Marks one of the four buttons as selected; positions 0 to 3 match the pages that
	 * InfoPagerAdapter builds.
	 */
	private void selectPage(int position)
	{
		btnDescription.setSelected(position == 0);
		btnContact.setSelected(position == 1);
		btnInfo.setSelected(position == 2);
		btnShare.setSelected(position == 3);
	}

	View.OnClickListener onPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btnDescription:
					pager.setCurrentItem(0);
					break;
				case R.id.btnContact:
					pager.setCurrentItem(1);
					break;
				case R.id.btnInfo:
					pager.setCurrentItem(2);
					break;
				case R.id.btnShare:
					pager.setCurrentItem(3);
					break;
			}
		}
	};

	public class InfoPagerAdapter extends FragmentPagerAdapter
	{
		public InfoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			switch (position)
			{
				case 0:
					fragment = PoiInfoFragment.createFragment(poi.getDescripcion());
					break;
				case 1:
					fragment = PoiInfoFragment.createFragment(poi.getContacto());
					break;
				case 2:
					fragment = PoiInfoFragment.createFragment(poi.getInfo_adicional());
					break;
				case 3:
					fragment = PoiShareFragment.createFragment(poi.getNombre(), poi.getDescripcion(),
							WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), poi.getLogo()));
					break;
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			return 4;
		}
	}

	public class ImagePagerAdapter extends FragmentPagerAdapter
	{
		public ImagePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Each page shows the file at the same index in poiFiles, the list that getCount also
			// sizes from.
			return ImageFragment.createFragment(poiFiles.get(position).getNombre());
		}

		@Override
		public int getCount()
		{
			return poiFiles.size();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_RATING:
				if (resultCode == RESULT_OK)
				{
					// Update UI
					float newRating = data.getFloatExtra(PoiRatingActivity.EXTRA_NEW_RATING, 0);
					rating.setRating(newRating);

					// Update result to get it to the caller activity
					data.putExtra(EXTRA_POI, poi.getId_ptoInteres());
					setResult(RESULT_OK, data);
				}
				break;
		}
	}
}

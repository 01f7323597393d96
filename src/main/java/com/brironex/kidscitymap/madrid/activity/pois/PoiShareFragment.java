/*
 * Share page for a point of interest, built from the name, description and logo URL in the
 * fragment arguments. Three buttons go through one click listener to a Twitter post, an email or a
 * Facebook post. The two posting activities are started for a result, with this fragment passed
 * along.
 */
package com.brironex.kidscitymap.madrid.activity.pois;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.FacebookActivity;
import com.brironex.kidscitymap.madrid.activity.TwitterActivity;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;

public class PoiShareFragment extends MyFragment
{
	/**
	 * Separate request codes let a returned result be told apart by which posting screen sent it.
	 */
	private static final int REQUEST_FACEBOOK = 1;
	private static final int REQUEST_TWITTER = 2;

	private static final String EXTRA_POI_NAME = "EXTRA_POI_NAME";
	private static final String EXTRA_POI_DESCRIPTION = "EXTRA_POI_DESCRIPTION";
	private static final String EXTRA_POI_LOGO_URL = "EXTRA_POI_LOGO_URL";

	String poiName;
	String poiDescription;
	String poiLogoUrl;

	public static Fragment createFragment(String name, String description, String logoUrl)
	{
		Fragment fragment = new PoiShareFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_POI_NAME, name);
		args.putString(EXTRA_POI_DESCRIPTION, description);
		args.putString(EXTRA_POI_LOGO_URL, logoUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		poiName = getArguments().getString(EXTRA_POI_NAME);
		poiDescription = getArguments().getString(EXTRA_POI_DESCRIPTION);
		poiLogoUrl = getArguments().getString(EXTRA_POI_LOGO_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_poi_share, container, false);

		// All three buttons share onClickListener, which tells them apart by view id.
		rootView.findViewById(R.id.twitter).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.email).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.facebook).setOnClickListener(onClickListener);

		return rootView;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.facebook:
					onFacebook();
					break;
				case R.id.twitter:
					onTwitter();
					break;
				case R.id.email:
					onEmail();
					break;
			}
		}
	};

	private void onTwitter()
	{
		// The string resource is formatted with the point name and the logo URL as its arguments.
		String message = getString(R.string.TXT00046, poiName, poiLogoUrl);
		TwitterActivity.startActivityForResultToPost(getActivity(), this, message, REQUEST_TWITTER);
	}

	private void onEmail()
	{
		String emailTo = "recipient@mail.example";
		String subject = getString(R.string.TXT00035);
		// The body is the name, a blank line, and then the description.
		String message = String.format("%s\n\n%s", poiName, poiDescription);
		UtilsAndroid.sendEmail(getActivity(), emailTo, subject, message);
	}

	private void onFacebook()
	{
		String message = getString(R.string.TXT00039);
		String name = poiName;
		String caption = "";
		String description = poiDescription;
		String link = "https://social.example/citypage";
		String picture = poiLogoUrl;
		// The point's fields fill the post's name, description and picture, and the message comes
		// from a string resource.
		FacebookActivity.startActivityForResultToPost(getActivity(), this, message, name, caption, description, link, picture, REQUEST_FACEBOOK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Shows one point-of-interest image as a pager page. createFragment stores the image file name in
 * the fragment arguments, and onCreate reads it back. onCreateView then builds a URL from the
 * current city's web-service base plus that name and hands it to the image loader along with the
 * page's progress bar.
 */
package com.brironex.kidscitymap.madrid.activity.pois;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.ws.WebServices;

public class ImageFragment extends MyFragment
{
	private static final String EXTRA_IMAGE_FILENAME = "EXTRA_IMAGE_FILENAME";

	String imageFilename;

	/**
	 * The name goes into arguments rather than a constructor, so it survives when the system
	 * recreates the fragment.
	 */
	public static Fragment createFragment(String poiFileFilename)
	{
		Fragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_IMAGE_FILENAME, poiFileFilename);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		imageFilename = getArguments().getString(EXTRA_IMAGE_FILENAME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_poi_image, container, false);
		ImageView image = (ImageView) rootView.findViewById(R.id.image);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		UtilsAndroid.loadImage(WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), imageFilename), image, progressBar);

		return rootView;
	}
}

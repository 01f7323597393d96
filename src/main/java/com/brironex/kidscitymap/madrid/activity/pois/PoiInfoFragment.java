package com.brironex.kidscitymap.madrid.activity.pois;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;

/**
 * One text tab of a point of interest: description, contact or additional info.
 */
public class PoiInfoFragment extends MyFragment
{
	private static final String EXTRA_TEXT = "EXTRA_TEXT";

	String text;

	/**
	 * The text goes in the arguments bundle so it survives when the system recreates the
	 * fragment; create instances only through this method.
	 */
	public static Fragment createFragment(String text)
	{
		Fragment fragment = new PoiInfoFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_TEXT, text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		text = getArguments().getString(EXTRA_TEXT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_poi_info, container, false);
		((TextView) rootView.findViewById(R.id.text)).setText(text);
		return rootView;
	}
}

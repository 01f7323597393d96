package com.brironex.kidscitymap.madrid.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.pois.PoisFragment;
import com.brironex.kidscitymap.madrid.base.MyFragment;

/**
 * "Near me" tab. It hosts a POI list, which with no type chosen in the session and its default
 * order lists every type by distance.
 */
public class NearFragment extends MyFragment {
	
	public static Fragment createFragment() {
		Fragment fragment = new NearFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_near, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The child manager keeps the list when the pager destroys and recreates this page's
		// view, so it is added only once.
		if( getChildFragmentManager().findFragmentById(R.id.container) == null ) {
			getChildFragmentManager().beginTransaction().add(R.id.container, PoisFragment.createFragment()).commit();
		}
	}
}

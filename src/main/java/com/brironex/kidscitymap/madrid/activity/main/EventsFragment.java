package com.brironex.kidscitymap.madrid.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.events.DialogEventsFiltersFragment;
import com.brironex.kidscitymap.madrid.activity.interesting.InterestingEventsFragment;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.model.Event;

/**
 * "Events" tab: every event, with a filters action in the action bar. The filters dialog reports
 * to the host activity, which calls back onFiltersChanged here.
 */
public class EventsFragment extends MyFragment {
	
	public static Fragment createFragment() {
		Fragment fragment = new EventsFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this call, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_events, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The child manager keeps the list when the pager recreates this page's view, so it is
		// added only once.
		if( getChildFragmentManager().findFragmentById(R.id.container) == null ) {
			getChildFragmentManager().beginTransaction()
				.add(R.id.container, InterestingEventsFragment.createFragment(InterestingEventsFragment.EventsListType.ALL_EVENTS))
				.commit();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_events, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_filters:
			// The dialog casts the activity it is attached to, so the host activity must
			// implement DialogEventsFiltersFragmentListener.
			DialogEventsFiltersFragment.createFragment().show(getChildFragmentManager(), null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private InterestingEventsFragment getEventsList() {
		return (InterestingEventsFragment)getChildFragmentManager().findFragmentById(R.id.container);
	}
	
	public void onFiltersChanged() {
		InterestingEventsFragment eventsList = getEventsList();
		if( eventsList != null )
			eventsList.onFiltersChanged();
	}
	
	public void eventChecked(InterestingEventsFragment.EventsListType eventsListType, Event event, boolean isChecked) {
		InterestingEventsFragment eventsList = getEventsList();
		if( eventsList != null )
			eventsList.eventChecked(eventsListType, event, isChecked);
	}
}

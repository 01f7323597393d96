package com.brironex.kidscitymap.madrid.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.interesting.InterestingEventsFragment;
import com.brironex.kidscitymap.madrid.activity.interesting.InterestingPromosFragment;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.model.Event;

/**
 * "Interesting" tab: the events that match the user's filters, the promos and the user's
 * favourite events, one below the other.
 */
public class InterestingFragment extends MyFragment {
	
	public static Fragment createFragment() {
		Fragment fragment = new InterestingFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_interesting, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The child manager keeps the three lists when the pager recreates this page's view, so
		// they are added only once.
		FragmentManager fm = getChildFragmentManager();
		if( fm.findFragmentById(R.id.filteredEvents) == null ) {
			fm.beginTransaction()
				.add(R.id.filteredEvents, InterestingEventsFragment.createFragment(InterestingEventsFragment.EventsListType.FILTERED_EVENTS))
				.add(R.id.promos, InterestingPromosFragment.createFragment())
				.add(R.id.favouriteEvents, InterestingEventsFragment.createFragment(InterestingEventsFragment.EventsListType.FAVOURITE_EVENTS))
				.commit();
		}
	}
	
	/**
	 * Passes a favourite change on to both event lists. Each list skips the change when it was
	 * the one that made it.
	 */
	public void eventChecked(InterestingEventsFragment.EventsListType eventsListType, Event event, boolean isChecked) {
		InterestingEventsFragment filteredEvents = (InterestingEventsFragment)getChildFragmentManager().findFragmentById(R.id.filteredEvents);
		if( filteredEvents != null )
			filteredEvents.eventChecked(eventsListType, event, isChecked);
		
		InterestingEventsFragment favouriteEvents = (InterestingEventsFragment)getChildFragmentManager().findFragmentById(R.id.favouriteEvents);
		if( favouriteEvents != null )
			favouriteEvents.eventChecked(eventsListType, event, isChecked);
	}
}

/*
 * Home screen that shows the current city name and opens the city chooser dialog when the name is
 * tapped. It starts SearchActivity either for a POI category chosen from six buttons or for a text
 * query typed into the action bar SearchView. Each category tap builds a LogTask labelled with the
 * category before launching the search. setHasOptionsMenu in onCreate is what lets
 * onCreateOptionsMenu add the search item.
 */
package com.brironex.kidscitymap.madrid.activity.main;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.pois.SearchActivity;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.model.PoiBase;
import com.brironex.kidscitymap.madrid.model.PoiBase.PoiTypeEnum;
import com.brironex.kidscitymap.madrid.ws.task.LogTask;

public class HomeFragment extends MyFragment {
	
	/**
	 * Set once in onCreateView from the session's current city name.
	 */
	TextView cityView;
	
	public static Fragment createFragment() {
		Fragment fragment = new HomeFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this call, the framework does not invoke onCreateOptionsMenu for this fragment,
		// and the search item never appears.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
		
		cityView = ((TextView)rootView.findViewById(R.id.city));
		cityView.setText(app.getSession().getCity().getNombre());
		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// DialogChooseCityFragment casts its host activity to its listener, so the chosen
				// city goes to the activity and not to this fragment.
				DialogFragment dialogFragment = DialogChooseCityFragment.createFragment();
				dialogFragment.show(getChildFragmentManager(), null);
			}
		});
		
		// All six category buttons share one listener, which maps the clicked view's id to a type.
		rootView.findViewById(R.id.spareTime).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.services).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.hotelIndustry).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.health).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.accommodation).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.culture).setOnClickListener(onClickListener);
		
		return rootView;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getPoiBusinessType turns the button id into the type, and the same value drives both
			// the log label and the search launch.
			PoiTypeEnum poiBusinessType = getPoiBusinessType(v.getId());
			
			switch (poiBusinessType) {
			case SPARE_TIME:
				new LogTask(app.getSession(), "pulsaMenu - ocio", "");
				break;
			
			case SERVICES:
				new LogTask(app.getSession(), "pulsaMenu -\u00A0servicios y compras", "");
				break;
			
			case HOTEL_INDUSTRY:
				new LogTask(app.getSession(), "pulsaMenu -\u00A0hostelería", "");
				break;
				
			case HEALTH:
				new LogTask(app.getSession(), "pulsaMenu -\u00A0salud", "");
				break;
				
			case ACCOMMODATION:
				new LogTask(app.getSession(), "pulsaMenu - alojamiento", "");
				break;
			case CULTURE:
				new LogTask(app.getSession(), "pulsaMenu -\u00A0cultura educación", "");
				break;
				
			default:
				break;
			}
			
			// Runs for every category after its log entry is built, passing the type to
			// SearchActivity.
			SearchActivity.startActivity(getActivity(), poiBusinessType);
		}
	};
	
	/**
	 * Maps each of the six button ids to its PoiTypeEnum; any other id leaves the result null.
	 */
	private PoiTypeEnum getPoiBusinessType(int id) {
		PoiBase.PoiTypeEnum poiBusinessType = null;
		switch (id) {
		case R.id.spareTime:
			poiBusinessType = PoiBase.PoiTypeEnum.SPARE_TIME;
			break;
		
		case R.id.services:
			poiBusinessType = PoiBase.PoiTypeEnum.SERVICES;
			break;
		
		case R.id.hotelIndustry:
			poiBusinessType = PoiBase.PoiTypeEnum.HOTEL_INDUSTRY;
			break;
			
		case R.id.health:
			poiBusinessType = PoiBase.PoiTypeEnum.HEALTH;
			break;
			
		case R.id.culture:
			poiBusinessType = PoiBase.PoiTypeEnum.CULTURE;
			break;
			
		case R.id.accommodation:
			poiBusinessType = PoiBase.PoiTypeEnum.ACCOMMODATION;
			break;
		}
		
		return poiBusinessType;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_search, menu);
		
		initSearchMenuItem(menu);
	}
	
	private void initSearchMenuItem(Menu menu) {
		MenuItem searchItem = menu.findItem(R.id.action_search);
		// The SearchView is the action view of the action_search item from the main_search menu.
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
		SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
		ComponentName cn = getActivity().getComponentName();
		// Searchable configuration is looked up for the host activity's component.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false lets the SearchView also perform its default submit handling
				// after SearchActivity is started with the query.
				SearchActivity.startActivity(getActivity(), query);
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports every item as handled without acting on it.
		return true;
	}

}

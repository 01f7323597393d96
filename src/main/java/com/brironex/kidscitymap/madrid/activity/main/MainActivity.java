/*
 * Runs the app's main screen: a five-page pager mirrored by action bar tabs, a left drawer whose
 * pages swap in one container, and the callbacks that dialogs and pages report back through.
 * onCreate sets up the tabs and then starts a chained load whose last steps build the drawer and
 * fetch banners. Each page change updates the selected tab, the title, a log call and the banner
 * slot. Filter and event-check callbacks are forwarded to page fragments held by the adapter.
 * Choosing a city or the login option finishes this activity and starts another.
 */
package com.brironex.kidscitymap.madrid.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.drawer.DrawerAgesFragment;
import com.brironex.kidscitymap.madrid.activity.drawer.DrawerFragment;
import com.brironex.kidscitymap.madrid.activity.drawer.DrawerInfoFragment;
import com.brironex.kidscitymap.madrid.activity.drawer.DrawerNotificationsFragment;
import com.brironex.kidscitymap.madrid.activity.drawer.DrawerSchedulesFragment;
import com.brironex.kidscitymap.madrid.activity.drawer.DrawerZonesFragment;
import com.brironex.kidscitymap.madrid.activity.events.DialogEventsFiltersFragment;
import com.brironex.kidscitymap.madrid.activity.interesting.EventActivity;
import com.brironex.kidscitymap.madrid.activity.interesting.InterestingEventsFragment;
import com.brironex.kidscitymap.madrid.activity.user.UserActivity;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.base.UserFilters;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;
import com.brironex.kidscitymap.madrid.model.Banner;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.model.Event;
import com.brironex.kidscitymap.madrid.model.EventType;
import com.brironex.kidscitymap.madrid.model.Zone;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetBannersTask;
import com.brironex.kidscitymap.madrid.ws.task.GetEventTypesTask;
import com.brironex.kidscitymap.madrid.ws.task.GetUserFiltersTask;
import com.brironex.kidscitymap.madrid.ws.task.GetZonesTask;
import com.brironex.kidscitymap.madrid.ws.task.LogTask;
import com.brironex.kidscitymap.madrid.ws.task.SetUserCityTask;
import com.brironex.kidscitymap.madrid.ws.task.UpdateUserFiltersTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

import java.util.List;

/**
 * Main screen with five swipeable tabs kept in step with the action bar tabs. The left drawer is
 * built only after event types and zones have loaded and, for registered users, the user's filters
 * request has answered.
 */
public class MainActivity extends MyActionBarActivity 
	implements DrawerFragment.OnDrawerOptionSelectedListener, DrawerFragment.OnDrawerOptionBackListener, 	
				DialogChooseCityFragment.DialogChooseCityFragmentListener, DialogMapFiltersFragment.DialogMapFiltersFragmentListener,
				DialogEventsFiltersFragment.DialogEventsFiltersFragmentListener, InterestingEventsFragment.InterestingEventsFragmentListener {
	
	//region CONSTANTS
	private static final int SUBTAB_HOME_POSITION  		= 0;
	/**
	 * Page positions must match the order the tabs are added in initActionBar and the order of
	 * SUBTAB_BANNER_TYPES, because one position is used as page index, tab index and banner index
	 * alike.
	 */
	private static final int SUBTAB_MAP_POSITION  		= 1;
	private static final int SUBTAB_NEAR_POSITION  		= 2;
	private static final int SUBTAB_INTEREST_POSITION  	= 3;
	private static final int SUBTAB_EVENTS_POSITION   	= 4;
	/**
	 * Banner slot of each pager position.
	 */
	private static final Banner.Type[] SUBTAB_BANNER_TYPES = { Banner.Type.INICIO, Banner.Type.MAPA, Banner.Type.CERCA, Banner.Type.TEINTERESA, Banner.Type.PLANES };
	//endregion
	
	//region ATTRIBUTES
	DrawerLayout drawerLayout;
	ActionBar actionBar;
	ViewPager viewPager;
	SectionsPagerAdapter sectionsPagerAdapter;
	/**
	 * Cleared the first time the location dialog is shown, so later checks from onResume never
	 * show it again for this activity instance.
	 */
	boolean askUserToEnableGeolocation = true;
	/**
	 * Set by SectionsPagerAdapter and null until their page has been created, which is why every
	 * forward to them checks for null first.
	 */
	MyMapFragment myMapFragment;
	InterestingFragment interestingFragment;
	EventsFragment eventsFragment;
	//endregion
	
	//region INITIALIZE
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initActionBar();
		// initActionBar must run before this chain, since its last step, getBanners, reads the
		// pager's current item.
		getEventTypes();
		checkLocationEnabled();
	}
	
	private void checkLocationEnabled() {
		// Skips the whole check while a location request is already running; otherwise a false
		// return from tryToGetALocation leads to the settings dialog, at most once per instance.
		if( !app.getSession().getMyLocationManager().isTryingToGetALocation() ) {
			if( !app.getSession().getMyLocationManager().tryToGetALocation(0, 100) ) {
				if( askUserToEnableGeolocation ) {
					askUserToEnableGeolocation = false;
					showGpsDialog();
				}
			}
		}
	}
		
	private void showGpsDialog() { 		
		// Build the alert dialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.dialog_location_title));
		dialog.setMessage(getString(R.string.dialog_location_message)); 
		// Not cancelable, so only one of the two buttons can close it.
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.dialog_location_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Opens the system location settings; on return onResume checks again, but the
				// dialog is not shown a second time because the flag is already cleared.
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		dialog.setNegativeButton(getString(R.string.dialog_location_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel(); 
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checks again each time the screen comes back, for example after the user has visited the
		// location settings.
		checkLocationEnabled();
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position. The map,
	 * interesting and events fragments are stored as they are created, or restored after a
	 * rotation, so the activity can forward callbacks to them. Each stays null until its page has
	 * been created.
	 */
	class SectionsPagerAdapter extends FragmentPagerAdapter {
		 
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
 
        @Override
        public Fragment getItem(int index) {
        	Fragment fragment = null;
            switch (index) {
            case SUBTAB_HOME_POSITION:
            	fragment = HomeFragment.createFragment();
            	break;
            case SUBTAB_MAP_POSITION:
            	// The chained assignment keeps a reference so the activity can forward filter and
            	// event callbacks to this page.
            	fragment = myMapFragment = (MyMapFragment)MyMapFragment.createFragment();
            	break;
            case SUBTAB_NEAR_POSITION:
            	fragment = NearFragment.createFragment();
            	break;
            case SUBTAB_INTEREST_POSITION:
            	fragment = interestingFragment = (InterestingFragment)InterestingFragment.createFragment();
            	break;
            case SUBTAB_EVENTS_POSITION:
            	fragment = eventsFragment = (EventsFragment)EventsFragment.createFragment();
            	break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored after a rotation comes back without getItem.
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            switch (position) {
            case SUBTAB_MAP_POSITION:      myMapFragment = (MyMapFragment)fragment; break;
            case SUBTAB_INTEREST_POSITION: interestingFragment = (InterestingFragment)fragment; break;
            case SUBTAB_EVENTS_POSITION:   eventsFragment = (EventsFragment)fragment; break;
            }
            return fragment;
        }
 
        @Override
        public int getCount() {
            // Must match the five positions above and the five tabs added in initActionBar.
            return 5;
        }
	}
	
	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.btn_menutop_menulateral_02);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(sectionsPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {
		        // Keeps the tab bar in step when the user swipes; selecting the tab runs
		        // onTabSelected, which sets the pager to the page it is already on.
		        actionBar.setSelectedNavigationItem(position);
		        actionBar.setTitle(getActionBarTitle(position));
		        switch(position) {
		        // The home page logs nothing; the other four each send their own label.
		        case SUBTAB_MAP_POSITION:  	     new LogTask(app.getSession(), "pulsaMapa", ""); break;
		        case SUBTAB_NEAR_POSITION:       new LogTask(app.getSession(), "pulsaCercadeMi", ""); break;
		        case SUBTAB_INTEREST_POSITION:   new LogTask(app.getSession(), "pulsaTeInteresa", ""); break;
		        case SUBTAB_EVENTS_POSITION:     new LogTask(app.getSession(), "pulsaPlanes", ""); break;
		        }
		        // Position indexes the banner table directly, so swiping to position 2 checks the
		        // CERCA slot.
		        showBannerIfNeeded(SUBTAB_BANNER_TYPES[position]);
		    }
		});
		
		ActionBar.TabListener tabListener = 
			new ActionBar.TabListener() {
				// Tab taps drive the pager; tab position equals page position only because tabs
				// are added below in page order.
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {viewPager.setCurrentItem(tab.getPosition());}
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		};
		// Added in page order: home, map, near, interesting, events.
		actionBar.addTab(actionBar.newTab().setCustomView(getTab(R.string.TXT00078, R.drawable.menu_tab_home_selector)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getTab(R.string.TXT00079, R.drawable.menu_tab_mapa_selector)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getTab(R.string.TXT00080, R.drawable.menu_tab_cercademi_selector)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getTab(R.string.TXT00081, R.drawable.menu_tab_teinteresa_selector)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getTab(R.string.TXT00082, R.drawable.menu_tab_eventos_selector)).setTabListener(tabListener));
	}

	private View getTab(int tabNameResId, int tabIconResId) {
		// The tab_main layout root must be a TextView or this cast fails.
		TextView tab = (TextView)getLayoutInflater().inflate(R.layout.tab_main, null); 
		tab.setText(tabNameResId);
		tab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(tabIconResId), null, null);
		return tab;
	}
	
	private String getActionBarTitle(int position) {
		// Stays empty for a position outside 0 to 4.
		String title = ""; 
		
		switch(position) {
		case SUBTAB_HOME_POSITION:
        	title = getString(R.string.TXT00107);
			break;
		case SUBTAB_MAP_POSITION:
			title = getString(R.string.TXT00006);
			break;
		case SUBTAB_NEAR_POSITION:
        	title = getString(R.string.TXT00007);
			break;
		case SUBTAB_INTEREST_POSITION:
			// The interesting page uses its own tab label string as its title.
			title = getString(R.string.TXT00081);
			break;
		case SUBTAB_EVENTS_POSITION:
        	title = getString(R.string.TXT00088);
			break;
		}
		
		return title;
	}
	
	private void initDrawer() {
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Only registered sessions send the filters edited in the drawer to the server;
				// the response is ignored, so a failed save shows nothing.
				if( app.getSession().getSessionType() == Session.SessionType.REGISTERED ) {
					new UpdateUserFiltersTask(MainActivity.this, MainActivity.this.app.getSession(), new WebServicesTask.WebServiceTaskListener<Void>() {
						@Override
						public void onResponse(Void t, WebServicesException e) {}
					});
				}
				
				// Rebuilds the options menu once the drawer is closed.
				supportInvalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Puts the drawer's root menu in place of any page restored after a rotation. Drawer
		// options later replace it in the same container. The loading chain can end after the
		// screen has saved its state.
		ft.replace(R.id.left_drawer, DrawerFragment.createFragment());
		ft.commitAllowingStateLoss();
		
		// Banners are requested only here, as the final step of the load chain.
		getBanners();
	}
	
	/**
	 * The loading steps are chained: event types, then zones, then user filters for registered
	 * users only, then the drawer, then the city's banners. Each step starts inside the previous callback, so the drawer is
	 * built only after its data is in the session.
	 */
	private void getEventTypes() {
		new GetEventTypesTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<List<EventType>>() {
			@Override
			public void onResponse(List<EventType> result, WebServicesException e) {
				// Sizes the session's event-type filters to the number of types just loaded.
				app.getSession().setEventTypes(result);
				app.getSession().getSessionFilters().initEventTypes(result.size());
				getZones();
			}
		});
	}
	
	private void getZones() {
		new GetZonesTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<List<Zone>>() {
			@Override
			public void onResponse(List<Zone> result, WebServicesException e) {
				app.getSession().setZones(result);
				// Unregistered sessions skip the filters request and build the drawer at once.
				if( app.getSession().getSessionType() == Session.SessionType.REGISTERED )
					getUserFilters();
				else
					initDrawer();
			}
		});
	}
	
	private void getUserFilters() {
		new GetUserFiltersTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<UserFilters>() {
			@Override
			public void onResponse(UserFilters result, WebServicesException e) {
				// On error the session keeps the filters it already had, and the drawer is built
				// either way so the chain still finishes.
				if( e == null )
					app.getSession().setUserFilters(result);
				initDrawer();
			}
		});
	}
	
	private void getBanners() {
		new GetBannersTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<List<Banner>>() {
			@Override
			public void onResponse(List<Banner> result, WebServicesException e) {
				app.getSession().getBannerManager().setBanners(result);
				// Page changes made before this point ran before any banners were set, so the slot
				// of the page now open is checked again here.
				showBannerIfNeeded(SUBTAB_BANNER_TYPES[viewPager.getCurrentItem()]);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			// drawerLayout is assigned only in initDrawer, so the home button does nothing until
			// the load chain has reached that step.
			if( drawerLayout !=  null)
				drawerLayout.openDrawer(Gravity.LEFT);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	//endregion
	
	//region LEFT DRAWER
	@Override
	public void onDrawerOptionSelected(int drawerOptionId) {
		if( drawerOptionId == R.id.login ) {
			// The login option logs out a registered user with a user set, then in every case
			// opens UserActivity and finishes this screen.
			if( app.getSession().getSessionType() == Session.SessionType.REGISTERED && (app.getSession().getUser() != null) ) {
				PreferencesManager.logoutUser(this);
				app.getSession().setSessionType(Session.SessionType.UNREGISTERED);
				app.getSession().setUser(null);
			}
			UserActivity.startActivity(this);
			finish();
		}
		else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Slides the option page in from the left; onDrawerOptionBack uses the opposite pair
			// of animations.
			ft.setCustomAnimations(R.anim.slide_in_left_to_right, R.anim.slide_out_right_to_left);
			// drawerOptionId must be one of the ids getFragmentToReplace handles, or no fragment
			// is built for it.
			ft.replace(R.id.left_drawer, getFragmentToReplace(drawerOptionId));
			ft.commit();
		}
	}
	
	private Fragment getFragmentToReplace(int drawerOptionId) {
		Fragment fragment = null;
		switch(drawerOptionId) {
		case R.id.zones:
			fragment = DrawerZonesFragment.createFragment();
			break;
		case R.id.ages:
			fragment = DrawerAgesFragment.createFragment();
			break;
		case R.id.schedules:
			fragment = DrawerSchedulesFragment.createFragment();
			break;
		case R.id.notifications:
			fragment = DrawerNotificationsFragment.createFragment();
			break;		
		case R.id.useGuide:
			// The three info options share one fragment class and differ only in the layout passed
			// in.
			fragment = DrawerInfoFragment.createFragment(R.layout.fragment_drawer_userguide);
			break;
		case R.id.about:
			fragment = DrawerInfoFragment.createFragment(R.layout.fragment_drawer_about);
			break;	
		case R.id.contact:
			fragment = DrawerInfoFragment.createFragment(R.layout.fragment_drawer_contact);
			break;
		}
		return fragment;
	}
	
	@Override
	public void onDrawerOptionBack() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(R.anim.slide_in_right_to_left, R.anim.slide_out_left_to_right);
    	// Back puts a new root menu in the container rather than popping a back stack, since
    	// option pages are never added to one.
    	ft.replace(R.id.left_drawer, DrawerFragment.createFragment());
    	ft.commit();
	}
	//endregion
	
	//region OTHER DIALOGS
	// DialogMapFiltersFragmentListener 
	@Override
	public void onMapFiltersChanged() {
		// Null until the map page has been created; the map fragment then clears and redraws its
		// markers from the session filters.
		if( myMapFragment != null ) 
			myMapFragment.onFiltersChanged();
	}
	
	// DialogEventsFiltersFragmentListener 
	@Override
	public void onEventFiltersChanged() {
		if( eventsFragment != null ) 
			eventsFragment.onFiltersChanged();
	}
	
	// DialogChooseCityFragmentListener 
	@Override
	public void onCityChosen(final City city) {
		// Registered users have the city saved on the server first; the restart waits for that
		// response but runs whether or not it failed.
		if( (app.getSession().getSessionType() == Session.SessionType.REGISTERED) && (app.getSession().getUser() != null) ) {
			new SetUserCityTask(this, app.getSession().getUser().getUserId(), city.getId_city(), new WebServicesTask.WebServiceTaskListener<Void>() {
				@Override
				public void onResponse(Void result, WebServicesException e) {
					restartAppWithNewCity(city);
				}
			});
		}
		else
			restartAppWithNewCity(city);
	}
	
	private void restartAppWithNewCity(City city) {
		// Sets the session city, then starts a new MainActivity and finishes this one, so the
		// whole load chain runs again for the new city.
		app.getSession().setCity(city);
		MainActivity.startActivity(this);
		finish();
	}
	
	@Override
	public void onEventChecked(InterestingEventsFragment.EventsListType eventsListType, Event event, boolean isChecked) {
		// Both pages that list events are told, so a check made on one page is shown on the other.
		if( interestingFragment != null ) 
			interestingFragment.eventChecked(eventsListType, event, isChecked);
		
		if( eventsFragment != null ) 
			eventsFragment.eventChecked(eventsListType, event, isChecked);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is read only for the event screen's request code with RESULT_OK. The
		// sending list type is passed as null.
		if( (requestCode == InterestingEventsFragment.REQUEST_SHOW_DETAILS) && (resultCode == Activity.RESULT_OK) ) {
			// EventActivity must put the event and flag under these keys; a missing flag reads as
			// false.
			onEventChecked(null, (Event)data.getParcelableExtra(EventActivity.EXTRA_EVENT), data.getBooleanExtra(EventActivity.EXTRA_IS_CHECKED, false));
		}
	}
	//endregion
}

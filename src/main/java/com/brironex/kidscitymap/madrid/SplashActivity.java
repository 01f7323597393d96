package com.brironex.kidscitymap.madrid;

import android.os.Bundle;

import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.user.UserActivity;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.model.PoiSubtype;
import com.brironex.kidscitymap.madrid.model.PoiType;
import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetCitiesTask;
import com.brironex.kidscitymap.madrid.ws.task.GetPoiSubtypesTask;
import com.brironex.kidscitymap.madrid.ws.task.GetPoiTypesTask;
import com.brironex.kidscitymap.madrid.ws.task.GetUserCityTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Launcher screen. It loads the data every later screen reads from the session (cities, POI types
 * and their subtypes), then opens the main screen for a saved user or the user screen otherwise.
 */
public class SplashActivity extends MyActionBarActivity {
	
	//region INITIALIZE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getCities();
	}
	//endregion
	
	//region LOADING CHAIN
	/**
	 * The loading steps are chained: cities, then POI types, then POI subtypes, then the saved
	 * user. Each step starts inside the previous callback. A failed step does not call back, so
	 * the chain stops there.
	 */
	private void getCities() {
		new GetCitiesTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<List<City>>() {
			@Override
			public void onResponse(List<City> result, WebServicesException e) {
				app.getSession().setCities(result);
				getPoiTypes();
			}
		});
	}
	
	private void getPoiTypes() {
		new GetPoiTypesTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<List<PoiType>>() {
			@Override
			public void onResponse(List<PoiType> result, WebServicesException e) {
				app.getSession().setPoiTypes(result);
				getPoiSubtypes();
			}
		});
	}
	
	private void getPoiSubtypes() {
		new GetPoiSubtypesTask(this, app.getSession(), new WebServicesTask.WebServiceTaskListener<List<PoiSubtype>>() {
			@Override
			public void onResponse(List<PoiSubtype> result, WebServicesException e) {
				// The subtypes are grouped by their parent type id, in the order the server sent
				// them, so the POI lists can offer the subtypes of the chosen type.
				HashMap<Integer, List<PoiSubtype>> poiType2subtypes = new HashMap<Integer, List<PoiSubtype>>();
				for( PoiSubtype poiSubtype : result ) {
					List<PoiSubtype> subtypes = poiType2subtypes.get(poiSubtype.getId_tipo());
					if( subtypes == null ) {
						subtypes = new ArrayList<PoiSubtype>();
						poiType2subtypes.put(poiSubtype.getId_tipo(), subtypes);
					}
					subtypes.add(poiSubtype);
				}
				app.getSession().setPoiType2subtypes(poiType2subtypes);
				checkUser();
			}
		});
	}
	
	/**
	 * A user saved by an earlier login goes straight to the main screen in the city stored for
	 * them on the server. Without one, the user screen asks how to enter.
	 */
	private void checkUser() {
		User user = PreferencesManager.loadUser(this);
		if( user != null ) {
			app.getSession().setUser(user);
			app.getSession().setSessionType(Session.SessionType.REGISTERED);
			getUserCity(user);
		}
		else {
			UserActivity.startActivity(this);
			finish();
		}
	}
	
	private void getUserCity(User user) {
		new GetUserCityTask(this, app.getSession(), user.getUserId(), new WebServicesTask.WebServiceTaskListener<Integer>() {
			@Override
			public void onResponse(Integer result, WebServicesException e) {
				// The id is looked up among the cities loaded at the start of the chain.
				for( City city : app.getSession().getCities() ) {
					if( result != null && city.getId_city() == result ) {
						app.getSession().setCity(city);
					}
				}
				MainActivity.startActivity(SplashActivity.this);
				finish();
			}
		});
	}
	//endregion
}

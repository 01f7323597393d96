/*
 * Dialog with one checkbox per POI type that edits the boolean array returned by the session
 * filters' getMapPoiTypes. onCreate inflates the layout, fetches the filters, then copies the
 * flags into the checkboxes. Pressing the positive button writes the checkbox states back into
 * that array and notifies the host activity through DialogMapFiltersFragmentListener. saveFilters
 * runs only from that button, and flags are indexed by PoiTypeEnum ordinal.
 */
package com.brironex.kidscitymap.madrid.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyApplication;
import com.brironex.kidscitymap.madrid.base.SessionFilters;
import com.brironex.kidscitymap.madrid.model.PoiBase;

public class DialogMapFiltersFragment extends DialogFragment {

	public static DialogFragment createFragment() {
		DialogFragment dialogFragment = new DialogMapFiltersFragment();
		return dialogFragment;
	}
	
	public interface DialogMapFiltersFragmentListener {
		void onMapFiltersChanged();
	}
	
	/**
	 * Set in onAttach; the host activity must implement the interface, or the cast throws
	 * ClassCastException.
	 */
	DialogMapFiltersFragmentListener callback; 

	View rootView;
	CheckBox spareTime;
	CheckBox services;
	CheckBox hotelIndustry;
	CheckBox health;
	CheckBox culture;
	CheckBox accommodation;
	
	/**
	 * Fetched in onCreate, and used by both loadFilters and saveFilters.
	 */
	SessionFilters sessionFilters;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		callback = (DialogMapFiltersFragmentListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before loadFilters, which sets the checkboxes that createView finds.
		createView(savedInstanceState);
		
		// Reached through the Application, which must be a MyApplication for this cast to succeed.
		sessionFilters = ((MyApplication)getActivity().getApplication()).getSession().getSessionFilters();
		loadFilters();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only a positive button is set, so the flags are saved and the listener is notified only
        // when it is pressed.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        		.setView(rootView)
        		.setPositiveButton(R.string.TXT00103, new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {
        				saveFilters();
        				callback.onMapFiltersChanged();
        	        }
        		})
        		.create();
        return dialog;
	}
	
	private void createView(Bundle savedInstanceState) {
		// Inflated with a null parent because the view is later set on the AlertDialog; each
		// checkbox field is looked up once here.
		rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.dialog_map_filters, null);
		spareTime = (CheckBox)rootView.findViewById(R.id.spareTime);
		services = (CheckBox)rootView.findViewById(R.id.services);
		hotelIndustry = (CheckBox)rootView.findViewById(R.id.hotelIndustry);
		health = (CheckBox)rootView.findViewById(R.id.health);
		culture = (CheckBox)rootView.findViewById(R.id.culture);
		accommodation = (CheckBox)rootView.findViewById(R.id.accommodation);
	}
	
	private void loadFilters() {
		// Each checkbox reads the flag at its type's ordinal, so the array needs at least as many
		// entries as the highest ordinal used, plus one.
		spareTime.setChecked(sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.SPARE_TIME.ordinal()]);
		services.setChecked(sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.SERVICES.ordinal()]);
		hotelIndustry.setChecked(sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.HOTEL_INDUSTRY.ordinal()]);
		health.setChecked(sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.HEALTH.ordinal()]);
		culture.setChecked(sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.CULTURE.ordinal()]);
		accommodation.setChecked(sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.ACCOMMODATION.ordinal()]);
	}
	
	private void saveFilters() {
		// Mirror of loadFilters; the pairing of checkbox and type must match between the two
		// methods, or a flag would be saved under the wrong type.
		sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.SPARE_TIME.ordinal()] = spareTime.isChecked();
		sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.SERVICES.ordinal()] = services.isChecked();
		sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.HOTEL_INDUSTRY.ordinal()] = hotelIndustry.isChecked();
		sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.HEALTH.ordinal()] = health.isChecked();
		sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.CULTURE.ordinal()] = culture.isChecked();
		sessionFilters.getMapPoiTypes()[PoiBase.PoiTypeEnum.ACCOMMODATION.ordinal()] = accommodation.isChecked();
	}

}

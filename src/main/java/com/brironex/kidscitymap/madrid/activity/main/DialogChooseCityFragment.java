/*
 * Dialog listing the session's cities; tapping one reports the City to the host activity through
 * DialogChooseCityFragmentListener and closes the dialog. onAttach casts the activity to the
 * listener, onCreate builds the list view, and onCreateDialog wraps that prebuilt view. This order
 * means the view exists before the dialog is created.
 */
package com.brironex.kidscitymap.madrid.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyDialogFragment;
import com.brironex.kidscitymap.madrid.model.City;

import java.util.List;

public class DialogChooseCityFragment extends MyDialogFragment {

	public static DialogFragment createFragment() {
		DialogFragment dialogFragment = new DialogChooseCityFragment();
		return dialogFragment;
	}
	
	public interface DialogChooseCityFragmentListener {
		void onCityChosen(City city);
	}
	
	/**
	 * Set in onAttach; the host activity must implement the interface, or the cast throws
	 * ClassCastException.
	 */
	DialogChooseCityFragmentListener callback; 

	/**
	 * Inflated in onCreate and handed to the AlertDialog in onCreateDialog, which the framework
	 * calls after onCreate.
	 */
	View rootView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		callback = (DialogChooseCityFragmentListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createView(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder adds no buttons, so in this code only a row tap dismisses the dialog
        // explicitly.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        		.setCancelable(false)
        		.setView(rootView)
        		.create();
        return dialog;
	}
	
	private void createView(Bundle savedInstanceState) {
		// Inflated with a null parent because the view goes into the AlertDialog later rather than
		// into a container.
		rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.dialog_choose_city, null);
		
		ListView listView = (ListView)rootView.findViewById(R.id.listView);
		// The adapter shows the list returned by getCities for the current session, one row per
		// City.
		listView.setAdapter(new CityAdapter(app.getSession().getCities()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's City for the tapped row, which is passed
				// to the host before the dialog dismisses itself.
				callback.onCityChosen((City)parent.getItemAtPosition(position));
				dismiss();
			}
		});
	}
	
	class CityAdapter extends ArrayAdapter<City> {
	
		public CityAdapter(List<City> cities) {
			super(getActivity(), R.layout.row_city, cities);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView is inflated, and a recycled row is reused; the name is set on
			// every bind.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_city, parent, false);
			}
			
			City item = getItem(position);
			
			((TextView)convertView.findViewById(R.id.name)).setText(item.getNombre());

			return convertView;
		}
	}	

}

/*
 * Shows a two-tab dialog where the user picks which event types to show and either all dates or
 * one date, writing the choices into the session's filter object. onCreate builds the view before
 * the dialog exists, so onCreateDialog can hand the already-inflated rootView to the AlertDialog
 * builder; it then fills the widgets from the filters. Only the positive button copies widget
 * state back into the filters and then tells the host activity, which must implement the listener
 * interface, that they changed. showTab switches which page is visible.
 */
package com.brironex.kidscitymap.madrid.activity.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyApplication;
import com.brironex.kidscitymap.madrid.base.MyDialogFragment;
import com.brironex.kidscitymap.madrid.base.SessionFilters;
import com.brironex.kidscitymap.madrid.model.EventType;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;

public class DialogEventsFiltersFragment extends MyDialogFragment {

	/**
	 * Takes no arguments; all state comes from the session filters read in onCreate.
	 */
	public static DialogFragment createFragment() {
		DialogFragment instance = new DialogEventsFiltersFragment();
		return instance;
	}

	View rootView;
	ListView pageType;
	View pageDate;
	DatePicker datePicker;
	ArrayAdapter<EventType> adapter;
	RadioButton allTheDates;
	RadioButton chooseDate;
	SessionFilters filters;
	View tabType, tabDate;

	/**
	 * Set in onAttach; the positive button notifies it after the filters are saved.
	 */
	DialogEventsFiltersFragmentListener callback;
	public interface DialogEventsFiltersFragmentListener {
		public void onEventFiltersChanged();
	}
	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// DialogEventsFiltersFragmentListener.
		callback = (DialogEventsFiltersFragmentListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadFilters, which writes into the widgets looked up here, and before
		// onCreateDialog, which uses rootView.
		createView(savedInstanceState);
		// saveFilters writes into this object, and the listener is told only afterwards.
		this.filters = ((MyApplication)getActivity().getApplication()).getSession().getSessionFilters();
		loadFilters();
	}

	@Override
	public void onResume() {
        super.onResume();
		// Each resume returns to the type tab, and this also hides the date picker that
		// loadFilters may have made visible through the chooseDate listener.
		showTab(R.id.tabType);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setView(rootView)
		.setPositiveButton(R.string.TXT00103, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Saves before notifying so the listener reads the new values.
				saveFilters();
				callback.onEventFiltersChanged();
			}
		})
		.create();
		return dialog;
	}

	private void createView(Bundle savedInstanceState) {
		// Inflated with no parent because the AlertDialog, not a container, hosts the view.
		rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.dialog_events_filters, null);

		this.tabType = rootView.findViewById(R.id.tabType); 
		this.tabType.setSelected(true);
		this.tabType.setOnClickListener(this.onTabClickListener);
		this.tabDate = rootView.findViewById(R.id.tabDate); 
		this.tabDate.setOnClickListener(this.onTabClickListener);
		this.tabDate.setSelected(false);

		this.pageType = (ListView)rootView.findViewById(R.id.pageType);
		this.pageDate = rootView.findViewById(R.id.pageDate);
		// The date page starts hidden, matching tabType being selected above.
		this.pageDate.setVisibility(View.INVISIBLE);

		this.datePicker = (DatePicker)rootView.findViewById(R.id.datePicker);
		datePicker.setVisibility(View.INVISIBLE);
		
		this.allTheDates = (RadioButton)rootView.findViewById(R.id.allTheDates);
		this.chooseDate = (RadioButton)rootView.findViewById(R.id.chooseDate);
		// Only the chooseDate radio drives the picker's visibility: checking it shows the picker,
		// unchecking hides it.
		this.chooseDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				datePicker.setVisibility(isChecked? View.VISIBLE:View.INVISIBLE);
			}
		});
	}

	private void loadFilters() {
		// Position i in this list is matched to index i of the filters' boolean array, so that
		// array needs at least as many entries as there are event types.
		this.adapter = new ArrayAdapter<EventType>(getActivity(),R.layout.row_multiple_choice, app.getSession().getEventTypes());
		this.pageType.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		this.pageType.setAdapter(adapter);
		// For example, with 3 types and flags {true, false, true}, rows 0 and 2 start checked.
		for (int i=0; i<adapter.getCount(); i++) {
			this.pageType.setItemChecked(i, filters.getEventTypes()[i]);
		}

		this.allTheDates.setChecked(filters.isEventAllTheDates());
		this.chooseDate.setChecked(!filters.isEventAllTheDates());
		// The stored date is pushed into the picker only when a single date is active.
		if (!filters.isEventAllTheDates()) {
			UtilsAndroid.setDateToDatePicker(this.datePicker, filters.getEventDate());
		}
	}

	private void saveFilters() {
		// In multiple-choice mode this returns a sparse array of checked states keyed by row
		// position.
		SparseBooleanArray sparseBooleanArray = this.pageType.getCheckedItemPositions();
		// Walks the sparse array's entries in order and writes entry i's value into type i.
		for(int i=0;i<sparseBooleanArray.size(); i++) {
			filters.getEventTypes()[i] = sparseBooleanArray.valueAt(i);
		}
		// The date is saved only when chooseDate is checked, so a previously stored date survives
		// a switch to all dates.
		filters.setEventAllTheDates(this.allTheDates.isChecked());
		if(this.chooseDate.isChecked()) {
			filters.setEventDate(UtilsAndroid.getDateFromDatePicker(this.datePicker));
		}
	}


	/* Tabs */
	View.OnClickListener onTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any id other than tabType selects the date tab.
			showTab(v.getId());
		}
	};

	private void showTab(int viewId) {
		switch (viewId) {
		case R.id.tabType:
			this.tabType.setSelected(true);
			this.tabDate.setSelected(false);
			this.pageType.setVisibility(View.VISIBLE);
			this.pageDate.setVisibility(View.INVISIBLE);
			this.datePicker.setVisibility(View.INVISIBLE);
			break;

		default:
			this.tabType.setSelected(false);
			this.tabDate.setSelected(true);
			this.pageType.setVisibility(View.INVISIBLE);
			this.pageDate.setVisibility(View.VISIBLE);
			// The picker follows the radio state here, since the type tab hides it regardless of
			// that state.
			this.datePicker.setVisibility(chooseDate.isChecked()? View.VISIBLE:View.INVISIBLE);
			break;
		}
	}
}

/*
 * Lists events of one EventsListType, with a favourite toggle per row, fetched from the server
 * whenever the view is created or the filters change. The list type travels as its ordinal in the
 * fragment arguments. Tapping a row header opens EventActivity; toggling a row sends the change to
 * the server and, on success, updates or removes the row and reports it to the host activity. The
 * host can pass changes made elsewhere back through eventChecked so this list's copies stay in
 * step; in the favourites list that means adding or removing rows.
 */
package com.brironex.kidscitymap.madrid.activity.interesting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Event;
import com.brironex.kidscitymap.madrid.util.UtilsJava;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetEventsTask;
import com.brironex.kidscitymap.madrid.ws.task.UpdateUserEventsTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

import java.util.ArrayList;
import java.util.List;

public class InterestingEventsFragment extends MyFragment {

	private static final String EXTRA_EVENTS_LIST_TYPE_ORDINAL = "EXTRA_EVENTS_LIST_TYPE_ORDINAL";
	public static final int REQUEST_SHOW_DETAILS = 1;
	EventsListType eventsListType;

	public enum EventsListType {
		FILTERED_EVENTS,
		ALL_EVENTS,
		FAVOURITE_EVENTS
	};

	public static Fragment createFragment(EventsListType eventsListType) {
		Fragment instance = new InterestingEventsFragment();
		Bundle args = new Bundle();
		// The ordinal is turned back into the enum in onCreate, so reordering the constants
		// changes which list a stored argument selects.
		args.putInt(EXTRA_EVENTS_LIST_TYPE_ORDINAL, eventsListType.ordinal());
		instance.setArguments(args);
		return instance;
	}

	EventsAdapter adapter;
	InterestingEventsFragmentListener callback;
	public interface InterestingEventsFragmentListener {
		public void onEventChecked(EventsListType eventsListType, Event event, boolean isChecked);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// InterestingEventsFragmentListener.
		this.callback = (InterestingEventsFragmentListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, ALL_EVENTS is stored as 1 and read back as values()[1].
		this.eventsListType = EventsListType.values()[getArguments().getInt(EXTRA_EVENTS_LIST_TYPE_ORDINAL)];
		// Created in onCreate rather than with the view, and attached to each new ListView in
		// onCreateView.
		this.adapter = new EventsAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container, false);
		
		ListView listView = (ListView)rootView.findViewById(R.id.list);
		listView.setAdapter(this.adapter);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Every new view triggers a fresh fetch.
		bindEvents();                                       
	}

	private void bindEvents() {
		new GetEventsTask(getActivity(), app.getSession(), this.eventsListType, new WebServicesTask.WebServiceTaskListener<List<Event>>() {
			@Override
			public void onResponse(List<Event> response, WebServicesException exception) {
				// Cleared on every response, so a null response leaves the list empty.
				adapter.clear();
				if (response != null) {
					// The favourites list keeps only events marked favourite, even if the task
					// returned others.
					if (eventsListType == EventsListType.FAVOURITE_EVENTS) {
						for (Event event : response) {
							if (event.isFavorito()) {
								adapter.add(event);
							}
						}
					} else {
						for (Event event : response) {
							adapter.add(event);
						}
					}
				}
			}
		});
	}

	public void onFiltersChanged() {
		// Empties the list at once so old rows don't show while the new fetch runs.
		this.adapter.clear();
		bindEvents();
	}

	public void eventChecked(EventsListType eventsListType, Event event, boolean isChecked) {
		// A change made in this list was already applied by its own row listener, so only changes
		// reported with another type are mirrored; a null type, as sent from onActivityResult,
		// counts as another.
		if (this.eventsListType != eventsListType) {
			// In the filtered and all-event lists the matching row only gets its favourite flag,
			// matched by event id rather than by object.
			if (this.eventsListType != EventsListType.FAVOURITE_EVENTS) {
				for (int i=0; i<this.adapter.getCount(); i++) {
					Event adapterEvent = this.adapter.getItem(i);
					if (adapterEvent.getId_evento() == event.getId_evento()) {
						adapterEvent.setFavorito(isChecked);
					}
				}
			} else {
				if (!isChecked) {
					Event adapterEvent = null;
					// If several rows share the id, the last one found is removed.
					for (int i=0; i<this.adapter.getCount(); i++) {
						Event rowEvent = this.adapter.getItem(i);
						if (rowEvent.getId_evento() == event.getId_evento()) {
							adapterEvent = rowEvent;
						}
					}
					if (adapterEvent != null) {
						this.adapter.remove(adapterEvent);
					}
				} else {
					// A newly checked event is appended at the end without looking for an existing
					// row with that id.
					this.adapter.add(event);
				}
			}
			// setFavorito changes items without the adapter knowing, so the list must be told to
			// redraw.
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_DETAILS && resultCode == Activity.RESULT_OK)
		{
			// The null type makes eventChecked treat the change as coming from another list, even
			// in this fragment, since the detail screen made it outside any list.
			callback.onEventChecked(
				null,
				(Event)data.getParcelableExtra(EventActivity.EXTRA_EVENT),
				data.getBooleanExtra(EventActivity.EXTRA_IS_CHECKED, false));
		}
	}

	class EventsAdapter extends ArrayAdapter<Event> {
		public EventsAdapter() {
			// Starts empty; bindEvents fills it.
			super(getActivity(), R.layout.row_event, new ArrayList<Event>());
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_event, parent, false);
			}
			Event event = getItem(position);
			View header = convertView.findViewById(R.id.header);
			// The position is stored on the reused view and read at click time, so the click opens
			// whatever item the row shows then.
			header.setTag(position);
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Event event = adapter.getItem((Integer)v.getTag());
					EventActivity.startActivityForResult(getActivity(), event, REQUEST_SHOW_DETAILS);
				}
			});
			((TextView)convertView.findViewById(R.id.nombre)).setText(event.getNombre());
			((TextView)convertView.findViewById(R.id.fecha)).setText(UtilsJava.getDateFromWSDatetime(event.getFecha()));
			((TextView)convertView.findViewById(R.id.hora)).setText(UtilsJava.getTimeFromWSDatetime(event.getFecha()));
			((TextView)convertView.findViewById(R.id.descripcion)).setText(event.getDescripcion());
			((TextView)convertView.findViewById(R.id.direccion)).setText(String.format("%1$s, %2$s", event.getDireccion(), event.getCP()));
			ToggleButton favourite = (ToggleButton)convertView.findViewById(R.id.favourite);
			// Detached before setChecked so that binding a reused row's state doesn't send a
			// server update.
			favourite.setOnCheckedChangeListener(null);
			favourite.setTag(position);
			favourite.setVisibility(app.getSession().getSessionType() == Session.SessionType.GUEST? View.INVISIBLE: View.VISIBLE);
			favourite.setChecked(event.isFavorito());
			favourite.setOnCheckedChangeListener(onCheckedChangeListener); 
			return convertView;
		}
		/**
		 * One listener shared by all rows; each row's item is found from the position in the
		 * button's tag.
		 */
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				final Event item = getItem((Integer)buttonView.getTag());
				new UpdateUserEventsTask(getActivity(), app.getSession(), item.getId_evento(), isChecked, new WebServicesTask.WebServiceTaskListener<Void>() {
					@Override
					public void onResponse(Void t, WebServicesException e) {
						if (e==null) {
							// In the favourites list an unchecked event leaves the list; in the
							// other lists only its flag changes.
							if (eventsListType == EventsListType.FAVOURITE_EVENTS && !isChecked) {
								adapter.remove(item);
							} else {
								item.setFavorito(isChecked);
							}
							// Reported with this list's own type, so eventChecked in this fragment
							// ignores it.
							callback.onEventChecked(eventsListType, item, isChecked);
						} else {
							// Without its listener, so that putting it back sends no update.
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(!isChecked);
							buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
						}
					}
				});
			}
		};
	}
}

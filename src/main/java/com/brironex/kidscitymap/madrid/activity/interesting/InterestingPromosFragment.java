/*
 * Shows a list of promos and opens a promo's detail screen when a row header is tapped. The
 * adapter is created once in onCreate with an empty list and bound to the ListView in
 * onCreateView. The listener passed to GetPromosTask in onViewCreated then refills it. Each row
 * header carries its position as a tag, so the click handler can look up the promo for that row.
 */
package com.brironex.kidscitymap.madrid.activity.interesting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.model.Promo;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetPromosTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

import java.util.ArrayList;
import java.util.List;

public class InterestingPromosFragment extends MyFragment {
	
	PromosAdapter adapter;
	
	public static Fragment createFragment() {
		Fragment fragment = new InterestingPromosFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built in onCreate rather than in onCreateView, so a recreated view reuses the same
		// adapter and the items already loaded into it.
		adapter = new PromosAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container, false);
		
		ListView listView = (ListView)rootView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// A new GetPromosTask is built every time the view is created, and its listener replaces
		// the adapter's contents with the list it receives.
		new GetPromosTask(getActivity(), app.getSession(), new WebServicesTask.WebServiceTaskListener<List<Promo>>() {
			@Override
			public void onResponse(List<Promo> result, WebServicesException e) {
				// Clearing first means a repeated response replaces the rows instead of appending
				// duplicates after the old ones.
				adapter.clear();
				for (Promo promo : result) {
					adapter.add(promo);
				}
			}
		});
	}

	
	class PromosAdapter extends ArrayAdapter<Promo> {
		
		public PromosAdapter() {
			// Backed by a new, growable ArrayList so that clear and add in the task listener can
			// change it.
			super(getActivity(), R.layout.row_promo, new ArrayList<Promo>());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: only a null convertView is inflated, and a reused row is
			// refilled, so every field below must be set for each position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_promo, parent, false);
			}
			
			Promo item = getItem(position);
			
			View header = convertView.findViewById(R.id.header);
			// The tag is rewritten on each bind because recycled headers keep their old tag; a row
			// reused for position 7 gets tag 7, and the click resolves to adapter item 7.
			header.setTag(position);
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Promo promo = adapter.getItem((Integer)v.getTag());
					PromoActivity.startActivity(getActivity(), promo);
				}
			});
			((TextView)convertView.findViewById(R.id.nombre)).setText(item.getNombre());
			((TextView)convertView.findViewById(R.id.titulo)).setText(item.getTitulo());
			((TextView)convertView.findViewById(R.id.descripcion)).setText(item.getDescripcion());
			((TextView)convertView.findViewById(R.id.direccion)).setText(String.format("%1$s, %2$s", item.getDireccion(), item.getCP()));

			// The address line joins two values with a comma, so an address "A" and a CP "B"
			// display as "A, B".
			return convertView;
		}
	}
	
}

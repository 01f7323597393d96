/*
 * Shows a paged list of points of interest from the web services, filtered by a type or subtype
 * and sorted by a chosen order. A PoisEndlessAdapter wraps a PoiAdapter: when the list reaches its
 * end, the endless adapter calls cacheInBackground to fetch the next page using the filter view's
 * current selections, and then appendCachedData adds those rows. Picking a filter or an order, or
 * coming back from a point's screen with RESULT_OK, installs a fresh endless adapter, so loading
 * restarts at offset 0. Tapping a row opens that point and waits for its result.
 */
package com.brironex.kidscitymap.madrid.activity.pois;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.model.Poi;
import com.brironex.kidscitymap.madrid.model.PoiSubtype;
import com.brironex.kidscitymap.madrid.model.PoiType;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.util.UtilsJava;
import com.brironex.kidscitymap.madrid.widget.FiltersView;
import com.brironex.kidscitymap.madrid.widget.FiltersViewRow;
import com.brironex.kidscitymap.madrid.widget.MyRatingBarIndicator;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetPoisSyncTask;

import java.util.ArrayList;
import java.util.List;

public class PoisFragment extends MyFragment
{
	PoisEndlessAdapter adapter;
	ListView listView;
	FiltersView filtersView;

	private static final int REQUEST_OPEN_POI = 1;
	
	/**
	 * The id is what the order row carries in the filter view, and it is sent to the service as
	 * the selected order id. The stringId is the row's label.
	 */
	public enum Order {
		DISTANCE(0, R.string.TXT00026),
		ALPHABETICALLY(1, R.string.TXT00025),
		RANKING(2, R.string.TXT00027),
		ZONE(3, R.string.TXT00028);
		
		int id;
		int stringId;
		
		Order(int id, int stringId) {
			this.id = id;
			this.stringId = stringId;
		}
		
		public int getId() {
			return id;
		}

		public int getStringId() {
			return stringId;
		}
	}

	public static Fragment createFragment()
	{
		Fragment fragment = new PoisFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter is built once per fragment instance, so a recreated view reattaches the same
		// list.
		adapter = new PoisEndlessAdapter(new ArrayList<Poi>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_pois, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Poi poi = (Poi) adapter.getItemAtPosition(position);
				// The fragment is passed as well, so the result comes back to onActivityResult
				// here under REQUEST_OPEN_POI.
				PoiActivity.startActivityForResult(getActivity(), PoisFragment.this, poi, REQUEST_OPEN_POI);
			}
		});
		filtersView = (FiltersView) rootView.findViewById(R.id.filtersMenu);

		// A session type of 0 makes the filter list every type. Any other value lists the subtypes
		// mapped to that type id.
		List<FiltersViewRow> filterRows = app.getSession().getPoiType() == 0 ? getTypes() : getSubtypes();
		// Index 0 is preselected in both lists, which is the leading id-0 row and DISTANCE,
		// matching the selected flags the builders set.
		filtersView.bind(filterRows, 0, getOrders(), 0, new FiltersView.OnFiltersViewListener() {
			@Override
			public void onTypeSelected(FiltersViewRow filtersViewRow) {
				// The new adapter's first fetch requests offset 0, not the page after the old list.
				listView.setAdapter(new PoisEndlessAdapter(new ArrayList<Poi>()));
			}
			@Override
			public void onOrderSelected(FiltersViewRow filtersViewRow) {
				// The order row changes what cacheInBackground sends, so the list must restart
				// from an empty adapter.
				listView.setAdapter(new PoisEndlessAdapter(new ArrayList<Poi>()));
			}
		});
		rootView.findViewById(R.id.filtersMenuBar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filtersView.show();
			}
		});
		return rootView;
	}

	/**
	 * Builds a leading row with id 0, then one row per session type carrying that type's id.
	 * Because typePos is 0, only the leading row is marked selected.
	 */
	private List<FiltersViewRow> getTypes() {
		int typePos = 0;
		List<FiltersViewRow> options = new ArrayList<FiltersViewRow>();
		options.add(new FiltersViewRow(0, getString(R.string.TXT00033), typePos == 0));
		int i = 1;
		for (PoiType poiType : app.getSession().getPoiTypes()) {
			options.add(new FiltersViewRow(poiType.getId_tipo(), poiType.getNombre(), typePos == i));
			i++;
		}
		return options;
	}

	private List<FiltersViewRow> getSubtypes() {
		int typePos = 0;
		List<FiltersViewRow> options = new ArrayList<FiltersViewRow>();
		options.add(new FiltersViewRow(0, getString(R.string.TXT00033), typePos == 0));
		int i = 1;
		// Looks up the subtype list stored for the session's current type id.
		for (PoiSubtype poiSubtype : app.getSession().getPoiType2subtypes().get(app.getSession().getPoiType())) {
			options.add(new FiltersViewRow(poiSubtype.getId_subtipo(), poiSubtype.getNombre_subtipo(),
					typePos == i));
			i++;
		}
		return options;
	}

	/**
	 * Builds the four Order rows in enum order, ids 0 to 3, with only DISTANCE marked selected.
	 */
	private List<FiltersViewRow> getOrders() {
		int orderPos = 0;
		List<FiltersViewRow> options = new ArrayList<FiltersViewRow>();
		options.add(new FiltersViewRow(Order.DISTANCE.getId(), getString(Order.DISTANCE.getStringId()),
				orderPos == 0));
		options.add(new FiltersViewRow(Order.ALPHABETICALLY.getId(), getString(Order.ALPHABETICALLY
				.getStringId()), orderPos == 1));
		options.add(new FiltersViewRow(Order.RANKING.getId(), getString(Order.RANKING.getStringId()), orderPos == 2));
		options.add(new FiltersViewRow(Order.ZONE.getId(), getString(Order.ZONE.getStringId()), orderPos == 3));
		return options;
	}

	/**
	 * Renders each point as a row_poi row, reusing convertView when the list offers one.
	 */
	class PoiAdapter extends ArrayAdapter<Poi>
	{
		public PoiAdapter(List<Poi> list)
		{
			super(getActivity(), R.layout.row_poi, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// If it's not possible to recycle a layout
			if (convertView == null)
			{
				// Inflate a new view hierarchy from the specified xml resource.
				LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.row_poi, parent, false);
			}
			Poi item = getItem(position);

			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			// The image URL is built from the current city's service URL plus the point's logo,
			// and the progress bar is shown while it loads.
			UtilsAndroid.loadImage(WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), item.getLogo()), image,
					progressBar);

			((TextView) convertView.findViewById(R.id.name)).setText(item.getNombre());
			((MyRatingBarIndicator) convertView.findViewById(R.id.rating)).setRating(item.getValoracion_media());
			
			// The distance is scaled by 1000 and truncated to int, so 1.2346 becomes 1234. Without
			// a known location the text is cleared, so a recycled row does not keep another
			// point's distance.
			if (app.getSession().getMyLocationManager().getBestLocation() != null) {
				((TextView) convertView.findViewById(R.id.distance)).setText(UtilsJava.getDistanceString((int) (item.getDistancia() * 1000)));
			}
			else {
				((TextView) convertView.findViewById(R.id.distance)).setText("");	
			}
			return convertView;
		}
	}

	/**
	 * This is both the request page size and the test for whether another page may exist.
	 */
	private static final int PAGINATOR_SIZE = 10;

	/**
	 * Each instance owns its own wrapped list and offset. A filter change replaces the whole
	 * adapter rather than clearing it.
	 */
	class PoisEndlessAdapter extends EndlessAdapter
	{
		private RotateAnimation rotate = null;
		private View pendingView = null;
		/**
		 * This passes the page fetched in cacheInBackground to appendCachedData.
		 */
		List<Poi> morePoints;
		/**
		 * Offset of the next page to request. It grows by PAGINATOR_SIZE after each successful
		 * fetch. Each adapter keeps its own, so a fetch of an older adapter that ends after a
		 * filter change cannot move the new list on.
		 */
		int paginatorOffset = 0;

		public PoisEndlessAdapter(List<Poi> list)
		{
			super(new PoiAdapter(list));
			// Spins the view around its own centre, one turn every 600 ms, repeating without end.
			rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(600);
			rotate.setRepeatMode(RotateAnimation.RESTART);
			rotate.setRepeatCount(RotateAnimation.INFINITE);
		}

		@Override
		protected View getPendingView(ViewGroup parent)
		{
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, null);
			startProgressAnimation();
			return (row);
		}

		@Override
		protected boolean cacheInBackground()
		{
			boolean keepOnAppending = true;
			// The field is reset first, so a failed fetch cannot re-append the previous page.
			morePoints = null;

			try
			{
				morePoints = GetPoisSyncTask.getPois(app.getSession(), paginatorOffset, filtersView.getSelectedTypeId(),
						filtersView.getSelectedOrderId(), PAGINATOR_SIZE);
				// The offset moves only after a fetch returns, giving requests at 0, 10, 20 and so
				// on.
				paginatorOffset += PAGINATOR_SIZE;
			}
			catch (WebServicesException e)
			{
				// On failure morePoints stays null, so false is returned and loading stops.
				e.printStackTrace();
			}

			// A full page means there may be more to load
			keepOnAppending = morePoints != null && morePoints.size() == PAGINATOR_SIZE;
			// A page of 10 returns true and another fetch follows. A page of 7 or 0 returns false
			// and ends loading.
			return (keepOnAppending);
		}

		@Override
		protected void appendCachedData()
		{
			// morePoints is null after a failed fetch, and then nothing is appended.
			if (morePoints != null)
			{
				PoiAdapter adapter = ((PoiAdapter) getWrappedAdapter());

				for (Poi interestPoint : morePoints)
				{
					// Adding to the wrapped ArrayAdapter is what makes the new rows appear under
					// the loaded ones.
					adapter.add(interestPoint);
				}
			}
		}

		void startProgressAnimation()
		{
			// The animation starts only when pendingView has been assigned.
			if (pendingView != null)
			{
				pendingView.startAnimation(rotate);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the point screen reloads the list from the first page. Other codes and
		// results are ignored.
		switch (requestCode)
		{
			case REQUEST_OPEN_POI:
				if (resultCode == Activity.RESULT_OK) {
					refreshData();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * The new adapter starts its offset at 0, so loading restarts at the first page.
	 */
	private void refreshData()
	{
		// The field is updated too, so a later view recreation attaches this adapter.
		adapter = new PoisEndlessAdapter(new ArrayList<Poi>());
		listView.setAdapter(adapter);
	}
}

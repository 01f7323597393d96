package com.brironex.kidscitymap.madrid.activity.pois;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.model.Banner;
import com.brironex.kidscitymap.madrid.model.PoiBase;

/**
 * POI list for one category or one text search. The choice is put in the session, where
 * PoisFragment reads it, and taken out again when this screen is destroyed.
 */
public class SearchActivity extends MyActionBarActivity
{
	private static final String EXTRA_POI_TYPE_ID = "EXTRA_POI_TYPE_ID";
	private static final String EXTRA_QUERY = "EXTRA_QUERY";

	public static void startActivity(Activity activity, PoiBase.PoiTypeEnum poiType)
	{
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(EXTRA_POI_TYPE_ID, poiType.getId());
		activity.startActivity(intent);
	}

	public static void startActivity(Activity activity, String query)
	{
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(EXTRA_QUERY, query);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initDefaultActionBar(true);

		// A missing extra reads as type 0 or a null query, which means no filter of that kind.
		int poiTypeId = getIntent().getIntExtra(EXTRA_POI_TYPE_ID, 0);
		String query = getIntent().getStringExtra(EXTRA_QUERY);
		app.getSession().setPoiType(poiTypeId);
		app.getSession().setQuery(query);

		if (query != null)
			setTitle(query);
		else
		{
			for (PoiBase.PoiTypeEnum poiTypeEnum : PoiBase.PoiTypeEnum.values())
			{
				if (poiTypeEnum.getId() == poiTypeId)
				{
					setTitle(poiTypeEnum.getStringId());
					showBannerIfNeeded(getBannerType(poiTypeEnum));
				}
			}
		}

		// A recreated activity gets its list back from the fragment manager.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, PoisFragment.createFragment()).commit();
		}
	}

	/**
	 * The banner slot of each category.
	 */
	private static Banner.Type getBannerType(PoiBase.PoiTypeEnum poiType)
	{
		switch (poiType)
		{
			case SPARE_TIME:
				return Banner.Type.OCIO;
			case SERVICES:
				return Banner.Type.COMPRAS;
			case HOTEL_INDUSTRY:
				return Banner.Type.HOSTELERIA;
			case HEALTH:
				return Banner.Type.SALUD;
			case ACCOMMODATION:
				return Banner.Type.ALOJAMIENTO;
			default:
				return Banner.Type.CULTURA;
		}
	}

	/**
	 * The main screen's lists read the same session values, so they are reset to "no filter" here.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		app.getSession().setPoiType(0);
		app.getSession().setQuery(null);
	}
}

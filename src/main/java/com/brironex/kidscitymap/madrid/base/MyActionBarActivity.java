package com.brironex.kidscitymap.madrid.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brironex.kidscitymap.madrid.model.Banner;

/**
 * Base of the app's screens. app is set before the subclass's onCreate body runs.
 */
public class MyActionBarActivity extends AppCompatActivity {

    protected MyApplication app;

    /**
     * Set by initDefaultActionBar. Only then does Home/Up close the screen.
     */
    boolean homeAsUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (MyApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    /**
     * Call after setContentView. With up, the action bar shows the Up arrow and tapping it
     * finishes the screen.
     */
    protected void initDefaultActionBar(boolean up) {
        homeAsUp = up;
        getSupportActionBar().setDisplayHomeAsUpEnabled(up);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && homeAsUp) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the city's banner for this screen when the user's banners filter is on.
     */
    protected void showBannerIfNeeded(Banner.Type bannerType) {
        if (app.getSession().getUserFilters().isBanners()) {
            app.getSession().getBannerManager().showBannerIfNeeded(this, bannerType);
        }
    }
}

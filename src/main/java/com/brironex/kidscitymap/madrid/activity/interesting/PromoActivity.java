/*
 * Shows one promo taken from the launching Intent: its image, name, title, description and
 * address. Buttons share the promo to Twitter or Facebook, and menu items request walking or
 * driving routes through UtilsAndroid.openGoogleMapsRoute. startActivity packs the promo as a
 * Parcelable extra, and onCreate reads it back before createView fills the views, so promo is set
 * before any handler runs. Opening the screen and each route request build a LogTask carrying the
 * promo's name.
 */
package com.brironex.kidscitymap.madrid.activity.interesting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.FacebookActivity;
import com.brironex.kidscitymap.madrid.activity.TwitterActivity;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.model.Promo;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.task.LogTask;

public class PromoActivity extends MyActionBarActivity {

    /**
     * Key under which startActivity stores the promo and onCreate reads it; both sides must use
     * the same key.
     */
    private static final String EXTRA_PROMO = "EXTRA_PROMO";

    /**
     * Request codes
     */
    private final static int REQUEST_FACEBOOK = 1;
    /**
     * onTwitter passes REQUEST_TWITTER and onFacebook passes REQUEST_FACEBOOK as result request
     * codes; the two values differ so that the results can be told apart.
     */
    private final static int REQUEST_TWITTER = 2;

    /**
     * Assigned in onCreate from the Intent extra; createView, the share methods and the menu
     * handler all read it.
     */
    Promo promo;

    /**
     * Promo must be Parcelable, because it is put into the Intent here and read back with
     * getParcelableExtra in onCreate.
     */
    public static void startActivity(Activity context, Promo promo) {
        Intent intent = new Intent(context, PromoActivity.class);
        intent.putExtra(EXTRA_PROMO, promo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo);
        initDefaultActionBar(true);

        // Must come before the LogTask and createView, since both read promo.
        promo = getIntent().getParcelableExtra(EXTRA_PROMO);

        new LogTask(app.getSession(), "abrirPromocion", promo.getNombre());

        createView();
    }

    private void createView() {

        ImageView image = (ImageView) findViewById(R.id.image);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The image URL is built from the current city's web-service base and the promo's image
        // name; the progress bar is passed along with the ImageView to the loader.
        UtilsAndroid.loadImage(WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), promo.getImagen()), image, progressBar);

        ((TextView) findViewById(R.id.nombre)).setText(promo.getNombre());
        ((TextView) findViewById(R.id.titulo)).setText(promo.getTitulo());
        ((TextView) findViewById(R.id.descripcion)).setText(promo.getDescripcion());
        ((TextView) findViewById(R.id.direccion)).setText(String.format("%1$s, %2$s", promo.getDireccion(), promo.getCP()));

        findViewById(R.id.twitter).setOnClickListener(onClickListener);
        findViewById(R.id.facebook).setOnClickListener(onClickListener);
    }

    private void onTwitter() {
        // The tweet text comes from the TXT00046 format string, filled with the promo name and the
        // same image URL that createView loads.
        String twitterText = getString(R.string.TXT00046, promo.getNombre(), WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), promo.getImagen()));
        TwitterActivity.startActivityForResultToPost(this, twitterText, REQUEST_TWITTER);
    }

    private void onFacebook() {
        String message = getString(R.string.TXT00039);
        String name = promo.getNombre();
        // The caption is empty and the link is a constant, so every promo posts the same link and
        // only the name, description and picture vary.
        String caption = "";
        String description = promo.getDescripcion();
        String link = "https://www.facebook.com/SampleCityGuide";
        String picture = WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), promo.getImagen());

        FacebookActivity.startActivityForResultToPost(this, message, name, caption, description, link, picture, REQUEST_FACEBOOK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.howtogo, menu);
        // Returning true makes the inflated route menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean ret = true;
        // Both route items use the promo's coordinates; the last argument is true for the on-foot
        // item and false for the by-car item, and both log "comoLlegarPromocion" with the name.
        // Any other item goes to the superclass, whose result is returned.
        switch (item.getItemId()) {

            case R.id.action_howtogo_onfoot:
                UtilsAndroid.openGoogleMapsRoute(this, promo.getLatitud(), promo.getLongitud(), true);

                new LogTask(app.getSession(), "comoLlegarPromocion", promo.getNombre());
                break;

            case R.id.action_howtogo_bycar:
                UtilsAndroid.openGoogleMapsRoute(this, promo.getLatitud(), promo.getLongitud(), false);

                new LogTask(app.getSession(), "comoLlegarPromocion", promo.getNombre());
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        }
    }

    /**
     * The field initializer runs before onCreate, so this listener already exists when createView
     * attaches it to both buttons; ids other than twitter and facebook are ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.twitter:
                    onTwitter();
                    break;

                case R.id.facebook:
                    onFacebook();
                    break;
            }
        }
    };
}

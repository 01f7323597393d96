/*
 * Shows one event passed in as a Parcelable extra: image, name, average rating, date, time,
 * description and address, plus share buttons, a vote button and a favourite toggle. Guest
 * sessions see neither the vote button nor the favourite toggle. Toggling favourite calls the
 * server; on success the event is updated and returned to the caller through setResult, and on
 * failure the toggle is put back. A successful rating result updates the shown rating, and the
 * options menu opens a route on foot or by car and logs it.
 */
package com.brironex.kidscitymap.madrid.activity.interesting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.FacebookActivity;
import com.brironex.kidscitymap.madrid.activity.TwitterActivity;
import com.brironex.kidscitymap.madrid.activity.events.EventRatingActivity;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Event;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.util.UtilsJava;
import com.brironex.kidscitymap.madrid.widget.MyRatingBarIndicator;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.LogTask;
import com.brironex.kidscitymap.madrid.ws.task.UpdateUserEventsTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

public class EventActivity extends MyActionBarActivity {

	/**
	 * Only REQUEST_RATING is handled in onActivityResult; results for the sharing request codes
	 * fall through unhandled.
	 */
	protected static final int REQUEST_RATING = 1;
	private static final int REQUEST_FACEBOOK = 2;
	private static final int REQUEST_TWITTER = 3;
	/**
	 * Used both for the incoming event and for the updated event put in the result, which the
	 * caller reads along with EXTRA_IS_CHECKED.
	 */
	public static final String EXTRA_EVENT = "EXTRA_EVENT";
	public static final String EXTRA_IS_CHECKED = "EXTRA_IS_CHECKED";

	public static void startActivityForResult(Activity activity, Event event, int requestCode)
	{
		Intent intent = new Intent(activity, EventActivity.class);
		intent.putExtra(EXTRA_EVENT, event);
		activity.startActivityForResult(intent, requestCode);
	}

	Event event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		initDefaultActionBar(true);
		// Later code uses event without a null check, so the activity must be started with
		// EXTRA_EVENT, as startActivityForResult does.
		this.event = getIntent().getParcelableExtra(EXTRA_EVENT);
		new LogTask(app.getSession(), "abrirEvento", event.getNombre());
		createView();
	}

	private void createView() {
		UtilsAndroid.loadImage(WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), event.getImagen()),
				(ImageView)findViewById(R.id.image), (ProgressBar)findViewById(R.id.progressBar));
		((TextView)findViewById(R.id.nombre)).setText(event.getNombre());
		this.rating = (MyRatingBarIndicator)findViewById(R.id.rating); 
		// Starts from the server's average; a returned rating replaces it in onActivityResult.
		this.rating.setRating(event.getValoracion_media());
		((TextView)findViewById(R.id.fecha)).setText(UtilsJava.getDateFromWSDatetime(event.getFecha()));
		((TextView)findViewById(R.id.hora)).setText(UtilsJava.getTimeFromWSDatetime(event.getFecha()));
		((TextView)findViewById(R.id.descripcion)).setText(event.getDescripcion());
		((TextView)findViewById(R.id.direccion)).setText(String.format("%1$s, %2$s", event.getDireccion(), event.getCP()));
		findViewById(R.id.twitter).setOnClickListener(onClickListener);
		findViewById(R.id.facebook).setOnClickListener(onClickListener);
		final View btnVote = findViewById(R.id.btnVote);
		// Guests cannot vote: the button is hidden and gets no listener.
		if (this.app.getSession().getSessionType() == Session.SessionType.GUEST) {
			btnVote.setVisibility(View.INVISIBLE);
		} else {
			btnVote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventRatingActivity.startActivityForResult(EventActivity.this, event.getId_evento(), event.getNombre(),REQUEST_RATING);
				}
			});
		}
		final ToggleButton favourite = (ToggleButton)findViewById(R.id.favourite); 
		favourite.setVisibility(this.app.getSession().getSessionType() == Session.SessionType.GUEST? View.INVISIBLE: View.VISIBLE);
		favourite.setChecked(this.event.isFavorito());
		favourite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				// Kept so the failure branch can reattach this same listener after the silent
				// revert.
				final CompoundButton.OnCheckedChangeListener listener = this;
				// The toggle already shows the new state; the server response either confirms it
				// or reverts it.
				new UpdateUserEventsTask(EventActivity.this, app.getSession(), event.getId_evento(), isChecked, new WebServicesTask.WebServiceTaskListener<Void>() {
					@Override
					public void onResponse(Void t, WebServicesException e) {
						if (e==null) {
							// The toggle already has this state, so setChecked does not fire the
							// listener again.
							favourite.setChecked(isChecked);
							event.setFavorito(isChecked);
							Intent intent = new Intent();
							intent.putExtra(EXTRA_EVENT, event);
							intent.putExtra(EXTRA_IS_CHECKED, isChecked);
							// Each success replaces the result, so the caller gets the last
							// confirmed state.
							setResult(RESULT_OK, intent);
						} else {
							// Without its listener, so that putting it back sends no update.
							favourite.setOnCheckedChangeListener(null);
							favourite.setChecked(!isChecked);
							favourite.setOnCheckedChangeListener(listener);
						}
					}
				});
			}
		});
	}

	private void onTwitter() {
		// The share text is a format string filled with the event name and its image URL.
		String text = getString(R.string.TXT00046, 
				event.getNombre(), 
				WebServices.getImageURL(app.getSession().getCity().getUrl_ws(), event.getImagen()));
		TwitterActivity.startActivityForResultToPost(this, text, REQUEST_TWITTER);
	}

	private void onFacebook() {
		String message = getString(R.string.TXT00039);
		String name = event.getNombre();
		String caption = "";
		String description = event.getDescripcion();
		String link = "https://www.facebook.com/ExamplePage";
		String picture = WebServices.getImageURL(
				app.getSession().getCity().getUrl_ws(), 
				event.getImagen());
		// The result of this request code is not acted on in onActivityResult.
		FacebookActivity.startActivityForResultToPost(this, message, name, caption, description, link, picture, REQUEST_FACEBOOK);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.howtogo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Treated as handled unless the default branch defers to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_howtogo_onfoot:
			// The boolean selects the walking route; the car item passes false.
			UtilsAndroid.openGoogleMapsRoute(this, event.getLatitud(), event.getLongitud(), true);
			new LogTask(app.getSession(), "comoLlegarEvento", event.getNombre());
			break;
		case R.id.action_howtogo_bycar:
			UtilsAndroid.openGoogleMapsRoute(this, event.getLatitud(), event.getLongitud(), false);
			new LogTask(app.getSession(), "comoLlegarEvento", event.getNombre());
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_RATING:
				if (resultCode == RESULT_OK)
				{
					// Falls back to 0 if the rating screen returned RESULT_OK without the extra.
					float newRating = data.getFloatExtra(EventRatingActivity.EXTRA_NEW_RATING, 0);
					this.rating.setRating(newRating);
				}
				break;
		}
	};

	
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
	MyRatingBarIndicator rating;
}

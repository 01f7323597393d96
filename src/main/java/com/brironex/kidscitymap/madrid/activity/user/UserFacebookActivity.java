/*
 * Signs a user in with Facebook through Parse, takes an e-mail or id from the Facebook profile,
 * asks for a city, and then registers the user with the app's web service. onCreate starts the
 * Parse login, and onActivityResult hands Facebook's result back to Parse, which runs the login
 * callback. On success a Graph "me" request stores the e-mail and opens the city dialog, whose
 * choice arrives in onCityChosen. That method runs InsertUserTask and, on response, fills the
 * session and preferences and finishes with RESULT_OK.
 */
package com.brironex.kidscitymap.madrid.activity.user;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.main.DialogChooseCityFragment;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.util.UtilsDialogs;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.InsertUserTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

public class UserFacebookActivity extends MyActionBarActivity implements DialogChooseCityFragment.DialogChooseCityFragmentListener
{
	/**
	 * This is set in the Graph callback before the city dialog opens, and read later in
	 * onCityChosen.
	 */
	String email;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_facebook);

		initDefaultActionBar(true);

		ParseFacebookUtils.logIn(this, new LogInCallback()
		{
			@Override
			public void done(final ParseUser user, ParseException err)
			{
				if (user != null)
				{
					// The request uses the Facebook session that the Parse login has just opened.
					Request.executeMeRequestAsync(Session.getActiveSession(),
							new Request.GraphUserCallback()
							{
								@Override
								public void onCompleted(GraphUser user, Response response)
								{
									try
									{
										Object emailProperty = user.getProperty("email");
										String email = emailProperty != null ? emailProperty.toString() : null;
										String id = user.getId();
										// Fall back to the Facebook id when no e-mail is available
										UserFacebookActivity.this.email = email != null && email.length() > 0 ? email : String.valueOf(id);

										// The dialog is shown only after the email field is set,
										// so onCityChosen always has a value to send.
										DialogChooseCityFragment.createFragment().show(getSupportFragmentManager(), null);
									}
									catch (Exception e)
									{
										// Any error while reading the profile is shown as an
										// alert, and the city dialog is not opened.
										UtilsDialogs.showAlertDialog(UserFacebookActivity.this, getString(R.string.TXT00002),
												e.getMessage());
									}
								}
							});
				}
				else
				{
					// A null user means the login failed, and err's message is shown.
					UtilsDialogs
							.showAlertDialog(UserFacebookActivity.this, getString(R.string.TXT00002), err.getMessage());
				}
			}
		});
	}

	@Override
	public void onCityChosen(final City city)
	{
		// Sends the chosen city id and the stored e-mail to InsertUserTask. The listener receives
		// the server's user.
		new InsertUserTask(this, city.getId_city(), email,
				new WebServicesTask.WebServiceTaskListener<User>()
				{
					@Override
					public void onResponse(User result, WebServicesException exception)
					{
						// The local user takes its id from the server reply and its e-mail from
						// this activity.
						User user = new User();
						user.setUserId(result.getUserId());
						user.setEmailAddress(email);
						app.getSession().setUser(user);

						app.getSession().setSessionType(com.brironex.kidscitymap.madrid.base.Session.SessionType.REGISTERED);
						app.getSession().setCity(city);

						PreferencesManager.saveUser(UserFacebookActivity.this, user);

						// RESULT_OK tells the caller that a registered session now exists.
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Parse needs this call to complete the login started in onCreate. The LogInCallback runs
		// from it.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
	}
}

/*
 * Logs a user in with Parse using the username and password fields, then asks for a city and
 * registers the user with the app's web service. onLogin checks the form and starts an
 * asynchronous Parse login behind a progress dialog. On success the Parse user's e-mail is kept
 * and the city dialog opens. onCityChosen then stores the server's user, a REGISTERED session and
 * the city, saves the user to preferences, and finishes with RESULT_OK.
 */
package com.brironex.kidscitymap.madrid.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.main.DialogChooseCityFragment;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.util.UtilsDialogs;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.InsertUserTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public class UserLoginActivity extends MyActionBarActivity implements DialogChooseCityFragment.DialogChooseCityFragmentListener
{
	/**
	 * This is created once in onCreate and then shown and dismissed around each login attempt.
	 */
	ProgressDialog progressDialog;
	TextView username;
	TextView password;
	/**
	 * This is taken from the Parse user before the city dialog opens, and sent in onCityChosen.
	 */
	String email;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initDefaultActionBar(true);

		initViews();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.TXT00001));
	}

	private void initViews()
	{
		this.username = (TextView) findViewById(R.id.username);
		this.password = (TextView) findViewById(R.id.password);
	}

	/**
	 * It takes a View so it fits the click-handler signature.
	 */
	public void onLogin(View view)
	{
		if (formIsValid())
		{
			login();
		}
	}

	private boolean formIsValid()
	{
		// Every submission is accepted, so login always proceeds.
		return true;
	}

	private void login()
	{
		try
		{
			progressDialog.show();
			
			ParseUser.logInInBackground(username.getText().toString(), password.getText().toString(), new LogInCallback()
			{
			  @Override
			  public void done(ParseUser user, ParseException e)
			  {
				  // The dialog is dismissed before either branch, so it closes on both success and
				  // failure.
				  progressDialog.dismiss();
				  if (user != null)
				  {
					  email = user.getEmail();
						DialogChooseCityFragment.createFragment().show(getSupportFragmentManager(), null);
				  }
				  else
					  UtilsDialogs.showAlertDialog(UserLoginActivity.this, getString(R.string.TXT00002), e.getMessage());
			  }
			});
		}
		catch (Exception e)
		{
			// This catches errors thrown while starting the login, as opposed to those reported to
			// the callback.
			UtilsDialogs.showAlertDialog(this, getString(R.string.TXT00002), e.getMessage());
		}
	}

	@Override
	public void onCityChosen(final City city)
	{
		// Registers the chosen city and the Parse e-mail with the web service.
		new InsertUserTask(this, city.getId_city(), email,
				new WebServicesTask.WebServiceTaskListener<User>()
				{
					@Override
					public void onResponse(User result, WebServicesException exception)
					{
						User user = new User();
						user.setUserId(result.getUserId());
						user.setEmailAddress(email);
						app.getSession().setUser(user);

						// The session type, city and user are all set before the user is saved and
						// the activity finishes.
						app.getSession().setSessionType(Session.SessionType.REGISTERED);
						app.getSession().setCity(city);

						PreferencesManager.saveUser(UserLoginActivity.this, user);

						setResult(RESULT_OK);
						finish();
					}
				});
	}
}

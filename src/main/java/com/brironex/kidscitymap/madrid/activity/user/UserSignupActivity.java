/*
 * Creates a Parse account from the username, password and e-mail fields, then asks for a city and
 * registers the user with the app's web service. onSignup starts an asynchronous Parse sign-up
 * behind a progress dialog, and success opens the city dialog. onCityChosen runs InsertUserTask
 * with the e-mail field's text, then stores the server's user, a REGISTERED session and the city,
 * saves the user to preferences, and finishes with RESULT_OK.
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
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class UserSignupActivity extends MyActionBarActivity implements DialogChooseCityFragment.DialogChooseCityFragmentListener
{
	ProgressDialog progressDialog;
	/**
	 * Unlike in the login screens, this is the input field itself, so onCityChosen reads whatever
	 * text it holds at that moment.
	 */
	TextView email;
	TextView username;
	TextView password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		initDefaultActionBar(true);

		initViews();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.TXT00001));
	}

	private void initViews()
	{
		this.username = (TextView) findViewById(R.id.username);
		this.password = (TextView) findViewById(R.id.password);
		this.email = (TextView) findViewById(R.id.email);
	}

	/**
	 * It takes a View so it fits the click-handler signature.
	 */
	public void onSignup(View view)
	{
		if (formIsValid())
		{
			signup();
		}
	}

	private boolean formIsValid()
	{
		// Every submission is accepted, so sign-up always proceeds.
		return true;
	}

	private void signup()
	{
		try
		{
			// A new Parse account is built from the current text of the three fields.
			ParseUser user = new ParseUser();
			user.setUsername(username.getText().toString());
			user.setPassword(password.getText().toString());
			user.setEmail(email.getText().toString());

			progressDialog.show();
			user.signUpInBackground(new SignUpCallback()
			{
				@Override
				public void done(ParseException e)
				{
					// The dialog is dismissed before either branch, so it closes on both success
					// and failure.
					progressDialog.dismiss();
					// A null exception means Parse created the account.
					if (e == null)
					{
						DialogChooseCityFragment.createFragment().show(getSupportFragmentManager(), null);
					}
					else
					{
						UtilsDialogs.showAlertDialog(UserSignupActivity.this, getString(R.string.TXT00002), e.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			// This catches errors thrown while setting up or starting the sign-up, as opposed to
			// those reported to the callback.
			UtilsDialogs.showAlertDialog(this, getString(R.string.TXT00002), e.getMessage());
		}
	}

	@Override
	public void onCityChosen(final City city)
	{
		// The e-mail is read from the field again here, both for the request and for the stored
		// user.
		new InsertUserTask(this, city.getId_city(), email.getText().toString(),
				new WebServicesTask.WebServiceTaskListener<User>()
				{
					@Override
					public void onResponse(User result, WebServicesException exception)
					{
						User user = new User();
						user.setUserId(result.getUserId());
						user.setEmailAddress(email.getText().toString());
						app.getSession().setUser(user);

						app.getSession().setSessionType(Session.SessionType.REGISTERED);
						app.getSession().setCity(city);

						PreferencesManager.saveUser(UserSignupActivity.this, user);

						// RESULT_OK tells the caller that a registered session now exists.
						setResult(RESULT_OK);
						finish();
					}
				});
	}
}

package com.brironex.kidscitymap.madrid.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.main.DialogChooseCityFragment;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.base.MyActionBarActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.City;

/**
 * Entry choice: log in, sign up, Facebook, or continue as a guest in a chosen city. Every way in
 * ends by opening the main screen and closing this one.
 */
public class UserActivity extends MyActionBarActivity implements DialogChooseCityFragment.DialogChooseCityFragmentListener
{
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_SIGNUP = 2;
	private static final int REQUEST_FACEBOOK = 3;

	public static void startActivity(Activity activity)
	{
		Intent intent = new Intent(activity, UserActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		findViewById(R.id.btnLogin).setOnClickListener(onClickListener);
		findViewById(R.id.btnSignup).setOnClickListener(onClickListener);
		findViewById(R.id.btnFacebook).setOnClickListener(onClickListener);
		findViewById(R.id.btnGuest).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btnLogin:
					startActivityForResult(new Intent(UserActivity.this, UserLoginActivity.class), REQUEST_LOGIN);
					break;
				case R.id.btnSignup:
					startActivityForResult(new Intent(UserActivity.this, UserSignupActivity.class), REQUEST_SIGNUP);
					break;
				case R.id.btnFacebook:
					startActivityForResult(new Intent(UserActivity.this, UserFacebookActivity.class), REQUEST_FACEBOOK);
					break;
				case R.id.btnGuest:
					// The dialog calls back onCityChosen on this activity.
					DialogChooseCityFragment.createFragment().show(getSupportFragmentManager(), null);
					break;
			}
		}
	};

	/**
	 * The three registration screens leave the user, session type and city in the session before
	 * returning RESULT_OK. Cancelling any of them keeps this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQUEST_LOGIN:
			case REQUEST_SIGNUP:
			case REQUEST_FACEBOOK:
				if (resultCode == RESULT_OK)
				{
					MainActivity.startActivity(this);
					finish();
				}
				break;
		}
	}

	@Override
	public void onCityChosen(City city)
	{
		app.getSession().setSessionType(Session.SessionType.GUEST);
		app.getSession().setCity(city);
		MainActivity.startActivity(this);
		finish();
	}
}

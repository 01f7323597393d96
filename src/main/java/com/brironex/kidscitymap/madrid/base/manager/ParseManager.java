package com.brironex.kidscitymap.madrid.base.manager;

import android.content.Context;

import com.brironex.kidscitymap.madrid.SplashActivity;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.PushService;

public class ParseManager {

    public ParseManager(Context context) {
        // to connect to Parse
        Parse.initialize(context, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        PushService.setDefaultPushCallback(context, SplashActivity.class);

        // to find the user device to push notify
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        parseInstallation.put("UniqueId", "android_id");
        // The save runs asynchronously, so the constructor returns before it completes.
        parseInstallation.saveInBackground();

        // to login with Facebook in Parse
        ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");
    }

}

// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): no pushes arrive.
package com.parse;

import android.content.Context;

public class PushService {
	public static void setDefaultPushCallback(Context context, Class<?> activityClass) {
	}
}

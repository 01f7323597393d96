// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): nothing to connect to.
package com.parse;

import android.content.Context;

public class Parse {
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}

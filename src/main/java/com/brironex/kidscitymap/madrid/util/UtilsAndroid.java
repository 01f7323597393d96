package com.brironex.kidscitymap.madrid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class UtilsAndroid {

    /**
     * Converts density-independent pixels to pixels for the screen of the given context.
     */
    public static int dpi2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Downloads the image off the UI thread through the shared HTTP client, then sets it on the
     * ImageView and hides the ProgressBar. A failed download or an undecodable body leaves the
     * ImageView as it was; the ProgressBar is hidden either way.
     */
    public static void loadImage(final String url, final ImageView image, final ProgressBar progressBar) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    HttpResponse response = UtilsInternet.getHttpClient().execute(new HttpGet(url));
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // Reading the whole body also hands the connection back to the pool.
                        byte[] data = EntityUtils.toByteArray(entity);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                progressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Opens a route to the given point in Google Maps (or whatever handles the link): walking
     * directions when onFoot, driving directions otherwise.
     */
    public static void openGoogleMapsRoute(Activity activity, double lat, double lng, boolean onFoot) {
        // Double's own text form (Double.toString) always uses a dot, whatever the device locale,
        // e.g. "daddr=40.4168,-3.7038&dirflg=w".
        String url = "http://maps.google.com/maps?daddr=" + lat + "," + lng + "&dirflg=" + (onFoot ? "w" : "d");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Lets the user pick an e-mail app with the recipient, subject and body already filled in.
     */
    public static void sendEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void setDateToDatePicker(DatePicker datePicker, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @return the picked day at midnight, local time
     */
    public static Date getDateFromDatePicker(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }
}

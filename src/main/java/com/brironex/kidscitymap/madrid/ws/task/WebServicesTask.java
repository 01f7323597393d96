package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brironex.kidscitymap.madrid.ws.WebServicesException;

/**
 * Base for tasks that call a web service, keep a failure in e and pass the result to a listener on
 * the UI thread.
 */
public abstract class WebServicesTask<T> extends AsyncTask<Void, Void, T> {
	boolean showProgressDialog;
	ProgressDialog dialog;
	protected Activity activity;
	protected WebServicesException e;
	protected WebServiceTaskListener<T> callback;
	
	public interface WebServiceTaskListener<T> {
		public void onResponse(T result, WebServicesException e);
	}
	
	/**
	 * Construct on the UI thread. execute() is posted from here to the UI thread, so it runs once
	 * the subclass constructor has set its fields, and each instance runs once.
	 */
	public WebServicesTask(Activity activity, boolean showProgressDialog, WebServiceTaskListener<T> callback){
		this.activity = activity;
		this.showProgressDialog = showProgressDialog;
		this.callback = callback;
		
		// dialog stays null without the flag, so every use below checks the flag first.
		if(showProgressDialog){
			dialog = new ProgressDialog(activity);
		}
		
		// The task starts running as soon as its constructors have returned
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showProgressDialog){
			dialog.show();
		}
	}
	
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		
		if(showProgressDialog){
			dialog.dismiss();
		}
	}
}

/*
 * Sends a log entry made of an action and a component to the city's service without blocking the
 * UI and without reporting back. Failures are printed and dropped.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.os.AsyncTask;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.DummySAXParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike WebServicesTask, this task has no dialog or listener. Like it, it starts itself when
 * created.
 */
public class LogTask extends AsyncTask<Void, Void, Void > {
	Session session;
	String action, component;
	
	public LogTask(Session session, String action, String component) {
		super();
		this.session = session;
		this.action = action;
		this.component = component;
		// execute() runs directly in the constructor, so a LogTask must be created on the UI
		// thread as AsyncTask requires. Each instance sends one entry.
		execute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String > data = new HashMap<String, String >();
		data.put("accion", action);
		data.put("componente", component);
		Void response = null;
		try {
			// session.getCity() is read on the background thread, so the city must be set before
			// logging.
			response = WebServices.callService(WebServices.Method.SEND_LOG, session.getCity().getUrl_ws(), data, new DummySAXParser());
		} catch (WebServicesException e) {
			// The error is only printed; callers never learn that the log entry was lost.
			e.printStackTrace();
			response = null;
		}
		return response;
	}
}

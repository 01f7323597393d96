/*
 * Builds GET request URLs for the app's server scripts, sends them, and turns the XML reply into a
 * typed result using a SAX parser supplied by the caller. callService joins a base URL, the "app/"
 * path, a script name from Method and the URL-encoded query string. It executes the request with
 * the client from UtilsInternet and passes the response body to the parser. getImageURL builds
 * image URLs on the same base. Any failure in callService leaves as a WebServicesException.
 */
package com.brironex.kidscitymap.madrid.ws;

import android.util.Log;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.util.UtilsInternet;
import com.brironex.kidscitymap.madrid.ws.parser.AbstractSAXParser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class WebServices {
	
	public final static String SERVER_o22_DESARROLLO_URL = "http://staging-server.example/svc_v2/svc_config/";
	public final static String SERVER_BRIRONEX_DESARROLLO_URL = "http://dev-server.example/beta/svc_config/";
	public final static String SERVER_BRIRONEX_PRODUCCION_URL = "http://www.prod-server.example/svc_config/";
	public final static String PATH_APP = "app/";
	public final static String PATH_IMAGE = "image/";
	/**
	 * Read once, when the class loads: the system property ws.base.url if it is set, otherwise the
	 * production URL. Every base URL here ends in "/" because the paths are appended to it
	 * directly.
	 */
	public final static String SERVER_HOST = System.getProperty("ws.base.url", SERVER_BRIRONEX_PRODUCCION_URL);
	
	/**
	 * Each constant holds the script file name that is placed after "app/" in the request URL.
	 */
	public enum Method {
		
		GET_CITIES("ws_getCities.php"),
		GET_FILE_TYPES("ws_getFicherosTipos.php"),
		GET_POI_TYPES("ws_getPtoInteresTipos.php"),
		GET_POI_SUBTYPES("ws_getPtoInteresSubTipos.php"),
		INSERT_USER("ws_insertUser.php"),
		SET_USER_CITY("ws_setUserCity.php"),
		GET_USER_CITY("ws_getUserCity.php"),
		GET_EVENTS("ws_getEventos.php"),
		GET_FAVOURITE_EVENTS("ws_getEventosFavoritos.php"),
		INSERT_EVENT_RATING("ws_inserEventoValoracion.php"),
		ADD_EVENT_FAVOURITES("ws_addEventoFavoritos.php"),
		REMOVE_EVENT_FAVOURITES("ws_removeEventoFavoritos.php"),
		GET_PROMOS("ws_getPromociones.php"),
		GET_USER_FILTERS("ws_getFiltrosUser.php"),
		UPDATE_USER_FILTERS("ws_updateFiltrosUser.php"),
		GET_ZONES("ws_getZonas.php"),
		GET_POIS("ws_getPtosInteres.php"),
		GET_POIS_FILES("ws_getPtosInteresFicheros.php"),
		INSERT_POI_RATING("ws_inserPtoInteresValoracion.php"),
		SEND_LOG("ws_operLogUser.php"),
		GET_BANNERS("ws_getPublicidad.php"),
		UPDATE_USER_EVENTS("ws_updateUserMiEvento.php"),
		GET_EVENT_TYPES("ws_getEventosTipos.php");

		String method;
		private Method(String method){
			this.method = method;
		}
		
		public String getMethod(){
			return this.method;
		}
		
	};

	/**
	 * A null url falls back to SERVER_HOST; a non-null one is used as given, so it must end with
	 * "/". parameters must not be null. Its entries are removed as they are read, so the caller's
	 * map is empty afterwards.
	 */
	public static <T> T callService(Method service, String url, Map<String, String> parameters, AbstractSAXParser<T> xmlParser) throws WebServicesException{
		StringBuilder strBuilder = new StringBuilder();
		if (url == null) strBuilder.append(SERVER_HOST);
		else strBuilder.append(url);
		strBuilder.append(PATH_APP);
		strBuilder.append(service.getMethod());
		// "?" is always appended, and each pair ends with "&", even the last. Example: a null url,
		// GET_CITIES and {q="a b"} give SERVER_HOST + "app/ws_getCities.php?q=a+b&", because
		// URLEncoder turns a space into "+".
		strBuilder.append("?");
		
		// Add request params
		Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			try {
				strBuilder.append(pairs.getKey() + "=" + URLEncoder.encode(pairs.getValue(), "utf-8") + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			it.remove();
		}
		
		String webServiceRequest = strBuilder.toString();
		Log.d("wslog", "webServiceRequest:" + webServiceRequest);
		HttpGet request= null;
		InputStream xmlInputStream;
		HttpResponse response;
		try{
			request = new HttpGet(webServiceRequest);
			response = UtilsInternet.getHttpClient().execute(request);
			xmlInputStream = response.getEntity().getContent();
			return xmlParser.parse(xmlInputStream);
		}catch(WebServicesException e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new WebServicesException(R.string.TXT00003);
		}	
	}
	
	/**
	 * Uses the same base rule as callService. For example, a null cityURL and "a.png" give
	 * SERVER_HOST + "image/a.png".
	 */
	public static String getImageURL(String cityURL, String imagePath){
		StringBuilder strBuilder = new StringBuilder();
		if (cityURL == null) strBuilder.append(SERVER_HOST);
		else strBuilder.append(cityURL);
		strBuilder.append(PATH_IMAGE);
		strBuilder.append(imagePath);
		return strBuilder.toString();
	}
	
}

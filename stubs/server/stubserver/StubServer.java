/*
 * Serves the app's XML web methods and generated PNG images from an in-memory model that load
 * builds once from the seed XML, checking that each POI, event and promo names a known type,
 * subtype, zone or POI. Each GET goes from handle to route, which picks a city from the path and
 * then calls global or local by file name. The chosen method reads its query through Params and
 * writes its answer with Xml; POI and event lists are filtered with Filter and sorted, and POI
 * lists are also paged. Users, saved filters, ratings, favourites and logs change only inside the
 * synchronized route, so the four pool threads never change state at the same time. A BadRequest
 * becomes a 400 reply and any other runtime failure a 500.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A stand-in for the app's own web-service server, which cannot be had. It answers the
 * "app/ws_*.php" calls of ws/WebServices.java with the XML the ws/parser classes read, and serves
 * placeholder PNGs under "image/". Everything is computed from the seed file plus what clients sent
 * while it runs (users, filters, ratings, favourites, logs); nothing is persisted.
 *
 * Global base: http://127.0.0.1:PORT/ (cities, POI types and subtypes, file types, users).
 * City base:   http://127.0.0.1:PORT/city/ID/ (the url_ws of each city; every other method).
 *
 * Run: java stubs/server/stubserver/StubServer.java [port] [seedPath]
 * (defaults 8080 and stubs/server/seed.xml). Unknown path: 404; missing or malformed parameter: 400.
 * JDK only: com.sun.net.httpserver, javax.xml DOM, javax.imageio.
 */
public class StubServer {

	static final String XML_TYPE = "text/xml; charset=utf-8";
	static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	static final Locale ES = Locale.forLanguageTag("es-ES");

	// ---- Seed model ----

	static class Named {
		int id;
		String nombre;
	}

	static class PoiType extends Named {
		final List<Named> subtypes = new ArrayList<>();
	}

	/** What POIs and events share: the filterable ids, place and rating. */
	static class Item extends Named {
		int tipo, zona, edad, h1, h2, votes;
		double lat, lon, sum;
		String direccion, cp, descripcion;

		double average() {
			return votes == 0 ? 0 : sum / votes;
		}
	}

	static class Poi extends Item {
		int subtipo;
		String contacto, info, tags, logo;
		final List<PoiFile> files = new ArrayList<>();
	}

	static class PoiFile extends Named {
		int tipo;
		String descripcion;
	}

	static class Event extends Item {
		String fecha, imagen;
	}

	static class Promo {
		int id;
		Poi poi;
		String imagen, titulo, descripcion;
	}

	static class Banner {
		String tipo;
		int rep;
		final List<String[]> images = new ArrayList<>(); // {image name, link}
	}

	static class City extends Named {
		final List<Named> zones = new ArrayList<>(), eventTypes = new ArrayList<>();
		final List<Poi> pois = new ArrayList<>();
		final List<Event> events = new ArrayList<>();
		final List<Promo> promos = new ArrayList<>();
		final List<Banner> banners = new ArrayList<>();
	}

	static class User {
		int id, city;
		final Set<Integer> favourites = new HashSet<>();
	}

	/** Saved filters of one user in one city; the defaults are what a user who never saved gets. */
	static class SavedFilters {
		int id, banners = 1, week = 1, weekend = 1;
		String zones = "", ages = "";
	}

	static class BadRequest extends RuntimeException {
		private static final long serialVersionUID = 1L;

		BadRequest(String message) {
			super(message);
		}
	}

	record Reply(int status, String type, byte[] body) {
	}

	// ---- State ----

	final List<PoiType> poiTypes = new ArrayList<>();
	final Map<Integer, String> fileTypes = new LinkedHashMap<>();
	final Map<Integer, City> cities = new LinkedHashMap<>();
	final Set<String> imageNames = new HashSet<>();
	final Map<String, byte[]> images = new HashMap<>();
	final Map<String, Integer> userIdsByEmail = new HashMap<>();
	final Map<Integer, User> users = new HashMap<>();
	final Map<String, SavedFilters> filters = new HashMap<>(); // key "user/city"
	final List<String[]> logs = new ArrayList<>();
	int nextFiltersId = 1;
	final Collator collator = Collator.getInstance(ES);

	HttpServer server;
	ExecutorService pool;

	// ---- Public API ----

	/** Loads the seed and starts serving on 127.0.0.1; port 0 picks a free port. */
	public static StubServer start(int port, String seedPath) {
		StubServer s = new StubServer();
		s.collator.setStrength(Collator.SECONDARY);
		s.load(seedPath);
		try {
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newFixedThreadPool(4);
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	/** The global base URL, e.g. "http://127.0.0.1:8080/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Every SEND_LOG received, as {accion, componente}, in arrival order. */
	public synchronized List<String[]> logs() {
		return new ArrayList<>(logs);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String seed = args.length > 1 ? args[1] : "stubs/server/seed.xml";
		System.out.println(start(port, seed).baseUrl());
	}

	// ---- Seed loading ----

	private void load(String seedPath) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new File(seedPath)).getDocumentElement();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad seed " + seedPath + ": " + e.getMessage(), e);
		}
		for (Element t : kids(root, "tipo")) {
			PoiType type = named(new PoiType(), t);
			for (Element s : kids(t, "subtipo")) {
				type.subtypes.add(named(new Named(), s));
			}
			poiTypes.add(type);
			imageNames.add(mapmark(type.id));
		}
		for (Element f : kids(root, "tipofichero")) {
			fileTypes.put(num(f, "id"), attr(f, "path"));
		}
		for (Element c : kids(root, "city")) {
			City city = named(new City(), c);
			for (Element z : kids(c, "zona")) {
				city.zones.add(named(new Named(), z));
			}
			for (Element t : kids(c, "tipoevento")) {
				city.eventTypes.add(named(new Named(), t));
			}
			for (Element p : kids(c, "poi")) {
				Poi poi = item(new Poi(), p);
				poi.subtipo = num(p, "subtipo");
				PoiType type = find(poiTypes, poi.tipo);
				check(type != null && find(type.subtypes, poi.subtipo) != null && find(city.zones, poi.zona) != null,
						"POI " + poi.id + " names an unknown type, subtype or zone");
				poi.contacto = attr(p, "contacto");
				poi.info = attr(p, "info");
				poi.tags = attr(p, "tags");
				poi.logo = image(attr(p, "logo"));
				for (Element f : kids(p, "fichero")) {
					PoiFile file = named(new PoiFile(), f);
					file.nombre = image(file.nombre);
					file.tipo = num(f, "tipo");
					file.descripcion = attr(f, "descripcion");
					poi.files.add(file);
				}
				city.pois.add(poi);
			}
			for (Element e : kids(c, "evento")) {
				Event event = item(new Event(), e);
				event.fecha = attr(e, "fecha");
				check(event.fecha.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"), "Bad fecha " + event.fecha);
				check(find(city.eventTypes, event.tipo) != null && find(city.zones, event.zona) != null,
						"Event " + event.id + " names an unknown type or zone");
				event.imagen = image(attr(e, "imagen"));
				city.events.add(event);
			}
			for (Element p : kids(c, "promo")) {
				Promo promo = new Promo();
				promo.id = num(p, "id");
				promo.poi = find(city.pois, num(p, "poi"));
				check(promo.poi != null, "Promo " + promo.id + " names an unknown POI");
				promo.imagen = image(attr(p, "imagen"));
				promo.titulo = attr(p, "titulo");
				promo.descripcion = attr(p, "descripcion");
				city.promos.add(promo);
			}
			for (Element b : kids(c, "banner")) {
				Banner banner = new Banner();
				banner.tipo = attr(b, "tipo");
				banner.rep = num(b, "rep");
				for (Element i : kids(b, "img")) {
					banner.images.add(new String[] { image(attr(i, "nombre")), attr(i, "link") });
				}
				city.banners.add(banner);
			}
			cities.put(city.id, city);
		}
	}

	private <T extends Item> T item(T it, Element e) {
		named(it, e);
		it.tipo = num(e, "tipo");
		it.zona = num(e, "zona");
		it.edad = num(e, "edad");
		it.h1 = num(e, "h1");
		it.h2 = num(e, "h2");
		it.direccion = attr(e, "direccion");
		it.cp = attr(e, "cp");
		it.descripcion = attr(e, "descripcion");
		it.lat = Double.parseDouble(attr(e, "lat"));
		it.lon = Double.parseDouble(attr(e, "lon"));
		it.votes = num(e, "votos");
		it.sum = it.votes * Double.parseDouble(attr(e, "media"));
		return it;
	}

	private static <T extends Named> T named(T n, Element e) {
		n.id = num(e, "id");
		n.nombre = attr(e, "nombre");
		return n;
	}

	private String image(String name) {
		imageNames.add(name);
		return name;
	}

	private static List<Element> kids(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String attr(Element e, String name) {
		if (!e.hasAttribute(name)) {
			throw new IllegalArgumentException("Seed element <" + e.getTagName() + "> lacks " + name);
		}
		return e.getAttribute(name);
	}

	private static void check(boolean ok, String problem) {
		if (!ok) {
			throw new IllegalArgumentException("Bad seed: " + problem);
		}
	}

	private static int num(Element e, String name) {
		return Integer.parseInt(attr(e, name));
	}

	private static <T extends Named> T find(List<T> list, int id) {
		for (T t : list) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	static String mapmark(int type) {
		return "mapmark_" + type + ".png";
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				r = route(ex.getRequestURI().getPath(), new Params(ex.getRequestURI().getRawQuery()));
			} else {
				r = text(405, "Method not allowed");
			}
		} catch (BadRequest e) {
			r = text(400, "Bad request: " + e.getMessage());
		} catch (RuntimeException e) {
			r = text(500, "Server error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.status(), r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	private static Reply text(int status, String message) {
		return new Reply(status, "text/plain; charset=utf-8", (message + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** "/app/F", "/image/N", "/city/ID/app/F" or "/city/ID/image/N"; anything else is 404. */
	private synchronized Reply route(String path, Params q) {
		String[] parts = path.split("/", -1);
		City city = null;
		int i = 1;
		if (parts.length > 2 && "city".equals(parts[1])) {
			city = parts[2].matches("\\d{1,9}") ? cities.get(Integer.parseInt(parts[2])) : null;
			if (city == null) {
				return text(404, "Unknown city: " + path);
			}
			i = 3;
		}
		if (parts.length == i + 2 && "image".equals(parts[i])) {
			return getImage(parts[i + 1]);
		}
		String xml = null;
		if (parts.length == i + 2 && "app".equals(parts[i])) {
			xml = city == null ? global(parts[i + 1], q) : local(city, parts[i + 1], q);
		}
		if (xml == null) {
			return text(404, "Not found: " + path);
		}
		return new Reply(200, XML_TYPE, (XML_HEAD + xml).getBytes(StandardCharsets.UTF_8));
	}

	/** Methods called on the global base. */
	private String global(String file, Params q) {
		return switch (file) {
			case "ws_getCities.php" -> getCities();
			case "ws_getPtoInteresTipos.php" -> getPoiTypes();
			case "ws_getPtoInteresSubTipos.php" -> getPoiSubtypes();
			case "ws_getFicherosTipos.php" -> getFileTypes();
			case "ws_insertUser.php" -> insertUser(q);
			case "ws_setUserCity.php" -> setUserCity(q);
			case "ws_getUserCity.php" -> getUserCity(q);
			default -> null;
		};
	}

	/** Methods called on a city base. */
	private String local(City c, String file, Params q) {
		return switch (file) {
			case "ws_getEventosTipos.php" -> list("tiposevento", "tipoevento", "id_tipo_evento", c.eventTypes);
			case "ws_getZonas.php" -> list("zonas", "zona", "id_zona", c.zones);
			case "ws_getPtosInteres.php" -> getPois(c, q);
			case "ws_getPtosInteresFicheros.php" -> getPoiFiles(c, q);
			case "ws_getEventos.php" -> getEvents(c, q);
			case "ws_getPromociones.php" -> getPromos(c);
			case "ws_getFiltrosUser.php" -> getUserFilters(c, q);
			case "ws_updateFiltrosUser.php" -> updateUserFilters(c, q);
			case "ws_inserPtoInteresValoracion.php" -> rate(find(c.pois, q.num("pd")), "pd", q);
			case "ws_inserEventoValoracion.php" -> rate(find(c.events, q.num("ed")), "ed", q);
			case "ws_updateUserMiEvento.php" -> updateUserEvents(c, q);
			case "ws_operLogUser.php" -> sendLog(q);
			case "ws_getPublicidad.php" -> getBanners(c);
			default -> null;
		};
	}

	// ---- Global methods ----

	private String getCities() {
		Xml x = new Xml().open("cities");
		for (City c : cities.values()) {
			x.open("city").el("id_city", c.id).el("url_ws", cityBase(c)).el("nombre", c.nombre).close("city");
		}
		return x.close("cities").toString();
	}

	private String cityBase(City c) {
		return baseUrl() + "city/" + c.id + "/";
	}

	private String getPoiTypes() {
		return list("tipos", "tipo", "id_tipo", poiTypes);
	}

	private String getPoiSubtypes() {
		Xml x = new Xml().open("subtipos");
		for (PoiType t : poiTypes) {
			for (Named s : t.subtypes) {
				x.open("subtipo").el("id_subtipo", s.id).el("id_tipo", t.id).el("nombre_subtipo", s.nombre)
						.el("nombre_tipo", t.nombre).close("subtipo");
			}
		}
		return x.close("subtipos").toString();
	}

	private String getFileTypes() {
		Xml x = new Xml().open("tiposfichero");
		fileTypes.forEach((id, path) -> x.open("tipofichero").el("id_tipo_fichero", id).el("path", path).close("tipofichero"));
		return x.close("tiposfichero").toString();
	}

	/** Registers an e-mail ("m") for a city ("ci"); the same e-mail keeps its id. */
	private String insertUser(Params q) {
		String email = q.str("m").trim().toLowerCase(Locale.ROOT);
		City city = knownCity(q.num("ci"));
		if (email.isEmpty()) {
			throw new BadRequest("empty m");
		}
		User u = users.get(userIdsByEmail.get(email));
		if (u == null) {
			u = new User();
			u.id = users.size() + 1;
			users.put(u.id, u);
			userIdsByEmail.put(email, u.id);
		}
		u.city = city.id;
		return new Xml().open("usuario").el("id_user", u.id).close("usuario").toString();
	}

	private String setUserCity(Params q) {
		User u = knownUser(q.num("ui"));
		u.city = knownCity(q.num("ci")).id;
		return ok();
	}

	private String getUserCity(Params q) {
		return new Xml().open("usuario").el("id_city", knownUser(q.num("ui")).city).close("usuario").toString();
	}

	private User knownUser(int id) {
		User u = users.get(id);
		if (u == null) {
			throw new BadRequest("unknown user " + id);
		}
		return u;
	}

	private City knownCity(int id) {
		City c = cities.get(id);
		if (c == null) {
			throw new BadRequest("unknown city " + id);
		}
		return c;
	}

	// ---- City methods ----

	private String getPois(City c, Params q) {
		Filter f = new Filter(q);
		Integer type = q.optNum("td"), subtype = q.optNum("sd"), order = q.optNum("od");
		String text = q.opt("tg") == null ? "" : q.opt("tg").trim().toLowerCase(Locale.ROOT);
		Double lat = q.optDouble("la"), lon = q.optDouble("lo");
		boolean located = lat != null && lon != null;
		List<Poi> found = new ArrayList<>();
		for (Poi p : c.pois) {
			if (f.test(p) && (type == null || p.tipo == type) && (subtype == null || p.subtipo == subtype)
					&& (text.isEmpty() || contains(p.nombre, text) || contains(p.tags, text) || contains(p.descripcion, text))) {
				found.add(p);
			}
		}
		Comparator<Poi> byId = Comparator.comparingInt(p -> p.id);
		Comparator<Poi> byName = (a, b) -> collator.compare(a.nombre, b.nombre);
		Comparator<Poi> cmp = switch (order == null ? -1 : order) {
			case 0 -> located ? Comparator.<Poi> comparingDouble(p -> km(lat, lon, p)).thenComparing(byId) : byId;
			case 1 -> byName.thenComparing(byId);
			case 2 -> Comparator.<Poi> comparingDouble(p -> -p.average()).thenComparing(byId);
			case 3 -> Comparator.<Poi> comparingInt(p -> p.zona).thenComparing(byName).thenComparing(byId);
			default -> byId;
		};
		found.sort(cmp);
		Xml x = new Xml().open("puntos_interes");
		for (Poi p : page(found, q)) {
			x.open("punto_interes").el("id_ptoInteres", p.id).el("id_tipo", p.tipo).el("id_subtipo", p.subtipo)
					.el("id_zona", p.zona).el("id_edad", p.edad).el("id_horario_LMXJV", p.h1).el("id_horario_SD", p.h2)
					.el("nombre", p.nombre).el("descripcion", p.descripcion).el("contacto", p.contacto)
					.el("info_adicional", p.info).el("tags", p.tags).el("direccion", p.direccion).el("CP", p.cp)
					.el("logo", p.logo).el("mapmark", mapmark(p.tipo)).el("latitud", plain(p.lat))
					.el("longitud", plain(p.lon)).el("num_valoraciones", p.votes)
					.el("valoracion_media", decimal(p.average())).el("qr_code", "PI-" + p.id);
			if (located) {
				x.el("distancia", String.format(Locale.US, "%.3f", km(lat, lon, p)));
			}
			x.close("punto_interes");
		}
		return x.close("puntos_interes").toString();
	}

	private static boolean contains(String field, String lowerText) {
		return field.toLowerCase(Locale.ROOT).contains(lowerText);
	}

	/** Offset "ni" and count "nt"; either absent means from the start / to the end. */
	private static <T> List<T> page(List<T> list, Params q) {
		Integer from = q.optNum("ni"), count = q.optNum("nt");
		int start = Math.min(list.size(), from == null ? 0 : Math.max(0, from));
		int end = count == null ? list.size() : (int) Math.min(list.size(), (long) start + Math.max(0, count));
		return list.subList(start, end);
	}

	/** Haversine distance in km. */
	private static double km(double lat, double lon, Item it) {
		double dLat = Math.toRadians(it.lat - lat), dLon = Math.toRadians(it.lon - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(it.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private String getPoiFiles(City c, Params q) {
		int poiId = q.num("pd"), type = q.num("td");
		String size = q.opt("s") == null ? "medium" : q.opt("s");
		Poi p = find(c.pois, poiId);
		Xml x = new Xml().open("ficheros");
		for (PoiFile f : p == null ? List.<PoiFile> of() : p.files) {
			if (f.tipo == type) {
				x.open("fichero").el("id_fichero", f.id).el("id_ptoInteres", p.id).el("id_tipo", f.tipo).el("size", size)
						.el("nombre", f.nombre).el("descripcion", f.descripcion).close("fichero");
			}
		}
		return x.close("ficheros").toString();
	}

	/**
	 * Three query shapes reach this: "ui" alone (all events, flagged), zd/ed/h1/h2 (the saved
	 * filters) and td/f (event types, present but empty meaning none, and a day yyyy/MM/dd).
	 */
	private String getEvents(City c, Params q) {
		Filter f = new Filter(q);
		Set<Integer> types = q.ids("td");
		String day = q.opt("f");
		if (day != null && !day.matches("\\d{4}/\\d{2}/\\d{2}")) {
			throw new BadRequest("f must be yyyy/MM/dd");
		}
		Integer userId = q.optNum("ui");
		User user = userId == null ? null : users.get(userId);
		List<Event> found = new ArrayList<>();
		for (Event e : c.events) {
			if (f.test(e) && (types == null || types.contains(e.tipo))
					&& (day == null || e.fecha.startsWith(day.replace('/', '-')))) {
				found.add(e);
			}
		}
		found.sort(Comparator.<Event, String> comparing(e -> e.fecha).thenComparingInt(e -> e.id));
		Xml x = new Xml().open("eventos");
		for (Event e : found) {
			x.open("evento").el("id_evento", e.id).el("id_tipo", e.tipo).el("tipo_nombre", find(c.eventTypes, e.tipo).nombre)
					.el("id_zona", e.zona).el("id_edad", e.edad).el("id_horario_LMXJV", e.h1).el("id_horario_SD", e.h2)
					.el("nombre", e.nombre).el("descripcion", e.descripcion).el("direccion", e.direccion).el("CP", e.cp)
					.el("imagen", e.imagen).el("latitud", plain(e.lat)).el("longitud", plain(e.lon)).el("fecha", e.fecha)
					.el("num_valoraciones", e.votes).el("valoracion_media", decimal(e.average()))
					.el("favorito", user != null && user.favourites.contains(e.id) ? 1 : 0).close("evento");
		}
		return x.close("eventos").toString();
	}

	private String getPromos(City c) {
		Xml x = new Xml().open("promociones");
		for (Promo pr : c.promos) {
			Poi p = pr.poi;
			x.open("promocion").el("id_promocion", pr.id).el("id_ptoInteres", p.id).el("imagen", pr.imagen)
					.el("titulo", pr.titulo).el("descripcion", pr.descripcion).el("id_zona", p.zona).el("id_edad", p.edad)
					.el("id_horario_LMXJV", p.h1).el("id_horario_SD", p.h2).el("direccion", p.direccion).el("CP", p.cp)
					.el("latitud", plain(p.lat)).el("longitud", plain(p.lon)).el("nombre", p.nombre).close("promocion");
		}
		return x.close("promociones").toString();
	}

	private String getUserFilters(City c, Params q) {
		int userId = q.num("ud");
		SavedFilters f = filters.getOrDefault(userId + "/" + c.id, new SavedFilters());
		return new Xml().open("filtros").open("filtro").el("id_filtro", f.id).el("id_user", userId).el("zonas", f.zones)
				.el("edades", f.ages).el("publicidad", f.banners).el("horario_LMXJV", f.week).el("horario_SD", f.weekend)
				.close("filtro").close("filtros").toString();
	}

	/** A left-out zd or ed means every zone or age, stored as an empty list. */
	private String updateUserFilters(City c, Params q) {
		int userId = q.num("ud");
		SavedFilters f = new SavedFilters();
		f.banners = q.range("p", 0, 1);
		f.week = q.range("h1", 1, 3);
		f.weekend = q.range("h2", 1, 3);
		f.zones = join(q.ids("zd"));
		f.ages = join(q.ids("ed"));
		SavedFilters old = filters.get(userId + "/" + c.id);
		f.id = old != null ? old.id : nextFiltersId++;
		filters.put(userId + "/" + c.id, f);
		return ok();
	}

	private static String join(Set<Integer> ids) {
		return ids == null ? "" : ids.stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	/** "vo" is the caller's earlier vote (replaced) or -1 (a new vote); "vn" the vote now. */
	private String rate(Item it, String idParam, Params q) {
		if (it == null) {
			throw new BadRequest("unknown " + idParam + " " + q.opt(idParam));
		}
		int old = q.range("vo", -1, 5), vote = q.range("vn", 0, 5);
		if (old >= 0 && it.votes > 0) {
			it.sum += vote - old;
		} else {
			it.sum += vote;
			it.votes++;
		}
		return new Xml().open("valoracion").el("valoracion_media", decimal(it.average())).close("valoracion").toString();
	}

	private String updateUserEvents(City c, Params q) {
		User u = knownUser(q.num("ui"));
		int eventId = q.num("ei");
		if (find(c.events, eventId) == null) {
			throw new BadRequest("unknown event " + eventId);
		}
		if (q.range("v", 0, 1) == 1) {
			u.favourites.add(eventId);
		} else {
			u.favourites.remove(eventId);
		}
		return ok();
	}

	private String sendLog(Params q) {
		logs.add(new String[] { q.str("accion"), q.str("componente") });
		return ok();
	}

	private String getBanners(City c) {
		Xml x = new Xml().open("banners");
		for (Banner b : c.banners) {
			x.open("banner").el("tipo", b.tipo).el("rep", b.rep);
			for (String[] image : b.images) {
				x.el("url", cityBase(c) + "image/" + image[0]).el("link", image[1]);
			}
			x.close("banner");
		}
		return x.close("banners").toString();
	}

	// ---- Shared answers ----

	private static String list(String root, String tag, String idTag, List<? extends Named> items) {
		Xml x = new Xml().open(root);
		for (Named n : items) {
			x.open(tag).el(idTag, n.id).el("nombre", n.nombre).close(tag);
		}
		return x.close(root).toString();
	}

	private static String ok() {
		return new Xml().el("respuesta", "OK").toString();
	}

	static String decimal(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String plain(double d) {
		return BigDecimal.valueOf(d).toPlainString();
	}

	/** A 64x64 PNG of one colour computed from the name, with a darker border. */
	private Reply getImage(String name) {
		if (!imageNames.contains(name)) {
			return text(404, "Unknown image: " + name);
		}
		return new Reply(200, "image/png", images.computeIfAbsent(name, StubServer::png));
	}

	static byte[] png(String name) {
		int h = name.hashCode(), size = 64, border = 3;
		int r = 96 + (h & 0x7f), g = 96 + ((h >> 7) & 0x7f), b = 96 + ((h >> 14) & 0x7f);
		int fill = (r << 16) | (g << 8) | b, dark = ((r * 3 / 5) << 16) | ((g * 3 / 5) << 8) | (b * 3 / 5);
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				boolean edge = x < border || y < border || x >= size - border || y >= size - border;
				img.setRGB(x, y, edge ? dark : fill);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---- Helpers ----

	/** Zone, age and schedule filters shared by POIs and events. */
	static final class Filter {
		final Set<Integer> zones, ages;
		final Integer week, weekend;

		Filter(Params q) {
			zones = q.ids("zd");
			ages = q.ids("ed");
			week = q.optNum("h1");
			weekend = q.optNum("h2");
		}

		boolean test(Item it) {
			return any(zones, it.zona) && any(ages, it.edad) && schedule(week, it.h1) && schedule(weekend, it.h2);
		}

		/** Absent or empty list: everything. */
		static boolean any(Set<Integer> wanted, int value) {
			return wanted == null || wanted.isEmpty() || wanted.contains(value);
		}

		/** 1 (all day) asked: everything; 2 or 3 asked: that schedule or all day. */
		static boolean schedule(Integer wanted, int value) {
			return wanted == null || wanted == 1 || value == wanted || value == 1;
		}
	}

	/** The decoded query string; a required parameter that is missing or malformed is a BadRequest. */
	static final class Params {
		final Map<String, String> map = new HashMap<>();

		Params(String rawQuery) {
			if (rawQuery == null) {
				return;
			}
			for (String pair : rawQuery.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				try {
					map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				} catch (IllegalArgumentException e) {
					throw new BadRequest("malformed query");
				}
			}
		}

		private static String decode(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		String opt(String key) {
			return map.get(key);
		}

		String str(String key) {
			String v = map.get(key);
			if (v == null) {
				throw new BadRequest("missing " + key);
			}
			return v;
		}

		int num(String key) {
			return toInt(key, str(key));
		}

		int range(String key, int min, int max) {
			int v = num(key);
			if (v < min || v > max) {
				throw new BadRequest(key + " out of range");
			}
			return v;
		}

		/** Null when absent or empty. */
		Integer optNum(String key) {
			String v = map.get(key);
			return v == null || v.isEmpty() ? null : toInt(key, v);
		}

		Double optDouble(String key) {
			String v = map.get(key);
			if (v == null || v.isEmpty()) {
				return null;
			}
			try {
				return Double.valueOf(v.trim());
			} catch (NumberFormatException e) {
				throw new BadRequest(key + " is not a number");
			}
		}

		/** A comma list of ids: null when absent, empty when present but empty. */
		Set<Integer> ids(String key) {
			String v = map.get(key);
			if (v == null) {
				return null;
			}
			Set<Integer> ids = new LinkedHashSet<>();
			for (String part : v.split(",")) {
				if (!part.isBlank()) {
					ids.add(toInt(key, part));
				}
			}
			return ids;
		}

		private static int toInt(String key, String v) {
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				throw new BadRequest(key + " is not a number");
			}
		}
	}

	/** Builds an XML body, one element a line, escaping text. */
	static final class Xml {
		final StringBuilder sb = new StringBuilder();
		int depth;

		Xml open(String tag) {
			sb.append("\t".repeat(depth++)).append('<').append(tag).append(">\n");
			return this;
		}

		Xml close(String tag) {
			sb.append("\t".repeat(--depth)).append("</").append(tag).append(">\n");
			return this;
		}

		Xml el(String tag, Object value) {
			sb.append("\t".repeat(depth)).append('<').append(tag).append('>').append(escape(String.valueOf(value)))
					.append("</").append(tag).append(">\n");
			return this;
		}

		static String escape(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}
}

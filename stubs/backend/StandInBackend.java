/*
 * Stand-in for the app's servers, which can't be had: client.example (the MOML application of the
 * shell), api.contact-service.example and service.example (the stores' mini-apps and the JSON the
 * components load) and ca.backend.example (device registration). One small server on this machine
 * answers them all, over HTTPS (443) and HTTP (80), at the address client.example resolves to; the
 * test JVM gets a hosts file and a trust store for this server's own certificate from pom.xml.
 *
 * It holds the data of data/*.json in memory (stores, banners, feeds and their comments, items,
 * orders, notices, coupons, points and stamps, point gifts, reviews, events, the staff's weekly
 * hours, delivery regions and chats) and does the work of each endpoint the components call: the
 * query parameters that name a field of a row select the rows (so the look-ups by id), rows go
 * newest first, idx/len page them and a createdStamp continues after the last row loaded; working
 * days and free reservation times come from the weekly hours; device registrations are recorded.
 * It serves the MOML applications and their pages from www/ (the shell under appClient/, the
 * store mini-app under store/), a store's strings for /appres, and a plain generated picture in
 * one colour for every image under /img/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInBackend implements HttpHandler {
	/** Password of the key store pom.xml makes. */
	private static final String PASSWORD = "standin";
	/** Parameters that page or narrow a list rather than name a field of its rows. */
	private static final List<String> PAGING = Arrays.asList("idx", "len", "createdStamp", "fromDate", "isFirst");
	private static final int[] COLORS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F };

	private final File root;
	private final Map<String, JsonElement> data = new HashMap<String, JsonElement>();
	private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private HttpsServer https;
	private HttpServer http;

	/**
	 * Loads the data from root (stubs/backend by default, -Dbackend.root) and listens at the address
	 * client.example resolves to.
	 */
	public static StandInBackend start() throws Exception {
		StandInBackend backend = new StandInBackend(new File(System.getProperty("backend.root", "stubs/backend")));
		backend.listen(InetAddress.getByName("client.example"), System.getProperty("backend.keystore"));
		return backend;
	}

	public StandInBackend(File root) throws IOException {
		this.root = root;
		File[] files = new File(root, "data").listFiles();
		if (files == null)
			throw new IOException("no data in " + root.getAbsolutePath());
		for (File file : files) {
			Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			try {
				data.put(file.getName().replace(".json", ""), JsonParser.parseReader(reader));
			} finally {
				reader.close();
			}
		}
	}

	private void listen(InetAddress address, String keyStore) throws Exception {
		if (keyStore == null)
			throw new IllegalStateException("-Dbackend.keystore is not set (pom.xml makes it under the build dir)");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		try {
			keys.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);

		https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.setExecutor(executor);
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		http.createContext("/", this);
		http.setExecutor(executor);
		https.start();
		http.start();
	}

	public void stop() {
		if (https != null)
			https.stop(0);
		if (http != null)
			http.stop(0);
		executor.shutdownNow();
	}

	/** The device registrations received, each with its parameters. */
	public List<Map<String, String>> getRegistrations() {
		return registrations;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			// The lists append "&tnail=y" to image URLs, also to those without "?", so the path ends at
			// the first '&'.
			URI uri = exchange.getRequestURI();
			String path = uri.getRawPath();
			String query = uri.getRawQuery();
			int amp = path.indexOf('&');
			if (amp >= 0) {
				query = path.substring(amp + 1) + (query != null ? "&" + query : "");
				path = path.substring(0, amp);
			}
			Map<String, String> params = parseQuery(query);
			if ("POST".equals(exchange.getRequestMethod()))
				params.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			path = URLDecoder.decode(path, "UTF-8");

			if (path.startsWith("/ctl/")) {
				String answer = api(path.substring(5).replace("/", ""), params);
				send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", picture(path.substring(5)));
			} else if (path.equals("/appres")) {
				send(exchange, 200, "text/xml; charset=utf-8", storeStrings(params).getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(new File(root, "www"), path);
				if (file.isFile())
					send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Answers /ctl/<name>: the JSON each component's model reads (field name = key). */
	private String api(String name, Map<String, String> q) throws ParseException {
		JsonObject answer = new JsonObject();
		if (name.equals("storeList")) {
			answer.add("stores", page(select("stores", q, false), q));
		} else if (name.equals("storeListByRecommendCode")) {
			answer.add("group", group("stores", page(select("stores", q, false), q)));
		} else if (name.equals("recommendBannerList")) {
			answer.add("group", group("banners", page(select("banners", q, true), q)));
		} else if (name.equals("feedList")) {
			answer.add("feeds", page(select("feeds", q, true), q));
		} else if (name.equals("getFeedRecordInfo")) {
			answer.add("feed", first(select("feeds", q, true)));
		} else if (name.equals("feedCommentList")) {
			answer.add("comments", page(select("comments", q, false), q));
		} else if (name.equals("itemList")) {
			answer.add("items", page(select("items", q, true), q));
		} else if (name.equals("itemDetail")) {
			answer.add("item", first(select("items", q, true)));
		} else if (name.equals("itemCategoryList")) {
			answer.add("categories", categories(select("items", q, false)));
		} else if (name.equals("itemBannerList") || name.equals("storeImages")) {
			JsonObject store = first(select("stores", q, false));
			answer.add("images", store != null ? store.get(name.equals("storeImages") ? "storeImageList" : "bannerImageList") : new JsonArray());
		} else if (name.equals("storeItemOrderList")) {
			JsonObject items = new JsonObject();
			items.add("invoiceItem", page(select("orders", q, true), q));
			JsonObject info = new JsonObject();
			info.add("invoiceItems", items);
			answer.add("invoiceInfo", info);
		} else if (name.equals("getInvoiceItemHeaderInfo")) {
			answer.add("invoiceHeaderInfo", first(select("orders", q, true)));
		} else if (name.equals("noticeList")) {
			JsonObject notices = new JsonObject();
			notices.add("notices", page(select("notices", q, true), q));
			answer.add("notices", notices);
		} else if (name.equals("couponList")) {
			answer.add("coupons", page(select("coupons", q, true), q));
		} else if (name.equals("pointStoreList")) {
			// the stores where the user holds points, or with type=stamp stamps
			if ("stamp".equals(q.get("type"))) {
				answer.add("stamps", page(select("stampStores", q, true), q));
				totals(answer, "Stamp", select("stampStores", q, true), "stampCount");
			} else {
				answer.add("points", page(select("pointStores", q, true), q));
				totals(answer, "Point", select("pointStores", q, true), "point");
			}
		} else if (name.equals("pointList")) {
			answer.add("myPoint", first(select("pointStores", q, true)));
			if ("stamp".equals(q.get("type"))) {
				answer.add("stamps", page(select("stamps", q, true), q));
				totals(answer, "Stamp", select("stamps", q, true), "count");
			} else {
				answer.add("points", page(select("points", q, true), q));
				totals(answer, "Point", select("points", q, true), "point");
			}
		} else if (name.equals("exchangeList")) {
			answer.add("exchanges", page(select("exchanges", q, true), q));
			totals(answer, "Point", select("exchanges", q, true), "transRewardValue");
		} else if (name.equals("estimateList")) {
			List<JsonObject> rows = select("estimates", q, true);
			double sum = 0;
			for (JsonObject row : rows)
				sum += row.get("estimate").getAsDouble();
			JsonObject estimates = new JsonObject();
			estimates.addProperty("totalCount", rows.size());
			estimates.addProperty("avg", rows.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / rows.size()));
			estimates.add("estimate", page(rows, q));
			answer.add("estimates", estimates);
		} else if (name.equals("scheduleList")) {
			answer.add("schedules", page(select("schedules", q, false), q));
		} else if (name.equals("staffScheduleByDay")) {
			answer.add("staffScheduleByDay", workingDays(q));
		} else if (name.equals("resevableTime")) {
			answer.add("resevableTime", freeTimes(q));
		} else if (name.equals("storeInfo")) {
			answer.add("storeInfo", first(select("stores", q, false)));
			answer.add("feedInfo", new JsonObject());
		} else if (name.equals("deliveryRegions")) {
			answer.add("regions", page(select("regions", q, false), q));
		} else if (name.equals("chatList")) {
			answer.add("msg", chats(q));
		} else if (name.equals("basicAppInfo")) {
			JsonObject store = q.containsKey("storeId") ? first(select("stores", q, false)) : null;
			if (store == null)
				return "AppInfo failed: no store " + q.get("storeId");
			JsonObject appInfo = new JsonObject();
			for (String key : new String[] { "address", "storeName", "storeIntroImage", "storeIconImage", "storeId", "appurl" })
				appInfo.add(key, store.get(key));
			answer.add("appInfo", appInfo);
		} else if (name.equals("deviceRegistByStore")) {
			registrations.add(q);
		} else {
			answer.addProperty("responseMessage", "fail");
			answer.addProperty("errorMessage", "unknown request " + name);
			return answer.toString();
		}
		answer.addProperty("responseMessage", "success");
		answer.addProperty("errorMessage", "");
		return answer.toString();
	}

	/**
	 * The working days of the next days (28 unless given) from the staff's weekly hours, each day
	 * (yyyyMMdd) with its hours as epoch milliseconds.
	 */
	private JsonArray workingDays(Map<String, String> q) {
		JsonArray days = new JsonArray();
		Calendar day = today();
		for (int i = 0; i < number(q.get("days"), 28); i++, day.add(Calendar.DATE, 1)) {
			JsonArray hours = new JsonArray();
			for (JsonObject weekly : weekly(q, day)) {
				JsonObject hour = weekly.deepCopy();
				for (String key : new String[] { "workStartTime", "workEndTime", "breakStartTime", "breakEndTime" })
					hour.addProperty(key, String.valueOf(at(day, weekly.get(key).getAsString())));
				hours.add(hour);
			}
			if (hours.size() > 0) {
				JsonObject entry = new JsonObject();
				entry.addProperty("day", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
				entry.add("staffSchedule", hours);
				days.add(entry);
			}
		}
		return days;
	}

	/**
	 * The reservation times of an hour (time=yyyyMMddHH) at the staff's interval: free when they
	 * fall in the working hours, outside the break and after now.
	 */
	private JsonArray freeTimes(Map<String, String> q) throws ParseException {
		JsonArray times = new JsonArray();
		Calendar hour = Calendar.getInstance();
		hour.setTime(new SimpleDateFormat("yyyyMMddHH").parse(q.get("time")));
		Calendar day = (Calendar) hour.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		for (JsonObject weekly : weekly(q, day)) {
			long interval = number(weekly.get("workInterval").getAsString(), 60) * 60000L;
			for (long time = hour.getTimeInMillis(); time < hour.getTimeInMillis() + 3600000L; time += interval) {
				boolean free = time >= at(day, weekly.get("workStartTime").getAsString()) && time < at(day, weekly.get("workEndTime").getAsString())
						&& !(time >= at(day, weekly.get("breakStartTime").getAsString()) && time < at(day, weekly.get("breakEndTime").getAsString()))
						&& time > System.currentTimeMillis();
				JsonObject entry = new JsonObject();
				entry.addProperty("ableTime", String.valueOf(time));
				entry.addProperty("isAble", free ? "Y" : "N");
				times.add(entry);
			}
		}
		return times;
	}

	/** The weekly hours of the store's staff that fall on the day's weekday. */
	private List<JsonObject> weekly(Map<String, String> q, Calendar day) {
		String weekday = new SimpleDateFormat("EEE", Locale.US).format(day.getTime()).toUpperCase(Locale.US);
		List<JsonObject> hours = new ArrayList<JsonObject>();
		for (JsonObject weekly : select("staffSchedules", q, false)) {
			if (weekly.get("weekday").getAsString().equals(weekday))
				hours.add(weekly);
		}
		return hours;
	}

	private static Calendar today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/** The time (HH:mm) of the day, in epoch milliseconds. */
	private static long at(Calendar day, String time) {
		String[] parts = time.split(":");
		return day.getTimeInMillis() + (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60000L;
	}

	/** The strings of a store's mini-app (res.load of /appres?storeId=). */
	private String storeStrings(Map<String, String> q) {
		StringBuilder xml = new StringBuilder("<MOML>\n");
		JsonObject store = first(select("stores", q, false));
		if (store != null) {
			for (String key : new String[] { "storeName", "subtitle", "address", "contactNumber", "workTime" }) {
				String value = store.get(key).getAsString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
				xml.append("\t<STRINGS key=\"store_").append(key).append("\" en=\"").append(value).append("\"/>\n");
			}
		}
		return xml.append("</MOML>\n").toString();
	}

	/** The rows of a kind whose fields match the parameters that name them, newest or oldest first. */
	private List<JsonObject> select(String kind, Map<String, String> q, final boolean newestFirst) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement element : data.get(kind).getAsJsonArray()) {
			JsonObject row = element.getAsJsonObject();
			boolean match = true;
			for (Map.Entry<String, String> param : q.entrySet()) {
				JsonElement value = row.get(param.getKey());
				if (!PAGING.contains(param.getKey()) && (value != null ? value.isJsonPrimitive()
						&& !value.getAsString().equals(param.getValue()) : names(kind, param.getKey())))
					match = false;
			}
			if (match)
				rows.add(row);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int order = Long.compare(stamp(a), stamp(b));
				return newestFirst ? -order : order;
			}
		});
		return rows;
	}

	/** Whether a row of the kind holds the field, so that a parameter of that name selects. */
	private boolean names(String kind, String field) {
		for (JsonElement element : data.get(kind).getAsJsonArray()) {
			if (element.getAsJsonObject().has(field))
				return true;
		}
		return false;
	}

	/** idx/len of the rows; a createdStamp continues with the rows older than it. */
	private static JsonArray page(List<JsonObject> rows, Map<String, String> q) {
		int idx = (int) number(q.get("idx"), 0);
		String cursor = q.get("createdStamp");
		if (cursor != null && cursor.length() > 0) {
			long last = number(cursor, Long.MAX_VALUE);
			List<JsonObject> older = new ArrayList<JsonObject>();
			for (JsonObject row : rows) {
				if (stamp(row) < last)
					older.add(row);
			}
			rows = older;
			idx = 0;
		}
		int end = (int) Math.min(rows.size(), idx + number(q.get("len"), rows.size()));
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, idx); i < end; i++)
			page.add(rows.get(i));
		return page;
	}

	private static JsonObject first(List<JsonObject> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private JsonObject group(String key, JsonArray rows) {
		JsonObject group = data.get("groups").getAsJsonObject().get(key).getAsJsonObject().deepCopy();
		group.add(key, rows);
		return group;
	}

	private static void totals(JsonObject answer, String name, List<JsonObject> rows, String field) {
		double total = 0, expiring = 0;
		for (JsonObject row : rows) {
			double value = row.has(field) ? row.get(field).getAsDouble() : 0;
			total += value;
			JsonElement expired = row.has("expiredDate") ? row.get("expiredDate") : row.get("expiredTime");
			if (expired != null && expired.getAsLong() < System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
				expiring += value;
		}
		answer.addProperty("total" + name, total);
		answer.addProperty("totalExpiry" + name, expiring);
	}

	/** The items of a store by category, in the order the categories first appear. */
	private static JsonArray categories(List<JsonObject> items) {
		Map<String, JsonArray> byCategory = new LinkedHashMap<String, JsonArray>();
		for (JsonObject item : items) {
			String category = item.get("category").getAsString();
			if (!byCategory.containsKey(category))
				byCategory.put(category, new JsonArray());
			byCategory.get(category).add(item);
		}
		JsonArray categories = new JsonArray();
		for (Map.Entry<String, JsonArray> entry : byCategory.entrySet()) {
			JsonObject category = new JsonObject();
			category.addProperty("category", entry.getKey());
			category.add("items", entry.getValue());
			category.addProperty("visible", true);
			category.addProperty("selected", categories.size() == 0);
			categories.add(category);
		}
		return categories;
	}

	/** A store's chat, oldest first; fromDate (yyyyMMddHHmmss) keeps the messages after it. */
	private JsonObject chats(Map<String, String> q) {
		long from = 0;
		String fromDate = q.get("fromDate");
		if (fromDate != null && fromDate.length() > 0) {
			try {
				from = new SimpleDateFormat("yyyyMMddHHmmss").parse(fromDate).getTime() + 999;
			} catch (ParseException e) {
				from = 0;
			}
		}
		JsonArray msgs = new JsonArray();
		for (JsonObject chat : select("chats", q, false)) {
			if (stamp(chat) > from)
				msgs.add(chat);
		}
		JsonObject store = first(select("stores", q, false));
		JsonObject answer = new JsonObject();
		answer.add("msgs", msgs);
		answer.addProperty("storeIcon", store != null ? store.get("storeIconImage").getAsString() : "");
		answer.addProperty("userIcon", "https://api.contact-service.example/img/user.png");
		return answer;
	}

	private static long stamp(JsonObject row) {
		JsonElement stamp = row.get("createdStamp");
		return stamp == null ? 0 : number(stamp.getAsString(), 0);
	}

	private static long number(String value, long otherwise) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/**
	 * A plain 160x160 PNG in one colour, picked by the image's name so that pictures tell apart.
	 */
	private static byte[] picture(String name) throws IOException {
		int size = 160;
		int[] pixels = new int[size * size];
		Arrays.fill(pixels, COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length]);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, size, size, pixels, 0, size);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

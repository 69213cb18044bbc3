/*
 * Stand-in for the city portal's web API (index.php?app=api&mod=zsts&act=...), its pictures and its web pages.
 * The app reaches it as its HTTP proxy, so every portal host name lands here. Answers come from
 * stubs/portal/data.json (or -Dportal.data=path); tokens, feedback, tips and life-entry edits are kept in memory.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalServer {
	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, List<JsonObject>> lists = new HashMap<>(); // "act:type[:cid]" -> rows
	private final Map<String, JsonObject> life = new LinkedHashMap<>(); // life entries by cid
	private final Set<String> picPaths = new HashSet<>();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
	private final List<String> tokens = new CopyOnWriteArrayList<>();
	private final List<String> acts = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> tips = new CopyOnWriteArrayList<>();
	private final Set<String> broken = ConcurrentHashMap.newKeySet();
	private String picbase, pagebase;

	/** A request the portal refuses: answered with errorCode "1" and the message. */
	static class Bad extends RuntimeException {
		Bad(String message) {
			super(message);
		}
	}

	public static void main(String[] args) throws IOException {
		PortalServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("portal listening on port " + p.port());
	}

	public static PortalServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		PortalServer p = new PortalServer(port);
		p.server.start();
		return p;
	}

	private PortalServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(System.getProperty("portal.data", "stubs/portal/data.json")), UTF_8)) {
			load(JsonParser.parseReader(r).getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public List<String> tokens() {
		return Collections.unmodifiableList(tokens);
	}

	public List<Map<String, String>> suggestions() {
		return Collections.unmodifiableList(suggestions);
	}

	public List<Map<String, String>> tips() {
		return Collections.unmodifiableList(tips);
	}

	/** A test's own call: the next request for this act gets a server error page instead of JSON. */
	public void breakNext(String act) {
		broken.add(act);
	}

	/** The act of every API request received, in order. */
	public List<String> acts() {
		return Collections.unmodifiableList(acts);
	}

	// ---- data: rows as the app's dao beans read them; ids, picture and page URLs follow fixed rules

	private void load(JsonObject d) {
		picbase = d.get("picbase").getAsString();
		pagebase = d.get("pagebase").getAsString();
		for (JsonElement e : d.getAsJsonArray("loadpic"))
			list("getloadpic").add(obj("cid", s(e, 0), "ctitle", s(e, 1), "cpic", pic("load", s(e, 0))));
		for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("focus").entrySet())
			for (JsonElement e : t.getValue().getAsJsonArray())
				list("getfocus:" + t.getKey()).add(obj("cid", s(e, 0), "ctitle", s(e, 1), "cpic", pic("focus", s(e, 0)), "curl", pagebase + s(e, 0)));
		for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("channels").entrySet())
			for (JsonElement e : t.getValue().getAsJsonArray())
				list("getchannel:" + t.getKey()).add(obj("cid", s(e, 0), "cname", s(e, 1), "cpic", pic("channel", s(e, 0))));
		for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("news").entrySet()) {
			JsonArray a = t.getValue().getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				String id = id(t.getKey(), i);
				list("getnewslist:" + t.getKey()).add(obj("cid", id, "ctitle", s(a.get(i), 0), "cbrief", s(a.get(i), 1), "cpic", pic("news", id), "curl", pagebase + id));
			}
		}
		for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("discounts").entrySet()) {
			JsonArray a = t.getValue().getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				String id = id(t.getKey(), i);
				list("getdiscountlist:" + t.getKey()).add(obj("cid", id, "ctitle", s(a.get(i), 0), "cpic", pic("discount", id)));
				pictures("1", id, a.get(i).getAsJsonArray().get(1).getAsInt());
			}
		}
		List<JsonObject> weikan = new ArrayList<>();
		for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("magazines").entrySet())
			for (JsonElement m : t.getValue().getAsJsonArray()) {
				JsonObject mo = m.getAsJsonObject();
				String mc = mo.get("cid").getAsString(), title = mo.get("ctitle").getAsString(), cpic = pic("magazine", mc);
				list("getmagazinelist:" + t.getKey()).add(obj("cid", mc, "ctitle", title, "cbrief", mo.get("cbrief").getAsString(), "cpic", cpic));
				weikan.add(obj("scid", mc, "scname", title, "scicon", cpic, "ssortable", mc, "surl", "nourl"));
				JsonArray a = mo.getAsJsonArray("items");
				for (int i = 0; i < a.size(); i++) {
					String id = id(mc, i), ctype = s(a.get(i), 0);
					JsonObject o = obj("cid", id, "ctitle", s(a.get(i), 1), "cbrief", s(a.get(i), 2), "ctype", ctype, "cpic", pic("magazine", id));
					if (ctype.equals("0"))
						pictures("2", id, a.get(i).getAsJsonArray().get(3).getAsInt());
					else
						o.addProperty("curl", pagebase + id);
					list("getonemagazinelist:" + mc).add(o);
				}
			}
		List<JsonObject> bianmin = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("bianmin")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			String scid = o.get("scid").getAsString();
			o.addProperty("scicon", o.has("scicon") ? pic(o.get("scicon").getAsString()) : pic("icon", scid));
			o.addProperty("ssortable", scid);
			bianmin.add(o);
		}
		for (List<JsonObject> l : Arrays.asList(weikan, bianmin))
			for (int i = 0; i < l.size(); i++)
				l.get(i).addProperty("id", i + 1);
		list("getsubchannel").add(obj("cid", "8"));
		list("getsubchannel").add(obj("cid", "9"));
		lists.get("getsubchannel").get(0).add("subchannel", gson.toJsonTree(weikan));
		lists.get("getsubchannel").get(1).add("subchannel", gson.toJsonTree(bianmin));
		for (Map.Entry<String, JsonElement> t : d.getAsJsonObject("life").entrySet()) {
			JsonArray a = t.getValue().getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				String id = id(t.getKey(), i);
				JsonElement e = a.get(i);
				JsonObject o = obj("cid", id, "cname", s(e, 0), "caddress", s(e, 1), "ctelephone", s(e, 2), "cdesc", s(e, 3),
						"cpic", pic("life", id), "clatitude", s(e, 4), "clongitude", s(e, 5));
				list("getlifelist:" + t.getKey()).add(o);
				life.put(id, o);
			}
		}
		for (JsonElement e : d.getAsJsonArray("other"))
			list("other").add(obj("cid", s(e, 0), "ctitle", s(e, 1), "cpic", pic("other", s(e, 0)), "curl", "http://www.portal.example/info/" + s(e, 0)));
	}

	private void pictures(String type, String cid, int count) {
		for (int k = 1; k <= count; k++)
			list("getsubcontent:" + type + ":" + cid).add(obj("scpic", pic("photo", cid + "_" + k)));
	}

	private List<JsonObject> list(String key) {
		return lists.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private String pic(String url) {
		picPaths.add(URI.create(url).getPath());
		return url;
	}

	private String pic(String kind, String id) {
		return pic(picbase + kind + "/" + id + ".png");
	}

	/** Child ids: the parent's id and the 1-based position in two digits, e.g. 2101. */
	private static String id(String parent, int i) {
		return parent + String.format("%02d", i + 1);
	}

	private static String s(JsonElement row, int i) {
		return row.getAsJsonArray().get(i).getAsString();
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String path = u.getPath();
		if (path.endsWith("/index.php")) {
			JsonObject reply;
			try {
				Map<String, String> q = query(u.getRawQuery());
				acts.add(q.getOrDefault("act", ""));
				if (broken.remove(q.getOrDefault("act", ""))) {
					// The body reads 502 Bad Gateway, but send() gives it HTTP status 200. A real
					// gateway error under the HTTP standard carries the 502 status code itself, so
					// this stub is not a status-level failure: the app sees a successful response
					// whose body is HTML where JSON was expected.
					send(ex, "text/html; charset=utf-8", "<html><body>502 Bad Gateway</body></html>".getBytes(UTF_8));
					return;
				}
				reply = api(q);
			} catch (Bad | IllegalArgumentException e) {
				reply = result("1", e instanceof Bad ? e.getMessage() : "参数错误");
			}
			send(ex, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF_8));
		} else if (picPaths.contains(path)) {
			send(ex, "image/png", pngs.computeIfAbsent(path, PortalServer::png));
		} else {
			String url = u.isAbsolute() ? u.toString() : "http://" + ex.getRequestHeaders().getFirst("Host") + u;
			send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + url + "</title></head><body><h1>"
					+ url + "</h1><p>门户网站页面</p></body></html>").getBytes(UTF_8));
		}
	}

	private JsonObject api(Map<String, String> q) {
		String act = q.getOrDefault("act", "");
		switch (act) {
		case "getloadpic":
		case "getsubchannel":
			return data(rows(act), null);
		case "getfocus":
		case "getchannel":
			return data(rows(act + ":" + q.get("type")), null);
		case "getnewslist":
		case "getdiscountlist":
		case "getmagazinelist":
		case "getlifelist":
			return data(rows(act + ":" + q.get("type")), q);
		case "getonemagazinelist":
			return data(rows(act + ":" + q.get("cid")), q);
		case "getsubcontent":
			return data(rows(act + ":" + q.get("type") + ":" + q.get("cid")), q);
		case "searchlifelist":
			return data(matching(life.values(), "cname", need(q, "key")), q);
		case "getothercontent":
			return data(matching(lists.get("other"), "ctitle", need(q, "cid")), null);
		case "getlifecontent":
			return data(Collections.singletonList(entry(q.get("cid"))), null);
		case "modlifecontent": {
			JsonObject o = entry(q.get("cid"));
			String name = need(q, "name"), telephone = need(q, "telephone"), address = need(q, "address"), desc = need(q, "desc");
			o.addProperty("cname", name);
			o.addProperty("ctelephone", telephone);
			o.addProperty("caddress", address);
			o.addProperty("cdesc", desc);
			return result("0", "修改成功");
		}
		case "addtoken":
			need(q, "type");
			tokens.add(need(q, "token"));
			return result("0", "上传成功");
		case "addsuggest":
			need(q, "cname");
			need(q, "content");
			suggestions.add(q);
			return result("0", "反馈成功");
		case "addbaoliao":
			need(q, "cname");
			need(q, "telephone");
			need(q, "content");
			tips.add(q);
			return result("0", "爆料成功");
		default:
			throw new Bad("未知的请求: " + act);
		}
	}

	private List<JsonObject> rows(String key) {
		List<JsonObject> l = lists.get(key);
		if (l == null)
			throw new Bad("没有该栏目");
		return l;
	}

	private JsonObject entry(String cid) {
		JsonObject o = life.get(cid);
		if (o == null)
			throw new Bad("没有该信息");
		return o;
	}

	private static List<JsonObject> matching(Iterable<JsonObject> rows, String field, String word) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows)
			if (o.get(field).getAsString().contains(word))
				l.add(o);
		return l;
	}

	private static String need(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Bad(key + "不能为空");
		return v.trim();
	}

	/** {"data":[...]}: all rows, or the page (from 1) of pagesize rows when q is given. */
	private JsonObject data(List<JsonObject> rows, Map<String, String> q) {
		if (q != null) {
			int size = Integer.parseInt(q.getOrDefault("pagesize", "20"));
			int from = Math.max(0, (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size);
			rows = rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
		}
		JsonObject o = new JsonObject();
		o.add("data", gson.toJsonTree(rows));
		return o;
	}

	private static JsonObject result(String code, String message) {
		return obj("errorCode", code, "errorMessage", message);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
			}
		return q;
	}

	/** A 96x72 PNG in one colour, its hue taken from the picture's path. */
	private static byte[] png(String path) {
		BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[96 * 72];
		Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xfff) / 4096f, 0.45f, 0.85f));
		img.setRGB(0, 0, 96, 72, px, 0, 96);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}

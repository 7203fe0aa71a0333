package followapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's PHP backend (followapp/app/index.php), which can't be had here: one POST
 * endpoint that dispatches on "action" and answers {"result":"SUCCEED","action":A,"values":{...}}
 * or {"result":"FAILED","message":M}. Settings, items, purchase points and the users known at start
 * come from a data file (stubs/followapp/backend.json); users and their coins are kept in memory.
 */
public class Backend implements HttpHandler {
	public static final String PATH = "/followapp/app/index.php";

	/** The data file's contents, as the backend holds them now. */
	public JSONObject data;
	private HttpServer mServer;

	public Backend(File dataFile) throws IOException, JSONException {
		load(dataFile);
	}

	/** Reads the data file, dropping whatever the backend was told since. */
	public synchronized void load(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
	}

	/** Serves on 127.0.0.1 at a free port and returns the endpoint's URL. */
	public String start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext(PATH, this);
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String answer;
		try {
			answer = answer(params);
		} catch (JSONException | RuntimeException e) {
			answer = "{\"result\":\"FAILED\",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	synchronized String answer(Map<String, String> p) throws JSONException {
		if (!data.getString("key").equals(p.get("key")))
			return failure("Invalid key");
		String action = String.valueOf(p.get("action"));
		JSONObject values = new JSONObject();
		JSONObject user;
		switch (action) {
		case "getCurrentVersion":
			values.put("settings", data.getJSONArray("settings"));
			break;
		case "getItems":
			values.put("items", findAll(data.getJSONArray("items"), "device_type", p.get("device_type")));
			break;
		case "getPurchasePoints":
			values.put("purchase_points", data.getJSONArray("purchase_points"));
			break;
		case "signin":
			user = find(users(), "username", p.get("username"));
			if (user == null) {
				user = new JSONObject(data.getJSONObject("new_user").toString());
				user.put("userid", String.valueOf(users().length() + 1));
				user.put("username", p.get("username"));
				users().put(user);
			}
			user.put("device_type", p.get("device_type"));
			user.put("device_token", p.getOrDefault("device_token", ""));
			values.put("user", user);
			break;
		case "getMyCoins":
			values = find(users(), "userid", p.get("userid"));
			break;
		case "executeOrder":
			user = find(users(), "userid", p.get("userid"));
			JSONObject item = find(data.getJSONArray("items"), "itemid", p.get("itemid"));
			if (user == null || item == null)
				return failure("Unknown user or item");
			if (user.getInt("coins") < item.getInt("item_coins"))
				return failure("You don't have enough coins");
			user.put("coins", user.getInt("coins") - item.getInt("item_coins"));
			data.getJSONArray("orders").put(new JSONObject().put("userid", user.getString("userid"))
					.put("itemid", item.getString("itemid")).put("postid", p.get("postid")).put("item_type", p.get("item_type")));
			values.put("coins", user.getInt("coins"));
			break;
		case "setPurchasedCoins":
			user = find(users(), "userid", p.get("userid"));
			JSONObject point = find(data.getJSONArray("purchase_points"), "inapp_code_android", p.get("inapp_code"));
			if (user == null || point == null)
				return failure("Unknown user or purchase");
			values = addCoins(user, point.getInt("coins"));
			break;
		case "setPurchasedFromAdvert":
			user = find(users(), "username", p.get("username"));
			if (user == null)
				return failure("Unknown user");
			values = addCoins(user, Integer.parseInt(p.get("rewards")));
			break;
		default:
			return failure("Unknown action");
		}
		if (values == null)
			return failure("Unknown user");
		return new JSONObject().put("result", "SUCCEED").put("action", action).put("values", values).toString();
	}

	private JSONArray users() throws JSONException {
		return data.getJSONArray("users");
	}

	private JSONObject addCoins(JSONObject user, int coins) throws JSONException {
		return user.put("coins", user.getInt("coins") + coins);
	}

	private JSONObject find(JSONArray list, String key, String value) throws JSONException {
		JSONArray found = findAll(list, key, value);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	private JSONArray findAll(JSONArray list, String key, String value) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value))
				found.put(list.getJSONObject(i));
		}
		return found;
	}

	private static String failure(String message) throws JSONException {
		return new JSONObject().put("result", "FAILED").put("message", message).toString();
	}
}

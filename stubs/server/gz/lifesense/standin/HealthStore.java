package gz.lifesense.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the health server's data side, for the tests and the start command (not part of
 * the app). It keeps accounts, sessions, members (with their pictures), devices, bindings,
 * pedometer and weight records and health advices in memory, and answers each path the app sends
 * under /healthcenter-personal/ from them, with the response codes the app's screens handle.
 * Every change gets a stamp; the sync download returns what changed after the app's ts.
 */
final class HealthStore {

	static final String OK = "200", EMPTY = "400", BAD_PASSWORD = "402", TAKEN = "421",
			NOT_FOUND = "424", BAD_SESSION = "435";

	/** The paths sent with ?signature&timestamp&nonce&sessionId (the app's buildSignedUrl). */
	private static final List<String> SIGNED = Arrays.asList("member_service/save", "device_service/add_device",
			"device_service/bind_device", "device_service/unbind_device", "device_service/get_device",
			"weight_record_service/delete", "sync_record_service/upload", "sync_record_service/download");

	/** One stored object with the account it belongs to and the stamp of its last change. */
	static final class Row {
		final JsonObject json;
		final String accountId;
		final long stamp;

		Row(JsonObject json, String accountId, long stamp) {
			this.json = json;
			this.accountId = accountId;
			this.stamp = stamp;
		}
	}

	static final class Session {
		final String id, accountId, accessToken;

		Session(String id, String accountId, String accessToken) {
			this.id = id;
			this.accountId = accountId;
			this.accessToken = accessToken;
		}
	}

	/** Sends a text message to the WebSocket connections of one session. */
	interface Pusher {
		void push(String sessionId, String text);
	}

	private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private final Map<String, Row> members = new LinkedHashMap<String, Row>();
	private final Map<String, Row> devices = new LinkedHashMap<String, Row>();
	private final Map<String, Row> bindings = new LinkedHashMap<String, Row>();
	private final Map<String, Row> pedometerRecords = new LinkedHashMap<String, Row>();
	private final Map<String, Row> weightRecords = new LinkedHashMap<String, Row>();
	private final Map<String, Row> healthAdvices = new LinkedHashMap<String, Row>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private long clock;
	private String base = "";
	private Pusher pusher;

	synchronized void setBase(String httpBase, Pusher pusher) {
		this.base = httpBase + "/healthcenter-personal/files/";
		this.pusher = pusher;
	}

	/** A file served under /healthcenter-personal/files/: a picture or a sync zip. */
	synchronized byte[] file(String name) {
		return files.get(name);
	}

	synchronized boolean hasSession(String sessionId) {
		return sessionId != null && sessions.containsKey(sessionId);
	}

	/** Answers one path; null when the path is not one the server has. */
	synchronized JsonObject handle(String path, Map<String, String> query, JsonObject body) {
		String p = path.startsWith("personal/") ? path.substring("personal/".length()) : "";
		switch (p) {
		case "account_service/login":
			return login(query, body);
		case "account_service/create_new_account":
			return createAccount(body);
		case "account_service/forget_password":
			return forgetPassword(body);
		case "account_service/logout":
			return logout(query);
		case "device_service/get_picture":
			return getPicture(body);
		default:
			if (!SIGNED.contains(p)) {
				return null;
			}
		}
		Session s = signedSession(query);
		if (s == null) {
			return reply(BAD_SESSION, "invalid session or signature");
		}
		switch (p) {
		case "member_service/save":
			return saveMember(s, body);
		case "device_service/add_device":
			return addDevice(body);
		case "device_service/bind_device":
			return bindDevice(s, body);
		case "device_service/unbind_device":
			return unbindDevice(s, body);
		case "device_service/get_device":
			return getDevice(findDevice("qrcode", str(body, "qrcode")));
		case "weight_record_service/delete":
			return deleteWeightRecord(s, body);
		case "sync_record_service/upload":
			return upload(s, body);
		default:
			return download(s, body);
		}
	}

	/* ---------- account_service ---------- */

	private JsonObject login(Map<String, String> query, JsonObject body) {
		String loginName = str(body, "loginname");
		String signature = query.get("signature"), timestamp = query.get("timestamp"), nonce = query.get("nonce");
		if (loginName.isEmpty() || signature == null || timestamp == null || nonce == null) {
			return reply(EMPTY, "login name or password is empty");
		}
		JsonObject account, binding = null;
		String secret;
		if (num(body, "loginType") > 2) {
			// QQ: the openid names the account, the signature is made with QQ's access token.
			binding = findAccountBinding(loginName);
			account = binding == null ? null : accounts.get(str(binding, "accountId"));
			secret = str(body, "accessToken");
		} else {
			// E-mail: the signature is made with the password digest kept at registration.
			account = findAccount(loginName);
			secret = account == null ? "" : str(account, "password");
		}
		if (account == null) {
			return reply(NOT_FOUND, "account not found");
		}
		if (!sign(secret, timestamp, nonce).equals(signature)) {
			return reply(BAD_PASSWORD, "wrong login name or password");
		}
		if (binding != null) {
			binding.addProperty("accessToken", secret);
		}
		String accountId = str(account, "id");
		Session session = openSession(accountId);
		JsonObject event = new JsonObject();
		event.addProperty("action", "loginevent");
		for (Session old : new ArrayList<Session>(sessions.values())) {
			if (old != session && old.accountId.equals(accountId)) {
				event.addProperty("sessionId", old.id);
				push(old.id, event);
			}
		}
		return sessionReply(session);
	}

	private JsonObject createAccount(JsonObject body) {
		JsonObject account = obj(body, "account");
		if (account == null) {
			return reply(EMPTY, "account is empty");
		}
		String id = str(account, "id");
		JsonObject known = accounts.get(id);
		if (known != null && str(known, "password").equals(str(account, "password"))) {
			// The same request again (Volley retries a slow POST): the account is already there.
			return sessionReply(openSession(id));
		}
		JsonArray accountBinding = arr(account, "accountBinding");
		JsonObject qq = accountBinding == null || accountBinding.size() == 0 ? null
				: accountBinding.get(0).getAsJsonObject();
		String username = str(account, "username"), email = str(account, "email");
		if (qq != null) {
			if (str(qq, "openId").isEmpty()) {
				return reply(EMPTY, "openid is empty");
			}
			if (findAccountBinding(str(qq, "openId")) != null) {
				return reply(TAKEN, "account exists");
			}
		}
		if (!username.isEmpty() && findAccount(username) != null || !email.isEmpty() && findAccount(email) != null) {
			return reply(TAKEN, "login name exists");
		}
		if (accountBinding != null) {
			for (JsonElement e : accountBinding) {
				e.getAsJsonObject().addProperty("accountId", id);
			}
		}
		accounts.put(id, account.deepCopy());
		JsonArray memberArray = arr(body, "member");
		if (memberArray != null) {
			for (JsonElement e : memberArray) {
				storeMember(id, e.getAsJsonObject());
			}
		}
		return sessionReply(openSession(id));
	}

	private JsonObject forgetPassword(JsonObject body) {
		String loginName = str(body, "loginname");
		if (loginName.isEmpty()) {
			return reply(EMPTY, "e-mail is empty");
		}
		// No mail leaves this stand-in: the known address is only acknowledged.
		return findAccount(loginName) == null ? reply(NOT_FOUND, "account not found") : reply(OK, "mail sent");
	}

	private JsonObject logout(Map<String, String> query) {
		String sessionId = query.get("sessionId");
		if (sessionId == null || sessionId.isEmpty()) {
			return reply(EMPTY, "session is empty");
		}
		sessions.remove(sessionId);
		return reply(OK, "logged out");
	}

	/* ---------- member_service ---------- */

	private JsonObject saveMember(Session s, JsonObject body) {
		if (str(body, "id").isEmpty()) {
			return reply(EMPTY, "member id is empty");
		}
		storeMember(s.accountId, body);
		pushNewData(s);
		return reply(OK, "member saved");
	}

	/** Keeps a member; a picture sent as pictureBytes is kept as a file and named by pictureUrl. */
	private void storeMember(String accountId, JsonObject member) {
		JsonObject m = member.deepCopy();
		String id = str(m, "id");
		m.addProperty("accountId", accountId);
		m.addProperty("deleted", 0);
		JsonObject profile = obj(m, "memberProfile");
		if (profile == null) {
			profile = new JsonObject();
			m.add("memberProfile", profile);
		}
		Row old = members.get(id);
		JsonObject oldProfile = old == null ? null : obj(old.json, "memberProfile");
		String pictureUrl = oldProfile == null ? "" : str(oldProfile, "pictureUrl");
		String pictureBytes = str(profile, "pictureBytes");
		profile.remove("pictureBytes");
		long stamp = tick();
		if (!pictureBytes.isEmpty()) {
			try {
				String name = "member-" + id + "-" + stamp + ".png";
				files.put(name, Base64.getMimeDecoder().decode(pictureBytes));
				pictureUrl = base + name;
			} catch (IllegalArgumentException e) {
				// not base64: the picture is dropped, the member is kept
			}
		}
		profile.addProperty("pictureUrl", pictureUrl);
		members.put(id, new Row(m, accountId, stamp));
	}

	/* ---------- device_service ---------- */

	/** Keeps a device (add_device, or a test's known band); qrcode and picture kept if not sent. */
	synchronized JsonObject addDevice(JsonObject body) {
		String id = str(body, "id");
		if (id.isEmpty()) {
			return reply(EMPTY, "device id is empty");
		}
		JsonObject d = body.deepCopy();
		Row old = devices.get(id);
		for (String key : new String[] { "qrcode", "picture" }) {
			if (!d.has(key)) {
				d.addProperty(key, old == null ? "" : str(old.json, key));
			}
		}
		devices.put(id, new Row(d, null, tick()));
		return reply(OK, "device saved");
	}

	private JsonObject bindDevice(Session s, JsonObject body) {
		JsonArray list = arr(body, "deviceBinding");
		if (list == null || list.size() == 0) {
			return reply(EMPTY, "no binding");
		}
		for (JsonElement e : list) {
			if (!devices.containsKey(str(e.getAsJsonObject(), "deviceId"))) {
				return reply(NOT_FOUND, "device not found");
			}
		}
		List<String> others = new ArrayList<String>();
		for (JsonElement e : list) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			String deviceId = str(b, "deviceId");
			// The device held by another account passes to this one: its binding there is marked 2.
			for (Map.Entry<String, Row> entry : bindings.entrySet()) {
				Row r = entry.getValue();
				if (!r.accountId.equals(s.accountId) && str(r.json, "deviceId").equals(deviceId) && num(r.json, "deleted") == 0) {
					entry.setValue(mark(r, 2));
					if (!others.contains(r.accountId)) {
						others.add(r.accountId);
					}
				}
			}
			b.addProperty("accountId", s.accountId);
			b.addProperty("id", str(b, "deviceSn") + s.accountId);
			b.addProperty("deleted", 0);
			bindings.put(deviceId + "/" + s.accountId + "/" + str(b, "userNo"), new Row(b, s.accountId, tick()));
		}
		for (String accountId : others) {
			pushNewData(accountId, null);
		}
		pushNewData(s);
		return reply(OK, "device bound");
	}

	private JsonObject unbindDevice(Session s, JsonObject body) {
		String deviceId = str(body, "deviceId");
		if (deviceId.isEmpty()) {
			return reply(EMPTY, "device id is empty");
		}
		boolean found = false;
		for (Map.Entry<String, Row> entry : bindings.entrySet()) {
			Row r = entry.getValue();
			if (r.accountId.equals(s.accountId) && str(r.json, "deviceId").equals(deviceId)) {
				found = true;
				if (num(r.json, "deleted") == 0) {
					entry.setValue(mark(r, 1));
				}
			}
		}
		if (!found) {
			return reply(NOT_FOUND, "binding not found");
		}
		pushNewData(s);
		return reply(OK, "device unbound");
	}

	private JsonObject getDevice(Row device) {
		if (device == null) {
			return reply(NOT_FOUND, "device not found");
		}
		JsonObject r = reply(OK, "OK");
		r.add("device", device.json.deepCopy());
		return r;
	}

	/** The picture named by a device's "picture": its model and a URL of the image. */
	private JsonObject getPicture(JsonObject body) {
		String picture = str(body, "picture");
		Row device = picture.isEmpty() ? null : findDevice("picture", picture);
		if (device == null) {
			return reply(picture.isEmpty() ? EMPTY : NOT_FOUND, "picture not found");
		}
		String name = "device-" + picture.replaceAll("[^A-Za-z0-9._-]", "_") + ".png";
		if (!files.containsKey(name)) {
			files.put(name, Png.make(48, 48, picture.hashCode() & 0xffffff));
		}
		JsonObject r = reply(OK, "OK");
		r.addProperty("modelNum", str(device.json, "modelNum"));
		r.addProperty("pictureUrl", base + name);
		return r;
	}

	/* ---------- records ---------- */

	private JsonObject deleteWeightRecord(Session s, JsonObject body) {
		Row r = weightRecords.get(str(body, "id"));
		if (r == null || !r.accountId.equals(s.accountId)) {
			return reply(str(body, "id").isEmpty() ? EMPTY : NOT_FOUND, "record not found");
		}
		if (num(r.json, "deleted") == 0) {
			weightRecords.put(str(body, "id"), mark(r, 1));
			pushNewData(s);
		}
		return reply(OK, "record deleted");
	}

	private JsonObject upload(Session s, JsonObject body) {
		JsonArray pedometer = arr(body, "pedometerRecords"), weight = arr(body, "weightRecords");
		if (pedometer == null && weight == null) {
			return reply(EMPTY, "no records");
		}
		boolean changed = upsert(pedometerRecords, pedometer, s.accountId) | upsert(weightRecords, weight, s.accountId);
		if (changed) {
			pushNewData(s);
		}
		return reply(OK, "records saved");
	}

	/** Stores records by id; a record sent again unchanged keeps its stamp. */
	private boolean upsert(Map<String, Row> table, JsonArray records, String accountId) {
		boolean changed = false;
		if (records != null) {
			for (JsonElement e : records) {
				JsonObject record = e.getAsJsonObject().deepCopy();
				record.addProperty("accountId", accountId);
				String id = str(record, "id");
				Row old = table.get(id);
				if (!id.isEmpty() && (old == null || !old.json.equals(record))) {
					table.put(id, new Row(record, accountId, tick()));
					changed = true;
				}
			}
		}
		return changed;
	}

	/** Zips what the session's account holds that changed after ts, and names the file. */
	private JsonObject download(Session s, JsonObject body) {
		long ts = (long) num(body, "ts");
		String accountId = s.accountId;
		JsonObject data = new JsonObject();
		JsonObject account = accounts.get(accountId);
		if (account != null) {
			data.add("account", account.deepCopy());
		}
		JsonArray deviceArray = new JsonArray(), bindingArray = new JsonArray();
		List<String> deviceIds = new ArrayList<String>();
		for (Row b : bindings.values()) {
			if (!b.accountId.equals(accountId)) {
				continue;
			}
			Row d = devices.get(str(b.json, "deviceId"));
			if (b.stamp > ts) {
				bindingArray.add(b.json.deepCopy());
			}
			if (d != null && num(b.json, "deleted") == 0 && (b.stamp > ts || d.stamp > ts) && !deviceIds.contains(str(d.json, "id"))) {
				deviceIds.add(str(d.json, "id"));
				deviceArray.add(d.json.deepCopy());
			}
		}
		put(data, "devices", deviceArray);
		put(data, "deviceBindings", bindingArray);
		put(data, "healthAdvices", changed(healthAdvices, accountId, ts));
		JsonArray pedometer = changed(pedometerRecords, accountId, ts), weight = changed(weightRecords, accountId, ts);
		put(data, "pedometerRecords", pedometer);
		put(data, "weightRecords", weight);
		put(data, "member", changed(members, accountId, ts));

		String name = "sync-" + token(16) + ".zip";
		byte[] zip = zip("sync.json", data.toString().getBytes(StandardCharsets.UTF_8));
		files.put(name, zip);
		JsonObject r = reply(OK, "OK");
		r.addProperty("recordCount", pedometer.size() + weight.size());
		r.addProperty("fileUrl", base + name);
		r.addProperty("fileSize", String.valueOf(zip.length));
		r.addProperty("nextTs", String.valueOf(Math.max(clock, ts)));
		return r;
	}

	/* ---------- for the tests and the start command ---------- */

	/** Keeps a health advice for a member and tells the account's open sessions there is new data. */
	synchronized String addHealthAdvice(String memberId, String measurementDate, String advice) {
		Row member = members.get(memberId);
		if (member == null) {
			throw new IllegalArgumentException("no member " + memberId);
		}
		JsonObject a = new JsonObject();
		String id = token(32);
		a.addProperty("id", id);
		a.addProperty("measurementDate", measurementDate);
		a.addProperty("memberId", memberId);
		a.addProperty("accountId", member.accountId);
		a.addProperty("deleted", 0);
		a.addProperty("advice", advice);
		healthAdvices.put(id, new Row(a, member.accountId, tick()));
		pushNewData(member.accountId, null);
		return id;
	}

	/* ---------- helpers ---------- */

	private Session signedSession(Map<String, String> query) {
		Session s = sessions.get(query.get("sessionId"));
		String signature = query.get("signature"), timestamp = query.get("timestamp"), nonce = query.get("nonce");
		if (s == null || signature == null || timestamp == null || nonce == null
				|| !sign(s.accessToken, timestamp, nonce).equals(signature)) {
			return null;
		}
		return s;
	}

	private Session openSession(String accountId) {
		Session s = new Session(token(32), accountId, token(32));
		sessions.put(s.id, s);
		return s;
	}

	private static JsonObject sessionReply(Session s) {
		JsonObject r = reply(OK, "OK");
		r.addProperty("sessionId", s.id);
		r.addProperty("accessToken", s.accessToken);
		return r;
	}

	private JsonObject findAccount(String loginName) {
		for (JsonObject a : accounts.values()) {
			if (loginName.equalsIgnoreCase(str(a, "username")) || loginName.equalsIgnoreCase(str(a, "email"))) {
				return a;
			}
		}
		return null;
	}

	/** The third-party binding (QQ) whose openId names this login. */
	private JsonObject findAccountBinding(String openId) {
		for (JsonObject a : accounts.values()) {
			JsonArray list = arr(a, "accountBinding");
			for (int i = 0; list != null && i < list.size(); i++) {
				JsonObject b = list.get(i).getAsJsonObject();
				if (num(b, "deleted") == 0 && openId.equals(str(b, "openId"))) {
					return b;
				}
			}
		}
		return null;
	}

	private Row findDevice(String key, String value) {
		for (Row d : devices.values()) {
			if (!value.isEmpty() && value.equalsIgnoreCase(str(d.json, key))) {
				return d;
			}
		}
		return null;
	}

	private Row mark(Row r, int deleted) {
		JsonObject json = r.json.deepCopy();
		json.addProperty("deleted", deleted);
		return new Row(json, r.accountId, tick());
	}

	private static JsonArray changed(Map<String, Row> table, String accountId, long ts) {
		JsonArray out = new JsonArray();
		for (Row r : table.values()) {
			if (r.accountId.equals(accountId) && r.stamp > ts) {
				out.add(r.json.deepCopy());
			}
		}
		return out;
	}

	private static void put(JsonObject data, String key, JsonArray array) {
		if (array.size() > 0) {
			data.add(key, array);
		}
	}

	/** Tells the other sessions of the session's account there is new data. */
	private void pushNewData(Session from) {
		pushNewData(from.accountId, from);
	}

	/** Pushes "newdata" to every open session of the account but the one left out (may be null). */
	private void pushNewData(String accountId, Session except) {
		JsonObject o = new JsonObject();
		o.addProperty("action", "newdata");
		for (Session other : new ArrayList<Session>(sessions.values())) {
			if (other != except && other.accountId.equals(accountId)) {
				push(other.id, o);
			}
		}
	}

	private void push(String sessionId, JsonObject message) {
		if (pusher != null) {
			pusher.push(sessionId, message.toString());
		}
	}

	/** Stamps rise with the clock and never repeat, so "changed after ts" survives a restart. */
	private long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private String token(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	static JsonObject reply(String code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("responseCode", code);
		r.addProperty("responseMessage", message);
		return r;
	}

	/** The app's signature: SHA-1 of the three strings sorted and joined (its ApiUtils.generateSignature). */
	static String sign(String a, String b, String c) {
		String[] parts = { a, b, c };
		Arrays.sort(parts);
		return sha1(parts[0] + parts[1] + parts[2]);
	}

	/** Lower-case hex SHA-1 of the low byte of each char, as the app's hasher computes it. */
	static String sha1(String s) {
		byte[] bytes = new byte[s.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) s.charAt(i);
		}
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] zip(String entry, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content);
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}
}

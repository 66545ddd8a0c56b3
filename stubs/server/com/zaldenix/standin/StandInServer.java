/*
 * Answers the app's HTTP calls from tab-separated files and one JSON file, all read once when the
 * object is built. After that, every change (posts, votes, credits, VIP time, word books, letters,
 * uploads) lives only in this object's fields, so a new instance starts again from the files. Each
 * request is logged and routed while holding the instance's lock, so requests and the grant
 * methods never run at once. start must be called before any request; it points this JVM's
 * plain-HTTP proxy settings at the server. A path no branch answers gets a 404, and an exception
 * in a handler gets a 500 carrying the exception's text.
 */
package com.zaldenix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend servers, which can't be had here: a small HTTP server on
 * 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort), so the app's
 * own *.example URLs stay as they are. It routes by path and the "protocol" parameter, answers
 * from the data under stubs/server/data, and keeps what the app sends in memory.
 */
public class StandInServer {
	private static final File DATA = new File("stubs/server/data");

	private HttpServer server;
	/** username -> user row: uid, username, password, imgsrc, amount, vip expiry (0 = none) */
	final Map<String, String[]> users = new LinkedHashMap<>();
	/** each request the app sent, as path?query, newest last */
	public final List<String> requests = new ArrayList<>();
	/** promotion reports, as their query strings */
	public final List<String> promotionReports = new ArrayList<>();
	private JSONObject ads;
	/** the articles, newest first */
	final List<String[]> articles = new ArrayList<>();
	/** voaid -> the article's sentences */
	final Map<String, List<String[]>> sentences = new HashMap<>();
	/** word -> dictionary row: word, pron, def, example, example_cn */
	final Map<String, String[]> dictionary = new HashMap<>();
	/** voaid -> the article's key words: voaid, indexid, word, def */
	final Map<String, List<String[]>> words = new HashMap<>();
	/** voaid -> the article's questions: voaid, indexid, type, question, answer1-4, answer */
	final Map<String, List<String[]>> exams = new HashMap<>();
	/** the test records the app uploaded */
	public final List<JSONObject> testRecords = new ArrayList<>();
	/** uid -> the words in the user's word book */
	public final Map<String, List<String>> wordBooks = new HashMap<>();
	/**
	 * the comments (type 0 text, 1 voice) and the read-along recordings (type 2) by id: id, voaid,
	 * type, uid, username, text or voice path, agree, against, date, paraId, idIndex
	 */
	public final Map<Integer, String[]> posts = new LinkedHashMap<>();
	/** the uploaded voices by their path */
	final Map<String, byte[]> voices = new HashMap<>();
	/** uid -> the avatar the user uploaded */
	final Map<String, byte[]> avatars = new HashMap<>();
	/** the orders for credits, as their query strings; none is ever paid */
	public final List<String> orders = new ArrayList<>();
	/** the letters between users: from uid, to uid, text, date */
	final List<String[]> letters = new ArrayList<>();
	/** the people the discover page finds: uid, username, gender, vip, doing, latitude, longitude, kind, followers */
	final Map<String, String[]> people = new LinkedHashMap<>();
	/** the feedback texts the app sent */
	public final List<String> feedback = new ArrayList<>();
	/** uid -> the credits the user earned by sharing */
	public final Map<String, Integer> credits = new HashMap<>();

	public StandInServer() throws IOException, JSONException {
		for (String[] u : rows("users.tsv")) {
			users.put(u[1], new String[] { u[0], u[1], u[2], u[3], u[4], "0" });
		}
		ads = new JSONObject(read("ads.json"));
		articles.addAll(rows("articles.tsv"));
		articles.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
		for (String[] row : rows("words.tsv")) {
			words.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
		}
		for (String[] row : rows("exams.tsv")) {
			exams.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
		}
		for (String[] row : rows("dict.tsv")) {
			dictionary.put(row[0], row);
		}
		for (String[] row : rows("people.tsv")) {
			people.put(row[0], row);
		}
		for (String[] row : rows("posts.tsv")) {
			posts.put(Integer.parseInt(row[0]), row);
		}
		for (String[] row : rows("sentences.tsv")) {
			sentences.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
		}
	}

	/** Starts on a free port of 127.0.0.1 and makes this JVM's HTTP go through it. */
	public StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Gives a user credits (爱语币); only tests call it (credits are bought). */
	public synchronized void grantCredits(String username, int amount) {
		users.get(username)[4] = String.valueOf(amount);
	}

	/** Makes a user VIP until the given Unix time; only tests call it (VIP is a purchase). */
	public synchronized void grantVip(String username, long untilSeconds) {
		users.get(username)[5] = String.valueOf(untilSeconds);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() == null ? "" : uri.getHost();
		String path = uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			synchronized (this) {
				requests.add(host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
				body = route(host, path, q, ex.getRequestBody().readAllBytes());
			}
			if (body == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith(".mp3")) {
				type = "audio/wav";
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private byte[] route(String host, String path, Map<String, String> q, byte[] sent) throws Exception {
		if (path.endsWith("/dev/getAdEntryAll.jsp")) {
			return json(adEntry(q));
		} else if (path.endsWith("/dev/promotionDownload.jsp")) {
			promotionReports.add(q.toString());
			return json(new JSONObject().put("result", "1"));
		} else if (path.startsWith("/dev/") || path.startsWith("/images/")) {
			File f = new File(DATA, "images/" + new File(path).getName());
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} else if (path.equals("/voa/titleApi.jsp")) {
			return json(titles(q));
		} else if (path.equals("/voa/searchApi.jsp")) {
			return json(search(q));
		} else if (path.equals("/app/textExamApi.jsp")) {
			return json(examAndWords(q.get("voaid")));
		} else if (path.equals("/minutes/questionApi.jsp")) {
			return json(quiz(q.get("bbcid")));
		} else if (path.equals("/minutes/bbcwordsApi.jsp")) {
			return json(new JSONObject().put("total", wordList(q.get("bbcid")).length())
					.put("data", wordList(q.get("bbcid"))));
		} else if (path.equals("/voa/updateTestRecord.jsp")) {
			JSONArray records = new JSONArray(new String(sent, StandardCharsets.UTF_8));
			for (int i = 0; i < records.length(); i++) {
				testRecords.add(records.getJSONObject(i));
			}
			return json(new JSONObject().put("result", "1").put("count", records.length()));
		} else if (path.equals("/voa/textApi.jsp")) {
			return json(text(q.get("voaid")));
		} else if (path.startsWith("/sounds/")) {
			return audio(new File(path).getName().replaceAll("\\..*", ""));
		} else if (path.equals("/dictApi.jsp")) {
			return json(lookUp(q.get("q")));
		} else if (path.startsWith("/audio/")) {
			return dictionary.containsKey(new File(path).getName().replace(".mp3", ""))
					? silence(1.2) : null;
		} else if (path.equals("/updateWord.jsp")) {
			return json(updateWord(q));
		} else if (path.equals("/users/uploadImage.jsp")) {
			avatars.put(q.get("uid"), filePart(sent));
			return json(new JSONObject().put("result", "1"));
		} else if (path.equals("/users/image.jsp") && avatars.containsKey(q.get("uid"))) {
			return avatars.get(q.get("uid"));
		} else if (path.equals("/users/image.jsp")) {
			File f = new File(DATA, "images/avatar" + q.get("uid") + ".png");
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} else if (path.equals("/feedback.jsp")) {
			feedback.add(q.get("content"));
			return json(new JSONObject().put("result", "1"));
		} else if (path.equals("/credits/updateScore.jsp")) {
			return json(addCredits(q.get("uid")));
		} else if (path.equals("/voa/UnicomApi")) {
			return posts(q, sent);
		} else if (path.startsWith("/voa/voice/")) {
			return voices.containsKey(path.substring(5)) ? voices.get(path.substring(5)) : silence(2);
		} else if (path.equals("/pay/checkApi.jsp")) {
			String[] u = user(q.get("userId"));
			return xml(u == null ? "<result>1</result>" : "<amount>" + u[4] + "</amount><result>0</result>");
		} else if (path.equals("/pay/apiGetVip.jsp")) {
			return xml(buyVip(user(q.get("userId")), q.get("productId")));
		} else if (path.equals("/pay/orderGenerate.jsp")) {
			orders.add(q.toString());
			return json(new JSONObject().put("result", "1").put("message", "order " + q.get("out_trade_no") + " unpaid"));
		} else if (path.equals("/ecollege/getCollegeInfo.jsp")) {
			JSONArray data = new JSONArray();
			for (String[] c : rows("colleges.tsv")) {
				data.put(new JSONObject().put("CollegeId", Integer.parseInt(c[0])).put("CollegeName", c[1])
						.put("CollegeType", Integer.parseInt(c[2])).put("uid", Integer.parseInt(c[3])));
			}
			return json(new JSONObject().put("result", "1").put("total", data.length()).put("data", data));
		} else if (path.equals("/ecollege/updateUserInfo.jsp")) {
			return json(verifyStudent(q));
		} else if (path.startsWith("/cet/")) {
			File f = new File(DATA, path.substring(1));
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} else if (path.equals("/appApi/UnicomApi") && "70002".equals(q.get("protocol"))) {
			return json(readCounts(q.get("voaids")));
		} else if (path.equals("/v2/api") && List.of("70001", "70002", "52003", "10008").contains(q.get("protocol"))) {
			return json(social(q));
		} else if (path.equals("/v2/api") && "60020".equals(q.get("protocol"))) {
			return json(letters(q));
		} else if (path.equals("/v2/api")) {
			String protocol = q.get("protocol");
			if ("11001".equals(protocol)) {
				return json(login(q));
			} else if ("20001".equals(protocol)) {
				return json(userInfo(q));
			}
		}
		return null;
	}

	/** Articles older than maxid (all when 0) in category parentID (all when 0), a page of them. */
	private JSONObject titles(Map<String, String> q) throws JSONException {
		int maxid = Integer.parseInt(q.get("maxid"));
		String category = q.get("parentID");
		List<JSONObject> found = new ArrayList<>();
		for (String[] a : articles) {
			if ((maxid == 0 || Integer.parseInt(a[0]) < maxid)
					&& ("0".equals(category) || a[1].equals(category))) {
				found.add(article(a));
			}
		}
		return page(found, q);
	}

	/** Articles whose title or text holds any of the key's words, with the number of hits. */
	private JSONObject search(Map<String, String> q) throws JSONException {
		String[] words = q.get("key").trim().toLowerCase().split("\\s+");
		String category = q.get("parentID");
		List<JSONObject> found = new ArrayList<>();
		for (String[] a : articles) {
			StringBuilder text = new StringBuilder();
			for (String[] sentence : sentences.get(a[0])) {
				text.append(sentence[5]).append(' ');
			}
			int titleFind = hits(a[5], words), textFind = hits(text.toString(), words);
			if (titleFind + textFind > 0 && ("0".equals(category) || a[1].equals(category))) {
				found.add(article(a).put("titleFind", titleFind).put("textFind", textFind));
			}
		}
		return page(found, q);
	}

	private static int hits(String text, String[] words) {
		int n = 0;
		String lower = text.toLowerCase();
		for (String w : words) {
			for (int i = lower.indexOf(w); !w.isEmpty() && i >= 0; i = lower.indexOf(w, i + 1)) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject page(List<JSONObject> found, Map<String, String> q) throws JSONException {
		int size = Integer.parseInt(q.get("pageNum"));
		int from = (Integer.parseInt(q.get("pages")) - 1) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(found.size(), from + size); i++) {
			data.put(found.get(i));
		}
		return new JSONObject().put("total", String.valueOf(found.size())).put("data", data);
	}

	private static JSONObject article(String[] a) throws JSONException {
		return new JSONObject().put("VoaId", a[0]).put("Category", Integer.parseInt(a[1]))
				.put("CreatTime", a[2]).put("ReadCount", Integer.parseInt(a[3])).put("HotFlg", a[4])
				.put("Title", a[5]).put("Title_cn", a[6]).put("DescCn", a[7])
				.put("Sound", a[0] + ".mp3").put("Url", "http://voa.example/voa/" + a[0] + ".html")
				.put("Pic", "http://static.voaapp.example/images/cat" + a[1] + ".png");
	}

	/** The article's questions and its key words. */
	private JSONObject examAndWords(String voaid) throws JSONException {
		JSONArray exam = new JSONArray();
		for (String[] e : exams.getOrDefault(voaid, new ArrayList<>())) {
			exam.put(new JSONObject().put("IndexId", e[1]).put("TestType", e[2]).put("Question", e[3])
					.put("Answer1", e[4]).put("Answer2", e[5]).put("Answer3", e[6]).put("Answer4", e[7])
					.put("Answer", e[8]));
		}
		return new JSONObject().put("voaexam", exam).put("voawords", wordList(voaid));
	}

	/** The key words, named both ways the apps read them. */
	private JSONArray wordList(String voaid) throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] w : words.getOrDefault(voaid, new ArrayList<>())) {
			list.put(new JSONObject().put("IndexId", Integer.parseInt(w[1])).put("words", w[2])
					.put("def", w[3]).put("Words", w[2]).put("Def", w[3]).put("BbcId", voaid));
		}
		return list;
	}

	/** The article's first single-choice question with its first three options. */
	private JSONObject quiz(String voaid) throws JSONException {
		for (String[] e : exams.getOrDefault(voaid, new ArrayList<>())) {
			if (e[2].equals("1") && !e[8].equals("D")) {
				return new JSONObject().put("total", 1).put("data", new JSONArray().put(new JSONObject()
						.put("IndexId", Integer.parseInt(e[1])).put("BbcId", Integer.parseInt(voaid))
						.put("Question", e[3]).put("Answer1", e[4]).put("Answer2", e[5])
						.put("Answer3", e[6]).put("Answer", e[8].toLowerCase())));
			}
		}
		return new JSONObject().put("total", 0).put("data", new JSONArray());
	}

	/** The article's timed sentences. */
	private JSONObject text(String voaid) throws JSONException {
		JSONArray data = new JSONArray();
		for (String[] r : sentences.getOrDefault(voaid, new ArrayList<>())) {
			data.put(new JSONObject().put("ParaId", r[1]).put("IdIndex", r[2])
					.put("Timing", Double.parseDouble(r[3])).put("EndTiming", Double.parseDouble(r[4]))
					.put("Sentence", r[5]).put("sentence_cn", r[6]).put("ImgPath", "").put("ImgWords", ""));
		}
		return new JSONObject().put("total", data.length()).put("voatext", data);
	}

	/** The article's audio: as long as its sentences, silent (the stand-in has no voices). */
	private byte[] audio(String voaid) {
		List<String[]> text = sentences.get(voaid);
		return text == null ? null : silence(Double.parseDouble(text.get(text.size() - 1)[4]) + 1);
	}

	/** A WAV file of silence, 8 kHz 8-bit mono. */
	static byte[] silence(double seconds) {
		int n = (int) (seconds * 8000);
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n);
		while (b.hasRemaining()) {
			b.put((byte) 128);
		}
		return b.array();
	}

	/** A dictionary entry; a word the dictionary lacks comes back with no definition. */
	private JSONObject lookUp(String word) throws JSONException {
		String[] e = dictionary.get(word.trim().toLowerCase());
		JSONObject entry = new JSONObject().put("result", "1").put("key", word.trim());
		if (e == null) {
			return entry.put("def", "").put("pron", "").put("audio", "").put("sent", new JSONArray());
		}
		return entry.put("def", e[2]).put("pron", e[1]).put("audio", "http://dict.example/audio/" + e[0] + ".mp3")
				.put("sent", new JSONArray().put(new JSONObject().put("orig", e[3]).put("trans", e[4])));
	}

	/** Adds a word to, or deletes it from, the user's word book. */
	private JSONObject updateWord(Map<String, String> q) throws JSONException {
		List<String> book = wordBooks.computeIfAbsent(q.get("userId"), k -> new ArrayList<>());
		String word = q.get("word");
		if ("insert".equals(q.get("mod")) && !book.contains(word)) {
			book.add(word);
		} else if ("delete".equals(q.get("mod"))) {
			book.remove(word);
		}
		return new JSONObject().put("result", "1").put("word", word);
	}

	/** The UnicomApi calls: comments, posting, voice uploads, recordings and votes. */
	private byte[] posts(Map<String, String> q, byte[] sent) throws Exception {
		String protocol = q.get("protocol");
		if ("60001".equals(protocol)) {
			return comments(q.get("voaid"), Integer.parseInt(q.get("pageNumber")), Integer.parseInt(q.get("pageCounts")));
		} else if ("60002".equals(protocol)) {
			String text = URLDecoder.decode(q.get("content"), StandardCharsets.UTF_8);
			post(q.get("voaid"), "0", q.get("userid"), q.get("username"), text, "", "");
			return "<data><ResultCode>501</ResultCode><Message>ok</Message></data>".getBytes(StandardCharsets.UTF_8);
		} else if ("60003".equals(protocol)) {
			byte[] voice = filePart(sent);
			if (voice == null || voice.length == 0) {
				return json(new JSONObject().put("ResultCode", 0).put("Message", "no file"));
			}
			String type = "2".equals(q.get("shuoshuotype")) ? "2" : "1";
			String file = "voice/" + (posts.size() + 1) + ".amr";
			voices.put(file, voice);
			post(q.get("voaid"), type, q.get("userid"), userName(q.get("userid")), file,
					q.getOrDefault("paraId", ""), q.getOrDefault("idIndex", ""));
			return json(new JSONObject().put("ResultCode", 1).put("Message", "ok"));
		} else if ("600011".equals(protocol)) {
			return json(speaks(q));
		} else if ("61001".equals(protocol) || "61002".equals(protocol)) {
			String[] p = posts.get(Integer.parseInt(q.get("id")));
			if (p == null) {
				return json(new JSONObject().put("ResultCode", "000").put("Message", "no such id"));
			}
			int column = "61001".equals(protocol) ? 6 : 7;
			p[column] = String.valueOf(Integer.parseInt(p[column]) + 1);
			return json(new JSONObject().put("ResultCode", "001").put("Message", "ok"));
		}
		return null;
	}

	private void post(String voaid, String type, String uid, String name, String text, String paraId, String idIndex) {
		int id = posts.size() + 1;
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		posts.put(id, new String[] { String.valueOf(id), voaid, type, uid, name, text, "0", "0", date, paraId, idIndex });
	}

	private String userName(String uid) {
		String[] u = user(uid);
		for (String[] p : posts.values()) {
			if (u == null && p[3].equals(uid)) {
				return p[4];
			}
		}
		return u == null ? "" : u[1];
	}

	private String[] user(String uid) {
		for (String[] u : users.values()) {
			if (u[0].equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** VIP for a number of months (the product id), paid with credits: 100 a month, less for more. */
	private String buyVip(String[] u, String months) {
		Map<String, Integer> prices = Map.of("1", 100, "3", 280, "12", 1000);
		int have = u == null ? 0 : Integer.parseInt(u[4]);
		Integer price = prices.get(months);
		if (u == null || price == null || have < price) {
			return "<result>0</result><msg>爱语币余额不足</msg><amount>" + have + "</amount>";
		}
		long from = Math.max(System.currentTimeMillis() / 1000, Long.parseLong(u[5]));
		u[5] = String.valueOf(from + Integer.parseInt(months) * 30L * 86400);
		u[4] = String.valueOf(have - price);
		String end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(u[5]) * 1000));
		return "<result>1</result><msg>ok</msg><amount>" + u[4] + "</amount><VipFlg>1</VipFlg><VipEndTime>" + end
				+ "</VipEndTime>";
	}

	/** The letters between two users, oldest first, after adding the one sent, if any. */
	private JSONObject letters(Map<String, String> q) throws JSONException {
		String uid = q.get("uid"), friend = q.get("friendid");
		if (q.containsKey("content")) {
			letters.add(new String[] { uid, friend, q.get("content"),
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()) });
		}
		JSONArray data = new JSONArray();
		for (String[] l : letters) {
			if ((l[0].equals(uid) && l[1].equals(friend)) || (l[0].equals(friend) && l[1].equals(uid))) {
				data.put(new JSONObject().put("from", userName(l[0])).put("content", l[2]).put("date", l[3]));
			}
		}
		return new JSONObject().put("result", "1").put("data", data);
	}

	/** A student of the college whose id number matches passes; the school name comes encoded twice more. */
	private JSONObject verifyStudent(Map<String, String> q) throws Exception {
		String college = URLDecoder.decode(URLDecoder.decode(q.get("College"), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		for (String[] student : rows("students.tsv")) {
			if (student[0].equals(college) && student[1].equals(q.get("StudendId"))) {
				return student[2].equalsIgnoreCase(q.get("IdNumber"))
						? new JSONObject().put("result", "1").put("message", "验证成功")
						: new JSONObject().put("result", "0").put("message", "学号与身份证号不符");
			}
		}
		return new JSONObject().put("result", "0").put("message", "未找到该校的这个学号");
	}

	/** The read counts of the given articles (comma-separated ids), in their order. */
	private JSONObject readCounts(String voaids) throws JSONException {
		JSONArray data = new JSONArray();
		for (String id : voaids.split(",")) {
			for (String[] a : articles) {
				if (a[0].equals(id.trim())) {
					data.put(new JSONObject().put("VoaId", Integer.parseInt(a[0])).put("ReadCount", a[3]));
				}
			}
		}
		return new JSONObject().put("ResultCode", 701).put("data", data);
	}

	/** Finding people: send my place (70001), people near it (70002), people to follow (52003), public accounts (10008). */
	private JSONObject social(Map<String, String> q) throws JSONException {
		String protocol = q.get("protocol"), uid = q.get("uid");
		if ("70001".equals(protocol)) {
			String[] me = people.get(uid);
			if (me == null) {
				return new JSONObject().put("result", "0").put("message", "no such user");
			}
			me[5] = q.get("x");
			me[6] = q.get("y");
			return new JSONObject().put("result", "1").put("message", "ok");
		}
		List<String[]> found = new ArrayList<>();
		for (String[] p : people.values()) {
			if (!p[0].equals(uid) && p[7].equals("10008".equals(protocol) ? "public" : "user")) {
				found.add(p);
			}
		}
		JSONArray data = new JSONArray();
		if ("70002".equals(protocol)) {
			double x = Double.parseDouble(q.get("x")), y = Double.parseDouble(q.get("y"));
			found.sort((a, b) -> Double.compare(distance(x, y, a), distance(x, y, b)));
			int size = Integer.parseInt(q.get("pageCounts")), page = Integer.parseInt(q.get("pageNumber"));
			for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
				String[] p = found.get(i);
				data.put(new JSONObject().put("uid", Integer.parseInt(p[0])).put("username", p[1]).put("gender", p[2])
						.put("distance", Math.round(distance(x, y, p) * 10) / 10.0));
			}
			return new JSONObject().put("result", data.length() == 0 ? "392" : "711").put("total", found.size())
					.put("data", data);
		}
		boolean paged = "10008".equals(protocol);
		int size = paged ? Integer.parseInt(q.get("pageCounts")) : found.size();
		int page = paged ? Integer.parseInt(q.get("pagenum")) : 1;
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			String[] p = found.get(i);
			data.put(new JSONObject().put("uid", Integer.parseInt(p[0])).put("username", p[1]).put("gender", p[2])
					.put("vip", p[3]).put("doing", p[4]).put("ps", p[4]).put("followers", p[8]));
		}
		if (!paged) {
			return new JSONObject().put("result", data.length() == 0 ? "592" : "591").put("data", data);
		}
		int last = Math.max(1, (found.size() + size - 1) / size);
		return new JSONObject().put("result", "141").put("pageNumber", String.valueOf(page))
				.put("totalPage", String.valueOf(last)).put("data", data);
	}

	/** Kilometres from (x latitude, y longitude) to the person's place. */
	private static double distance(double x, double y, String[] p) {
		double lat1 = Math.toRadians(x), lat2 = Math.toRadians(Double.parseDouble(p[5]));
		double dLon = Math.toRadians(Double.parseDouble(p[6]) - y);
		double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
	}

	private static byte[] xml(String content) {
		return ("<response>" + content + "</response>").getBytes(StandardCharsets.UTF_8);
	}

	/** The posts of one article and type(s), newest first. */
	private List<String[]> postsOf(String voaid, String types) {
		List<String[]> found = new ArrayList<>();
		for (String[] p : posts.values()) {
			if (p[1].equals(voaid) && types.contains(p[2])) {
				found.add(0, p);
			}
		}
		return found;
	}

	/** A page of the article's comments, as the XML that CommentRequest reads. */
	private byte[] comments(String voaid, int page, int size) {
		List<String[]> found = postsOf(voaid, "01");
		int last = Math.max(1, (found.size() + size - 1) / size);
		StringBuilder xml = new StringBuilder("<data><ResultCode>511</ResultCode><Message>ok</Message><PageNumber>")
				.append(page).append("</PageNumber><TotalPage>").append(last).append("</TotalPage><LastPage>")
				.append(last).append("</LastPage><Counts>").append(found.size()).append("</Counts>");
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			String[] p = found.get(i);
			xml.append("<Row><id>").append(p[0]).append("</id><Userid>").append(p[3]).append("</Userid><UserName>")
					.append(p[4]).append("</UserName><ImgSrc>http://api.example/users/image.jsp?uid=").append(p[3])
					.append("</ImgSrc><ShuoShuoType>").append(p[2]).append("</ShuoShuoType><ShuoShuo>")
					.append(p[5].replace("&", "&amp;").replace("<", "&lt;")).append("</ShuoShuo><agreeCount>")
					.append(p[6]).append("</agreeCount><againstCount>").append(p[7])
					.append("</againstCount><CreateDate>").append(p[8]).append("</CreateDate></Row>");
		}
		return xml.append("</data>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A page of the recordings of one sentence (of the article when no sentence is named). */
	private JSONObject speaks(Map<String, String> q) throws JSONException {
		List<String[]> found = new ArrayList<>();
		for (String[] p : postsOf(q.get("voaid"), "2")) {
			if (q.getOrDefault("paraId", "").isEmpty() || (p[9].equals(q.get("paraId")) && p[10].equals(q.get("idIndex")))) {
				found.add(p);
			}
		}
		if ("agree".equals(q.get("sort"))) {
			found.sort((a, b) -> Integer.parseInt(b[6]) - Integer.parseInt(a[6]));
		}
		int size = Integer.parseInt(q.get("pageCounts")), page = Integer.parseInt(q.get("pageNumber"));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			String[] p = found.get(i);
			JSONObject row = new JSONObject().put("id", Integer.parseInt(p[0])).put("Userid", Integer.parseInt(p[3]))
					.put("UserName", p[4]).put("ShuoShuo", p[5]).put("agreeCount", Integer.parseInt(p[6]))
					.put("againstCount", Integer.parseInt(p[7])).put("CreateDate", p[8]);
			if (!p[9].isEmpty()) {
				row.put("paraId", Integer.parseInt(p[9])).put("idIndex", Integer.parseInt(p[10]));
			}
			data.put(row);
		}
		int last = Math.max(1, (found.size() + size - 1) / size);
		return new JSONObject().put("ResultCode", 511).put("PageNumber", page).put("TotalPage", last)
				.put("FirstPage", 1).put("PrevPage", Math.max(1, page - 1)).put("NextPage", Math.min(last, page + 1))
				.put("LastPage", last).put("Counts", found.size()).put("data", data);
	}

	/** The bytes of the first file in a multipart/form-data body. */
	static byte[] filePart(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int name = text.indexOf("filename=");
		if (name < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", name) + 4;
		int end = text.indexOf("\r\n--", start);
		return java.util.Arrays.copyOfRange(body, start, end);
	}

	/** Five credits for each share by a known user. */
	private JSONObject addCredits(String uid) throws JSONException {
		if (user(uid) != null) {
			credits.merge(uid, 5, Integer::sum);
			return new JSONObject().put("result", "200").put("addcredit", "5")
					.put("totalcredit", String.valueOf(credits.get(uid)));
		}
		return new JSONObject().put("result", "0").put("addcredit", "0").put("totalcredit", "0");
	}

	private Object adEntry(Map<String, String> q) throws JSONException {
		JSONObject ad = ads.optJSONObject(q.get("flag"));
		JSONObject entry = ad == null ? new JSONObject().put("result", "0")
				: new JSONObject().put("result", "1").put("data", ad);
		return new JSONArray().put(entry);
	}

	private JSONObject login(Map<String, String> q) throws Exception {
		String[] u = users.get(q.get("username"));
		if (u == null) {
			return new JSONObject().put("result", "102");
		}
		if (!md5(u[2]).equals(q.get("password"))) {
			return new JSONObject().put("result", "103");
		}
		boolean vip = Long.parseLong(u[5]) * 1000L > System.currentTimeMillis();
		return new JSONObject().put("result", "101").put("uid", Integer.parseInt(u[0]))
				.put("username", u[1]).put("imgSrc", u[3]).put("vip", vip ? "1" : "0")
				.put("expireTime", u[5]).put("Amount", u[4]);
	}

	private JSONObject userInfo(Map<String, String> q) throws JSONException {
		String[] u = users.get(q.get("username"));
		if (u == null) {
			return new JSONObject().put("result", "202");
		}
		boolean vip = Long.parseLong(u[5]) * 1000L > System.currentTimeMillis();
		return new JSONObject().put("result", "201").put("vipStatus", vip ? "1" : "0")
				.put("expireTime", u[5]).put("Amount", u[4]);
	}

	private static byte[] json(Object o) {
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The rows of a tab-separated data file, its header line left out. */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		String[] lines = read(name).split("\n");
		for (int i = 1; i < lines.length; i++) {
			if (!lines[i].isEmpty()) {
				rows.add(lines[i].split("\t", -1));
			}
		}
		return rows;
	}
}

// Stand-in for the app's PHP backend (user.php, guides.php, goods.php, order.php, index.php under
// /lovetgapi/): a small HTTP server on the JDK's com.sun.net.httpserver that keeps its state in
// memory (Store), seeded from seed.json beside this file. Besides the JSON acts (Api) it serves
// the pages and pictures whose URLs it hands out: generated solid-colour PNGs, uploaded files,
// the about/disclaimer/story/goods pages and the chat pages.
//
// On its own: java backend.BackendServer [port]   (default 8090, the app's site_url)
// In a test:  BackendServer s = BackendServer.start(0); MyConfig.HOST = s.base(); ... s.stop();
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** One request's parameters (query and body alike, body winning) and its uploaded `pic`. */
	public static class Req {
		public final Map<String, String> p = new LinkedHashMap<String, String>();
		public byte[] pic;
		public String picType;

		public String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return p.containsKey(name);
		}
	}

	public final Store store;
	private final HttpServer server;
	private final ExecutorService pool;
	private final Api api;
	private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();

	private BackendServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store("http://127.0.0.1:" + server.getAddress().getPort() + "/lovetgapi/");
		store.load(Store.readSeed());
		api = new Api(store);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (Exception e) {
			throw new RuntimeException("backend stand-in failed to start: " + e, e);
		}
	}

	/** http://127.0.0.1:&lt;port&gt;/lovetgapi/ — the app's MyConfig.HOST */
	public String base() {
		return store.base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("[backend] listening on " + s.base());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			System.out.println("[backend] " + ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
			Req r = new Req();
			parseUrlEncoded(query, r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, ctype, r);
			} else if (body.length > 0) {
				parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), r.p);
			}
			String rel = path.startsWith("/lovetgapi/") ? path.substring("/lovetgapi/".length()) : null;
			if (rel == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (rel.equals("chat.php")) {
				chatPage(ex, r);
			} else if (rel.endsWith(".php")) {
				String json;
				synchronized (store) {
					json = api.handle(rel.substring(0, rel.length() - 4), r).toString();
				}
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (rel.startsWith("img/") && rel.endsWith(".png")) {
				send(ex, 200, "image/png", png(rel.substring(4, rel.length() - 4)));
			} else if (rel.startsWith("upload/")) {
				Store.Upload u;
				synchronized (store) {
					u = store.uploads.get(Store.toInt(rel.substring(7).replaceAll("\\..*", "")));
				}
				if (u == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, u.contentType, u.bytes);
			} else if (rel.startsWith("page/")) {
				String html;
				synchronized (store) {
					html = page(rel.substring(5), r);
				}
				if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			System.out.println("[backend] " + e); // the client went away or the server is stopping
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// headers were already sent
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}

	/** name=value&... into map; values decoded tolerantly (see decode). */
	static void parseUrlEncoded(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/**
	 * Percent-decoding as UTF-8 that never fails: '+' is a space, a '%' not followed by two hex
	 * digits stays as it is, and characters that arrive unencoded (the app sends some values raw)
	 * are kept. Input chars above 0xFF are taken as text, chars up to 0xFF as raw bytes.
	 */
	public static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c > 0xFF) {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** multipart/form-data: text parts into p (UTF-8), the file part `pic` into pic. */
	private static void parseMultipart(byte[] body, String ctype, Req r) {
		int bi = ctype.indexOf("boundary=");
		if (bi < 0) return;
		String b = ctype.substring(bi + 9).replaceAll(";.*", "").replace("\"", "").trim();
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2); // CRLF before the boundary
			String name = attr(head, "name");
			if (name != null) {
				if (head.contains("filename=")) {
					if (name.equals("pic") && dataEnd > dataStart) {
						r.pic = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
						r.picType = r.pic.length > 1 && (r.pic[0] & 0xFF) == 0x89 ? "image/png" : "image/jpeg";
					}
				} else {
					r.p.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- pictures

	/** A plain solid-colour PNG, its colour taken from the name; head_/icon_ pictures are square. */
	private synchronized byte[] png(String name) throws IOException {
		byte[] cached = pngs.get(name);
		if (cached != null) return cached;
		boolean square = name.startsWith("head") || name.startsWith("icon");
		int w = square ? 120 : 480, h = square ? 120 : 300;
		int hash = name.hashCode();
		int[] rgb = { 60 + (hash & 0x7F), 60 + ((hash >> 8) & 0x7F), 60 + ((hash >> 16) & 0x7F) };
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0; y < h; y++) {
			int row = y * (1 + 3 * w);
			for (int x = 0; x < w; x++) {
				for (int c = 0; c < 3; c++) raw[row + 1 + 3 * x + c] = (byte) rgb[c];
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		pngs.put(name, out.toByteArray());
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ---------------------------------------------------------------- pages

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body style=\"font-family:sans-serif;margin:12px\"><h3>" + esc(title) + "</h3>" + body
				+ "</body></html>";
	}

	/** about_us.html, disclaimer.html, story.html?guide_id=, goods_desc.html / goods_reminder.html?goods_id= */
	private String page(String name, Req r) {
		switch (name) {
		case "about_us.html":
			return html("关于我们", "<p>" + esc(store.pages.get("about_us")) + "</p>");
		case "disclaimer.html":
			return html("免责声明", "<p>" + esc(store.pages.get("disclaimer")) + "</p>");
		case "story.html": {
			Store.User g = store.guide(r.get("guide_id"));
			if (g == null) return null;
			return html(g.displayName() + "的故事", "<p>" + esc(g.story.isEmpty() ? "暂无故事" : g.story) + "</p>");
		}
		case "goods_desc.html":
		case "goods_reminder.html": {
			Store.Goods g = store.goods(r.get("goods_id"));
			if (g == null) return null;
			boolean desc = name.equals("goods_desc.html");
			return html(g.name, "<p>" + esc(desc ? g.desc : g.reminder) + "</p>"
					+ (desc ? "<img src=\"" + esc(g.thumb) + "\" style=\"width:100%\">" : ""));
		}
		default:
			return null;
		}
	}

	/**
	 * chat.php?me=&lt;user id&gt;&with=&lt;user id&gt;: the conversation of two users with a form that
	 * sends a message (POST content=...). Opening it marks what `with` sent to `me` as read.
	 */
	private void chatPage(HttpExchange ex, Req r) throws IOException {
		String html;
		synchronized (store) {
			Store.User me = store.user(Store.toInt(r.get("me")));
			Store.User with = store.user(Store.toInt(r.get("with")));
			if (with == null) {
				html = html("聊天", "<p>对方不存在</p>");
			} else if (me == null) {
				html = html("与" + with.displayName() + "聊天", "<p>请先登录后再聊天</p>");
			} else {
				String self = "chat.php?me=" + me.id + "&amp;with=" + with.id;
				if ("POST".equals(ex.getRequestMethod())) {
					String content = r.get("content").trim();
					if (!content.isEmpty()) store.addChat(me.id, with.id, content);
					ex.getResponseHeaders().set("Location", store.base + "chat.php?me=" + me.id + "&with=" + with.id);
					send(ex, 303, "text/plain; charset=utf-8", new byte[0]);
					return;
				}
				StringBuilder sb = new StringBuilder("<div id=\"messages\">");
				for (Store.ChatMessage m : store.chats) {
					boolean out = m.fromId == me.id && m.toId == with.id;
					if (!out && !(m.fromId == with.id && m.toId == me.id)) continue;
					if (!out) m.readed = true;
					sb.append("<p class=\"").append(out ? "me" : "other").append("\" style=\"text-align:").append(out ? "right" : "left")
							.append("\"><b>").append(esc(out ? me.displayName() : with.displayName())).append("</b> <small>")
							.append(esc(m.addTime)).append("</small><br>").append(esc(m.content)).append("</p>");
				}
				sb.append("</div><form method=\"post\" action=\"").append(self).append("\">")
						.append("<input type=\"text\" name=\"content\" style=\"width:70%\"> <input type=\"submit\" value=\"发送\"></form>");
				html = html("与" + with.displayName() + "聊天", sb.toString());
			}
		}
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}

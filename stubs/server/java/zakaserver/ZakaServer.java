// Stand-in for the app's own web service: SOAP at /zaka/ZakaBenPort, images and magazine pages, state in memory.
package zakaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ZakaServer {
	static final String NS = "http://service.zenreza.com/";
	static final File DIR = new File(System.getProperty("zaka.server.dir", "stubs/server"));
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start(8080);
		if (server == null) {
			System.out.println("port 8080 is already in use");
			return;
		}
		System.out.println("zaka server on port 8080");
		Thread.currentThread().join();
	}

	/** 启动一次；已启动或端口已被占用时直接返回 */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(System.getProperty("zaka.host", "0.0.0.0"), port), 0);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Store.load(new File(DIR, "data.json"));
		s.createContext("/zaka/ZakaBenPort", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				soap(ex);
			}
		});
		s.createContext("/zaka/images/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				image(ex);
			}
		});
		s.createContext("/zaka/magazine", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String q = ex.getRequestURI().getQuery();
				String html = Store.magazinePage(q != null && q.startsWith("id=") ? q.substring(3) : null);
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? new byte[0] : html.getBytes("UTF-8"));
			}
		});
		s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "zaka-server");
				t.setDaemon(true);
				return t;
			}
		}));
		// 在守护线程里启动，分发线程也是守护线程，测试结束时不拖住 JVM
		final HttpServer started = s;
		Thread t = new Thread() {
			public void run() {
				started.start();
			}
		};
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		server = s;
	}

	private static void soap(HttpExchange ex) throws IOException {
		String op = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element opEl = child(child(env, "Body"), null);
			if (opEl == null || !NS.equals(opEl.getNamespaceURI())) {
				throw new IllegalArgumentException("no operation in the body");
			}
			op = opEl.getLocalName();
			List<String> args = new ArrayList<String>();
			for (Node n = opEl.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element) || !n.getLocalName().matches("arg\\d{1,2}")) {
					continue;
				}
				Element a = (Element) n;
				int i = Integer.parseInt(a.getLocalName().substring(3));
				while (args.size() <= i) {
					args.add(null);
				}
				boolean nil = "true".equals(a.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
						|| "true".equals(a.getAttributeNS("http://www.w3.org/1999/XMLSchema-instance", "null"));
				args.set(i, nil ? null : a.getTextContent());
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String result = Store.call(op, args.toArray(new String[0]), host);
			String ret = result == null ? "" : "<return>" + esc(result) + "</return>";
			reply(ex, 200, "<ns2:" + op + "Response xmlns:ns2=\"" + NS + "\">" + ret + "</ns2:" + op + "Response>");
		} catch (Exception e) {
			boolean client = e instanceof IllegalArgumentException || op == null;
			reply(ex, 500, "<S:Fault><faultcode>S:" + (client ? "Client" : "Server") + "</faultcode><faultstring>"
					+ esc(op + ": " + e) + "</faultstring></S:Fault>");
		}
	}

	/** 第一个本地名为 name 的子元素；name 为 null 时取第一个子元素 */
	private static Element child(Element e, String name) {
		if (e == null) {
			return null;
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		String xml = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + body + "</S:Body></S:Envelope>";
		send(ex, code, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** GET / HEAD 图片，Content-Length 为文件长度 */
	private static void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/zaka/images/".length());
		byte[] data = null;
		if (name.matches("[\\w.-]+") && !name.startsWith(".")) {
			data = Store.photo(name);
			File f = new File(new File(DIR, "images"), name);
			if (data == null && f.isFile()) {
				data = Files.readAllBytes(f.toPath());
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data);
		}
		ex.close();
	}
}

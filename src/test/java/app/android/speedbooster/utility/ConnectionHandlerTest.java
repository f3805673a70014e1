/*
 * Tests ConnectionHandler's four HTTP helpers against a local HttpServer on a free port. The
 * handler records each request as method, path and body. It answers /icon.png with the launcher
 * icon file, /form with the request body echoed back, and any other path with two lines of text.
 * One test checks the results the helpers return and the requests they make; the other points them
 * at a port with nothing listening and expects null from each.
 */
package app.android.speedbooster.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionHandlerTest {
	private HttpServer server;
	private String base;
	/** Each request as the server saw it: method, path and body. */
	private final List<String> requests = new ArrayList<>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.UTF_8));
			// Echoing /form lets the test see the encoded form body that the helper sent.
			byte[] reply = path.equals("/icon.png")
					? Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"))
					: path.equals("/form") ? body : "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void helpersTalkToTheServer() {
		// The two lines come back joined, with their line breaks dropped.
		assertEquals("first linesecond line", ConnectionHandler.getAppDataFrmUrl(base + "/text"));

		HashMap<String, String> form = new HashMap<>();
		form.put("device", "phone one");
		form.put("count", "2");
		String echoed = ConnectionHandler.sendAppPostData(base + "/form", form);
		// Spaces are form-encoded as +, and HashMap order is not fixed, so each pair is checked
		// separately.
		assertTrue(echoed, echoed.contains("device=phone+one") && echoed.contains("count=2"));

		Bitmap icon = ConnectionHandler.get_AdsImagesFromUrl(base + "/icon.png");
		// A width of 48 matches the icon file, which shows that the bytes were decoded into a
		// bitmap.
		assertEquals(48, icon.getWidth());

		// get_DataFrmUrl2 sends a GET with an empty body and returns null against this server.
		assertNull(ConnectionHandler.get_DataFrmUrl2(base + "/ping"));
		assertEquals("GET /ping ", requests.get(requests.size() - 1));
		// Requests are recorded in call order, so the form post is the second one.
		assertEquals("POST /form " + echoed, requests.get(1));
	}

	@Test
	public void helpersReturnNullWhenRefused() throws IOException {
		String closed;
		// The socket closes when the try block ends, leaving a port with nothing listening.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = "http://127.0.0.1:" + socket.getLocalPort();
		}
		assertNull(ConnectionHandler.getAppDataFrmUrl(closed + "/text"));
		assertNull(ConnectionHandler.sendAppPostData(closed + "/form", new HashMap<String, String>()));
		assertNull(ConnectionHandler.get_AdsImagesFromUrl(closed + "/icon.png"));
		assertNull(ConnectionHandler.get_DataFrmUrl2(closed + "/ping"));
	}
}

package com.ixleria.helper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Until the server replacement serves images: a proxy on 127.0.0.1 that answers every image URL
 * with a 64 x 32 PNG (404 for names with "missing") and keeps the URLs asked.
 */
public class ImageServer {
	public final AtomicInteger requests = new AtomicInteger();
	public final List<String> urls = new CopyOnWriteArrayList<String>();
	private HttpServer http;

	public static ImageServer start() throws IOException {
		ImageServer s = new ImageServer();
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		byte[] body = png.toByteArray();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", exchange -> {
			s.urls.add(exchange.getRequestURI().toString());
			s.requests.incrementAndGet();
			boolean missing = exchange.getRequestURI().toString().contains("missing");
			exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (!missing)
					out.write(body);
			}
		});
		s.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
		return s;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

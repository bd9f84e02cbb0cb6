/*
 * Starts an HTTP server on the loopback address that serves files under stubs/ by request path,
 * and points the import and version URL system properties at it. close() stops the server at once
 * and clearSettings() removes both properties, so a test opens it in try-with-resources and clears
 * the settings afterwards.
 */
package com.welmera.table;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Serves stubs/ from 127.0.0.1 on a free port, and points the app's settings at it */
class StubServer implements AutoCloseable {
	final HttpServer server;

	StubServer() throws IOException {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.getResponseHeaders().add("Content-Type", file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "text/plain");
			// A missing or empty file answers 404, and a length of -1 sends no body.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("com.welmera.table.importUrl", base + "Handicaps.html");
		System.setProperty("com.welmera.table.versionUrl", base + "version.txt");
	}

	@Override
	public void close() {
		server.stop(0);
	}

	static void clearSettings() {
		System.clearProperty("com.welmera.table.importUrl");
		System.clearProperty("com.welmera.table.versionUrl");
	}
}

/*
 * Stand-in for the Aliyun OSS service (the server cannot be had here): a small HTTP server on
 * 127.0.0.1 that keeps each bucket/object as a file <root>/<bucket>/<object>. GET serves it, PUT
 * stores it, HEAD answers whether it exists; a missing object answers 404 NoSuchKey as OSS does.
 * It checks no signature. Point OssManager at it with -Dflymetools.oss.endpoint=<url()>.
 */
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class OssServer {
	private final File root;
	private final HttpServer server;

	public OssServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private File fileOf(String path) {
		String relative = path.startsWith("/") ? path.substring(1) : path;
		File file = new File(root, relative);
		return file.getAbsolutePath().startsWith(root.getAbsolutePath() + File.separator) ? file : null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		exchange.getResponseHeaders().add("x-oss-request-id", requestId);
		File file = fileOf(exchange.getRequestURI().getPath());
		String method = exchange.getRequestMethod();
		try {
			if (file == null) {
				error(exchange, 400, "InvalidObjectName", requestId);
			} else if ("PUT".equals(method)) {
				file.getParentFile().mkdirs();
				try (InputStream in = exchange.getRequestBody()) {
					Files.write(file.toPath(), in.readAllBytes());
				}
				// The ETag is the file's length in quotes, where OSS gives a content hash, so two
				// objects of equal size get the same ETag here.
				exchange.getResponseHeaders().add("ETag", "\"" + file.length() + "\"");
				exchange.sendResponseHeaders(200, -1);
			} else if (!file.isFile()) {
				error(exchange, 404, "NoSuchKey", requestId);
			} else if ("HEAD".equals(method) || "GET".equals(method)) {
				exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
				exchange.getResponseHeaders().add("ETag", "\"" + file.length() + "\"");
				// Every object gets one fixed Last-Modified time, whereas OSS reports when the
				// object was written.
				exchange.getResponseHeaders().add("Last-Modified", "Wed, 16 Dec 2026 00:00:00 GMT");
				if ("HEAD".equals(method)) {
					exchange.getResponseHeaders().add("Content-Length", String.valueOf(file.length()));
					exchange.sendResponseHeaders(200, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
			} else {
				// DELETE also lands here with 405, though OSS accepts DELETE for an object.
				error(exchange, 405, "MethodNotAllowed", requestId);
			}
		} finally {
			exchange.close();
		}
	}

	private static void error(HttpExchange exchange, int status, String code, String requestId) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
				+ "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/xml");
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

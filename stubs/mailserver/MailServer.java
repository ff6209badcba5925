/*
 * Stand-in for the contact mail server behind FragmentContactUs's URL (a server that can't be had
 * here). It serves HTTPS with the key in a PKCS12 key store, takes the form POST, whose field
 * JsonObject holds {"from", "message"}, delivers the message by appending it with its sender to an
 * outbox file, and answers {"result": ...}.
 * Start: java -cp target/classes:<gson jar> mailserver.MailServer port outbox-file key-store password
 */
package mailserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens only on the loopback address and sends every path and method to one handler. That
 * handler keeps the last JsonObject form field if several are sent and answers 400 when none is
 * present. It appends to the outbox while holding this object's lock, so entries written through
 * one instance never interleave. Call the constructor, then start; stop closes the server at once.
 */
public class MailServer {

	private final HttpsServer server;
	private final File outbox;

	public MailServer(int port, File outbox, File keyStore, char[] password) throws IOException, GeneralSecurityException {
		this.outbox = outbox;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String json = null;
		for (String pair : body.split("&")) {
			String[] field = pair.split("=", 2);
			if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("JsonObject")) {
				json = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
			}
		}
		JsonObject reply = new JsonObject();
		int status = 200;
		if (json == null) {
			status = 400;
			reply.addProperty("result", "No JsonObject field");
		} else {
			JsonObject mail = JsonParser.parseString(json).getAsJsonObject();
			String from = mail.get("from").getAsString();
			String entry = "From: " + from + "\n" + mail.get("message").getAsString() + "\n\n";
			synchronized (this) {
				Files.writeString(outbox.toPath(), entry, StandardCharsets.UTF_8,
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			reply.addProperty("result", "Message from " + from + " delivered");
		}
		byte[] answer = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = Integer.parseInt(args[0]);
		File outbox = new File(args[1]).getAbsoluteFile();
		new MailServer(port, outbox, new File(args[2]), args[3].toCharArray()).start();
		System.out.println("Mail server on port " + port + ", outbox " + outbox);
	}
}

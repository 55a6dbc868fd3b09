package com.sylatix.dxp.httptoolkitimpl.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.sylatix.dxp.httptoolkit.HttpConfiguration;
import com.sylatix.dxp.httptoolkit.HttpIoException;
import com.sylatix.dxp.httptoolkit.HttpRequestImpl;
import com.sylatix.dxp.httptoolkit.HttpStatusException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpUrlConnectionExecutorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static DefaultHttpResponse execute(HttpUrlConnectionExecutor executor, String method, String url, String body)
      throws Exception {
    return (DefaultHttpResponse) executor.execute(new HttpRequestImpl.Builder().setMethod(method).setUrl(url)
        .setBody(body == null ? null : body.getBytes(UTF_8)).build());
  }

  @Test
  public void executeReturnsCodeHeadersAndBodyOrThrowsStatusAndIoExceptions() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/pay", ex -> {
      byte[] out = (ex.getRequestURI().getQuery() + "|" + ex.getRequestMethod() + ":"
          + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
      ex.getResponseHeaders().add("X-Trace", "t1");
      ex.sendResponseHeaders(201, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.createContext("/gone", ex -> {
      ex.sendResponseHeaders(404, 7);
      ex.getResponseBody().write("no card".getBytes(UTF_8));
      ex.close();
    });
    server.start();
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    HttpUrlConnectionExecutor executor = new HttpUrlConnectionExecutor(new DefaultHttpConfiguration.Builder().build());
    try {
      DefaultHttpResponse get = execute(executor, "GET", base + "/pay?id=7", null);
      assertEquals(201, get.getResponseCode());
      assertEquals("t1", get.getResponseHeader().get("X-trace")); // the JDK server sends it as X-trace
      assertEquals("id=7|GET:", new String(get.getResponseBody(), UTF_8));
      assertEquals("id=7|POST:{\"a\":1}",
          new String(execute(executor, "POST", base + "/pay?id=7", "{\"a\":1}").getResponseBody(), UTF_8));
      try {
        execute(executor, "GET", base + "/gone", null);
        fail();
      } catch (HttpStatusException e) {
        assertEquals(404, e.statusCode);
        assertEquals("no card", e.getMessage());
      }
    } finally {
      server.stop(0);
    }
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    try {
      execute(executor, "GET", "http://127.0.0.1:" + closedPort + "/pay", null);
      fail();
    } catch (HttpIoException expected) {
    }
  }

  @Test
  public void httpsTrustsOnlyThePinnedCertificateAndUsesTheConfiguredTlsVersions() throws Exception {
    File store = new File(tmp.getRoot(), "server.p12");
    Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
        "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
        .inheritIO().start();
    assertEquals(0, keytool.waitFor());
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(store)) {
      keyStore.load(in, "secret".toCharArray());
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(keyStore, "secret".toCharArray());
    SSLContext serverContext = SSLContext.getInstance("TLS");
    serverContext.init(keys.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
    server.createContext("/tls", ex -> {
      byte[] out = ((HttpsExchange) ex).getSSLSession().getProtocol().getBytes(UTF_8);
      ex.sendResponseHeaders(200, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
    String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/tls";
    try {
      HttpConfiguration pinned = new DefaultHttpConfiguration.Builder()
          .pinCertificate("127.0.0.1", keyStore.getCertificate("server"))
          .setSupportedTlsVersions(new String[] {"TLSv1.3"}).build();
      DefaultHttpResponse response = execute(new HttpUrlConnectionExecutor(pinned), "GET", url, null);
      assertEquals("TLSv1.3", new String(response.getResponseBody(), UTF_8));
      try {
        execute(new HttpUrlConnectionExecutor(new DefaultHttpConfiguration.Builder().build()), "GET", url, null);
        fail();
      } catch (HttpIoException expected) {
      }
    } finally {
      server.stop(0);
    }
  }
}

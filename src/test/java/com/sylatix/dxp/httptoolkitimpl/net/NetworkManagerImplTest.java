package com.sylatix.dxp.httptoolkitimpl.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.sylatix.dxp.httptoolkit.HttpCallback;
import com.sylatix.dxp.httptoolkit.HttpError;
import com.sylatix.dxp.httptoolkit.HttpRequestImpl;
import com.sylatix.dxp.httptoolkit.HttpResponse;
import com.sylatix.dxp.httptoolkit.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerImplTest {
  private final AtomicInteger hits = new AtomicInteger();
  private HttpServer server;
  private NetworkManager manager;

  /** Runs one request and waits for its callback. */
  static final class Outcome implements HttpCallback {
    final CountDownLatch done = new CountDownLatch(1);
    volatile HttpResponse response;
    volatile HttpError error;

    @Override public void onResponse(HttpResponse r) { response = r; done.countDown(); }

    @Override public void onError(HttpError e) { error = e; done.countDown(); }
  }

  @Before
  public void setUp() throws Exception {
    resetSingleton(); // it keeps the Context of the test that made it
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/echo", ex -> {
      byte[] out = (ex.getRequestMethod() + ":" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
      ex.sendResponseHeaders(200, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.createContext("/busy", ex -> {
      hits.incrementAndGet();
      ex.sendResponseHeaders(503, 4);
      ex.getResponseBody().write("busy".getBytes(UTF_8));
      ex.close();
    });
    server.start();
    manager = NetworkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
    manager.initNetworkManager(new DefaultHttpConfiguration.Builder().build());
  }

  @After
  public void tearDown() throws Exception {
    server.stop(0);
    resetSingleton();
  }

  private static void resetSingleton() throws Exception {
    java.lang.reflect.Field instance = NetworkManagerImpl.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  private Outcome send(String method, String path, String body) throws InterruptedException {
    Outcome outcome = new Outcome();
    manager.executeAsyncRequest(new HttpRequestImpl.Builder().setMethod(method)
        .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path)
        .setBody(body == null ? null : body.getBytes(UTF_8)).build(), outcome);
    assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
    return outcome;
  }

  @Test
  public void getAndPostEndInOnResponseWithTheServersBody() throws Exception {
    assertEquals("GET:", new String(send("GET", "/echo", null).response.getResponseBody(), UTF_8));
    assertEquals("POST:amount=10", new String(send("POST", "/echo", "amount=10").response.getResponseBody(), UTF_8));
  }

  @Test
  public void nonSuccessEndsInOnErrorAfterRetryTimesRetries() throws Exception {
    Outcome once = send("GET", "/busy", null);
    assertEquals("busy", once.error.getMessage());
    assertNull(once.response);
    assertEquals(1, hits.getAndSet(0));

    manager.initNetworkManager(new DefaultHttpConfiguration.Builder().setRetryTimes(2).build());
    assertEquals("busy", send("POST", "/busy", "x").error.getMessage());
    assertEquals(3, hits.get());
    send("GET", "/echo", null); // a success leaves no retry count behind either
    assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(NetworkManagerImpl.class, "retryCounts")).isEmpty());
  }

  @Test
  public void reconfiguringLeavesNoThreadOfTheOldPoolBehind() throws Exception {
    manager.initNetworkManager(new DefaultHttpConfiguration.Builder().setTimeoutInMillis(1000).build());
    ExecutorHolder old = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "dispatcher"), "executorHolder");
    send("GET", "/echo", null);
    manager.initNetworkManager(new DefaultHttpConfiguration.Builder().build()); // as each log upload does
    for (int i = 0; i < 100 && old.executor.getPoolSize() > 0; i++) {
      Thread.sleep(100);
    }
    assertEquals(0, old.executor.getPoolSize());
  }

  @Test
  public void noActiveNetworkEndsInOnErrorWithoutCallingTheServer() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertEquals("Please check your network connection", send("GET", "/busy", null).error.getMessage());
    assertEquals(0, hits.get());
  }
}

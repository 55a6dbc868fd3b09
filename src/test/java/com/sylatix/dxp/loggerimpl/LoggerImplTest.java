package com.sylatix.dxp.loggerimpl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;
import com.sylatix.dxp.logger.LogLevel;
import com.sylatix.dxp.logger.LogMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoggerImplTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final LoggerImpl logger = LoggerImpl.Companion.getInstance();

  @After
  public void restoreTheSharedLogger() { // LoggerImpl is one instance for every test in this JVM
    logger.setLogLevel(LogLevel.VERBOSE);
    logger.setEnable(true);
    logger.setLogObfuscator(message -> message);
    logger.setLogChannels(Collections.emptyList());
  }

  private static LogMessage message(String text) {
    LogMessage message = new LogMessage();
    message.setTag("Pay");
    message.setContext("LoggerImplTest");
    message.setTimeStamp("0");
    message.setMessage(text);
    return message;
  }

  private static void awaitEmpty(File file) throws InterruptedException { // emptied once the server answered
    for (int i = 0; i < 100 && file.length() > 0; i++) {
      Thread.sleep(100);
    }
    assertEquals(0, file.length());
  }

  @Test
  public void messagesReachLogcatAndTheFileWhichIsPostedWhenFullOrOnCrash() throws Exception {
    BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> { // "/down" refuses the logs
      posts.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
      ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/down") ? 503 : 200, -1);
      ex.close();
    });
    server.start();
    File file = new File(tmp.getRoot(), "sdk.log");
    ShadowLog.setWtfIsFatal(false); // as on a device, Log.wtf does not end the app
    logger.setEnable(true);
    logger.setLogLevel(LogLevel.INFO);
    logger.setLogObfuscator(new LogObfuscatorImpl());
    String url = "http://127.0.0.1:" + server.getAddress().getPort();
    logger.setLogChannels(Arrays.asList(new ConsoleChannel(), new FileRemoteChannel(file.getPath(), 1L,
        RuntimeEnvironment.getApplication(), url + "/logs")));
    try {
      logger.d(message("below the level"));
      logger.i(message("card 5555444433331111 of john.doe@example.com"));
      String masked = "card 5***********1111 of j*******@e******.com";
      ShadowLog.LogItem item = ShadowLog.getLogsForTag("Pay").get(0);
      assertEquals(Log.INFO, item.type);
      assertEquals(masked, item.msg);
      assertEquals(1, ShadowLog.getLogsForTag("Pay").size());
      assertEquals("INFO,Pay:" + masked + "\n", new String(java.nio.file.Files.readAllBytes(file.toPath()), UTF_8));

      String filler = String.join("", Collections.nCopies(1000, "x"));
      logger.w(message(filler)); // the file passes 1 KB
      assertEquals("POST INFO,Pay:" + masked + "\nWARNING,Pay:" + filler + "\n", posts.poll(10, TimeUnit.SECONDS));
      awaitEmpty(file);

      logger.c(message("boom"));
      assertEquals("POST CRASH,Pay:boom\n", posts.poll(10, TimeUnit.SECONDS));
      awaitEmpty(file);
      assertEquals(Log.ASSERT, ShadowLog.getLogsForTag("Pay").get(2).type);

      logger.setLogChannels(Collections.singletonList(new FileRemoteChannel(file.getPath(), 1L,
          RuntimeEnvironment.getApplication(), url + "/down")));
      logger.c(message("kept"));
      assertEquals("POST CRASH,Pay:kept\n", posts.poll(10, TimeUnit.SECONDS));
      assertEquals("CRASH,Pay:kept\n", new String(java.nio.file.Files.readAllBytes(file.toPath()), UTF_8));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void dispatchesOnlyLevelsAtOrAboveTheLoggersLevelWhileEnabled() {
    List<LogLevel> seen = new ArrayList<>();
    logger.setLogChannels(Collections.singletonList((level, message) -> seen.add(level)));
    logger.setEnable(true);
    for (LogLevel threshold : LogLevel.values()) {
      logger.setLogLevel(threshold);
      seen.clear();
      logger.v(message("v"));
      logger.d(message("d"));
      logger.i(message("i"));
      logger.w(message("w"));
      logger.e(message("e"));
      logger.c(message("c"));
      assertEquals(threshold.name(), Arrays.asList(LogLevel.values()).subList(threshold.ordinal(), 6), seen);
    }
    seen.clear();
    logger.setEnable(false);
    logger.c(message("off"));
    logger.setEnable(true);
    assertTrue(seen.isEmpty());
  }

  @Test
  public void obfuscatorMasksCardNumbersPhoneNumbersAndEmails() {
    assertEquals("card 5***********1111, 4******0123, tel ******4567, mail j*******@e******.com, otp 123456",
        new LogObfuscatorImpl().processLogs(
            "card 5555444433331111, 41234560123, tel 5321234567, mail john.doe@example.com, otp 123456"));
  }
}

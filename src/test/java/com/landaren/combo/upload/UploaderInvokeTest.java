package com.landaren.combo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landaren.zennorio.UserRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import stub.StubServer;
import stub.api.S3Api;

/**
 * From the app's start: the game uploads a log file and a buffer through the SDK's
 * uploader, which puts them into the object store (oversea: S3).
 */
@RunWith(RobolectricTestRunner.class)
// The object store's TLS server starts with the stub server, before the app, on the JVM's own TLS: the uploader speaks the same.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UploaderInvokeTest {

    private final UserRun user = new UserRun();

    /** Before the application is created: its start already asks the servers. */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void end() {
        user.end();
    }

    @Test
    public void fileAndBufferArePutIntoTheBucket() throws Exception {
        user.launch(null, true);
        // The endpoint the game names is a region of the regions file; this one's S3 host is the stub's object store.
        File regions = File.createTempFile("regions", ".xml");
        Files.writeString(regions.toPath(), "<XmlFile><Regions><Region><Name>stub-local</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>false</Http><Https>true</Https>"
                + "<Hostname>127.0.0.1:" + S3Api.PORT + "</Hostname></Endpoint></Region></Regions></XmlFile>");
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
        HttpsURLConnection.setDefaultSSLSocketFactory(S3Api.sslContext().getSocketFactory());

        // The game's calls, on the SDK's uploader class.
        UploaderInvoke.initUploader("key-id", "secret", "session-token", "stub-local", "game-logs", 1);
        File log = File.createTempFile("game", ".log");
        byte[] content = "frame 1 ok\nframe 2 stall 300ms\n".getBytes(StandardCharsets.UTF_8);
        Files.write(log.toPath(), content);
        JSONObject fileResult = new JSONObject(UploaderInvoke.uploadFile(7, log.getPath(), "logs/7.log"));
        assertTrue(fileResult.toString(), fileResult.getBoolean("success"));
        assertEquals(7, fileResult.getInt("task_id"));
        assertArrayEquals(content, S3Api.object("game-logs", "logs/7.log"));

        ByteWrapper shot = new ByteWrapper();
        shot.setData(new byte[]{1, 2, 3, 4});
        JSONObject bufferResult = new JSONObject(UploaderInvoke.uploadBuffer(8, shot, "shots/8.bin"));
        assertTrue(bufferResult.toString(), bufferResult.getBoolean("success"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, S3Api.object("game-logs", "shots/8.bin"));

        JSONObject missing = new JSONObject(UploaderInvoke.uploadFile(9, log.getPath() + ".gone", "logs/9.log"));
        assertEquals("file is not exist.", missing.getString("error_msg"));

        // A file over one part (5 MiB) goes up in parts; a part failing once is sent again by the retry, from the file's start.
        byte[] big = new byte[6 * 1024 * 1024];
        new Random(10).nextBytes(big);
        Files.write(log.toPath(), big);
        S3Api.failNextPart();
        JSONObject bigResult = new JSONObject(UploaderInvoke.uploadFile(10, log.getPath(), "logs/10.log"));
        assertTrue(bigResult.toString(), bigResult.getBoolean("success"));
        assertArrayEquals(big, S3Api.object("game-logs", "logs/10.log"));
        // A buffer goes up in parts the same way, each part with its own bytes.
        shot.setData(big);
        JSONObject bigBuffer = new JSONObject(UploaderInvoke.uploadBuffer(11, shot, "shots/11.bin"));
        assertTrue(bigBuffer.toString(), bigBuffer.getBoolean("success"));
        assertArrayEquals(big, S3Api.object("game-logs", "shots/11.bin"));
    }
}

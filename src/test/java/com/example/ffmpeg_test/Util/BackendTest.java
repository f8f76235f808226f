package com.example.ffmpeg_test.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Dropping the singleton makes getInstance build a new store, so the address set next is
        // the one used.
        SettingsStore.instance = null;
        backend = new BackendServer(0, new File("stubs/backend/data"));
        SettingsStore.getInstance().putString("server_base_url", backend.getBaseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The answer a callback gets from HttpClient.post. */
    private static final class Answer implements Analytics.ResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        boolean failed;
        int code;
        String data;

        @Override
        public void onResult(int code, String data) {
            this.code = code;
            this.data = data;
            done.countDown();
        }

        @Override
        public void onFailure(int code, String message) {
            failed = true;
            this.code = code;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Answer post(String path, JSONObject body) throws Exception {
        Answer answer = new Answer();
        HttpClient.post(path, body.toString(), answer);
        return answer.await();
    }

    @Test
    public void aPostReachesTheBackendAtTheConfiguredAddress() throws Exception {
        Answer answer = post("/feedback", new JSONObject().put("uid", AppUtil.getUid()).put("content", "more lessons"));
        // Code 0 is success in these answers and 1 a refusal, as the repeated register and wrong
        // password show.
        assertEquals(0, answer.code);
        assertEquals("more lessons", backend.feedback.get(0).getString("content"));
        // resolve prefixes a path with the configured base address.
        assertTrue(HttpClient.resolve("/getTips").startsWith(backend.getBaseUrl()));
    }

    @Test
    public void accountsRegisterLogInAndRefuseAWrongPassword() throws Exception {
        JSONObject account = new JSONObject().put("uid", "u1").put("email", "a@b.c").put("password", "pw");
        assertEquals(0, post("/register", account).code);
        assertEquals(1, post("/register", account).code);
        // A new account has no paid time, so expireTime is 0.
        assertEquals(0, Analytics.getJsonLong(post("/login", account).data, "expireTime"));
        // put changes `account` in place, so this login sends the wrong password.
        assertEquals(1, post("/login", account.put("password", "no")).code);
    }

    @Test
    public void aDownBackendIsAFailure() throws Exception {
        // Stopped before the post, so the callback must get onFailure rather than onResult.
        backend.stop();
        Answer answer = new Answer();
        HttpClient.post("/getTips", "{}", answer);
        assertTrue(answer.await().failed);
    }

    @Test
    public void licenceAnswersRefuse() throws Exception {
        CountDownLatch checked = new CountDownLatch(1);
        // -2 means "no answer yet". If only onError is called, the value stays -2 and the check
        // for 0 fails.
        long[] expire = {-2};
        new TaskRunnable(new ExpireCheckTask(new Callbacks.ExpireCallback() {
            @Override
            public void onExpireTime(long expireTime) {
                expire[0] = expireTime;
                checked.countDown();
            }

            @Override
            public void onError(String error) {
                checked.countDown();
            }
        })).run();
        // The callback may come after run returns, so the test waits up to 10 s on the latch.
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        assertEquals(0, expire[0]);
        JSONObject body = new JSONObject().put("uid", "u1").put("vipCode", "ABCDEF").put("tradeNo", "1");
        assertEquals(1, post("/checkBeforeExchange", body).code);
        assertEquals(1, post("/exchangeReq", body).code);
        assertEquals(1, post("/payQuery", body).code);
        // put adds `day` to the same body, so chargeVip gets uid, vipCode and tradeNo too.
        assertEquals(1, post("/chargeVip", body.put("day", 365)).code);
    }

    @Test
    public void aFileDownloadsWithItsSizeAndProgress() throws Exception {
        File target = new File(AppUtil.getStorageDir("download"), "lesson1.lrc");
        // seen[0] gets the total size, seen[1] the last progress. Equal means progress reached the
        // whole file.
        int[] seen = new int[2];
        File file = AppUtil.downloadFile(HttpClient.resolve("/files/lesson1.lrc"), target.getPath(),
                new Analytics.ApiProgressListener() {
                    @Override
                    public void onProgress(int done) {
                        seen[1] = done;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onTotalSize(int total) {
                        seen[0] = total;
                    }
                });
        assertNotNull(file);
        assertEquals(target.length(), seen[0]);
        assertEquals(seen[0], seen[1]);
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("handbag"));
        // A missing file gives null. This listener leaves out onTotalSize, which therefore needs
        // no override.
        assertEquals(null, AppUtil.downloadFile(HttpClient.resolve("/files/none.mp3"), target.getPath() + "2",
                new Analytics.ApiProgressListener() {
                    @Override
                    public void onProgress(int done) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}

/*
 * Tests the queue client against StubServer: apply, query and cancel of one queue, then the local
 * checks and network failures. Each answer reaches the callback as a result code with a JSON body.
 * Answers are collected by code in results and taken out again by await.
 */
package com.cloud.queue;

import static org.junit.Assert.assertEquals;

import com.caltetix.CyberConfig;
import com.cloud.cyber.CyberTestKit;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CyberQueueTest {
    private final Map<Integer, JsonObject> results = Collections.synchronizedMap(new LinkedHashMap<Integer, JsonObject>());
    private final CyberQueue queue = CyberQueue.getInstance();

    @Before
    public void setUp() throws Exception {
        // Both the queue calls and the terminal-init call go to the test server; the second test
        // later points each of them elsewhere.
        CyberConfig.QUEUE_BASE_URL = CyberConfig.SDK_INIT_BASE_URL = StubServer.start().url();
        CyberConfig.NOW_TERMINAL_TYPE = 587272195L;
        // A later answer with the same code overwrites an earlier one that has not yet been read.
        queue.setCallBack((code, result) -> results.put(code, new JsonParser().parse(result).getAsJsonObject()));
    }

    @After
    public void tearDown() throws Exception {
        // The queue is a singleton, so it is released, and the SDK state reset, after each test.
        queue.release();
        CyberTestKit.reset();
    }

    private JsonObject await(int code) throws Exception {
        CyberTestKit.await(() -> results.containsKey(code));
        // Removing the entry means a second wait on the same code, such as the two queries under
        // 521, sees only the newer answer.
        return results.remove(code);
    }

    @Test
    public void applyQueryCancel() throws Exception {
        queue.applyQueue("app-q", "user-q", 1, Collections.singletonMap("Area", "east"));
        JsonObject applied = await(518).getAsJsonObject("Data");
        String code = applied.get("QueueCode").getAsString();
        assertEquals(1, applied.get("Position").getAsInt());

        queue.queryQueue(code);
        assertEquals(code, await(521).getAsJsonObject("Data").get("QueueCode").getAsString());

        queue.cancelQueue(code);
        assertEquals(0, await(530).get("ResultCode").getAsInt());

        // the server no longer knows the queue: its failure reaches the app with the generic text
        queue.queryQueue(code);
        JsonObject gone = await(521);
        assertEquals(2, gone.get("ResultCode").getAsInt());
        assertEquals("云游戏开小差，请稍后重试", gone.get("Description").getAsString());
    }

    @Test
    public void localChecksAndNetworkFailuresGetTheirCodes() throws Exception {
        // An empty app id is refused with 20027005 under 517. A query for "Q1", a code the queue
        // never issued, gets 20027006 under 520.
        queue.applyQueue("", "user-q", 1, null);
        assertEquals(20027005, await(517).get("ResultCode").getAsInt());

        queue.queryQueue("Q1");
        assertEquals(20027006, await(520).get("ResultCode").getAsInt());

        // A path the server does not serve makes terminal init fail. That failure is answered
        // under 531 with the same generic description as the server failure above.
        CyberConfig.SDK_INIT_BASE_URL = CyberConfig.QUEUE_BASE_URL + "/none";
        queue.initTerminalDecode();
        assertEquals("云游戏开小差，请稍后重试", await(531).get("Description").getAsString());

        // An empty queue address makes apply fail with 20027003, under the same code 517 that the
        // missing app id used.
        CyberConfig.QUEUE_BASE_URL = "";
        queue.applyQueue("app-q", "user-q", 1, null);
        assertEquals(20027003, await(517).get("ResultCode").getAsInt());
    }
}

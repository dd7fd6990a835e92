/*
 * Exercises the event tracker against the local test server by checking the forms that the server
 * records. Each test gets a new tracker in setUp, and its remote config's base host is pointed at
 * the server's port. AsyncTask background work runs on the calling thread, so a track call's
 * request is recorded before the call returns. Static state outlives each test: the connected
 * flag, the static instance and the server's request log. setUp resets all three. The helpers
 * connect() and sent() let a test start from a connected tracker with an empty log, then read each
 * request back as one flat map.
 */
package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import analytics.core.config.StoreHelpers;
import analytics.core.referral.ReferralInfo;
import analytics.core.storage.PrefsStore;
import attribution.referrer.AttributionParams;
import attribution.referrer.HuaweiReferrerTask;
import attribution.referrer.PlayStoreReferrerTask;
import standin.StandInServer;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * The attribution tracker against the stand-in server; tasks run in place and their results are
 * delivered when the main looper idles.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {
    private Application app;
    private StandInServer server;
    private EventTracker tracker;

    @Before
    public void setUp() {
        // Replaces the AsyncTask executor with one that runs each task in place, so a test can
        // count recorded requests straight after a track call without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The flag is static and would keep a previous test's connect, so it is cleared for each
        // test to start unconnected; connectSendsCommonParamsThenReplaysQueue checks exactly that
        // state.
        EventTracker.connected.set(false);
        app = RuntimeEnvironment.getApplication();
        server = TestServer.server;
        // The server and its request log are static and shared with other test classes that use
        // TestServer, so leftovers are cleared before any count is made.
        server.requests.clear();
        // The last two arguments are null here, so sends carry no signature or app_subversion;
        // aSecretKeySignsEachSendAndTheSubversionGoesAlong passes a secret and 5 to get both.
        tracker = new EventTracker(app, "api-key", null, null);
        // Makes the static instance refer to this test's tracker, so it never holds one from an
        // earlier test.
        EventTracker.instance = tracker;
        // The tracker sends to the base host held in its remote config, so this routes every
        // request to the recording server.
        pointAt("http://127.0.0.1:" + TestServer.port);
    }

    private void pointAt(String host) {
        // Changing this entry mid-test redirects later sends;
        // offlineEventsStayQueuedUntilALaterConnect swaps in a closed port and then restores the
        // live host.
        tracker.remoteConfig.configValues.put("__tjn_config_base_host", host);
    }

    private void idle() {
        // Runs everything queued on the paused main looper, including the result steps of tasks
        // whose background part has already run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the tracker connected with an empty log, so the test's later counts cover only the
     * requests it triggers itself.
     */
    private void connect() {
        tracker.connect();
        idle();
        assertTrue(EventTracker.connected.get());
        server.requests.clear();
    }

    /** The form of each request, with its path under "path". */
    private List<Map<String, String>> sent() {
        List<Map<String, String>> forms = new ArrayList<>();
        for (StandInServer.RecordedRequest r : server.requests) {
            // Copies the form so that adding the path key leaves the recorded request unchanged.
            Map<String, String> form = new HashMap<>(r.form());
            // Method and path share one value, for example "POST /v0/event", which tests compare
            // as a whole.
            form.put("path", r.method + " " + r.path);
            forms.add(form);
        }
        return forms;
    }

    @Test
    public void connectSendsCommonParamsThenReplaysQueue() {
        // Tracking before any connect queues the event and also starts a connect; idle() below
        // delivers that connect's result.
        tracker.trackEvent("opened");
        assertFalse(EventTracker.connected.get());
        assertTrue(tracker.isQueued("opened"));

        idle();

        assertTrue(EventTracker.connected.get());
        assertTrue(tracker.queuedEvents.isEmpty());
        List<Map<String, String>> sent = sent();
        // Two requests in order: first the connect, which carries the common parameters and no
        // event name, then the replayed queued event.
        assertEquals(2, sent.size());
        Map<String, String> connect = sent.get(0);
        assertEquals("POST /v0/event", connect.get("path"));
        assertEquals(app.getPackageName(), connect.get("bundle_id"));
        assertEquals("android", connect.get("platform"));
        assertNotNull(connect.get("sdk_version"));
        assertEquals(tracker.sessionId, connect.get("session_id"));
        // Some key ending in _reference_id must hold a non-empty value; the test does not fix
        // which key it is.
        boolean hasReferenceId = false;
        for (String key : connect.keySet()) {
            hasReferenceId |= key.endsWith("_reference_id") && !connect.get(key).isEmpty();
        }
        assertTrue(hasReferenceId);
        assertNull(connect.get("event"));
        assertEquals("opened", sent.get(1).get("event"));
    }

    @Test
    public void eventsArePostedEmptyNamesRefusedRepeatsDropped() throws Exception {
        connect();
        tracker.trackEvent("a");
        tracker.trackEventWithValue("b", 3);
        tracker.trackEventWithStringValue("c", "x");
        // An empty name is refused and adds no request.
        tracker.trackEvent("");
        // This second "a" comes while the first's delivery is still waiting on the looper, so it
        // is dropped; five calls therefore give three requests.
        tracker.trackEvent("a");

        List<Map<String, String>> sent = sent();
        assertEquals(3, sent.size());
        assertEquals("a", sent.get(0).get("event"));
        // Both kinds of value arrive in the form as strings, for example the int 3 as "3".
        assertEquals("3", sent.get(1).get("value"));
        assertEquals("x", sent.get(2).get("value"));

        // A delivered event's stamp is removed, so it may go again at once.
        idle();
        tracker.trackEvent("a");
        // Four requests in total: the three above plus this "a".
        assertEquals(4, server.requests.size());
    }

    @Test
    public void rateLimitHoldsAKeyForItsWindow() throws Exception {
        // Shrinks the general window to 100 ms, so a 150 ms sleep is enough to outwait it.
        tracker.eventTimeoutMs = 100;
        // The first check of a key stores its stamp and returns false; a second check inside the
        // window returns true.
        assertFalse(tracker.isRateLimited("k"));
        assertFalse(tracker.isRateLimited("connect"));
        assertTrue(tracker.isRateLimited("k"));
        Thread.sleep(150);
        assertFalse(tracker.isRateLimited("k"));
        // connect keeps its longer window
        assertTrue(tracker.isRateLimited("connect"));
    }

    @Test
    public void queueKeepsOneEntryPerKey() {
        // A second queueEvent with the same name returns false and adds nothing.
        assertTrue(tracker.queueEvent("e"));
        assertFalse(tracker.queueEvent("e"));
        // Int-valued and string-valued events are keyed apart from each other and from a plain
        // event of the same name.
        assertTrue(tracker.queueIntValueEvent("e", 1));
        assertTrue(tracker.queueStringValueEvent("e", "1"));
        assertTrue(tracker.queuePurchase("p", "USD", 1, 2.0));
        assertTrue(tracker.queuePurchaseWithData("p", "USD", 1, 2.0, "r", "s"));
        assertFalse(tracker.queuePurchase("p", "USD", 1, 2.0));
        // Five entries: e, e with an int, e with a string, p, and p with data; the two refused
        // calls add nothing.
        assertEquals(5, tracker.queuedEvents.size());
    }

    @Test
    public void purchasesNeedAKnownCurrencyAndAQuantity() {
        connect();
        // Of these four purchases only this one, in USD with quantity 2, is expected to go out;
        // ABC, lowercase usd and a quantity of 0 each drop their purchase.
        tracker.trackPurchase("gem", "USD", 2, 0.99);
        tracker.trackPurchase("gem", "ABC", 1, 0.99);
        tracker.trackPurchase("gem", "usd", 1, 0.99);
        tracker.trackPurchase("gem", "EUR", 0, 0.99);

        List<Map<String, String>> sent = sent();
        assertEquals(1, sent.size());
        assertEquals("POST /v0/purchase", sent.get(0).get("path"));
        assertEquals("USD", sent.get(0).get("currency"));
        assertEquals("gem", sent.get(0).get("product_id"));
        assertEquals("2", sent.get(0).get("quantity"));
        // Checks the list's shape: every code is three uppercase letters.
        for (String code : StoreHelpers.supportedCurrencies) {
            assertTrue(code, code.matches("[A-Z]{3}"));
        }
        assertTrue(StoreHelpers.supportedCurrencies.contains("JPY"));
    }

    @Test
    public void conversionValueAndAdImpressionReachTheirEndpoints() throws Exception {
        connect();
        tracker.updateConversionValue(7);
        // Double.toString would give 0.0000125 as "1.25E-5", but the form must carry the plain
        // decimal "0.0000125" under mopub[publisher_revenue_decimal].
        tracker.trackMopubIlrd(new JSONObject().put("publisher_revenue", 0.0000125).put("adunit_id", "u1"));

        List<Map<String, String>> sent = sent();
        assertEquals(2, sent.size());
        assertEquals("POST /v0/conversion-values", sent.get(0).get("path"));
        assertEquals("7", sent.get(0).get("conversion_value"));
        assertEquals("POST /v0/ad_impression", sent.get(1).get("path"));
        assertEquals("mopub", sent.get(1).get("ad_revenue_network"));
        // Impression fields are nested in the form as mopub[key].
        assertEquals("u1", sent.get(1).get("mopub[adunit_id]"));
        assertEquals("0.0000125", sent.get(1).get("mopub[publisher_revenue_decimal]"));

        // Without the switch in the remote config the impression is dropped quietly.
        tracker.remoteConfig.configValues.remove("__tjn_config_mopub_ilrd");
        tracker.trackMopubIlrd(new JSONObject());
        // Still two requests, so nothing went out for the second impression.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void aFailedConversionUpdateIsSentAgainOnTheNextConnect() {
        connect();
        // Inside whileDown the conversion update fails, and idle() delivers that failure to the
        // tracker.
        TestServer.whileDown(() -> {
            tracker.updateConversionValue(7);
            idle();
        });
        // Clearing the flag and zeroing the connect window let a second connect run at once, since
        // connect otherwise keeps its longer window.
        EventTracker.connected.set(false);
        tracker.connectTimeoutMs = 0;
        tracker.connect();
        idle();

        List<Map<String, String>> sent = sent();
        // Index 1, because the connect request itself comes first.
        assertEquals("POST /v0/conversion-values", sent.get(1).get("path"));
        assertEquals("7", sent.get(1).get("conversion_value"));
    }

    @Test
    public void aSecretKeySignsEachSendAndTheSubversionGoesAlong() {
        // A new tracker replaces the one from setUp, so its host has to be set again.
        tracker = new EventTracker(app, "api-key", "secret", 5);
        pointAt("http://127.0.0.1:" + TestServer.port);
        tracker.connect();
        idle();

        Map<String, String> connect = sent().get(0);
        // Only checks that the signature is not blank; its exact value is not fixed here.
        assertFalse(connect.get("signature").trim().isEmpty());
        assertEquals("5", connect.get("app_subversion"));
    }

    @Test
    public void offlineEventsStayQueuedUntilALaterConnect() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system; the socket is closed at once, so
        // connects to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Kept so the working host can be restored after the failed attempt.
        String live = (String) tracker.remoteConfig.configValues.get("__tjn_config_base_host");
        pointAt("http://127.0.0.1:" + closedPort);
        tracker.trackEvent("later");
        idle();
        // With the host unreachable, the connect fails, connected stays false and the event stays
        // queued.
        assertFalse(EventTracker.connected.get());
        assertTrue(tracker.isQueued("later"));

        pointAt(live);
        // Zeroed so the retry is not held by the window the failed connect left behind.
        tracker.connectTimeoutMs = 0;
        tracker.connect();
        idle();

        assertTrue(EventTracker.connected.get());
        assertFalse(tracker.isQueued("later"));
        // Index 1: the new connect request comes first and the replayed event second.
        assertEquals("later", sent().get(1).get("event"));
    }

    @Test
    public void referrerTasksRunWithoutAStoreAndAReferralAddsReferrer() {
        AttributionParams params = new AttributionParams(app, new PrefsStore(app));
        new PlayStoreReferrerTask(params).run();
        new HuaweiReferrerTask(params).run();
        // Neither referrer task finds a store to ask, so both referrals stay null; the log line
        // below shows the Play task reported that.
        assertNull(params.playStoreReferral);
        assertNull(params.huaweiReferral);
        boolean unavailable = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            unavailable |= item.msg.equals("No play store referral");
        }
        assertTrue(unavailable);

        params.playStoreReferral = new ReferralInfo(ReferralInfo.Source.PlayStore, "utm_source=ads", 10, 20);
        // transform adds the Play referral's string to the given map under referrer.
        assertEquals("utm_source=ads", params.transform(new HashMap<>()).get("referrer"));

        // Once a connect has carried it, the referrer is not sent again.
        tracker.enrichers.add(params);
        connect();
        assertFalse(params.transform(new HashMap<>()).containsKey("referrer"));
    }
}

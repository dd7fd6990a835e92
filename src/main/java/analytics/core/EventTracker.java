/*
 * Tracks app analytics events on Android and sends them over HTTP. Each public track call checks
 * its input and drops a repeat of the same key inside a rate-limit window. It then either sends at
 * once through an AsyncTask, or, while connected is false, stores the event in queuedEvents under
 * an AppInfoUtils key and starts connect if none is in flight. When ConnectTask's request
 * succeeds, it sets connected, clears connectTask, replays every queued entry through its track
 * method and empties the queue. Every request body comes from addCommonParams, which runs the
 * enrichers, adds session, time and deeplink fields and signs them last; failed sends put their
 * event back in the queue, and DeeplinkTask's first user response fills installReferrerData and
 * reaches a callback on the main thread.
 */
package analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.tracking.config.ConfigDefaults;
import analytics.core.config.StoreHelpers;
import app.tracking.model.QueuedEvent;
import attribution.referrer.AppInfoProvider;
import attribution.referrer.ParamEnricher;
import attribution.referrer.ReferenceIdParams;
import attribution.params.ParamsTransformer;
import analytics.core.startup.SdkCore;
import analytics.core.storage.PrefsStore;

import common.util.AppInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTracker {

  /**
   * Static, so one flag is shared by every tracker in the process; only handleInstallResponse sets
   * it.
   */
  public static final AtomicBoolean installResponseHandled = new AtomicBoolean(false);
  /**
   * Static and shared by every tracker; only ConnectTask.onPostExecute sets it, to the result of
   * the connect request, so a failed connect also leaves it false and later track calls keep
   * queueing.
   */
  public static final AtomicBoolean connected = new AtomicBoolean(false);

  public static EventTracker instance;

  /**
   * Holds the application context taken at the end of the constructor, not the Context the caller
   * passed in.
   */
  public Context context;

  public String apiKey;
  /**
   * When null, addSignature adds no signature parameter at all.
   */
  public String secretKey;
  /**
   * Sent as app_subversion only when it is non-null and non-zero.
   */
  public Integer appSubversion;

  /**
   * ConnectTask holds this monitor while it builds its parameters and sends, so connect requests
   * from this tracker never overlap on the network.
   */
  public final Object startupLock;
  /**
   * One random UUID per tracker instance; it is sent as session_id, is part of the HMAC input and
   * goes into ad-impression keys.
   */
  public String sessionId;

  /**
   * configValues supplies the base host for every request URL and the ILRD flag checked by
   * trackMopubIlrd.
   */
  public ConfigDefaults remoteConfig;

  /**
   * When non-null, addCommonParams adds it as deeplink_url in URL-encoded form.
   */
  public String deeplinkUrl = null;
  public boolean referrerSent = false;
  /**
   * Rate-limit windows in milliseconds used by isRateLimited: 30 s for the "connect" key and 1 s
   * for any other key.
   */
  public long connectTimeoutMs = 30000;
  public long eventTimeoutMs = 1000;
  /**
   * Key to the millisecond time at which its current rate-limit window started; an entry is
   * removed when its window has passed or when a send succeeds.
   */
  public Map<String, Long> lastSentTimes = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * Key to QueuedEvent; the LinkedHashMap keeps insertion order, which is the order ConnectTask
   * replays entries in, and the queue methods synchronize on this map for their check-then-put.
   */
  public Map<String, Object> queuedEvents = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * Replaced as a whole by handleInstallResponse, and only when the user response is a non-empty
   * JSON object.
   */
  public Map<String, String> installReferrerData = new HashMap<>();
  /**
   * Set by DeeplinkTask only on its path where the startup lock is not yet available.
   */
  public ResultCallback deeplinkCallback;
  /**
   * When null, DeeplinkTask and ConnectTask treat the startup lock as not available.
   */
  public SdkCore startupState;

  /**
   * Run in list order on every request's parameters before the session, time and deeplink fields
   * are added.
   */
  public final List<ParamsTransformer> enrichers;

  public final ParamEnricher paramEnricher = new ParamEnricher();

  /**
   * Non-null while a connect is in flight; ConnectTask.onPostExecute sets it back to null, and the
   * track methods only call connect when it is null.
   */
  public AsyncTask connectTask = null;

  /**
   * The enrichers receive the Context exactly as passed, while the context field keeps only its
   * application context.
   */
  public EventTracker(Context context, String apiKey, String secretKey, Integer appSubversion) {
    this.apiKey = apiKey;
    this.secretKey = secretKey;
    this.appSubversion = appSubversion;
    this.startupLock = new Object();
    this.sessionId = UUID.randomUUID().toString();
    this.remoteConfig = new ConfigDefaults();
    List<ParamsTransformer> enrichers = new ArrayList<>();
    enrichers.add(new AppInfoProvider(context));
    enrichers.add(new ReferenceIdParams(
        new PrefsStore(context)
    ));
    this.enrichers = enrichers;

    this.context = context.getApplicationContext();
  }

  /**
   * A second call is dropped if a connect is in flight or if fewer than 30 s have passed since the
   * "connect" key started its window; for example, calls at 0 s and 10 s give one connect, and a
   * call at 31 s passes again.
   */
  public void connect() {
    // if in progress, ignore
    Log.d("TenjinSDK", "Connecting...");
    if (isRateLimited("connect") || connectTask != null) {
      Log.d("TenjinSDK", "Dropping duplicate connect call");
      return;
    }
    // THREAD_POOL_EXECUTOR lets this task run alongside event tasks rather than waiting behind
    // them on AsyncTask's default serial executor.
    connectTask = new ConnectTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Plain event path: reject an empty name, apply the 1 s limit, then queue or send depending on
   * connected.
   */
  public void trackEvent(String eventName) {
    if (TextUtils.isEmpty(eventName)) {
      Log.d("TenjinSDK", "Tenjin WARNING: Your event was not sent because the eventName was not valid.");
      return;
    }
    // isRateLimited records the time on the first call, so it must run before queueing or sending;
    // a key already in the queue passes even inside its window.
    if (isRateLimited(eventName) && !isQueued(eventName)) {
      return;
    }

    // Before a connect has succeeded, the event is always queued; the branches differ only in
    // whether a new connect is started.
    if (!connected.get()) {
      if (connectTask != null)
        queueEvent(eventName);
      else {
        queueEvent(eventName);
        connect();
      }
    } else {
      new EventTask(eventName, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * The flag counts as on only when the config value is a Boolean true; a missing or non-Boolean
   * value disables the call.
   */
  public void trackMopubIlrd(JSONObject jsonObject) {
    Object ilrdEnabled = remoteConfig.configValues.get("__tjn_config_mopub_ilrd");
    if (!(ilrdEnabled instanceof Boolean && (Boolean) ilrdEnabled)) {
      Log.d("TenjinSDK", "Received Mopub ILRD data, but mopub feature is not enabled");
      return;
    }

    // This path skips the rate-limit, queue and connected checks used by the other track methods
    // and always sends at once.
    new EventTask("mopub", jsonObject, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public void trackEventWithValue(String eventName, int eventValue) {
    if (TextUtils.isEmpty(eventName)) {
      Log.d("TenjinSDK",
          "Tenjin WARNING: Your event was not sent because the eventName or eventValue is not valid.");
      return;
    }

    // The limit and queue key is built from both name and value, so the same name with a different
    // value is limited and queued separately.
    String rateLimitKey = AppInfoUtils.intValueKey(eventName, eventValue);
    if (isRateLimited(rateLimitKey) && !isQueued(rateLimitKey)) {
      return;
    }

    if (!connected.get()) {
      if (connectTask != null)
        queueIntValueEvent(eventName, eventValue);
      else {
        queueIntValueEvent(eventName, eventValue);
        connect();
      }
    } else {
      new EventTask(eventName, eventValue, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  public void trackEventWithStringValue(String eventName, String eventValue) {
    // Unlike the int variant, an empty value is rejected here.
    if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventValue)) {
      Log.d("TenjinSDK",
          "Tenjin WARNING: Your event was not sent because the eventName or eventValue was not valid.");
      return;
    }

    String rateLimitKey = AppInfoUtils.stringValueKey(eventName, eventValue);
    if (isRateLimited(rateLimitKey) && !isQueued(rateLimitKey)) {
      return;
    }

    if (!connected.get()) {
      if (connectTask != null)
        queueStringValueEvent(eventName, eventValue);
      else {
        queueStringValueEvent(eventName, eventValue);
        connect();
      }
    } else {
      new EventTask(eventName, eventValue, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Input rules: product and currency must be non-empty, the currency must be in
   * StoreHelpers.supportedCurrencies and quantity must be at least 1; price is not checked.
   */
  public void trackPurchase(String product, String currencyCode, int quantity, double price) {
    if (TextUtils.isEmpty(product) || TextUtils.isEmpty(currencyCode) || !StoreHelpers.supportedCurrencies
        .contains(currencyCode)
        || quantity <= 0) {
      Log.d("TenjinSDK",
          "Tenjin WARNING: Your purchase was not sent because you didn't have valid parameters.");
      return;
    }

    String rateLimitKey = AppInfoUtils.purchaseKey(product, currencyCode, quantity, price);
    // There is no isQueued exception here, so a second identical purchase within 1 s is dropped
    // even while the first is still in the queue.
    if (isRateLimited(rateLimitKey)) {
      return;
    }

    if (!connected.get()) {
      if (connectTask != null)
        queuePurchase(product, currencyCode, quantity, price);
      else {
        queuePurchase(product, currencyCode, quantity, price);
        connect();
      }
    } else {
      new EventTask(product, currencyCode, quantity, price, null)
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  public void trackPurchaseWithData(String product, String currencyCode, int quantity, double price,
      String transactionData, String signature) {
    // Receipt and signature are URL-encoded before validation; if encoding fails, the purchase is
    // still tracked without them through trackPurchase.
    try {
      transactionData = URLEncoder.encode(transactionData, "UTF-8");
      signature = URLEncoder.encode(signature, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      trackPurchase(product, currencyCode, quantity, price);
      return;
    }

    if (TextUtils.isEmpty(product) || TextUtils.isEmpty(currencyCode) || !StoreHelpers.supportedCurrencies
        .contains(currencyCode)
        || quantity <= 0) {
      Log.d("TenjinSDK",
          "Tenjin WARNING: Your purchase was not sent because you didn't have valid parameters.");
      return;
    }

    // This key comes from purchaseDataKey, not purchaseKey, so a purchase with data and a plain
    // purchase with the same fields are limited and queued under different keys.
    String rateLimitKey = AppInfoUtils.purchaseDataKey(product, currencyCode, quantity, price);
    if (isRateLimited(rateLimitKey)) {
      return;
    }

    if (!connected.get()) {
      if (connectTask != null) {
        queuePurchaseWithData(product, currencyCode, quantity, price, transactionData, signature);
      } else {
        queuePurchaseWithData(product, currencyCode, quantity, price, transactionData, signature);
        connect();
      }
    } else {
      new EventTask(product, currencyCode, quantity, price, transactionData, signature, null)
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  /**
   * Conversion updates use the key built from "requestConversionUpdate" and the value, and replay
   * through this same method after connect.
   */
  public void updateConversionValue(int value) {
    Log.d("TenjinSDK", "update conversion value " + value);
    String rateLimitKey = AppInfoUtils.intValueKey("requestConversionUpdate", value);
    if (isRateLimited(rateLimitKey) && !isQueued(rateLimitKey)) {
      return;
    }

    if (!connected.get()) {
      // The entry is built inline under the map's lock rather than through a queue helper; an
      // existing entry for the same value is kept.
      synchronized (queuedEvents) {
        String key = AppInfoUtils.intValueKey("requestConversionUpdate", value);
        if (!queuedEvents.containsKey(key)) {
          QueuedEvent q = new QueuedEvent(key,"requestConversionUpdate", value);
          queuedEvents.put(key, q);
        }
      }
      if (null == connectTask) {
        connect();
      }
    } else {
      // While connected, the update is posted at once by ConversionTask instead of EventTask.
      new ConversionTask(value, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Order matters: enrichers first, then session, time, subversion and deeplink, then
   * paramEnricher, and addSignature last so the HMAC sees the final session_id and sent_at. Any
   * exception is printed and the map is returned as filled so far.
   */
  public final Map<String,String> addCommonParams(Map<String,String> params) {
    try {
      for (ParamsTransformer enricher : enrichers) {
        enricher.transform(params);
      }

      params.put("session_id", sessionId);
      // Epoch milliseconds as a decimal string; a fresh value on every call, and part of the HMAC
      // input.
      params.put("sent_at", String.valueOf(new Date().getTime()));
      // Unboxes appSubversion only after the null check, so a null value never reaches the
      // comparison with 0.
      if (appSubversion != null && appSubversion != 0) {
        params.put("app_subversion", String.valueOf(appSubversion));
      }

      if (deeplinkUrl != null) {
        String encodedDeeplink = "";
        try {
          // re-encode from the first decoding step that no longer changes the url
          String decoded1 = URLDecoder.decode(deeplinkUrl, "UTF-8");
          String decoded2 = URLDecoder.decode(decoded1, "UTF-8");
          String decoded3 = URLDecoder.decode(decoded2, "UTF-8");
          if (deeplinkUrl == decoded1) {
            encodedDeeplink = URLEncoder.encode(decoded1, "UTF-8");
          } else if (decoded1 == decoded2) {
            encodedDeeplink = URLEncoder.encode(decoded2, "UTF-8");
          } else if (decoded2 == decoded3) {
            encodedDeeplink = URLEncoder.encode(decoded3, "UTF-8");
          } else {
            encodedDeeplink = URLEncoder.encode(deeplinkUrl, "UTF-8");
          }
        } catch (UnsupportedEncodingException e) {
          // On encoding failure the key is still written, with an empty value, rather than left
          // out.
          encodedDeeplink = "";
        }
        params.put("deeplink_url", encodedDeeplink);
      }

      // enrich returns the map that is signed and returned from here on, which need not be the map
      // passed in.
      params = paramEnricher.enrich(params);
      addSignature(params);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return params;
  }

  /**
   * Signs only six fields, joined by dots:
   * bundle_id.platform.session_id.tenjin_id.sdk_version.sent_at. A missing key is appended as the
   * text "null" by StringBuffer.append. The 32-byte HMAC-SHA256 becomes 44 Base64 characters, and
   * the DEFAULT flag also ends it with a newline.
   */
  public final void addSignature(Map<String, String> params) {
    StringBuffer raw = new StringBuffer();
    if (secretKey != null) {
      raw.append(params.get("bundle_id"));
      raw.append(".");
      raw.append(params.get("platform"));
      raw.append(".");
      raw.append(params.get("session_id"));
      raw.append(".");
      raw.append(params.get("tenjin_id"));
      raw.append(".");
      raw.append(params.get("sdk_version"));
      raw.append(".");
      raw.append(params.get("sent_at"));
      String sig = "";
      try {
        Mac sha256 = Mac.getInstance("HmacSHA256");
        // The key is the secret's bytes in the platform default charset; both sides of the HMAC
        // must use the same encoding.
        SecretKeySpec key = new SecretKeySpec((secretKey.getBytes()), "HmacSHA256");
        sha256.init(key);
        byte[] hmac = sha256.doFinal(raw.toString().getBytes());
        sig = Base64.encodeToString(hmac, Base64.DEFAULT);
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (InvalidKeyException e) {
        e.printStackTrace();
      }
      // If the Mac cannot be built or initialised, an empty signature is still written.
      params.put("signature", sig);
    }
  }

  /**
   * Checks the key and updates it in one step. Example with the 1 s window: a first call at 0 ms
   * stores 0 and passes; a call at 400 ms sees 400 < 1000 and is limited; a call at 1200 ms sees
   * 1200 >= 1000, removes the entry and passes without storing a new time, so the next call starts
   * a fresh window.
   */
  public final boolean isRateLimited(String eventName) {
    if (lastSentTimes.containsKey(eventName)) {
      long lastSent = lastSentTimes.get(eventName);
      // minimum time between repeated sends of the same key; connect uses a longer limit
      long timeElapsed = new Date().getTime() - lastSent;
      long timeLimitMs = 0;
      if (eventName.equals("connect")) {
        timeLimitMs = connectTimeoutMs;
      } else {
        timeLimitMs = eventTimeoutMs;
      }
      if (timeElapsed >= timeLimitMs ) {
        removeSentTime(eventName);
        return false;
      }
      return true;
    } else {
      long now = new Date().getTime();
      lastSentTimes.put(eventName, now);
      return false;
    }
  }

  /**
   * Returns whether an entry existed; callers here ignore the result and use it to reopen a key
   * after a successful send or before a replay.
   */
  public final boolean removeSentTime(String eventName) {
    if (lastSentTimes.containsKey(eventName)) {
      lastSentTimes.remove(eventName);
      return true;
    }
    return false;
  }

  /**
   * A plain lookup without taking the map's lock.
   */
  public final boolean isQueued(String eventName) {
    if (queuedEvents.containsKey(eventName)) {
      return true;
    }
    return false;
  }

  /**
   * Under the map's own lock the duplicate check and the put are one step; a duplicate key keeps
   * the first entry and returns false.
   */
  public final boolean queueEvent(String eventName) {
    synchronized (queuedEvents) {
      if (queuedEvents.containsKey(eventName))
        return false;
      QueuedEvent q = new QueuedEvent(eventName);
      queuedEvents.put(eventName, q);
      return true;
    }
  }

  public final boolean queueIntValueEvent(String eventName, int intValue) {
    synchronized (queuedEvents) {
      String key = AppInfoUtils.intValueKey(eventName, intValue);
      if (queuedEvents.containsKey(key))
        return false;
      QueuedEvent q = new QueuedEvent(eventName, intValue);
      queuedEvents.put(key, q);
      return true;
    }
  }

  public final boolean queueStringValueEvent(String eventName, String eventValue) {
    synchronized (queuedEvents) {
      String key = AppInfoUtils.stringValueKey(eventName, eventValue);
      if (queuedEvents.containsKey(key))
        return false;
      QueuedEvent q = new QueuedEvent(eventName, eventValue);
      queuedEvents.put(key, q);
      return true;
    }
  }

  public final boolean queuePurchase(String product, String currencyCode, int quantity, double price) {
    synchronized (queuedEvents) {
      String key = AppInfoUtils.purchaseKey(product, currencyCode, quantity, price);
      if (queuedEvents.containsKey(key))
        return false;
      QueuedEvent q = new QueuedEvent(product, currencyCode, quantity, price);
      queuedEvents.put(key, q);
      return true;
    }
  }

  public final boolean queuePurchaseWithData(String product, String currencyCode, int quantity,
      double price, String transactionData, String signature) {
    synchronized (queuedEvents) {
      String key = AppInfoUtils.purchaseDataKey(product, currencyCode, quantity, price);
      if (queuedEvents.containsKey(key))
        return false;
      QueuedEvent q = new QueuedEvent(product, currencyCode, quantity, price, transactionData,
          signature);
      queuedEvents.put(key, q);
      return true;
    }
  }

  /**
   * Deeplink requests use one fixed key, so only one callback waits at a time, and a later
   * callback is dropped while one is queued.
   */
  public final boolean queueDeeplinkRequest(String deeplinkEventKey, ResultCallback callback) {
    synchronized (queuedEvents) {
      if (queuedEvents.containsKey(deeplinkEventKey))
        return false;
      QueuedEvent q = new QueuedEvent(deeplinkEventKey, callback);
      queuedEvents.put(deeplinkEventKey, q);
      return true;
    }
  }

  /**
   * One task per send: eventKey is removed from the queue and the rate-limit map on success, and
   * eventType picks the queue method used to retry on failure.
   */
  public class EventTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The initializer runs before each constructor body, so it reads the base host when the task
     * is created; the purchase and ad-impression constructors replace it.
     */
    public String eventUrl = remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/event";
    public String eventType;
    public String eventKey;
    public String eventName;
    public String eventValue;
    public String productId;
    public String currency;
    public int quantity;
    public double price;
    public int intValue = 0;
    public String receipt;
    public String purchaseSignature;

    public String adRevenueNetwork;
    public JSONObject adImpressionJson;

    public EventTask(String eventName, StartupCallbackAdapter callback) {
      this.eventType = "eventName";
      this.eventKey = eventName;
      this.eventName = eventName;
    }

    public EventTask(String eventName, String eventValue, StartupCallbackAdapter callback) {
      this.eventType = "eventNameValue";
      this.eventKey = AppInfoUtils.stringValueKey(eventName, eventValue);
      this.eventName = eventName;
      this.eventValue = eventValue;
    }

    public EventTask(String eventName, int intValue, StartupCallbackAdapter callback) {
      this.eventType = "eventNameIntValue";
      this.eventKey = AppInfoUtils.intValueKey(eventName, intValue);
      this.eventName = eventName;
      this.intValue = intValue;
    }

    /**
     * The purchase URL chosen here is also what doInBackground compares against to decide whether
     * to add the purchase fields.
     */
    public EventTask(String product, String currencyCode, int quantity, double price,
        StartupCallbackAdapter callback) {
      this.eventType = "eventNameTransaction";
      this.eventKey = AppInfoUtils.purchaseKey(product, currencyCode, quantity, price);
      this.eventUrl = remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/purchase";
      this.productId = product;
      this.currency = currencyCode;
      this.quantity = quantity;
      this.price = price;

    }

    public EventTask(String product, String currencyCode, int quantity, double price,
        String receipt, String purchaseSignature, StartupCallbackAdapter callback) {
      this.eventType = "eventNameTransactionData";
      this.eventKey = AppInfoUtils.purchaseDataKey(product, currencyCode, quantity, price);
      this.eventUrl = remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/purchase";
      this.productId = product;
      this.currency = currencyCode;
      this.quantity = quantity;
      this.price = price;
      this.receipt = receipt;
      this.purchaseSignature = purchaseSignature;
    }

    public EventTask(String adRevenueNetwork, JSONObject json, StartupCallbackAdapter callback) {
      switch (adRevenueNetwork) {
        case "mopub":
          this.eventType = "eventAdImpressionDataMoPub";
          // falls through
        default:
          this.eventType = "eventAdImpressionData";
          break;
      }
      this.adRevenueNetwork = adRevenueNetwork;
      // The key includes sessionId, so ad impressions from different tracker instances never share
      // a key.
      this.eventKey = AppInfoUtils.adImpressionKey(adRevenueNetwork, json, sessionId);
      this.eventUrl = remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/ad_impression";
      this.adImpressionJson = json;
    }

    @Override
    public Boolean doInBackground(Void... params) {
      try {
        String eventName = this.eventName;

        if (eventName == null)
          eventName = "";

        // Common and signed parameters come first; fields added below are not part of the HMAC
        // input.
        Map<String,String> data = createParams(EventTracker.this); // timestamp and signature

        data.put("event", eventName);

        // An int value of 0 sends no value field; for example, value 5 gives value=5, and value 0
        // gives only event.
        if (this.eventValue == null && this.intValue != 0) {
          data.put("value", Integer.toString(this.intValue));
        }

        if (this.eventValue != null) {
          data.put("value", this.eventValue);
        }

        // Purchase fields are added only when eventUrl equals the purchase URL built from the
        // current config value.
        if (this.eventUrl.equals(remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/purchase")) {
          data.put("currency", this.currency);
          data.put("product_id", this.productId);
          data.put("quantity", String.valueOf(this.quantity));
          data.put("price", String.valueOf(this.price));
          if (this.purchaseSignature != null) {
            // This takes the place of the HMAC that addSignature stored under the same key.
            data.put("signature", this.purchaseSignature);
          }
          if (this.receipt != null) {
            data.put("receipt", this.receipt);
          }
        }

        if (this.eventUrl.equals(remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/ad_impression") &&
            adImpressionJson != null) {
          data.put("ad_revenue_network", this.adRevenueNetwork);

          try {
            // getDouble throws when publisher_revenue is missing or not numeric; the catch then
            // skips both derived fields, and the key copy below still runs.
            Double publisherRevenue = adImpressionJson.getDouble("publisher_revenue");
            // No grouping, no forced zeros and up to 43 fraction digits, so the value is written
            // in plain decimal form; for example, 1.5 gives 1.5 and, times 1,000,000, 1500000.
            DecimalFormat decimalFormat =
                new DecimalFormat(
                    "################################################.###########################################"
                );
            String publisherRevenueDecimal = decimalFormat.format(
                publisherRevenue
            );
            if (null != publisherRevenueDecimal) {
              data.put("mopub[publisher_revenue_decimal]", publisherRevenueDecimal);
            }
            String publisherRevenueMicro
                 = decimalFormat.format(publisherRevenue * 1_000_000D);
            if (null != publisherRevenueMicro) {
              data.put("mopub[publisher_revenue_micro]", publisherRevenueMicro);
            }
          } catch (Exception ignored) {
          }

          // Each top-level JSON key is copied as a string under a bracketed prefix,
          // publisher_revenue included; getString gives nested objects as their JSON text.
          for (Iterator<String> iterator = adImpressionJson.keys();
              iterator.hasNext();) {
            String param = iterator.next();
            data.put(
                "mopub[" + param + "]",
                adImpressionJson.getString(param)
            );
          }
        }

        // The Basic credential is the Base64 of the API key alone, using the URL-safe alphabet
        // without line wrapping.
        String authString = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", authString);

        HttpClient http = new HttpClient();
        // The send result is the task result; any exception above returns false, which leads to a
        // retry queue entry.
        return http.send(this.eventUrl, data, headers);
      } catch (Exception ignored) {
      }

      return false;
    }

    /**
     * Runs on the main thread. On success the key leaves the queue and its rate-limit window, so
     * an identical event can be sent at once. On failure the five event types are re-queued;
     * ad-impression types have no branch and are not retried.
     */
    @Override
    public void onPostExecute(final Boolean success) {
      if (success) {
        removeQueued(EventTracker.this, this.eventKey);
        removeSentTime(this.eventKey);
      } else {
        if (this.eventType.equals("eventName"))
          queueEvent(this.eventName);
        else if (this.eventType.equals("eventNameValue"))
          queueStringValueEvent(this.eventName, this.eventValue);
        else if (this.eventType.equals("eventNameIntValue"))
          queueIntValueEvent(this.eventName, this.intValue);
        else if (this.eventType.equals("eventNameTransaction"))
          queuePurchase(this.productId, this.currency, this.quantity, this.price);
        else if (this.eventType.equals("eventNameTransactionData"))
          queuePurchaseWithData(this.productId, this.currency, this.quantity, this.price,
              this.receipt, this.purchaseSignature);
      }
    }
  }

  /**
   * Fetches user data from the /v0/user endpoint with the constructor's callback; the callbacks
   * passed to execute are not read.
   */
  public class DeeplinkTask extends AsyncTask<ResultCallback, Void, String> {
    public final ResultCallback callback;

    public DeeplinkTask(ResultCallback callback) {
      this.callback = callback;
    }

    @Override
    public String doInBackground(ResultCallback... callbacks) {
      SharedPreferences preferences = context.getSharedPreferences(
          "tenjinInstallPreferences", Context.MODE_PRIVATE);
      // Read before it is cleared, so handleInstallResponse gets the first-launch state as it was
      // before this request.
      boolean isFirstLaunchPvt = preferences.getBoolean("tenjinFirstLaunchKey", true);
      String responseString = null;
      HttpClient http;

      // A missing startupState counts as a locked startup, which takes the branch with the 5 s
      // wait.
      boolean startupUnlocked = startupState == null ?
          false : startupState.lockAvailable.get();
      if (!startupUnlocked) {
        deeplinkCallback = callback;
        try {
          // Both branches send the same request; without the startup lock it waits 5 s on this
          // worker thread first.
          Thread.sleep(5000);
          if (isFirstLaunchPvt) {
            // commit writes synchronously, which is acceptable here because doInBackground runs
            // off the main thread.
            preferences.edit().putBoolean("tenjinFirstLaunchKey", false).commit();
          }

          Map<String,String> data = createParams(EventTracker.this); // timestamp and signature
          data.put("api_key", apiKey);

          http = new HttpClient();
          responseString = http.fetch(remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/user", data);
          if (responseString != null) {
            handleInstallResponse(EventTracker.this, callback, responseString, isFirstLaunchPvt);
          }
        } catch (InterruptedException e) {
          // An interrupted wait skips the request, so the result is null and onPostExecute queues
          // the request again.
          e.printStackTrace();
          responseString = null;
        }

      } else if (startupUnlocked) {
        if (isFirstLaunchPvt) {
          preferences.edit().putBoolean("tenjinFirstLaunchKey", false).commit();
        }

        Map<String,String> data = createParams(EventTracker.this); // timestamp and signature
        data.put("api_key", apiKey);

        http = new HttpClient();
        responseString = http.fetch(remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/user", data);
        if (responseString != null) {
          handleInstallResponse(EventTracker.this, callback, responseString, isFirstLaunchPvt);
        }
      }

      return responseString;
    }

    @Override
    public void onPostExecute(final String result) {
      // Any non-empty JSON object counts as a result; null, unparsable or empty responses queue
      // the request for the next connect replay.
      boolean hasDeeplink = false;

      if (result != null) {
        try {
          JSONObject responseObj = new JSONObject(result);
          if (responseObj.length() > 0) {
            hasDeeplink = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      String deeplinkEventKey = "eventGetDeeplink";
      if (hasDeeplink) {
        removeQueued(EventTracker.this, deeplinkEventKey);
      } else {
          // It is queued even while connected, and it is only replayed after a later successful
          // connect.
          queueDeeplinkRequest(deeplinkEventKey, callback);
      }
    }
  }

  /**
   * Posts one conversion value with the common signed parameters to the /v0/conversion-values
   * endpoint; params keeps the body that was sent.
   */
  public class ConversionTask extends AsyncTask<Void, Void, Boolean> {
    public Integer conversionValue;
    public String eventKey;
    public Map<String, String> params;

    public ConversionTask(Integer value, StartupCallbackAdapter callback) {
      this.conversionValue = value;
      this.eventKey = AppInfoUtils.intValueKey("requestConversionUpdate", value);
    }

    @Override
    public Boolean doInBackground(Void... params) {
      Log.d("TenjinSDK", "Starting conversion task");
      try {

        String authString = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        Map<String, String>   headers = new HashMap<>();
        headers.put("Authorization", authString);

        Map<String, String> data = new HashMap<>();
        data.put("conversion_value", this.conversionValue.toString());

        // Common parameters and the signature are added after conversion_value, into the map
        // returned by addCommonParams.
        data = addCommonParams(data);

        this.params = data;
        HttpClient http = new HttpClient();
        return http.send(remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/conversion-values", data, headers);

      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    public void onPostExecute(final Boolean success) {
      // Success clears the queue entry but, unlike EventTask, does not clear the key's rate-limit
      // time.
      if (success) {
        removeQueued(EventTracker.this, this.eventKey);
      } else {
        // A failed conversion is queued as a "requestConversionUpdate" entry, which the connect
        // replay sends again through updateConversionValue.
        queuedEvents.put(this.eventKey, new QueuedEvent(this.eventKey, "requestConversionUpdate", this.conversionValue));
      }
    }
  }

  /**
   * Sends the common signed parameters to the event endpoint as the connect request, then flushes
   * the queue.
   */
  public class ConnectTask extends AsyncTask<Void, Void, Boolean> {

    public Map<String,String> connectParams;

    public ConnectTask(StartupCallbackAdapter callback) {
    }

    @Override
    public Boolean doInBackground(Void... params) {
      Log.d("TenjinSDK", "Starting connect task");
      try {

        String authString = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        Map<String, String>   headers = new HashMap<String, String>();
        headers.put("Authorization", authString);

        Log.d("TenjinSDK", "Ready to connect - lock available? "
            + (startupState == null ? false : startupState.lockAvailable.get()));
        // The lock is held across the network call, so a second connect task waits here until the
        // first request returns.
        synchronized (startupLock) {
          Log.d("TenjinSDK", "Acquired startup lock, sending connect.");
          Map<String,String> data = createParams(EventTracker.this);
          this.connectParams = data;
          HttpClient http = new HttpClient();
          return http.send(remoteConfig.configValues.get("__tjn_config_base_host") + "/v0/event", data, headers);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    public void onPostExecute(final Boolean success) {
      // The referrer flag is saved only after a successful connect whose body included a referrer
      // key; apply writes it to disk asynchronously.
      if (success && null != connectParams && connectParams.containsKey("referrer")) {
        SharedPreferences preferences = context.getSharedPreferences(
            "tenjinInstallPreferences", Context.MODE_PRIVATE);

        boolean referrerSent = preferences.getBoolean("tenjinInstallReferrerSent", false);

        if (!referrerSent) {
          Log.d("TenjinSDK", "Confirmed referral sent");
          preferences.edit().putBoolean("tenjinInstallReferrerSent", true).apply();
        }
      }

      synchronized (connected) {
        connected.set(success);
      }
      // Cleared before the replay so track calls and later connects see no task in flight.
      connectTask = null;

      // For each entry the rate-limit time is removed first, so the track call's isRateLimited
      // starts a fresh window and passes; since connected is now true, most replayed calls send
      // directly instead of adding to the map being iterated.
      if (success) {
        synchronized (queuedEvents) {
          for (Map.Entry<String, Object> entry : queuedEvents.entrySet()) {
            QueuedEvent q = (QueuedEvent) entry.getValue();

            String type = q.type;
            if (type.equals("eventName")) {
              removeSentTime(q.name);
              trackEvent(q.name);
            } else if (type.equals("eventNameValue")) {
              removeSentTime(AppInfoUtils.stringValueKey(q.name, q.stringValue));
              trackEventWithStringValue(q.name, q.stringValue);
            } else if (type.equals("eventNameIntValue")) {
              removeSentTime(AppInfoUtils.intValueKey(q.name, q.intValue));
              trackEventWithValue(q.name, q.intValue);
            } else if (type.equals("eventNameTransaction")) {
              removeSentTime(AppInfoUtils.purchaseKey(q.productId, q.currency, q.quantity, q.price));
              trackPurchase(q.productId, q.currency, q.quantity, q.price);
            } else if (type.equals("eventNameTransactionData")) {
              removeSentTime(AppInfoUtils.purchaseDataKey(q.productId, q.currency, q.quantity, q.price));
              trackPurchaseWithData(q.productId, q.currency, q.quantity, q.price, q.receipt, q.signature);
            } else if (type.equals("eventGetDeeplink")) {
              removeSentTime("eventGetDeeplink");
              ResultCallback callback = q.callback;
              // The deeplink replay runs its own limit check; if the key is still limited, the
              // request is dropped when the queue is cleared below.
              if (!isRateLimited("eventGetDeeplink")) {
                if (!connected.get()) {
                  if (connectTask != null)
                    queueDeeplinkRequest("eventGetDeeplink", callback);
                  else {
                    queueDeeplinkRequest("eventGetDeeplink", callback);
                    connect();
                  }
                } else {
                  new DeeplinkTask(callback)
                      .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
              }
            } else if (type.equals("eventAdImpressionDataMoPub")) {
              removeSentTime(AppInfoUtils.adImpressionKey(null, null, sessionId));
              trackMopubIlrd(null);
            } else if (type.equals("eventAdImpressionData")) {

            } else if (type.equals("requestConversionUpdate")) {
              removeSentTime(q.name);
              updateConversionValue(q.intValue);
            }

          }
          // Drops every entry, including any whose replay was rejected by validation or by a
          // disabled config flag.
          queuedEvents.clear();
        }
      }
    }
  }

  /**
   * Static helper used by the tasks to remove a finished key from the tracker's queue.
   */
  public static boolean removeQueued(EventTracker tracker, String eventKey) {
    if (tracker.queuedEvents.containsKey(eventKey)) {
      tracker.queuedEvents.remove(eventKey);
      return true;
    }
    return false;
  }

  /**
   * Each call builds a fresh map, so every request gets its own sent_at and signature while
   * sharing the tracker's session_id.
   */
  public static Map<String, String> createParams(EventTracker tracker) {
    return tracker.addCommonParams(new HashMap<>());
  }

  /**
   * installResponseHandled is set once and never cleared here, so only the first response in the
   * process is handled; later calls return at once.
   */
  public static void handleInstallResponse(
      EventTracker tracker,
      ResultCallback callback,
      String responseString,
      boolean isFirstLaunchPvt
  ) {
    if (installResponseHandled.get()) {
      return;
    }
    installResponseHandled.set(true);

    // Every top-level value is stored as a string; a parse error leaves installData empty, but the
    // referrer flag is still set and the callback is still posted.
    JSONObject responseObj = null;
    Map<String, String> installData = new HashMap<String, String>();
    try {
      responseObj = new JSONObject(responseString);
      if (responseObj.length() > 0) {
        // Extract install info
        JSONArray jsonNames = responseObj.names();
        for (int i = 0; i < jsonNames.length(); ++i) {
          String key = jsonNames.getString(i);
          String val = responseObj.getString(key);
          installData.put(key, val);
        }

        tracker.installReferrerData = installData;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    SharedPreferences preferences = tracker.context.getSharedPreferences(
        "tenjinInstallPreferences",
        Context.MODE_PRIVATE
    );
    // Starts from the saved flag; ad_network "organic" sets false, any other value sets true, and
    // no ad_network keeps the saved value.
    tracker.referrerSent = preferences.getBoolean("tenjinInstallReferrerSent", false);
    if (installData.get("ad_network") != null) {
      if (installData.get("ad_network").equals("organic")) {
        tracker.referrerSent = false;
      } else {
        tracker.referrerSent = true;
      }
    }
    // The callback always runs on the main thread, wherever this method was called from.
    new Handler(Looper.getMainLooper()).post(
        new CallbackRunner(tracker, callback, isFirstLaunchPvt)
    );
  }

  public enum StoreType {
    unspecified, googleplay, amazon, other
  }
}

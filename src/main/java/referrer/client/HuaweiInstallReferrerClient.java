/*
 * Fetches the Huawei install referrer and hands the referrer string and its two timestamps to a
 * listener. connect builds a client through newBuilder, setTest(false) and build, wraps this
 * object in a dynamic proxy of the state listener interface, and passes that proxy to
 * startConnection; the library then reports back through invoke. A setup code of 0 reads the
 * details, notifies the listener, marks referrerReceived and disconnects, while a disconnect code
 * calls retry, which sleeps and reconnects up to three times. lock guards referrerReceived and the
 * whole connect sequence.
 */
package referrer.client;

import android.content.Context;
import android.util.Log;

import common.util.AppInfoUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// This class provides a Java interface to communicate with Huawei App Gallery.
// App Gallery has a Java interface in com.huawei.hms.ads.installreferrer.api.
// These functions can't be invoked directly since they may not be present,
// so instead, reflection is used to invoke them.
public class HuaweiInstallReferrerClient
        implements InvocationHandler
{
    public interface HuaweiReferrerListener {
        public void onReferrerReceived(String referrer, long clickTimestamp, long installBeginTimestamp);
    }

    /**
     * Must be set before connect; if it is null, a successful result is still marked received and
     * disconnected, so the referrer is lost.
     */
    public HuaweiReferrerListener listener;
    /**
     * The reflected client, or null when there is no live connection; disconnect resets it so each
     * connect starts fresh.
     */
    public Object client;
    public Context context;
    /**
     * Set true only after the listener has been called; connect and retry stop once it is set.
     */
    public boolean referrerReceived;
    public final Object lock;
    /**
     * Counts retry calls; the limit of 3 allows three reconnects after the first connect, four
     * attempts in all.
     */
    public int retryCount = 0;

    public HuaweiInstallReferrerClient(Context context)
    {
        this.context = context;
        this.lock = new Object();
        this.referrerReceived = false;
    }

    /**
     * Ends the reflected connection, printing any failure, and clears client even when
     * endConnection throws.
     */
    public final void disconnect()
    {
        if(this.client == null){
            return;
        }

        try {
            AppInfoUtils.invokeMethod(client, "endConnection", null);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        this.client = null;
    }

    /**
     * Returns null if the library class is missing, if newBuilder yields null, if the builder's
     * own class does not declare setTest, or if build fails; every exception is caught here.
     */
    public final Object createClient(Context context)
    {
        Object client = null;
        Object builder = null;

        try
        {
            builder = AppInfoUtils.invokeStatic(
                    "com.huawei.hms.ads.installreferrer.api.InstallReferrerClient",
                    "newBuilder",
                    new Class[]{ Context.class },
                    context);

            if (builder == null){
                return null;
            }

            Method test = builder.getClass().getDeclaredMethod("setTest", boolean.class);
            test.invoke(builder, false);

            client = AppInfoUtils.invokeMethod(builder, "build", null);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return client;
    }

    /**
     * Returns null for null details. The timestamps are unboxed, so a null getter result throws;
     * invoke catches that and retries. ReferrerDetails takes install begin before click.
     */
    public final ReferrerDetails readReferrer(Object details)
            throws Exception
    {
        if (details == null) {
            return null;
        }

        String installReferrer =
                (String)AppInfoUtils.invokeMethod(details, "getInstallReferrer", null);

        long clickTimestamp =
                (long)AppInfoUtils.invokeMethod(details, "getReferrerClickTimestampSeconds", null);

        long installBeginTimestamp =
                (long)AppInfoUtils.invokeMethod(details, "getInstallBeginTimestampSeconds", null);

        return new ReferrerDetails(
                installReferrer,
                installBeginTimestamp,
                clickTimestamp);
    }

    /**
     * Sleeps one second on the thread that delivered the callback, then reconnects. Example: retry
     * calls one to three reconnect; the fourth raises retryCount to 4 and returns. An interrupt
     * skips the reconnect.
     */
    public final void retry()
    {
        synchronized(this.lock) {
            if (this.referrerReceived) {
                return;
            }
        }

        this.retryCount++;

        if (this.retryCount > 3) {
            return;
        }

        try{
            Thread.sleep(1000);
            this.connect();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The log shows retryCount, so the first attempt reads 0. Every early return below ends the
     * attempts without a callback, so no retry follows.
     */
    public void connect()
    {
        Log.d("HuaweiInstallReferrer", "Attempting to retrieve Huawei referral info, attempt " + retryCount);
        synchronized(this.lock) {
            disconnect();

            if (this.referrerReceived) {
                return;
            }

            if (this.context == null) {
                return;
            }

            this.client = createClient(this.context);

            if (this.client == null) {
                return;
            }

            Object handler = null;

            Class stateListener = null;
            try {
                stateListener = Class.forName(("com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stateListener == null) {
                return;
            }

            // The proxy forwards every listener method the library calls to invoke, with this
            // object as handler.
            try {
                handler = Proxy.newProxyInstance(
                        stateListener.getClassLoader(),
                        new Class[]{stateListener},
                        this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (handler == null) {
                return;
            }

            try {
                AppInfoUtils.invokeMethod(
                        this.client,
                        "startConnection",
                        new Class[]{ stateListener },
                        handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only two listener method names are handled; any other name returns null without action.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments)
            throws Throwable
    {
        if (method == null) {
            return null;
        }

        String methodName = method.getName();
        if (methodName == null) {
            return null;
        }

        // Reflection passes null for a method with no parameters, so an empty array keeps the
        // length check below valid.
        if (arguments == null) {
            arguments = new Object[0];
        }

        if (methodName.equals("onInstallReferrerSetupFinished"))
        {
            if (arguments.length != 1) {
                Log.d("HuaweiInstallReferrer", "InstallReferrer onInstallReferrerSetupFinished responseCode no result");
                return null;
            }

            if (!(arguments[0] instanceof Integer)) {
                Log.d("HuaweiInstallReferrer", "InstallReferrer onInstallReferrerSetupFinished responseCode not int");
                return null;
            }

            int responseCode = (int)arguments[0];
            Log.d("HuaweiInstallReferrer", "installReferrer client response: " + responseCode);

            // Only disconnection retries; codes 1 to 3 disconnect and stop, and unknown codes
            // disconnect.
            switch (responseCode)
            {
                // retry runs inside this callback, so its one-second sleep holds the caller's
                // thread.
                case -1:
                    // SERVICE_DISCONNECTED
                    this.retry();
                    break;

                case 0:
                    // OK
                    try
                    {
                        Object details = null;

                        if (this.client != null)
                        {
                            try {
                                details = AppInfoUtils.invokeMethod(this.client, "getInstallReferrer", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A null details object makes referrerDetails null, so the next line
                        // throws and the catch retries.
                        ReferrerDetails referrerDetails = this.readReferrer(details);

                        Log.d("HuaweiInstallReferrer", "installReferrer: " + referrerDetails.installReferrer);
                        Log.d("HuaweiInstallReferrer", "clickTime: " + referrerDetails.clickTimestamp);
                        Log.d("HuaweiInstallReferrer", "installBeginTime: " + referrerDetails.installBeginTimestamp);

                        // The listener runs before referrerReceived is set, so if it throws, the
                        // catch retries and the referrer can be delivered again.
                        if (this.listener != null) {

                            this.listener.onReferrerReceived(
                                    referrerDetails.installReferrer,
                                    referrerDetails.clickTimestamp,
                                    referrerDetails.installBeginTimestamp);
                        }

                        synchronized(this.lock) {
                            this.referrerReceived = true;
                        }

                        disconnect();
                    }
                    catch(Exception ex)
                    {
                        this.retry();
                    }
                    break;

                case 1:
                    // SERVICE_UNAVAILABLE;
                case 2:
                    // FEATURE_NOT_SUPPORTED
                case 3:
                    // DEVELOPER_ERROR
                    this.disconnect();
                    break;

                default:
                    // unknown error
                    this.disconnect();
                    break;
            }
        }
        else if (methodName.equals("onInstallReferrerServiceDisconnected"))
        {
            // A later drop is only logged; nothing reconnects here.
            Log.d("HuaweiInstallReferrer", "InstallReferrer onInstallReferrerServiceDisconnected");
        }

        return null;
    }
}

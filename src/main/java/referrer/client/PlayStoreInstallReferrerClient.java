/*
 * Fetches the Play Store install referrer through reflection and passes the referrer string and
 * two timestamps to a listener. connect builds a client from newBuilder and build, registers a
 * dynamic proxy of the state listener interface with startConnection, and the library's callbacks
 * reach invoke. Setup code 0 reads and delivers the details, then sets referrerReceived and
 * disconnects; code -1 retries after a one-second sleep, at most three times; other codes
 * disconnect. lock guards referrerReceived and the connect steps.
 */
package referrer.client;

import android.content.Context;
import android.util.Log;

import common.util.AppInfoUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// This class provides a Java interface to communicate with Play Store.
// Play Store has a Java interface in com.android.installreferrer.api.
// These functions can't be invoked directly since they may not be present,
// so instead, reflection is used to invoke them.
public class PlayStoreInstallReferrerClient
        implements InvocationHandler
{
    public interface PlayStoreReferrerListener {
        public void onReferrerReceived(String referrer, long clickTimestamp, long installBeginTimestamp);
    }

    /**
     * Read on the success path only; with none set, the result is marked received but goes
     * nowhere.
     */
    public PlayStoreReferrerListener listener;
    /**
     * Null unless connect built a client and no disconnect has run since.
     */
    public Object client;
    public Context context;
    /**
     * Set under lock after the listener returns; it blocks later connect and retry calls.
     */
    public boolean referrerReceived;
    public final Object lock;
    /**
     * Raised by each retry; reconnects happen while it is 1 to 3, so there are four attempts at
     * most.
     */
    public int retryCount = 0;

    public PlayStoreInstallReferrerClient(Context context)
    {
        // Holds the application context rather than the caller's, and throws if the given context
        // is null.
        this.context = context.getApplicationContext();
        this.lock = new Object();
        this.referrerReceived = false;
    }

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
     * Returns null for null details; a null timestamp getter result fails on unboxing, and invoke
     * turns that into a retry. ReferrerDetails takes install begin before click.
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
     * Stops once referrerReceived is set or after the third retry; otherwise sleeps one second on
     * the callback's thread and reconnects. An interrupt skips the reconnect.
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

    public void connect()
    {
        // Logs a 1-based attempt number: the first connect prints 1, and the third retry prints 4.
        Log.d("Tenjin", "Attempting to retrieve Play Store referral info, attempt " + (retryCount + 1));
        synchronized(this.lock) {
            // Drops any earlier client so a reconnect never keeps the previous connection.
            disconnect();

            if (this.referrerReceived) {
                return;
            }

            if (this.context == null) {
                return;
            }

            Object handler = null;

            // Unlike the Huawei client, no test flag is set. Any exception while building is
            // caught and client stays null, which ends the attempt below.
            try
            {
                // create client
                Object builder = AppInfoUtils.invokeStatic(
                        "com.android.installreferrer.api.InstallReferrerClient",
                        "newBuilder",
                        new Class[]{ Context.class },
                        context);

                this.client = AppInfoUtils.invokeMethod(builder, "build", null);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            // A missing library ends here with no callback, so no retry is scheduled.
            if (this.client == null) {
                return;
            }

            Class stateListener = null;
            try {
                stateListener = Class.forName(("com.android.installreferrer.api.InstallReferrerStateListener"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stateListener == null) {
                return;
            }

            try {
                // The proxy sends each listener call the library makes to invoke on this object.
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
     * Handles the setup-finished and service-disconnected callbacks; any other method name returns
     * null.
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

        if (arguments == null) {
            arguments = new Object[0];
        }

        if (methodName.equals("onInstallReferrerSetupFinished"))
        {
            // Expects exactly one Integer response code; anything else is logged and ignored, with
            // no retry.
            if (arguments.length != 1) {
                Log.d("Tenjin", "InstallReferrer onInstallReferrerSetupFinished responseCode no result");
                return null;
            }

            if (!(arguments[0] instanceof Integer)) {
                Log.d("Tenjin", "InstallReferrer onInstallReferrerSetupFinished responseCode not int");
                return null;
            }

            int responseCode = (int)arguments[0];
            Log.d("Tenjin", "installReferrer client response: " + responseCode);

            // Only a disconnect retries; codes 1 to 3 log once, disconnect and stop, and unknown
            // codes disconnect.
            switch (responseCode)
            {
                // retry runs synchronously in this callback, including its one-second sleep.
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

                        // If getInstallReferrer failed or returned null, readReferrer returns null
                        // and the log line below throws into the catch, which retries.
                        ReferrerDetails referrerDetails = this.readReferrer(details);

                        Log.d("Tenjin", "installReferrer: " + referrerDetails.installReferrer);
                        Log.d("Tenjin", "clickTime: " + referrerDetails.clickTimestamp);
                        Log.d("Tenjin", "installBeginTime: " + referrerDetails.installBeginTimestamp);

                        // Because the listener is called before referrerReceived is set, an
                        // exception from it triggers a retry and a possible second delivery.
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
                    if (this.listener != null) {
                        // Logged only when a listener is set; nothing is sent to the listener for
                        // these codes.
                        Log.d("AttributionParams", "No play store referral");
                    }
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
            // Only logged; a dropped service is not reconnected from here.
            Log.d("Tenjin", "InstallReferrer onInstallReferrerServiceDisconnected");
        }

        return null;
    }
}

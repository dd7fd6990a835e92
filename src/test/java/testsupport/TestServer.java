package testsupport;

import java.io.File;

import standin.StandInServer;

/**
 * One stand-in server per test JVM, started before the first application is created, with the
 * app's API base URL pointed at it. Loaded outside Robolectric's sandboxes (see AppTestRunner), so
 * every test sees the same server.
 */
public final class TestServer {
    public static StandInServer server;
    public static int port;

    /**
     * Synchronized, so that two runners cannot both see null and start two servers.
     */
    public static synchronized StandInServer start() {
        if (server == null) {
            server = new StandInServer(new File("stubs/data"));
            // Port 0 lets the system pick a free port. It is kept because both properties below
            // contain it, so a restart must reuse it.
            port = server.start(0);
            System.setProperty("api.base.url", server.baseUrl());
            System.setProperty("tracker.base.host", "http://127.0.0.1:" + port);
        }
        return server;
    }

    /**
     * Runs the action with the server stopped, then starts it again on the same port.
     */
    public static void whileDown(Runnable action) {
        // start() must have run first, or server is null.
        server.stop();
        try {
            action.run();
        } finally {
            server.start(port);
        }
    }
}

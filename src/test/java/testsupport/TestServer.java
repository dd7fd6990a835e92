package testsupport;

import java.io.File;

import standin.StandInServer;

/**
 * One stand-in server per test JVM; the app's API base URL points at it before the first request.
 */
public final class TestServer {
    public static StandInServer server;

    public static synchronized StandInServer start() {
        if (server == null) {
            server = new StandInServer(new File("stubs/data"));
            server.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server;
    }
}

package gameserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;

/** Base of the tests that talk to the server stand-in: it runs while the test class runs. */
public abstract class ServerTest {
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}

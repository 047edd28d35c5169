// Stand-in for the game servers (not rebuilt): one small program on the JDK's HttpServer that
// answers, on this machine, the paths of the com.xiaomi.mgp.sdk server (MgpApi), the
// com.peldadex.sdk server (PeldaDexApi) and the report server (ReportApi). Every reply is worked
// out from what the requests before it stored. Tests start it; so does the README's start.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class GameServer {
    /** The port the shipped configs name (http://127.0.0.1:18780/...). */
    public static final int PORT = 18780;

    private final HttpServer http;
    public final MgpApi mgp;
    public final PeldaDexApi peldadex;
    public final ReportApi reports;

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        mgp = new MgpApi(http);
        peldadex = new PeldaDexApi(http);
        reports = new ReportApi(http);
        http.start();
    }

    public static GameServer start() throws IOException {
        return new GameServer(PORT);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("game server stand-in on http://127.0.0.1:" + PORT + "/");
    }
}

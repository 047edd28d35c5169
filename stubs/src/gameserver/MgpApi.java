// Part of the game server stand-in: the com.xiaomi.mgp.sdk server (paths of Constants.severPath, under /mgp/).
package gameserver;

import com.sun.net.httpserver.HttpServer;

public class MgpApi {
    MgpApi(HttpServer http) {
    }
}

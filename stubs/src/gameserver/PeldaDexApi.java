// Part of the game server stand-in: the com.peldadex.sdk server (auth, order, pay complete, tourist paths, under /pdx/).
package gameserver;

import com.sun.net.httpserver.HttpServer;

public class PeldaDexApi {
    PeldaDexApi(HttpServer http) {
    }
}

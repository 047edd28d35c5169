// Part of the game server stand-in: the report server (GET/POST reports and the upload policy, under /report/).
package gameserver;

import com.sun.net.httpserver.HttpServer;

public class ReportApi {
    ReportApi(HttpServer http) {
    }
}

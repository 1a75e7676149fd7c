// Stand-in for the usage report server: on loopback only, GET /logappusage.php prints the reported
// application and interval and answers 200.
package com.branorex.ribbons.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class ReportServer{
	/** Starts on the given loopback port; 0 picks a free one. */
	public static HttpServer start(int port) throws IOException{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/logappusage.php", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			boolean get = exchange.getRequestMethod().equals("GET");
			if(get){
				System.out.println("report server: " + (query == null ? "" : query.replace('&', ' ')));
			}
			exchange.sendResponseHeaders(get ? 200 : 405, -1);
			exchange.close();
		});
		server.start();
		return server;
	}
}

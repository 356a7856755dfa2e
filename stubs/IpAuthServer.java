/*
 * Stand-in for the IP authentication server, a sign-in service that is not part of this code.
 * It listens on 127.0.0.1, prints each request it gets and refuses every one with HTTP 403, so
 * the app never counts as IP-authenticated against it.
 *
 * Run: java stubs/IpAuthServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class IpAuthServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " from " + exchange.getRemoteAddress().getAddress().getHostAddress());
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        System.out.println("IP authentication stand-in refusing every request on 127.0.0.1:" + port);
    }
}

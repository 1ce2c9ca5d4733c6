/*
 * Stand-in for the game's order server, which can't be had here (see README). POST /createOrder
 * takes the form fields goodsId and packageName and answers code 1 with a new cp_order_id, the
 * goods id as pid and this server's own unit price for it; goods it does not sell get code 0.
 * Run: java -cp target/classes stubs.OrderServer PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OrderServer {
    private static final int[] PRICES = {1, 5, 2, 88, 1, 3, 6, 10, 30, 68, 128, 648};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/createOrder", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                String goodsId = form.getOrDefault("goodsId", "");
                int index = goodsId.matches("10\\d\\d") ? Integer.parseInt(goodsId) - 1001 : -1;
                String reply = index < 0 || index >= PRICES.length
                        ? "{\"code\":0,\"msg\":\"unknown goods\"}"
                        : "{\"code\":1,\"data\":{\"cp_order_id\":\"" + UUID.randomUUID() + "\",\"pid\":\"" + goodsId
                        + "\",\"unitprice\":" + PRICES[index] + "}}";
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}

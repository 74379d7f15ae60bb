/*
 * start loads the table, skipping lines that start with # or lack two columns, and serves
 * /finance/converter on loopback. The value is a × rate(to) ÷ rate(from), rounded half up to six
 * places: a=2 with a from rate of 1 and a to rate of 4 gives 8.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement for the outside currency rate service that HttpReqTask asks. It reads
 * a table of rates against one base from stubs/rates.txt (a code and its rate per line), computes
 * the cross rate for from/to and answers in the page form HttpReqTask reads ("bld>rate CODE").
 * A pair it does not know gets a page with no rate.
 * Start: java stubs/host/stubs/RateService.java [port]  (default 8765), then point the preference
 * "rateurl" at http://127.0.0.1:port/finance/converter.
 */
public class RateService {

    public static HttpServer start(int port, Path table) throws IOException {
        Map<String, BigDecimal> rates = new HashMap<>();
        for (String line : Files.readAllLines(table)) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length == 2 && !line.startsWith("#")) {
                rates.put(cols[0].toUpperCase(), new BigDecimal(cols[1]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/finance/converter", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            String from = query.getOrDefault("from", "").toUpperCase();
            String to = query.getOrDefault("to", "").toUpperCase();
            BigDecimal amount = BigDecimal.ONE;
            try {
                amount = new BigDecimal(query.getOrDefault("a", "1"));
            } catch (NumberFormatException e) {
                // "$amount" and other text count as 1
            }
            String body = "<html><body><div id=currency_converter_result>";
            if (rates.containsKey(from) && rates.containsKey(to)) {
                BigDecimal value = amount.multiply(rates.get(to)).divide(rates.get(from), 6, RoundingMode.HALF_UP);
                body += amount.toPlainString() + " " + from + " = <span class=bld>"
                        + value.stripTrailingZeros().toPlainString() + " " + to + "</span>";
            }
            byte[] bytes = (body + "</div></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Path.of("stubs/rates.txt"));
        System.out.println("rate service on http://127.0.0.1:" + port + "/finance/converter");
    }
}

// Stand-in for the online translation service, which cannot be reached from here: a small HTTP
// server on this machine that answers GET ?sl=FROM&tl=TO&q=TEXT with a page in the service's format,
// the translation after class="t0"> and the source text after class="o1">. It translates word by
// word from glossary.tsv beside this file (one column per language code) and echoes unknown words.
package translationservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationServiceStandIn {

    private final HttpServer mServer;
    private final List<String[]> mGlossary;
    private final String[] mLanguages;

    private TranslationServiceStandIn(File glossary) throws IOException {
        List<String> lines = Files.readAllLines(glossary.toPath(), StandardCharsets.UTF_8);
        mLanguages = lines.remove(0).split("\t");
        mGlossary = new ArrayList<>();
        for (String line : lines) {
            mGlossary.add(line.split("\t"));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    /** Starts the server on a free port of this machine, with the glossary under baseDir/stubs. */
    public static TranslationServiceStandIn start(File baseDir) throws IOException {
        return new TranslationServiceStandIn(new File(baseDir, "stubs/translationservice/glossary.tsv"));
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/m";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String text = query.getOrDefault("q", "");
        String page = "<html><body><div dir=\"ltr\" class=\"t0\">"
                + escape(translate(text, query.getOrDefault("sl", ""), query.getOrDefault("tl", "")))
                + "</div><div dir=\"ltr\" class=\"o1\">" + escape(text) + "</div></body></html>";
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String translate(String text, String from, String to) {
        int fromColumn = List.of(mLanguages).indexOf(from);
        int toColumn = List.of(mLanguages).indexOf(to);
        StringBuilder translation = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String translated = word;
            for (String[] row : mGlossary) {
                if (fromColumn >= 0 && toColumn >= 0 && toColumn < row.length && row[fromColumn].equalsIgnoreCase(word)) {
                    translated = row[toColumn];
                    break;
                }
            }
            translation.append(translation.length() == 0 ? "" : " ").append(translated);
        }
        return translation.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

// Stand-in for the parts search web API (the three GET end points of its v3 REST interface that the
// app calls): serves categories/search, parts/search and parts/{uid} from catalogue.json beside this
// folder, and a placeholder PNG for every image URL under /images/. Searches run for real over the
// catalogue: q, filter[queries][], limit, include[] and spec_drilldown[include].
package partsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class PartsApiStub {

    private static final List<String> INCLUDABLE = Arrays.asList("imagesets", "specs", "datasheets", "descriptions");
    private final HttpServer server;
    private final JsonArray categories, parts;

    /**
     * Starts on a free loopback port. "{base}" in the catalogue becomes this server's address.
     */
    public PartsApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs/api/catalogue.json")), StandardCharsets.UTF_8);
        JsonObject catalogue = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        categories = catalogue.getAsJsonArray("categories");
        parts = catalogue.getAsJsonArray("parts");
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement other : categories)
                if (category.get("uid").equals(other.getAsJsonObject().get("parent_uid")))
                    children.add(other.getAsJsonObject().get("uid"));
            category.add("children_uids", children);
            int count = 0;
            for (JsonElement part : parts)
                count += part.getAsJsonObject().getAsJsonArray("category_uids").contains(category.get("uid")) ? 1 : 0;
            category.addProperty("num_parts", count);
        }
        JsonObject metadata = catalogue.getAsJsonObject("spec_metadata");
        for (JsonElement part : parts)
            for (Map.Entry<String, JsonElement> spec : part.getAsJsonObject().getAsJsonObject("specs").entrySet())
                spec.getValue().getAsJsonObject().add("metadata", metadata.get(spec.getKey()));
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The apikey parameter is never read, so any key or none gets an answer, unlike the real
     * service, which refuses requests without a valid key.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.computeIfAbsent(URLDecoder.decode(keyValue[0], "UTF-8"), k -> new ArrayList<>())
                    .add(keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        JsonElement answer = null;
        byte[] body;
        if (path.startsWith("/images/")) {
            body = placeholderImage(path);
        } else {
            if (path.equals("/categories/search"))
                answer = search(categories, params);
            else if (path.equals("/parts/search"))
                answer = search(parts, params);
            else if (path.startsWith("/parts/"))
                for (JsonElement part : parts)
                    if (path.equals("/parts/" + part.getAsJsonObject().get("uid").getAsString()))
                        answer = included(part.getAsJsonObject(), params);
            body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/images/") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject search(JsonArray items, Map<String, List<String>> params) {
        String q = first(params, "q", "").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            List<String> text = values(item, "name");
            text.addAll(values(item, "mpn"));
            text.addAll(values(item, "manufacturer.name"));
            text.addAll(values(item, "descriptions.value"));
            boolean match = String.join("\n", text).toLowerCase(Locale.ROOT).contains(q);
            for (String filter : params.getOrDefault("filter[queries][]", Collections.emptyList()))
                match &= matches(item, filter);
            if (match)
                hits.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("hits", hits.size());
        JsonArray results = new JsonArray();
        // limit is used as given, with no upper bound and no start offset, whereas the real search
        // caps limit and pages through hits with start.
        int limit = Integer.parseInt(first(params, "limit", "10"));
        for (JsonObject item : hits.subList(0, Math.min(limit, hits.size()))) {
            JsonObject result = new JsonObject();
            result.add("item", included(item, params));
            results.add(result);
        }
        response.add("results", results);
        if ("true".equals(first(params, "spec_drilldown[include]", "")))
            drilldown(hits, response);
        return response;
    }

    /**
     * A filter query is field:value, field:"value with spaces" or field:[low TO high].
     */
    private static boolean matches(JsonObject item, String filter) {
        String field = filter.substring(0, filter.indexOf(':')), value = filter.substring(filter.indexOf(':') + 1);
        List<String> values = values(item, field);
        if (!value.startsWith("["))
            return values.contains(value.replaceAll("^\"|\"$", ""));
        String[] bounds = value.substring(1, value.length() - 1).split(" TO ");
        for (String v : values)
            if (Double.parseDouble(v) >= Double.parseDouble(bounds[0]) && Double.parseDouble(v) <= Double.parseDouble(bounds[1]))
                return true;
        return false;
    }

    /**
     * Metadata of every spec the hits have, value counts of the text specs and the range of the
     * numeric ones, all over the hits.
     */
    private static void drilldown(List<JsonObject> hits, JsonObject response) {
        JsonObject metadata = new JsonObject(), facets = new JsonObject(), stats = new JsonObject(), facetResults = new JsonObject();
        for (JsonObject part : hits)
            for (Map.Entry<String, JsonElement> spec : part.getAsJsonObject("specs").entrySet())
                metadata.add(spec.getKey(), spec.getValue().getAsJsonObject().get("metadata"));
        for (String key : metadata.keySet()) {
            String field = "specs." + key + ".value";
            List<String> values = new ArrayList<>();
            for (JsonObject part : hits)
                values.addAll(values(part, field));
            JsonObject result = new JsonObject();
            if (metadata.getAsJsonObject(key).get("datatype").getAsString().equals("string")) {
                Map<String, Integer> counts = new TreeMap<>();
                for (String value : values)
                    counts.merge(value, 1, Integer::sum);
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> count : counts.entrySet()) {
                    JsonObject facet = new JsonObject();
                    facet.addProperty("value", count.getKey());
                    facet.addProperty("count", count.getValue());
                    list.add(facet);
                }
                result.add("facets", list);
                facets.add(field, result);
            } else {
                DoubleSummaryStatistics summary = values.stream().mapToDouble(Double::parseDouble).summaryStatistics();
                result.addProperty("count", summary.getCount());
                result.addProperty("min", summary.getMin());
                result.addProperty("max", summary.getMax());
                stats.add(field, result);
            }
        }
        facetResults.add("fields", facets);
        response.add("facet_results", facetResults);
        response.add("stats_results", stats);
        response.add("spec_metadata", metadata);
    }

    /**
     * The strings at a dotted path; arrays on the way are walked through.
     */
    private static List<String> values(JsonElement element, String path) {
        List<String> values = new ArrayList<>();
        if (element == null)
            return values;
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray())
                values.addAll(values(e, path));
        } else if (path.isEmpty()) {
            values.add(element.getAsString());
        } else {
            String[] step = path.split("\\.", 2);
            values.addAll(values(element.getAsJsonObject().get(step[0]), step.length > 1 ? step[1] : ""));
        }
        return values;
    }

    /**
     * The item without the fields that include[] does not ask for.
     */
    private static JsonObject included(JsonObject item, Map<String, List<String>> params) {
        JsonObject copy = item.deepCopy();
        for (String field : INCLUDABLE)
            if (!params.getOrDefault("include[]", Collections.emptyList()).contains(field))
                copy.remove(field);
        return copy;
    }

    private static String first(Map<String, List<String>> params, String key, String fallback) {
        return params.containsKey(key) ? params.get(key).get(0) : fallback;
    }

    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0x7F7F7F | 0x404040));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

// Stand-in for the Google Calendar server (API v3), which cannot be reached here: a small HTTP
// server on this machine that the real google-api-services-calendar client talks to. It keeps
// calendars and events in memory and answers as the API does for the calls the app makes:
// calendars insert/get/delete, calendarList list, events insert/get/list/delete (list filters by
// timeMin/timeMax, orders by startTime, honours maxResults; recurring events are not expanded).
// Requests need an OAuth bearer token (any; see GoogleAuthUtil). start() starts it and sets
// clustercal.gcal.rootUrl to its root URL, which the client is given with setRootUrl. Settings:
// clustercal.gcal.port (default 0: any free port); clustercal.gcal.file (default none): a JSON
// file {"calendars": {id: calendar}, "events": {calendarId: {eventId: event}}} loaded at start
// and written back after every change, e.g. to hold the public holiday calendars.
package com.google.api.services.calendar.server;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CalendarServer {

    private static String rootUrl;

    private final SecureRandom random = new SecureRandom();
    private final File file;
    private JsonObject calendars = new JsonObject();
    private JsonObject events = new JsonObject();
    private long etag;

    /** Starts the server once; returns its root URL, also set as clustercal.gcal.rootUrl. */
    public static synchronized String start() throws IOException {
        if (rootUrl == null) {
            CalendarServer server = new CalendarServer(System.getProperty("clustercal.gcal.file"));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("clustercal.gcal.port", 0)), 0);
            http.createContext("/", server::handle);
            http.start();
            rootUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
            System.setProperty("clustercal.gcal.rootUrl", rootUrl);
        }
        return rootUrl;
    }

    private CalendarServer(String fileName) throws IOException {
        file = fileName == null || fileName.isEmpty() ? null : new File(fileName);
        if (file != null && file.exists()) {
            try (Reader in = new FileReader(file)) {
                JsonObject saved = JsonParser.parseReader(in).getAsJsonObject();
                if (saved.has("calendars")) calendars = saved.getAsJsonObject("calendars");
                if (saved.has("events")) events = saved.getAsJsonObject("events");
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JsonObject body;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                status = 401;
                body = error(401, "Login Required", "required");
            } else {
                synchronized (this) {
                    Object[] result = route(exchange);
                    status = (Integer) result[0];
                    body = (JsonObject) result[1];
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body = error(400, "Bad Request: " + e.getMessage(), "badRequest");
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** {status, body or null}. */
    private Object[] route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getRawPath();
        if (!raw.startsWith("/calendar/v3/")) return notFound();
        List<String> p = new ArrayList<>();
        for (String part : raw.substring("/calendar/v3/".length()).split("/")) {
            p.add(URLDecoder.decode(part, "UTF-8"));
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (p.size() == 3 && p.get(0).equals("users") && p.get(1).equals("me") && p.get(2).equals("calendarList") && method.equals("GET")) {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> e : calendars.entrySet()) {
                JsonObject entry = e.getValue().getAsJsonObject().deepCopy();
                entry.addProperty("kind", "calendar#calendarListEntry");
                // Every stored calendar is listed with accessRole owner, whereas the real
                // calendarList gives each entry the user's own role, such as reader for a
                // subscribed public calendar.
                entry.addProperty("accessRole", "owner");
                items.add(entry);
            }
            JsonObject list = new JsonObject();
            list.addProperty("kind", "calendar#calendarList");
            list.add("items", items);
            return ok(list);
        }
        if (p.isEmpty() || !p.get(0).equals("calendars")) return notFound();
        if (p.size() == 1 && method.equals("POST")) {
            JsonObject calendar = body(exchange);
            String id = newId() + "@group.calendar.google.com";
            calendar.addProperty("kind", "calendar#calendar");
            calendar.addProperty("id", id);
            calendar.addProperty("etag", "\"" + (++etag) + "\"");
            calendars.add(id, calendar);
            events.add(id, new JsonObject());
            return saved(ok(calendar));
        }
        String calendarId = p.size() > 1 ? p.get(1) : null;
        // The real API also accepts the calendar id "primary" for the signed-in user's main
        // calendar; here an id is found only if a calendar is stored under it, so "primary" gives
        // 404 unless a calendar was saved with that id.
        if (calendarId == null || !calendars.has(calendarId)) return notFound();
        JsonObject calendarEvents = events.getAsJsonObject(calendarId);
        if (p.size() == 2) {
            if (method.equals("GET")) return ok(calendars.getAsJsonObject(calendarId));
            if (method.equals("DELETE")) {
                calendars.remove(calendarId);
                events.remove(calendarId);
                return saved(new Object[] {204, null});
            }
        } else if (p.size() == 3 && p.get(2).equals("events")) {
            if (method.equals("POST")) {
                // The real API rejects an event without start or end with 400; here it is stored
                // as sent, and because time() then gives it a start and end of Long.MIN_VALUE, no
                // events list ever returns it, since end > min fails even when min is
                // Long.MIN_VALUE.
                JsonObject event = body(exchange);
                // Any client-given id is accepted, while the real API allows only base32hex
                // characters (0-9, a-v) and a length of 5 to 1024, and answers 400 otherwise.
                String id = event.has("id") ? event.get("id").getAsString() : newId();
                if (calendarEvents.has(id)) return new Object[] {409, error(409, "The requested identifier already exists.", "duplicate")};
                String now = new DateTime(System.currentTimeMillis()).toStringRfc3339();
                event.addProperty("kind", "calendar#event");
                event.addProperty("id", id);
                event.addProperty("etag", "\"" + (++etag) + "\"");
                event.addProperty("status", "confirmed");
                event.addProperty("created", now);
                event.addProperty("updated", now);
                event.addProperty("iCalUID", id + "@google.com");
                calendarEvents.add(id, event);
                return saved(ok(event));
            }
            if (method.equals("GET")) return ok(list(calendarId, calendarEvents, query));
        } else if (p.size() == 4 && p.get(2).equals("events")) {
            if (!calendarEvents.has(p.get(3))) return notFound();
            if (method.equals("GET")) return ok(calendarEvents.getAsJsonObject(p.get(3)));
            if (method.equals("DELETE")) {
                calendarEvents.remove(p.get(3));
                return saved(new Object[] {204, null});
            }
        }
        return notFound();
    }

    private JsonObject list(String calendarId, JsonObject calendarEvents, Map<String, String> query) {
        long min = query.containsKey("timeMin") ? DateTime.parseRfc3339(query.get("timeMin")).getValue() : Long.MIN_VALUE;
        long max = query.containsKey("timeMax") ? DateTime.parseRfc3339(query.get("timeMax")).getValue() : Long.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : calendarEvents.entrySet()) {
            JsonObject event = e.getValue().getAsJsonObject();
            long start = time(event, "start", Long.MIN_VALUE), end = time(event, "end", start);
            if (end > min && start < max) found.add(event);
        }
        // The real API allows orderBy=startTime only together with singleEvents=true and answers
        // 400 otherwise; here singleEvents is ignored, and any other orderBy value leaves the
        // events in stored order.
        if ("startTime".equals(query.get("orderBy"))) found.sort(Comparator.comparingLong(ev -> time(ev, "start", Long.MIN_VALUE)));
        int maxResults = Math.min(2500, Integer.parseInt(query.getOrDefault("maxResults", "250")));
        JsonArray items = new JsonArray();
        // Events past maxResults are dropped and no nextPageToken is returned, unlike the real
        // API, which lets the caller page through the rest; with the default of 250, a calendar
        // with 300 matching events lists only the first 250.
        for (JsonObject event : found.subList(0, Math.min(maxResults, found.size()))) items.add(event);
        JsonObject list = new JsonObject();
        list.addProperty("kind", "calendar#events");
        JsonObject calendar = calendars.getAsJsonObject(calendarId);
        if (calendar.has("summary")) list.add("summary", calendar.get("summary"));
        if (calendar.has("timeZone")) list.add("timeZone", calendar.get("timeZone"));
        list.add("items", items);
        return list;
    }

    /** An event's start or end in ms: its dateTime, or its date (all day) at UTC midnight. */
    private static long time(JsonObject event, String which, long absent) {
        if (!event.has(which)) return absent;
        JsonObject t = event.getAsJsonObject(which);
        if (t.has("dateTime")) return DateTime.parseRfc3339(t.get("dateTime").getAsString()).getValue();
        if (t.has("date")) return DateTime.parseRfc3339(t.get("date").getAsString()).getValue();
        return absent;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** 26 characters of base32hex, as the API's ids are. */
    private String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 26; i++) id.append("0123456789abcdefghijklmnopqrstuv".charAt(random.nextInt(32)));
        return id.toString();
    }

    private Object[] saved(Object[] response) throws IOException {
        if (file != null) {
            JsonObject all = new JsonObject();
            all.add("calendars", calendars);
            all.add("events", events);
            try (Writer out = new FileWriter(file)) {
                new Gson().toJson(all, out);
            }
        }
        return response;
    }

    private static Object[] ok(JsonObject body) {
        return new Object[] {200, body};
    }

    private static Object[] notFound() {
        return new Object[] {404, error(404, "Not Found", "notFound")};
    }

    private static JsonObject error(int code, String message, String reason) {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }
}

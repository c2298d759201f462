/*
 * Stand-in of the app's server, for tests and the local run: a small HTTP server on 127.0.0.1 that
 * answers every path Core calls (under /api/taxi/) and Google's distance-matrix call (under
 * /maps/api/). It keeps passengers, SMS codes, receipts, favourite drivers, reservations, rates,
 * reports and surveys in memory, seeded from /standin/seed.json on the class path. SMS and pushes it
 * would send are printed to stdout.
 * It reads HTTP from a plain socket, not com.sun.net.httpserver.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class StandInServer {
    private static final String API = "/api/taxi/", MAPS = "/maps/api/";
    /** The times' form in replies, as ReservedInWay and DateDif parse them. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final ServerSocket socket = new ServerSocket();
    private final Thread acceptor = new Thread(this::accept, "stand-in server");
    private final JsonObject seed;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final List<JsonObject> passengers, drivers, receipts, reservations, terminals, zones;
    private final List<JsonObject> rates = new ArrayList<>(), optionalRates = new ArrayList<>(),
            reports = new ArrayList<>(), surveys = new ArrayList<>();
    /** Last SMS code per mobile number. */
    private final Map<String, String> codes = new HashMap<>();
    /** Last tripRequest body per passenger code, for ResendLastRequest. */
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        passengers = list("passengers");
        drivers = list("drivers");
        receipts = list("receipts");
        reservations = list("reservations");
        terminals = list("terminals");
        zones = list("zones");
        routes.put("isConnected", in -> reply(200, "connected", null));
        routes.put("getLables", in -> reply(200, "succeed", seed.get("labels")));
        routes.put("loadTerminals", in -> reply(200, "succeed", seed.get("terminals")));
        routes.put("LoadSurveyTypes", in -> reply(200, "succeed", seed.get("surveyTypes")));
        routes.put("changeFirebaseId", this::changeFirebaseId);
        routes.put("passengerSignin", this::passengerSignin);
        routes.put("verifypassenger", this::verifyPassenger);
        routes.put("signup", this::signup);
        routes.put("Sendsms", this::sendSms);
        routes.put("receiptInfo", this::receiptInfo);
        routes.put("setRate", this::setRate);
        routes.put("setRateOptional", this::setRateOptional);
        routes.put("setMisplace", this::setMisplace);
        routes.put("PassengerSurvey", this::passengerSurvey);
        routes.put("addDeriverToFavorites", this::addDriverToFavorites);
        routes.put("SelectedDriver", this::selectedDriver);
        routes.put("detectPoint", this::detectPoint);
        routes.put("detectByPointEn", this::detectByPointEn);
        routes.put("GetTaxiFareNew", this::taxiFare);
        routes.put("tripRequest", this::tripRequest);
        routes.put("ResendLastRequest", this::resendLastRequest);
        routes.put("HasPendingReservation", this::hasPendingReservation);
        routes.put("ReservationInfo", this::reservationInfo);
        routes.put("CancelTripByPassenger", this::cancel);
        routes.put("cancelTrip", this::cancel);
        routes.put("ReserveHistory", this::reserveHistory);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts a fresh server (fresh state from the seed) on the port, 0 for any free one. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.acceptor.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server running: -Dairporttaxi.api=" + server.apiUrl()
                + " -Dairporttaxi.maps=" + server.mapsUrl());
    }

    public int port() { return socket.getLocalPort(); }
    public String apiUrl() { return "http://127.0.0.1:" + port() + API; }
    public String mapsUrl() { return "http://127.0.0.1:" + port() + MAPS; }
    /** Returns once the port is free again: the socket is released when the accept thread ends. */
    public void stop() {
        try {
            socket.close();
            acceptor.join(2000);
        } catch (IOException | InterruptedException e) {
            // already closed
        }
    }

    // State the tests read (the live collections; read them while no request is in flight).
    public synchronized String lastCodeFor(String number) { return codes.get(digits(number)); }
    public List<JsonObject> passengers() { return passengers; }
    public List<JsonObject> reservations() { return reservations; }
    public List<JsonObject> rates() { return rates; }
    public List<JsonObject> optionalRates() { return optionalRates; }
    public List<JsonObject> reports() { return reports; }
    public List<JsonObject> surveys() { return surveys; }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** One request per connection: request line, headers, Content-Length body; the answer closes it. */
    private void serve(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String line = readLine(in);
            String target = line.substring(line.indexOf(' ') + 1, Math.max(line.indexOf(' ') + 1, line.lastIndexOf(' ')));
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in))
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
            JsonObject request = new JsonObject();
            try {
                JsonElement parsed = JsonParser.parseString(new String(in.readNBytes(length), StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) request = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                // not JSON: the handler sees only the query's fields
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                request.addProperty(kv[0], kv.length > 1 ? decode(kv[1]) : "");
            }
            Function<JsonObject, JsonObject> route = path.startsWith(API) ? routes.get(path.substring(API.length()))
                    : path.equals(MAPS + "distancematrix/json") ? this::distanceMatrix : null;
            JsonObject out;
            synchronized (this) {
                try {
                    out = route == null ? reply(404, "no such path: " + path, null) : route.apply(request);
                } catch (RuntimeException e) {
                    out = reply(500, String.valueOf(e), null);
                }
            }
            byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = client.getOutputStream();
            os.write(("HTTP/1.1 " + (route == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/json; charset=utf-8"
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(bytes);
            os.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("stand-in server: " + e);
        }
    }

    /** A line up to LF, read as UTF-8. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) if (b != '\r') line.write(b);
        return line.toString(StandardCharsets.UTF_8);
    }

    // ---- accounts ----

    private JsonObject changeFirebaseId(JsonObject in) {
        if (str(in, "FireBaseId") == null) return reply(400, "FireBaseId missing", null);
        return reply(200, "succeed", null);
    }

    private JsonObject passengerSignin(JsonObject in) {
        String mobile = digits(str(in, "PhoneNumber"));
        if (mobile == null || !mobile.matches("09\\d{9}")) return reply(400, "invalid number", null);
        newCode(mobile);
        return reply(200, "succeed", new JsonPrimitive("کد فعالسازی به " + mobile + " ارسال شد"));
    }

    private JsonObject verifyPassenger(JsonObject in) {
        String mobile = digits(str(in, "PhoneNumber")), code = digits(str(in, "Code"));
        if (mobile == null || code == null || !code.equals(codes.get(mobile)))
            return reply(200, "wrong code", arr(obj("status", 0,
                    "message", "کد وارد شده صحیح نیست", "enMessage", "The code is not correct")));
        codes.remove(mobile);
        JsonObject p = find(passengers, "mobile", mobile);
        if (p == null) {
            p = obj("code", String.valueOf(5000 + passengers.size() + 1), "mobile", mobile, "email", null,
                    "firstname", null, "lastname", null, "favorites", new JsonArray());
            passengers.add(p);
        }
        String token = str(in, "FireBaseId");
        passengers.forEach(o -> { if (token != null && token.equals(str(o, "firebase"))) o.add("firebase", JsonNull.INSTANCE); });
        p.addProperty("firebase", token);
        p.addProperty("verified", true);
        return reply(200, "succeed", arr(obj("status", 1, "mosaferCo", str(p, "code"), "email", p.get("email"),
                "firstname", p.get("firstname"), "lastname", p.get("lastname"),
                "message", "ورود با موفقیت انجام شد", "enMessage", "Signed in successfully")));
    }

    /** status 1: account saved; 2: to be verified with the code sent by SMS (verifypassenger); 3: number of another passenger. */
    private JsonObject signup(JsonObject in) {
        String mobile = digits(str(in, "Mobile")), token = str(in, "Token");
        if (mobile == null || token == null) return reply(400, "Mobile or Token missing", null);
        JsonObject p = find(passengers, "mobile", mobile);
        if (p != null && !token.equals(str(p, "firebase")))
            return reply(200, "duplicate", arr(obj("status", 3,
                    "message", "این شماره متعلق به کاربر دیگری است", "enMessage", "This number belongs to another passenger")));
        if (p == null) p = find(passengers, "firebase", token);
        if (p == null) {
            p = obj("code", String.valueOf(5000 + passengers.size() + 1), "firebase", token, "favorites", new JsonArray());
            passengers.add(p);
        }
        boolean verified = mobile.equals(str(p, "mobile")) && p.has("verified") && p.get("verified").getAsBoolean();
        p.addProperty("mobile", mobile);
        p.addProperty("verified", verified);
        p.addProperty("email", str(in, "Email"));
        p.addProperty("firstname", str(in, "Firstname"));
        p.addProperty("lastname", str(in, "Lastname"));
        if (verified) return reply(200, "succeed", arr(obj("status", 1, "mosaferCo", str(p, "code"),
                "message", "حساب شما ذخیره شد", "enMessage", "Your account is saved")));
        newCode(mobile);
        return reply(200, "verify", arr(obj("status", 2, "mosaferCo", str(p, "code"),
                "enMessage", "Verification code sent")));
    }

    private JsonObject sendSms(JsonObject in) {
        String mobile = digits(str(in, "phoneNumber")), text = str(in, "message");
        if (mobile == null || text == null) return reply(400, "phoneNumber or message missing", null);
        System.out.println("SMS to " + mobile + ": " + text);
        return reply(200, "sent", null);
    }

    // ---- receipts, rates, lost items, surveys ----

    private JsonObject receiptInfo(JsonObject in) {
        JsonObject r = find(receipts, "barcode", str(in, "BarCode"));
        if (r == null) return reply(404, "InvalidBarcode", null);
        if (r.has("scanned")) return reply(200, "duplicate", arr(obj("duplicate", true,
                "message", "این رسید قبلا ثبت شده است", "enMessage", "This receipt has already been registered")));
        r.addProperty("scanned", true);
        JsonObject d = driver(str(r, "taxiCode")), t = find(terminals, "fldPkTerminal", str(r, "terminal"));
        return reply(200, "succeed", arr(obj("duplicate", false, "fldPkTaxiCo", r.get("taxiCode"),
                "drvName", d == null ? null : str(d, "firstname") + " " + str(d, "lastname"),
                "fldType", str(d, "car"), "fldOnvanTerminal", str(t, "fldOnvanTerminal"),
                "fldMasir", r.get("destination"), "fldPishPardakht", r.get("charge"), "fldHazineKol", r.get("cost"),
                "fldLat", r.get("lat"), "fldLang", r.get("lng"))));
    }

    private JsonObject setRate(JsonObject in) {
        JsonObject r = find(receipts, "barcode", str(in, "Barcode"));
        int rate = in.has("Rate") ? in.get("Rate").getAsInt() : 0;
        if (r == null) return reply(404, "InvalidBarcode", null);
        if (rate < 1 || rate > 5) return reply(400, "Rate must be 1 to 5", null);
        rates.add(obj("barcode", str(r, "barcode"), "taxiCode", r.get("taxiCode"), "rate", rate));
        return reply(200, "succeed", arr(msg("امتیاز شما ثبت شد", "Your rating is saved")));
    }

    private JsonObject setRateOptional(JsonObject in) {
        if (find(receipts, "barcode", str(in, "Barcode")) == null) return reply(404, "InvalidBarcode", null);
        optionalRates.add(in);
        return reply(200, "succeed", arr(msg("نظر شما ثبت شد", "Your opinion is saved")));
    }

    private JsonObject setMisplace(JsonObject in) {
        JsonObject r = find(receipts, "barcode", str(in, "Barcode"));
        if (r == null) return reply(404, "InvalidBarcode", null);
        reports.add(in);
        JsonObject d = driver(str(r, "taxiCode"));
        if (d != null) push(str(d, "mobile"), "lost item report " + reports.size() + ": " + str(in, "Text"));
        JsonObject m = obj("massage", "گزارش شما با شماره " + reports.size() + " ثبت شد و به راننده اطلاع داده شد",
                "enMessage", "Your report no. " + reports.size() + " is saved and the driver is told");
        return reply(200, "succeed", arr(m));
    }

    private JsonObject passengerSurvey(JsonObject in) {
        surveys.add(in);
        return reply(200, "succeed", arr(msg("پیام شما ثبت شد", "Your message is saved")));
    }

    // ---- favourite drivers ----

    private JsonObject addDriverToFavorites(JsonObject in) {
        JsonObject p = passenger(in), d = driver(str(in, "TaxiCode"));
        if (p == null) return reply(403, "unknown passenger", null);
        if (d == null) return reply(404, "unknown taxi code", null);
        JsonArray favorites = p.getAsJsonArray("favorites");
        if (!favorites.contains(d.get("taxiCode"))) favorites.add(d.get("taxiCode"));
        return reply(200, "succeed", arr(msg("راننده به راننده‌های منتخب شما اضافه شد", "The driver is added to your favourites")));
    }

    private JsonObject selectedDriver(JsonObject in) {
        String id = str(in, "passengerId");
        JsonObject p = find(passengers, "code", id);
        if (p == null) p = find(passengers, "firebase", id);
        if (p == null) return reply(404, "unknown passenger", null);
        JsonArray data = new JsonArray();
        for (JsonElement code : p.getAsJsonArray("favorites")) {
            JsonObject d = driver(code.getAsString());
            String[] plate = str(d, "plate").split("-");
            data.add(obj("idtaxi", d.get("taxiCode"), "carname", d.get("car"), "enCarName", d.get("enCar"),
                    "plq1", plate[0], "plq2", plate[1] + plate[2], "message", "succeed"));
        }
        if (data.size() == 0) data.add(msg("راننده منتخبی ندارید", "No favourite driver"));
        return reply(200, "succeed", data);
    }

    // ---- places, fares, distance ----

    private JsonObject zoneAt(Double lat, Double lng) {
        JsonObject best = null;
        if (lat == null || lng == null) return null;
        double bestKm = seed.get("zoneRadiusKm").getAsDouble();
        for (JsonObject zone : zones) {
            double km = km(lat, lng, zone.get("lat").getAsDouble(), zone.get("lng").getAsDouble());
            if (km <= bestKm) {
                best = zone;
                bestKm = km;
            }
        }
        return best;
    }

    private JsonObject detectPoint(JsonObject in) {
        Double lat = dbl(in, "Lat"), lng = dbl(in, "Lng");
        if (lat == null || lng == null) return reply(400, "Lat or Lng missing", null);
        JsonObject zone = zoneAt(lat, lng);
        if (zone == null) return reply(404, "منطقه نامشخص", obj("result", obj("city", "")));
        return reply(200, str(zone, "name"), obj("result", obj("city", zone.get("city"), "zone", zone.get("name"), "district", zone.get("district"))));
    }

    /** The data is shaped as a geocoding answer: results 0 and 1 name the zone and district, result 2 the city. */
    private JsonObject detectByPointEn(JsonObject in) {
        String[] point = String.valueOf(str(in, "Point")).split(",");
        JsonObject zone = point.length == 2 ? zoneAt(parse(point[0]), parse(point[1])) : null;
        if (zone == null) return reply(404, "not found", obj("status", "ZERO_RESULTS", "results", new JsonArray()));
        JsonArray results = arr(
                obj("address_components", arr(part(str(zone, "enName"), "neighborhood"), part(str(zone, "enDistrict"), "sublocality"))),
                obj("address_components", arr(part(str(zone, "enDistrict"), "sublocality"), part(str(zone, "enCity"), "locality"))),
                obj("address_components", arr(part(str(zone, "enCity"), "locality"), part(str(zone, "enProvince"), "administrative_area_level_1"))));
        return reply(200, str(zone, "enName"), obj("status", "OK", "results", results));
    }

    private static JsonObject part(String name, String type) {
        return obj("long_name", name, "short_name", name, "types", arr(new JsonPrimitive(type), new JsonPrimitive("political")));
    }

    private long fare(double lat, double lng, JsonObject terminal) {
        JsonObject f = seed.getAsJsonObject("fare");
        double km = km(lat, lng, terminal.get("lat").getAsDouble(), terminal.get("lng").getAsDouble());
        return (long) Math.ceil((f.get("base").getAsDouble() + f.get("perKm").getAsDouble() * km) / 1000) * 1000;
    }

    private JsonObject taxiFare(JsonObject in) {
        Double lat = dbl(in, "Lat"), lng = dbl(in, "Long");
        JsonObject t = find(terminals, "fldPkTerminal", str(in, "TerminalId"));
        if (lat == null || lng == null || t == null) return reply(400, "Lat, Long or TerminalId missing", null);
        return reply(200, "succeed", arr(obj("taxiFare", String.valueOf(fare(lat, lng, t)))));
    }

    /**
     * No API key or other query field is checked, whereas Google rejects a request that lacks a
     * valid key with REQUEST_DENIED.
     */
    private JsonObject distanceMatrix(JsonObject in) {
        // Only one origin and one destination are read, each a bare "lat,lng" pair. Google's
        // Distance Matrix API also takes several of each separated by pipes, and also accepts
        // place names or addresses. Here such input gives a third comma-split part or an
        // unparsable number, so it gets INVALID_REQUEST.
        String[] from = String.valueOf(str(in, "origins")).split(","), to = String.valueOf(str(in, "destinations")).split(",");
        Double lat1 = from.length == 2 ? parse(from[0]) : null, lng1 = from.length == 2 ? parse(from[1]) : null;
        Double lat2 = to.length == 2 ? parse(to[0]) : null, lng2 = to.length == 2 ? parse(to[1]) : null;
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null)
            return obj("status", "INVALID_REQUEST", "rows", new JsonArray());
        // The distance is the straight great-circle length from km, not the road distance that the
        // Google service measures along a route.
        long meters = Math.round(km(lat1, lng1, lat2, lng2) * 1000);
        // Google estimates travel time along the route for the requested travel mode. Here it is
        // always the distance over one fixed speed: for example, 3000 m gives 3000 / 500 = 6
        // minutes, shown as "6 mins".
        long minutes = Math.max(1, Math.round(meters / 500.0));   // 30 km/h through the city
        // The text is always imperial, whatever units parameter is sent, whereas Google honours
        // units=metric or imperial. For example, 250 m gives "820 ft" and 5000 m gives "3.1 mi".
        String miles = meters < 300 ? Math.round(meters * 3.28084) + " ft" : String.format(Locale.ROOT, "%.1f mi", meters / 1609.344);
        String duration = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes < 120 ? " hour " : " hours ") + minutes % 60 + " mins";
        JsonObject element = obj("distance", obj("text", miles, "value", meters),
                "duration", obj("text", duration, "value", minutes * 60), "status", "OK");
        // The address lists echo the raw coordinate strings from the query, where Google returns
        // formatted addresses resolved from the points.
        return obj("destination_addresses", arr(new JsonPrimitive(str(in, "destinations"))),
                "origin_addresses", arr(new JsonPrimitive(str(in, "origins"))),
                "rows", arr(obj("elements", arr(element))), "status", "OK");
    }

    // ---- reservations ----

    private JsonObject tripRequest(JsonObject in) {
        JsonObject p = passenger(in);
        if (p == null) return reply(403, "unknown passenger", null);
        lastRequests.put(str(p, "code"), in);
        Double lat = dbl(in, "PointLat"), lng = dbl(in, "PointLang");
        JsonObject t = find(terminals, "fldPkTerminal", str(in, "TerminalId"));
        if (lat == null || lng == null || t == null || str(in, "FlightNo") == null || str(in, "FlightNo").isEmpty())
            return reply(400, "PointLat, PointLang, TerminalId or FlightNo missing", null);
        JsonObject d = driver(str(in, "TaxiCode"));
        int id = reservations.stream().mapToInt(r -> r.get("id").getAsInt()).max().orElse(0) + 1;
        JsonObject r = obj("id", id, "passenger", str(p, "code"), "taxiCode", d == null ? null : d.get("taxiCode"),
                "terminal", t.get("fldPkTerminal"), "lat", lat, "lng", lng, "detail", str(in, "AddressDetail"),
                "flight", str(in, "FlightNo"), "flightDate", TIME.format(flightTime(str(in, "FlightDate"), str(in, "FlightTime"))),
                "requestTime", TIME.format(LocalDateTime.now()), "fare", fare(lat, lng, t), "status", "pending");
        reservations.add(r);
        if (d != null) push(str(d, "mobile"), "new reservation " + id + " for flight " + str(r, "flight") + " at " + str(r, "flightDate"));
        return reply(200, "succeed", arr(obj("reqId", id, "taxiFare", r.get("fare"))));
    }

    private JsonObject resendLastRequest(JsonObject in) {
        JsonObject p = passenger(in), r = find(reservations, "id", str(in, "RequestId"));
        if (p == null && r != null) p = find(passengers, "code", str(r, "passenger"));
        JsonObject last = p == null ? null : lastRequests.get(str(p, "code"));
        if (last == null) return reply(404, "no last request", null);
        JsonObject pending = pendingOf(p);
        return pending != null ? reply(200, "succeed", arr(obj("reqId", pending.get("id"), "taxiFare", pending.get("fare"))))
                : tripRequest(last);
    }

    private JsonObject hasPendingReservation(JsonObject in) {
        JsonObject p = passenger(in);
        return reply(200, "succeed", arr(obj("hasReservation", p != null && pendingOf(p) != null)));
    }

    private JsonObject reservationInfo(JsonObject in) {
        JsonObject p = passenger(in);
        if (p == null) return reply(403, "unknown passenger", null);
        JsonObject r = pendingOf(p);
        if (r == null) return reply(200, "No reserve", new JsonArray());
        JsonObject d = driver(str(r, "taxiCode")), t = find(terminals, "fldPkTerminal", str(r, "terminal"));
        String[] plate = d == null ? new String[3] : str(d, "plate").split("-");
        return reply(200, "succeed", arr(obj("fldPkReserveTaxi", r.get("id"),
                "fldPlate1", plate[0], "fldPlate3", plate[1], "fldPlate4", plate[2], "fldMobile", str(d, "mobile"),
                "carType", str(d, "car"), "enCarType", str(d, "enCar"),
                "fldRequestTime", r.get("requestTime"), "fldFlightDate", r.get("flightDate"),
                "fldOnvanTerminal", str(t, "fldOnvanTerminal"), "fldEnOnvanTerminal", str(t, "fldEnOnvanTerminal"),
                "lat", str(r, "lat"), "long", str(r, "lng"))));
    }

    /** CancelTripByPassenger and cancelTrip: RequestId names the reservation. */
    private JsonObject cancel(JsonObject in) {
        JsonObject r = find(reservations, "id", str(in, "RequestId"));
        if (r == null) return reply(404, "unknown request", null);
        if ("pending".equals(str(r, "status"))) {
            r.addProperty("status", "cancelled");
            JsonObject d = driver(str(r, "taxiCode"));
            if (d != null) push(str(d, "mobile"), "reservation " + str(r, "id") + " cancelled by the passenger");
        }
        return reply(200, "succeed", arr(msg("سفر شما لغو شد", "Your trip is cancelled")));
    }

    /** The passenger's reservations that are no longer pending, newest first. */
    private JsonObject reserveHistory(JsonObject in) {
        JsonObject p = passenger(in);
        if (p == null) p = find(passengers, "code", str(in, "PassengerId"));
        if (p == null) return reply(403, "unknown passenger", null);
        JsonArray data = new JsonArray();
        for (int i = reservations.size() - 1; i >= 0; i--) {
            JsonObject r = reservations.get(i);
            if (!str(r, "passenger").equals(str(p, "code")) || "pending".equals(str(r, "status"))) continue;
            JsonObject d = driver(str(r, "taxiCode")), t = find(terminals, "fldPkTerminal", str(r, "terminal"));
            String[] plate = d == null ? new String[]{"0", "0", "0"} : str(d, "plate").split("-");
            LocalDate day = LocalDateTime.parse(str(r, "flightDate"), TIME).toLocalDate();
            data.add(obj("fldPkReserveTaxi", r.get("id"), "fldMalekName", str(d, "firstname"), "fldMalekFamily", str(d, "lastname"),
                    "fldPlate1", Integer.valueOf(plate[0]), "fldPlate3", Integer.valueOf(plate[1]), "fldPlate4", Integer.valueOf(plate[2]),
                    "flightDate", toJalali(day), "dayOfWeek", (day.getDayOfWeek().getValue() + 1) % 7,
                    "hazine", str(r, "fare"), "lat", r.get("lat"), "lang", r.get("lng"), "fldOnvanTerminal", str(t, "fldOnvanTerminal")));
        }
        return reply(200, "succeed", data);
    }

    private JsonObject pendingOf(JsonObject p) {
        for (int i = reservations.size() - 1; i >= 0; i--) {
            JsonObject r = reservations.get(i);
            if (str(r, "passenger").equals(str(p, "code")) && "pending".equals(str(r, "status"))) return r;
        }
        return null;
    }

    /** FlightDate "y/m/d" (Shamsi, or Gregorian when the year is above 1700; absent: today), FlightTime "h:m" (absent: now). */
    static LocalDateTime flightTime(String date, String time) {
        int[] d = numbers(date), t = numbers(time);
        LocalDate day = d.length < 3 ? LocalDate.now() : d[0] < 1700 ? fromJalali(d[0], d[1], d[2]) : LocalDate.of(d[0], d[1], d[2]);
        LocalTime at = t.length < 2 ? LocalTime.now().withSecond(0).withNano(0) : LocalTime.of(t[0], t[1]);
        return LocalDateTime.of(day, at);
    }

    // ---- Shamsi calendar (33-year leap rule, right for 1178-1633) ----

    private static boolean leap(int y) {
        int r = y % 33;
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }

    private static LocalDate nowruz(int y) {
        LocalDate d = LocalDate.of(2024, 3, 20);   // 1 Farvardin 1403
        for (int k = 1403; k < y; k++) d = d.plusDays(leap(k) ? 366 : 365);
        for (int k = 1402; k >= y; k--) d = d.minusDays(leap(k) ? 366 : 365);
        return d;
    }

    static LocalDate fromJalali(int y, int m, int d) {
        if (m < 1 || m > 12 || d < 1 || d > (m <= 6 ? 31 : 30)) throw new IllegalArgumentException("no such Shamsi date");
        return nowruz(y).plusDays((m <= 7 ? (m - 1) * 31 : 186 + (m - 7) * 30) + d - 1);
    }

    static String toJalali(LocalDate g) {
        int y = g.getYear() - 621;
        if (g.isBefore(nowruz(y))) y--;
        int day = (int) ChronoUnit.DAYS.between(nowruz(y), g);
        int m = day < 186 ? day / 31 + 1 : (day - 186) / 30 + 7, d = day < 186 ? day % 31 + 1 : (day - 186) % 30 + 1;
        return String.format(Locale.ROOT, "%d/%02d/%02d", y, m, d);
    }

    // ---- helpers ----

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        seed.getAsJsonArray(name).forEach(e -> items.add(e.deepCopy().getAsJsonObject()));
        return items;
    }

    private JsonObject passenger(JsonObject in) {
        String token = str(in, "FireBaseId") != null ? str(in, "FireBaseId") : str(in, "FirebaseId");
        return token == null ? null : find(passengers, "firebase", token);
    }

    private JsonObject driver(String taxiCode) { return find(drivers, "taxiCode", taxiCode); }

    private String newCode(String mobile) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": کد فعالسازی تاکسی فرودگاه: " + code);
        return code;
    }

    private static void push(String to, String text) { System.out.println("PUSH to " + to + ": " + text); }

    /** A query value; Core writes spaces as %20, so a plus stays a plus. */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    /** The field as text, null when the object or field is absent or JSON null. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        return o.get(key).getAsString();
    }

    private static Double dbl(JsonObject o, String key) { return parse(str(o, key)); }

    private static Double parse(String s) {
        try {
            return s == null ? null : Double.valueOf(digits(s).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Persian and Arabic digits made ASCII. */
    static String digits(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c >= '٠' && c <= '٩' ? (char) ('0' + c - '٠') : c);
        return b.toString();
    }

    private static int[] numbers(String s) {
        return s == null ? new int[0] : Arrays.stream(digits(s).split("\\D+")).filter(x -> !x.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The app's envelope: {"code":..., "message":..., "data":...}; data left out when null. */
    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = obj("code", code, "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject msg(String fa, String en) { return obj("message", fa, "enMessage", en); }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** A JSON object from name, value pairs; a null value is written as JSON null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}

// Stand-in servers for the outside services the app calls, written for this project (JDK 17, only
// the JDK's own com.sun.net.httpserver). Run from the project root: java stubs/server/StubServer.java
// It serves HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (certificate stubs/server/stub.jks,
// password "changeit", for maps.googleapis.com); stubs/hosts maps the app's host names here.
//   /adhan/is_ramadhan.php          prayer-times/backend server: Hijri adjustment and Ramadan flag
//   /adhan/registre.php             backend server: records posted device tokens (?list=1 lists them)
//   /maps/api/place/nearbysearch/json  Google Places nearby search over a built-in list of mosques
//   /coran/audio/android/R/NNN.zip, /coran/audio/android/R.zip  Quran audio server: zips of mp3s
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final Set<String> TOKENS = new LinkedHashSet<>();
    static final int PAGE_SIZE = 20;
    static final Pattern AUDIO = Pattern.compile("/coran/audio/android/([A-Za-z]+)(?:/(\\d{3}))?\\.zip");

    /** Ayat per surah, 1..114 (6236 in all). */
    static final int[] AYAT = {7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99,
            128, 111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83,
            182, 88, 75, 85, 54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22,
            24, 13, 14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42,
            29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11, 11, 8, 3, 9,
            5, 4, 7, 3, 6, 3, 5, 4, 5, 6};

    record Mosque(String name, String vicinity, double lat, double lng) {
    }

    /** name|vicinity|lat|lng: around Algiers, then around Tunis. */
    static final List<Mosque> MOSQUES = """
            Djamaa El Kebir|Rue de la Marine, Casbah, Alger|36.78580|3.06310
            Djamaa El Djedid|Place des Martyrs, Casbah, Alger|36.78620|3.06200
            Mosqu\u00e9e Ketchaoua|Rue Ahmed Bouzrina, Casbah, Alger|36.78530|3.06040
            Mosqu\u00e9e Sidi Abderrahmane|Boulevard Abderrazak Hahad, Casbah, Alger|36.78910|3.05760
            Mosqu\u00e9e Ali Bitchin|Rue Bab El Oued, Casbah, Alger|36.78800|3.05850
            Mosqu\u00e9e Essalam|Rue Didouche Mourad, Sidi M'Hamed, Alger|36.76300|3.05500
            Mosqu\u00e9e El Feth|Boulevard Mohamed V, Alger Centre|36.77050|3.05230
            Mosqu\u00e9e Belouizdad|Rue Mohamed Belouizdad, Belouizdad, Alger|36.75200|3.07400
            Mosqu\u00e9e El Madania|Chemin Zaatcha, El Madania, Alger|36.74600|3.06300
            Mosqu\u00e9e Errahma|Rue des Fr\u00e8res Bouadou, Bir Mourad Ra\u00efs, Alger|36.73300|3.05000
            Mosqu\u00e9e Ennour|Chemin Poirson, El Biar, Alger|36.76700|3.03000
            Mosqu\u00e9e El Hidaya|Rue Sidi Yahia, Hydra, Alger|36.74400|3.03000
            Mosqu\u00e9e Oued Koriche|Rue Mohamed Boubella, Oued Koriche, Alger|36.78300|3.04300
            Mosqu\u00e9e Bab El Oued|Boulevard Colonel Lotfi, Bab El Oued, Alger|36.79000|3.05000
            Mosqu\u00e9e Bologhine|Route de la Corniche, Bologhine, Alger|36.80400|3.04300
            Mosqu\u00e9e El Irchad|Avenue Ali Khodja, Bouzareah, Alger|36.79000|3.01500
            Mosqu\u00e9e Kouba|Rue Garidi, Kouba, Alger|36.72700|3.08500
            Mosqu\u00e9e Hussein Dey|Rue Tripoli, Hussein Dey, Alger|36.74100|3.09700
            Mosqu\u00e9e Ben Aknoun|Route de Ben Aknoun, Ben Aknoun, Alger|36.75800|3.01300
            Mosqu\u00e9e Birkhadem|Rue Mohamed Chabani, Birkhadem, Alger|36.71300|3.05000
            Djamaa El Djaza\u00efr|Route Nationale 11, Mohammadia, Alger|36.73350|3.13970
            Mosqu\u00e9e Dely Ibrahim|Rue des Martyrs, Dely Ibrahim, Alger|36.75200|2.98500
            Mosqu\u00e9e Draria|Rue Principale, Draria, Alger|36.71700|2.99800
            Mosqu\u00e9e Baraki|Cit\u00e9 Baraki, Baraki, Alger|36.66700|3.09500
            Mosqu\u00e9e Bab Ezzouar|Cit\u00e9 5 Juillet, Bab Ezzouar, Alger|36.72100|3.18300
            Mosqu\u00e9e Ch\u00e9raga|Boulevard du 1er Novembre, Ch\u00e9raga, Alger|36.76700|2.95700
            Mosqu\u00e9e Staoueli|Rue Principale, Staoueli, Alger|36.75600|2.88300
            Mosqu\u00e9e Z\u00e9ralda|Rue Colonel Amirouche, Z\u00e9ralda, Alger|36.71600|2.84200
            Mosqu\u00e9e Zitouna|Rue Jamaa Ezzitouna, M\u00e9dina, Tunis|36.79750|10.17060
            Mosqu\u00e9e de la Kasbah|Place du Gouvernement, M\u00e9dina, Tunis|36.79960|10.16790
            Mosqu\u00e9e Youssef Dey|Souk El Berka, M\u00e9dina, Tunis|36.79860|10.17030
            Mosqu\u00e9e Hammouda Pacha|Rue Sidi Ben Arous, M\u00e9dina, Tunis|36.80030|10.16970
            Mosqu\u00e9e Sidi Mahrez|Bab Souika, M\u00e9dina, Tunis|36.80250|10.17330
            Mosqu\u00e9e El Omrane|Avenue Taieb Mhiri, El Omrane, Tunis|36.82000|10.15000
            Mosqu\u00e9e El Menzah|Avenue Alain Savary, El Menzah, Tunis|36.83800|10.17600
            Mosqu\u00e9e du Bardo|Avenue du 20 Mars, Le Bardo|36.80900|10.13400
            Mosqu\u00e9e Ariana|Avenue Habib Bourguiba, Ariana|36.86000|10.19300
            Mosqu\u00e9e Manouba|Rue de la R\u00e9publique, Manouba|36.80800|10.09700
            Mosqu\u00e9e Ben Arous|Avenue de France, Ben Arous|36.75300|10.22800
            Mosqu\u00e9e du Lac|Rue du Lac L\u00e9man, Les Berges du Lac, Tunis|36.84600|10.27600
            Mosqu\u00e9e Malik Ibn Anas|Colline de Byrsa, Carthage|36.85250|10.32560
            Mosqu\u00e9e du Kram|Avenue de la R\u00e9publique, Le Kram|36.83300|10.31600
            Mosqu\u00e9e Ezzahra|Avenue Habib Bourguiba, Ezzahra|36.74300|10.30800
            """.lines().map(l -> l.split("\\|"))
            .map(f -> new Mosque(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3])))
            .toList();

    public static void main(String[] args) throws Exception {
        String keystore = args.length > 0 ? args[0] : "stubs/server/stub.jks";
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("StubServer: http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    static void handle(HttpExchange ex) {
        try {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json(ex, 400, "{\"error\":" + q(String.valueOf(e)) + "}");
            } catch (IOException alreadyAnswering) {
                // the headers were sent: the client sees a cut answer
            }
        } finally {
            ex.close();
        }
    }

    static void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Matcher audio = AUDIO.matcher(path);
        switch (path) {
            case "/adhan/is_ramadhan.php" -> json(ex, 200, hijri(params.get("date")));
            case "/adhan/registre.php" -> register(ex, params);
            // The key parameter is ignored, where the real service answers REQUEST_DENIED without
            // a valid one, and results come only from the built-in list.
            case "/maps/api/place/nearbysearch/json" -> json(ex, 200, places(params));
            default -> {
                if (audio.matches()) {
                    audio(ex, audio.group(1), audio.group(2));
                } else {
                    json(ex, 404, "{\"error\":\"not found\"}");
                }
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---- Hijri: the app shows the Umm al-Qura date moved by hijriCalendarAdjustWith days; the
    // answer is the shift that makes it show the arithmetical (tabular) Islamic calendar, as
    // months are begun in the Maghreb, and whether that day falls in Ramadan.

    /** Julian day number of a date of the tabular Islamic calendar (civil epoch). */
    static long tabularJdn(long y, long m, long d) {
        return d + (long) Math.ceil(29.5 * (m - 1)) + (y - 1) * 354 + Math.floorDiv(3 + 11 * y, 30) + 1948439;
    }

    static String hijri(String date) {
        LocalDate day = date == null ? LocalDate.now() : LocalDate.parse(date);
        long jdn = day.toEpochDay() + 2440588;
        long year = Math.floorDiv(30 * (jdn - 1948440) + 10646, 10631);
        long month = Math.min(12, (long) Math.ceil((jdn - 29 - tabularJdn(year, 1, 1)) / 29.5) + 1);
        long tabularStart = tabularJdn(year, month, 1) - 2440588;
        long ummAlQuraStart = HijrahDate.of((int) year, (int) month, 1).toEpochDay();
        int adjust = (int) (ummAlQuraStart - tabularStart);
        HijrahDate shown = HijrahDate.from(day.plusDays(adjust));
        return "{\"hijriCalendarAdjustWith\":" + adjust
                + ",\"is_ramadhan\":" + (shown.get(ChronoField.MONTH_OF_YEAR) == 9)
                + ",\"hijri_date\":" + q(shown.get(ChronoField.YEAR) + "-" + shown.get(ChronoField.MONTH_OF_YEAR)
                + "-" + shown.get(ChronoField.DAY_OF_MONTH))
                + ",\"date\":" + q(day.toString()) + "}";
    }

    // ---- Device registration

    static void register(HttpExchange ex, Map<String, String> params) throws IOException {
        String token = params.get("token");
        if (token != null && !token.isEmpty()) {
            synchronized (TOKENS) {
                TOKENS.add(token);
            }
            json(ex, 200, "{\"status\":\"OK\"}");
        } else if (params.containsKey("list")) {
            synchronized (TOKENS) {
                json(ex, 200, "{\"tokens\":[" + String.join(",", TOKENS.stream().map(StubServer::q).toList()) + "]}");
            }
        } else {
            json(ex, 400, "{\"status\":\"ERROR\",\"message\":\"token missing\"}");
        }
    }

    // ---- Places nearby search

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    /** A page token carries the search itself: "lat,lng,radius,offset" in base64. */
    static String places(Map<String, String> params) {
        String[] search;
        int offset = 0;
        if (params.containsKey("pagetoken")) {
            // A page token works at once here; a real next_page_token only becomes valid after a
            // short delay and gives INVALID_REQUEST before.
            search = new String(Base64.getUrlDecoder().decode(params.get("pagetoken")), StandardCharsets.UTF_8).split(",");
            offset = Integer.parseInt(search[3]);
        } else {
            String location = params.get("location");
            if (location == null || !location.contains(",") || params.get("radius") == null) {
                return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
            }
            search = (location + "," + params.get("radius")).split(",");
            String types = params.get("types");
            if (types != null && !types.contains("mosque")) {
                return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
            }
        }
        double lat = Double.parseDouble(search[0]), lng = Double.parseDouble(search[1]);
        double radius = Double.parseDouble(search[2]);
        // Results are always ordered by distance, whatever rankby says; the real search ranks by
        // prominence unless asked otherwise.
        List<Mosque> found = MOSQUES.stream().filter(m -> metres(lat, lng, m.lat(), m.lng()) <= radius)
                .sorted(Comparator.comparingDouble(m -> metres(lat, lng, m.lat(), m.lng()))).toList();
        List<String> results = new ArrayList<>();
        for (Mosque m : found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE_SIZE, found.size()))) {
            results.add("{\"name\":" + q(m.name()) + ",\"vicinity\":" + q(m.vicinity())
                    + ",\"types\":[\"mosque\",\"place_of_worship\",\"establishment\"]"
                    + ",\"geometry\":{\"location\":{\"lat\":" + m.lat() + ",\"lng\":" + m.lng() + "}}}");
        }
        String next = "";
        // No cap on pages here; the real search stops after 60 results in all.
        if (offset + PAGE_SIZE < found.size()) {
            String token = search[0] + "," + search[1] + "," + search[2] + "," + (offset + PAGE_SIZE);
            next = ",\"next_page_token\":" + q(Base64.getUrlEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        }
        return "{\"results\":[" + String.join(",", results) + "]" + next
                + ",\"status\":" + q(found.isEmpty() ? "ZERO_RESULTS" : "OK") + "}";
    }

    // ---- Quran audio: R/NNN.zip holds NNN/NNNAAA.mp3 (unzipped into the app's R folder),
    // R.zip holds R/NNN/NNNAAA.mp3 for all 114 surahs (unzipped into the app folder).

    /** Two MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono) of silence: 104 bytes each. */
    static final byte[] MP3 = new byte[208];

    static {
        for (int frame = 0; frame < 2; frame++) {
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC4}, 0, MP3, frame * 104, 4);
        }
    }

    static void audio(HttpExchange ex, String reciter, String surah) throws IOException {
        int from = 1, to = 114;
        if (surah != null) {
            from = to = Integer.parseInt(surah);
            if (from < 1 || from > 114) {
                json(ex, 404, "{\"error\":\"no such surah\"}");
                return;
            }
        }
        String prefix = surah == null ? reciter + "/" : "";
        CountingStream counter = new CountingStream();
        writeZip(counter, prefix, from, to);
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, counter.count);
        writeZip(ex.getResponseBody(), prefix, from, to);
    }

    static void writeZip(OutputStream out, String prefix, int from, int to) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        if (!prefix.isEmpty()) {
            putEntry(zip, prefix, null);
        }
        for (int s = from; s <= to; s++) {
            String folder = prefix + String.format("%03d/", s);
            putEntry(zip, folder, null);
            for (int a = 1; a <= AYAT[s - 1]; a++) {
                putEntry(zip, folder + String.format("%03d%03d.mp3", s, a), MP3);
            }
        }
        zip.finish();
        zip.flush();
    }

    static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(946684800000L); // fixed, so both passes over the zip give the same bytes
        zip.putNextEntry(entry);
        if (data != null) {
            zip.write(data);
        }
        zip.closeEntry();
    }

    static class CountingStream extends OutputStream {
        long count;

        @Override
        public void write(int b) {
            count++;
        }

        @Override
        public void write(byte[] b, int off, int len) {
            count += len;
        }
    }
}

// Stand-in for the holiday configuration server the clock fetches its holiday list from
// (https://holiday-config.example/workday/getInfo). It serves the same two-step API on 127.0.0.1:
// GET /workday/getInfo[?year=Y] answers {"code":"0","data":{"url":"<xml url>"}}, and that URL
// (/workday/holiday.xml?year=Y) answers the holiday XML that HolidayManager parses. The public
// holidays and make-up workdays of a year are computed from rules and the dates in holidays.txt.
// Start: java -cp <classes> holidayserver.HolidayServer [port] [data file], then run the app with
// -Dclock.holiday.server=http://127.0.0.1:<port> (the default port is 8765).
package holidayserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class HolidayServer {
    /** Festival keys in the order and spelling of the XML names ("<key>_freeDay"). */
    static final String[] FESTIVALS = {"new_year", "spring", "qing_ming", "labor", "dragon_boat", "mid_autumn", "national"};

    private final int revision;
    private final Map<String, MonthDay> fixedDates = new HashMap<>();
    private final Map<String, Integer> statutoryDays = new HashMap<>();
    /** year -> {spring, qing_ming, dragon_boat, mid_autumn} */
    private final Map<Integer, LocalDate[]> movingDates = new HashMap<>();
    private HttpServer server;

    public HolidayServer(InputStream data) throws IOException {
        int rev = 1;
        BufferedReader reader = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            if ("revision".equals(f[0])) {
                rev = Integer.parseInt(f[1]);
            } else if ("fixed".equals(f[0])) {
                fixedDates.put(f[1], MonthDay.parse("--" + f[2]));
                statutoryDays.put(f[1], Integer.parseInt(f[3]));
            } else {
                int year = Integer.parseInt(f[0]);
                LocalDate[] d = new LocalDate[4];
                for (int i = 0; i < 4; i++) {
                    d[i] = LocalDate.parse(year + "-" + f[i + 1]);
                }
                movingDates.put(year, d);
            }
        }
        revision = rev;
    }

    public boolean hasYear(int year) {
        return movingDates.containsKey(year);
    }

    /** Free days [0] and make-up workdays [1] of each festival of the year, in FESTIVALS order. */
    public Map<String, List<LocalDate>[]> arrange(int year) {
        LocalDate[] moving = movingDates.get(year);
        Map<String, List<LocalDate>[]> result = new LinkedHashMap<>();
        LocalDate nationalStart = fixedDates.get("national").atYear(year);
        // Mid-Autumn inside the National Day week adds its day to that week.
        boolean midAutumnInNational = !moving[3].isBefore(nationalStart) && moving[3].isBefore(nationalStart.plusDays(7));
        result.put("new_year", shortBlock(fixedDates.get("new_year").atYear(year), statutoryDays.get("new_year")));
        // Spring Festival: four statutory days from the eve, an eight-day block.
        result.put("spring", longBlock(moving[0].minusDays(1), 8, 4, new ArrayList<>()));
        result.put("qing_ming", shortBlock(moving[1], 1));
        result.put("labor", longBlock(fixedDates.get("labor").atYear(year), 5, statutoryDays.get("labor"), new ArrayList<>()));
        result.put("dragon_boat", shortBlock(moving[2], 1));
        if (midAutumnInNational) {
            result.put("mid_autumn", days(list(moving[3]), new ArrayList<>()));
            result.put("national", longBlock(nationalStart, 8, statutoryDays.get("national") + 1, new ArrayList<>()));
        } else {
            result.put("mid_autumn", shortBlock(moving[3], 1));
            result.put("national", longBlock(nationalStart, 7, statutoryDays.get("national"), result.get("mid_autumn")[0]));
        }
        return result;
    }

    private static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private static List<LocalDate> list(LocalDate d) {
        List<LocalDate> l = new ArrayList<>();
        l.add(d);
        return l;
    }

    @SuppressWarnings("unchecked")
    private static List<LocalDate>[] days(List<LocalDate> free, List<LocalDate> work) {
        return new List[]{free, work};
    }

    /**
     * A block of length days from start. Every weekday in it beyond the statutory days is made up
     * on the nearest weekend days outside it and outside taken (another festival's days), before
     * and after in turn.
     */
    private static List<LocalDate>[] longBlock(LocalDate start, int length, int statutory, List<LocalDate> taken) {
        List<LocalDate> free = new ArrayList<>();
        int weekdays = 0;
        for (int i = 0; i < length; i++) {
            LocalDate d = start.plusDays(i);
            free.add(d);
            if (!weekend(d)) {
                weekdays++;
            }
        }
        LocalDate end = start.plusDays(length - 1);
        List<LocalDate> work = new ArrayList<>();
        LocalDate before = start.minusDays(1);
        LocalDate after = end.plusDays(1);
        for (int n = weekdays - statutory, turn = 0; n > 0; turn++) {
            if (turn % 2 == 0) {
                while (!weekend(before) || taken.contains(before)) before = before.minusDays(1);
                work.add(before);
                before = before.minusDays(1);
            } else {
                while (!weekend(after) || taken.contains(after)) after = after.plusDays(1);
                work.add(after);
                after = after.plusDays(1);
            }
            n--;
        }
        work.sort(null);
        return days(free, work);
    }

    /**
     * Statutory days joined to the weekend next to them. A statutory day on a weekend gives the
     * next weekday off. A single workday between the block and a weekend (Monday before a Tuesday
     * holiday, Friday after a Thursday one) is taken off and made up on the Sunday before or the
     * Saturday after.
     */
    private static List<LocalDate>[] shortBlock(LocalDate start, int statutory) {
        TreeSet<LocalDate> free = new TreeSet<>();
        int onWeekend = 0;
        for (int i = 0; i < statutory; i++) {
            LocalDate d = start.plusDays(i);
            free.add(d);
            if (weekend(d)) onWeekend++;
        }
        while (weekend(free.first().minusDays(1))) free.add(free.first().minusDays(1));
        while (weekend(free.last().plusDays(1))) free.add(free.last().plusDays(1));
        for (; onWeekend > 0; onWeekend--) {
            free.add(free.last().plusDays(1));
        }
        List<LocalDate> work = new ArrayList<>();
        if (free.first().getDayOfWeek() == DayOfWeek.TUESDAY) {
            LocalDate monday = free.first().minusDays(1);
            free.add(monday);
            free.add(monday.minusDays(1));
            free.add(monday.minusDays(2));
            work.add(monday.minusDays(8));
        } else if (free.last().getDayOfWeek() == DayOfWeek.THURSDAY) {
            LocalDate friday = free.last().plusDays(1);
            free.add(friday);
            free.add(friday.plusDays(1));
            free.add(friday.plusDays(2));
            work.add(friday.plusDays(8));
        }
        return days(new ArrayList<>(free), work);
    }

    /** The app's day key: year "." day of year, as AlarmUtils.formatDayKey writes it. */
    static String key(LocalDate d) {
        return d.getYear() + "." + d.getDayOfYear();
    }

    static String join(List<LocalDate> days) {
        StringBuilder sb = new StringBuilder();
        for (LocalDate d : days) {
            if (sb.length() > 0) sb.append(',');
            sb.append(key(d));
        }
        return sb.toString();
    }

    public String holidayXml(int year) {
        Map<String, List<LocalDate>[]> arrangement = arrange(year);
        List<LocalDate> allFree = new ArrayList<>();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<holiday>\n");
        sb.append("    <int name=\"version\" value=\"").append(revision * 10000 + year).append("\" />\n");
        sb.append("    <string name=\"year\">").append(year).append("</string>\n");
        for (String name : FESTIVALS) {
            List<LocalDate>[] d = arrangement.get(name);
            allFree.addAll(d[0]);
            sb.append("    <string name=\"").append(name).append("_freeDay\">").append(join(d[0])).append("</string>\n");
            sb.append("    <string name=\"").append(name).append("_workDay\">").append(join(d[1])).append("</string>\n");
        }
        allFree.sort(null);
        sb.append("    <string name=\"holiday\">").append(join(allFree)).append("</string>\n");
        return sb.append("</holiday>\n").toString();
    }

    /** This year's arrangement until its National Day days are over, then next year's. */
    public int currentYear(LocalDate today) {
        int year = today.getYear();
        List<LocalDate>[] national = arrange(year).get("national");
        LocalDate last = national[0].get(national[0].size() - 1);
        if (!national[1].isEmpty() && national[1].get(national[1].size() - 1).isAfter(last)) {
            last = national[1].get(national[1].size() - 1);
        }
        return today.isAfter(last) && hasYear(year + 1) ? year + 1 : year;
    }

    private int requestedYear(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("year=")) {
                    return Integer.parseInt(part.substring(5));
                }
            }
        }
        return currentYear(LocalDate.now());
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/workday/getInfo", exchange -> {
            int year = requestedYear(exchange);
            if (!hasYear(year)) {
                send(exchange, 200, "application/json", "{\"code\":\"1\",\"msg\":\"no data for " + year + "\"}");
                return;
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/workday/holiday.xml?year=" + year;
            send(exchange, 200, "application/json", "{\"code\":\"0\",\"data\":{\"url\":\"" + url + "\"}}");
        });
        server.createContext("/workday/holiday.xml", exchange -> {
            int year = requestedYear(exchange);
            if (!hasYear(year)) {
                send(exchange, 404, "text/plain", "no data for " + year);
                return;
            }
            send(exchange, 200, "text/xml", holidayXml(year));
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The data file from the class path, else from the given or the source tree path. */
    public static InputStream openData(String path) throws IOException {
        if (path == null) {
            InputStream in = HolidayServer.class.getResourceAsStream("holidays.txt");
            if (in != null) {
                return in;
            }
            path = "stubs/holidayserver/holidays.txt";
        }
        return new FileInputStream(new File(path));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HolidayServer holidayServer = new HolidayServer(openData(args.length > 1 ? args[1] : null));
        int bound = holidayServer.start(port);
        System.out.println("holiday server on http://127.0.0.1:" + bound + "/workday/getInfo");
    }
}

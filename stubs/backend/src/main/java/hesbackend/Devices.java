/*
 * Part of the backend stand-in (see BackendServer): what the devices measured (NetworkManager:
 * createBraceLet, createBraceletSleep, getBpBracelet, getRateBracelet, getSportBracelet,
 * getSleepBracelet, getDepthReport, saveDepthReport).
 * - The band's readings come as text, several joined by ',': bpData "time#low$high", rateData
 *   "time#rate", sportData "time#kcal", time as "yyyy-MM-dd H:m:s". Each is stored by its time, so
 *   sending the same half hour again replaces it. A day's GET lists those from startAt to endAt (ms)
 *   as {measureAt (ms), lowValue, highValue} / {measureAt, rateValue} / {measureAt, energy}.
 * - A night's sleep is stored under its measureAt (the day woken up, 00:00:00); GET sleep? answers
 *   the night of the day that endAt (that day's 00:00 in ms) starts, with sleepDown and sleepUp in ms,
 *   or an empty body.
 * - A body-fat report is stored as sent; getDepthReportList answers the last one (an empty body
 *   before the first).
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Devices {

    private static final long DAY = 24 * 3600 * 1000L;
    private static final String[] SLEEP_FIELDS = {"caliFlag", "sleepQulity", "wakeCount", "deepSleepTime", "lowSleepTime", "allSleepTime"};
    private static final String[] REPORT_FIELDS = {"totalityType", "tp", "measureAt", "weight", "bmi", "bfr", "uvi", "rom", "bmr", "bm", "vwc",
            "weightType", "bmiType", "bfrType", "uviType", "romType", "bmrType", "bmType", "vwcType", "illustrate", "vwcNormal"};

    /** The devices' part of the Store. */
    public static final class Data {
        /** Band readings and nights by "userId/kind" (bp, rate, sport, sleep), by time. */
        private final Map<String, TreeMap<Long, JsonObject>> records = new HashMap<>();
        private final Map<Integer, List<JsonObject>> reports = new HashMap<>();
        /** The lock every call runs under (the Store's). */
        private final Object lock;

        Data(Object lock) {
            this.lock = lock;
        }

        private TreeMap<Long, JsonObject> records(int userId, String kind) {
            return records.computeIfAbsent(userId + "/" + kind, k -> new TreeMap<>());
        }

        /** The user's band records of a kind (bp, rate, sport, sleep), oldest first. */
        public List<JsonObject> list(int userId, String kind) {
            synchronized (lock) {
                return new ArrayList<>(records(userId, kind).values());
            }
        }

        /** The body-fat reports the user saved, oldest first. */
        public List<JsonObject> reports(int userId) {
            synchronized (lock) {
                return new ArrayList<>(reports.getOrDefault(userId, new ArrayList<>()));
            }
        }
    }

    private Devices() {
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(text).getTime();
        } catch (ParseException e) {
            throw Reply.fail(400, "bad time: " + text);
        }
    }

    /** Stores each "time#value" entry of the parameter under kind, as fields of a record. */
    private static void readings(Data data, int userId, Request req, String parameter, String kind) {
        if (!req.has(parameter)) {
            return;
        }
        for (String entry : req.param(parameter).split(",")) {
            String[] parts = entry.split("#");
            if (parts.length != 2) {
                throw Reply.fail(400, "bad " + parameter + ": " + entry);
            }
            JsonObject record = new JsonObject();
            record.addProperty("measureAt", time(parts[0]));
            if (kind.equals("bp")) {
                String[] pressures = parts[1].split("\\$");
                record.addProperty("lowValue", VipCards.number(pressures[0]));
                record.addProperty("highValue", VipCards.number(pressures[pressures.length - 1]));
            } else if (kind.equals("rate")) {
                record.addProperty("rateValue", VipCards.number(parts[1]));
            } else {
                record.addProperty("energy", parts[1]);
            }
            data.records(userId, kind).put(record.get("measureAt").getAsLong(), record);
        }
    }

    static void routes(Router router, Store store) {
        Data data = store.devices;

        router.api("POST", "depthReport/createBracelet/{id}", req -> {
            int userId = Accounts.user(store, req).id;
            readings(data, userId, req, "bpData", "bp");
            readings(data, userId, req, "rateData", "rate");
            readings(data, userId, req, "sportData", "sport");
            return Reply.empty();
        });

        router.api("POST", "depthReport/createBracelet/sleep/{id}", req -> {
            int userId = Accounts.user(store, req).id;
            JsonObject night = new JsonObject();
            night.addProperty("measureAt", time(req.required("measureAt")));
            for (String field : SLEEP_FIELDS) {
                night.addProperty(field, VipCards.number(req.required(field)));
            }
            night.addProperty("sleepLine", req.param("sleepLine"));
            night.addProperty("sleepDown", time(req.required("sleepDown")));
            night.addProperty("sleepUp", time(req.required("sleepUp")));
            data.records(userId, "sleep").put(night.get("measureAt").getAsLong(), night);
            return Reply.empty();
        });

        router.api("GET", "depthReport/Bracelet/sleep", req -> {
            User user = store.user(VipCards.number(req.required("userId")));
            if (user == null) {
                throw Reply.fail(404, "用户不存在");
            }
            long day = Long.parseLong(req.required("endAt"));
            Map.Entry<Long, JsonObject> night = data.records(user.id, "sleep").floorEntry(day + DAY - 1);
            return night == null || night.getKey() < day ? Reply.empty() : Reply.json(night.getValue());
        });

        for (String kind : new String[]{"bp", "rate", "sport"}) {
            router.api("GET", "depthReport/Bracelet/" + kind, req -> {
                User user = store.user(VipCards.number(req.required("userId")));
                if (user == null) {
                    throw Reply.fail(404, "用户不存在");
                }
                JsonArray day = new JsonArray();
                for (JsonObject record : data.records(user.id, kind)
                        .subMap(Long.parseLong(req.required("startAt")), true, Long.parseLong(req.required("endAt")), true).values()) {
                    day.add(record);
                }
                return Reply.json(day);
            });
        }

        router.api("GET", "depthReport/getDepthReportList/{id}", req -> {
            List<JsonObject> reports = data.reports.getOrDefault(Accounts.user(store, req).id, new ArrayList<>());
            return reports.isEmpty() ? Reply.empty() : Reply.json(reports.get(reports.size() - 1));
        });

        router.api("POST", "depthReport/{id}", req -> {
            JsonObject report = new JsonObject();
            for (String field : REPORT_FIELDS) {
                report.addProperty(field, req.param(field));
            }
            data.reports.computeIfAbsent(Accounts.user(store, req).id, id -> new ArrayList<>()).add(report);
            return Reply.empty();
        });
    }
}

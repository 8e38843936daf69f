/*
 * Part of the backend stand-in (see BackendServer): the health record's own calls (NetworkManager:
 * getDeleteDrinkAndSport, changeDiaryResource, nutritionCalories, nutritionContent, getBoard with
 * pages, getBoardTime, dataDetails, reportItem, uploadReport, reportList, reportDetails,
 * deleteReport, deletePharmacy). Diaries, medication records and measurements are HealthRecords';
 * this class keeps the lab reports.
 * - Report items (data.json "records" "items"): itemId, name, unit, type (1 one value, 3 text,
 *   4 a pair, 5 a picture, 8 one value with "male,female" ranges), minReference and maxReference
 *   (for a pair: "low,high" of its first and of its second value), subItemName (a pair's names).
 * - Nutrition: one entry a day from startAt to endAt (yyyy-MM-dd), from that day's diet records:
 *   kcal by meal (breaker, lunch, dinner, sock), or grams of carbohudrate, fat, protein and the
 *   kcal (engrgy).
 * - Board: an item's readings by period (timeType 0 a day, 1 a week from Monday, 2 a month from
 *   the 1st; the last reading of the period counts), dateFormat the period's first day, oldest
 *   first. data/board/page pages the periods, the latest page first; an item never measured is
 *   left out. data/board/time answers the periods between two days, the item always.
 * - Lab reports: a user's upload is a report waiting to be entered (status 0). Staff enter it
 *   (Report.enter: status 1, name, results) through no call of the app; tests do it in the store.
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Records {

    /** This area's part of the Store. */
    public static final class Data {
        public final Map<Integer, Report> reports = new LinkedHashMap<>();
        private final Map<String, JsonObject> items = new LinkedHashMap<>();

        /** A result for a report: the catalogue's item with the value entered. */
        public Result result(String itemId, String val) {
            Result result = new Result();
            result.item = item(items, itemId);
            result.val = val;
            return result;
        }
    }

    public static final class Result {
        public JsonObject item;
        public String val;
    }

    public static final class Loader {
        public String name;
    }

    /** A lab report; its JSON is the app's ReportParams.ContentBean and ReportDetailsParams. */
    public static final class Report {
        public int id;
        public int userId;
        /** 0 waiting, 1 entered, 2 failed, 3 being entered. */
        public int status;
        public List<String> picUrl;
        public String name = "";
        public String createAt;
        public int itemCount;
        public String loadFailedReason = "";
        public Loader loadBy;
        public String reportFrom;
        public String checkAt;
        public List<Result> itemDataEntities = new ArrayList<>();

        /** Staff have entered the report: its name, who entered it, where and when it was taken, the results. */
        public void enter(String name, String loader, String reportFrom, long checkAt, List<Result> results) {
            this.status = 1;
            this.name = name;
            this.loadBy = new Loader();
            this.loadBy.name = loader;
            this.reportFrom = reportFrom;
            this.checkAt = String.valueOf(checkAt);
            this.itemDataEntities = results;
            this.itemCount = results.size();
        }
    }

    private static final String[] MEALS = {"breaker", "lunch", "dinner", "sock"};

    private Records() {
    }

    static void routes(Router router, Store store) {
        Data data = store.records;
        HealthRecords.Data health = store.healthRecords;
        for (JsonElement item : store.data("records").getAsJsonObject().getAsJsonArray("items")) {
            data.items.put(item.getAsJsonObject().get("itemId").getAsString(), item.getAsJsonObject());
        }

        router.api("DELETE", "diary/{id}/record/{recordId}", req -> {
            HealthRecords.Diary diary = HealthRecords.diary(health, req);
            int id = req.intVar("recordId");
            if (diary.dietRecords.removeIf(record -> record.id == id) | diary.sportRecords.removeIf(record -> record.id == id)) {
                return Reply.empty();
            }
            throw Reply.fail(404, "没有这条记录");
        });

        // The app sends both remarks, the one it does not change empty.
        router.api("PATCH", "diary/{id}", req -> {
            HealthRecords.Diary diary = HealthRecords.diary(health, req);
            if (!isEmpty(req.param("dietComment"))) {
                diary.dietComment = req.param("dietComment");
            }
            if (!isEmpty(req.param("sportComment"))) {
                diary.sportComment = req.param("sportComment");
            }
            return Reply.json(diary);
        });

        router.api("GET", "nutrition/{userId}/calories", req -> Reply.json(nutrition(store, req, true)));
        router.api("GET", "nutrition/{userId}/content", req -> Reply.json(nutrition(store, req, false)));

        router.api("GET", "data/board/page", req -> {
            int userId = HealthRecords.userId(store, req);
            String[] itemIds = isEmpty(req.param("itemId")) ? new String[0] : req.param("itemId").split(",");
            String[] timeTypes = req.param("timeType") == null ? new String[]{""} : req.param("timeType").split(",", -1);
            int size = VipCards.number(req.required("pageNum"));
            int page = VipCards.number(req.required("page"));
            JsonArray answer = new JsonArray();
            for (int i = 0; i < itemIds.length; i++) {
                TreeMap<LocalDate, String> periods = periods(health, userId, itemIds[i], timeTypes[Math.min(i, timeTypes.length - 1)]);
                if (!periods.isEmpty()) {
                    List<LocalDate> latestFirst = new ArrayList<>(periods.descendingKeySet());
                    Map<LocalDate, String> shown = new TreeMap<>();
                    for (LocalDate day : latestFirst.subList(Math.min(page * size, latestFirst.size()), Math.min((page + 1) * size, latestFirst.size()))) {
                        shown.put(day, periods.get(day));
                    }
                    answer.add(board(itemIds[i], shown));
                }
            }
            return Reply.json(answer);
        });

        router.api("GET", "data/board/time", req -> {
            String itemId = req.required("itemId");
            TreeMap<LocalDate, String> periods = periods(health, HealthRecords.userId(store, req), itemId, req.param("timeType"));
            LocalDate from = period(day(Long.parseLong(req.required("startAt"))), req.param("timeType"));
            JsonArray answer = new JsonArray();
            answer.add(board(itemId, periods.subMap(from, true, day(Long.parseLong(req.required("endAt"))), true)));
            return Reply.json(answer);
        });

        // A user's readings of one item, the latest first.
        router.api("GET", "data", req -> {
            int userId = HealthRecords.userId(store, req);
            String itemId = req.required("itemId");
            List<JsonObject> list = new ArrayList<>();
            List<HealthRecords.Measurement> readings = readings(health, userId, itemId);
            Collections.reverse(readings);
            for (HealthRecords.Measurement reading : readings) {
                JsonObject row = new JsonObject();
                row.addProperty("loadAt", String.valueOf(reading.createAt));
                row.addProperty("val", reading.val);
                row.addProperty("from", reading.from);
                row.add("item", item(data.items, itemId));
                list.add(row);
            }
            return Reply.json(page(list, req));
        });

        router.api("GET", "item", req -> {
            JsonArray items = new JsonArray();
            data.items.values().forEach(items::add);
            return Reply.json(items);
        });

        router.api("POST", "inspection", req -> {
            Report report = new Report();
            report.id = store.nextId("report");
            report.userId = HealthRecords.userId(store, req);
            report.picUrl = Arrays.asList(req.required("picUrls").split(","));
            report.createAt = String.valueOf(System.currentTimeMillis());
            data.reports.put(report.id, report);
            return Reply.json(report);
        });

        router.api("GET", "inspection", req -> {
            int userId = HealthRecords.userId(store, req);
            List<Report> list = new ArrayList<>();
            for (Report report : data.reports.values()) {
                if (report.userId == userId) {
                    list.add(0, report);
                }
            }
            return Reply.json(page(list, req));
        });

        router.api("GET", "inspection/{id}", req -> Reply.json(report(data, req)));

        router.api("DELETE", "inspection/{id}", req -> {
            data.reports.remove(report(data, req).id);
            return Reply.empty();
        });

        router.api("DELETE", "medicineRecord/{id}", req -> {
            if (health.medicines.remove(req.intVar("id")) == null) {
                throw Reply.fail(404, "没有这条用药记录");
            }
            return Reply.empty();
        });
    }

    private static List<JsonObject> nutrition(Store store, Request req, boolean byMeal) {
        int userId = VipCards.number(req.var("userId"));
        if (store.user(userId) == null) {
            throw Reply.fail(404, "用户不存在");
        }
        List<JsonObject> days = new ArrayList<>();
        for (LocalDate day = date(req.required("startAt")); !day.isAfter(date(req.required("endAt"))); day = day.plusDays(1)) {
            double[] sums = new double[4];
            for (HealthRecords.Diary diary : store.healthRecords.diaries.values()) {
                if (diary.userId == userId && diary.date.equals(day.toString())) {
                    for (HealthRecords.DietRecord record : diary.dietRecords) {
                        HealthRecords.Nutrition portion = record.recordDietNutritionEntity;
                        double part = record.weight / portion.standardWeight;
                        if (byMeal) {
                            sums[record.type - 1] += record.energy;
                        } else {
                            sums[0] += portion.carbohydrate * part;
                            sums[1] += portion.fat * part;
                            sums[2] += portion.protein * part;
                            sums[3] += record.energy;
                        }
                    }
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("date", day.toString());
            String[] keys = byMeal ? MEALS : new String[]{"carbohudrate", "fat", "protein", "engrgy"};
            for (int i = 0; i < keys.length; i++) {
                entry.addProperty(keys[i], Math.round(sums[i] * 100) / 100.0);
            }
            days.add(entry);
        }
        return days;
    }

    /** The user's readings of the item, oldest first. */
    private static List<HealthRecords.Measurement> readings(HealthRecords.Data health, int userId, String itemId) {
        List<HealthRecords.Measurement> list = new ArrayList<>();
        for (HealthRecords.Measurement reading : health.measurements) {
            if (reading.userId == userId && reading.itemId.equals(itemId)) {
                list.add(reading);
            }
        }
        list.sort(Comparator.comparingLong(reading -> reading.createAt));
        return list;
    }

    /** The last reading of each period, by the period's first day. */
    private static TreeMap<LocalDate, String> periods(HealthRecords.Data health, int userId, String itemId, String timeType) {
        TreeMap<LocalDate, String> periods = new TreeMap<>();
        for (HealthRecords.Measurement reading : readings(health, userId, itemId)) {
            periods.put(period(day(reading.createAt), timeType), reading.val);
        }
        return periods;
    }

    private static LocalDate period(LocalDate day, String timeType) {
        if ("1".equals(timeType)) {
            return day.with(DayOfWeek.MONDAY);
        }
        return "2".equals(timeType) ? day.withDayOfMonth(1) : day;
    }

    private static JsonObject board(String itemId, Map<LocalDate, String> periods) {
        JsonArray content = new JsonArray();
        for (Map.Entry<LocalDate, String> period : periods.entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("val", period.getValue());
            point.addProperty("dateFormat", period.getKey().toString());
            content.add(point);
        }
        JsonObject datas = new JsonObject();
        datas.add("content", content);
        JsonObject board = new JsonObject();
        board.addProperty("itemId", itemId);
        board.add("datas", datas);
        return board;
    }

    private static JsonObject page(List<?> all, Request req) {
        int size = VipCards.number(req.required("pageNum"));
        int from = VipCards.number(req.required("page")) * size;
        JsonObject answer = new JsonObject();
        answer.add("content", Reply.GSON.toJsonTree(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        answer.addProperty("totalElements", all.size());
        return answer;
    }

    private static JsonObject item(Map<String, JsonObject> items, String itemId) {
        JsonObject item = items.get(itemId);
        if (item == null) {
            throw Reply.fail(404, "没有这个项目: " + itemId);
        }
        return item;
    }

    private static Report report(Data data, Request req) {
        Report report = data.reports.get(req.intVar("id"));
        if (report == null) {
            throw Reply.fail(404, "没有这份报告单");
        }
        return report;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw Reply.fail(400, "bad date: " + text);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

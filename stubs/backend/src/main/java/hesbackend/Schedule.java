/*
 * Part of the backend stand-in (see BackendServer): the schedule (NetworkManager:
 * getDiaryResourceTask(+Completed/+CancelCompleted), remindManage, deleteRemind, getAgendaData,
 * getAgendaDataLast, getAgendaDataFuture, activity, activityDetails, apply, sign).
 * - A reminder is stored as the app sends it: startAt (ms), presetTime (minutes), repeatRule (seven
 *   '0'/'1' flags, Monday first), remindType 1 health (itemId) or 2 medication (medicalName,
 *   quantity, unit). It is due on its start date when no flag is set, else on each flagged weekday
 *   from its start date on.
 * - A day's tasks are the user's reminders due that day and the events the user joined that start
 *   that day, at their time of day. GET task? hands out today's tasks: they are stored then, with
 *   their done flag, and the day becomes an agenda record that the month calendar lists with its
 *   completion (tasks done / tasks).
 * - The events come from data.json "schedule.activities": "day" is the start day counted from
 *   today, "time" its time of day, "status" the catalogue state (11 报名中, 31 进行中, 42 已结束).
 *   A user sees 32 for a running event they joined and 41 once they signed in.
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Schedule {

    /** The schedule's part of the Store. */
    public static final class Data {
        public final Map<Integer, Remind> reminds = new LinkedHashMap<>();
        public final Map<Integer, Task> tasks = new LinkedHashMap<>();
        /** Agenda records: id -> the user's day whose tasks were handed out. */
        final Map<Integer, Task> agendas = new LinkedHashMap<>();
        /** Event id -> (member's user id -> signed in). */
        public final Map<Integer, Map<Integer, Boolean>> members = new HashMap<>();

        /** Makes the user a member of the event, as a sign-up does (call it between requests). */
        public void joinEvent(int eventId, int userId) {
            members.computeIfAbsent(eventId, k -> new LinkedHashMap<>()).put(userId, false);
        }
    }

    public static final class Remind {
        public int id;
        public int userId;
        public long startAt;
        public int presetTime;
        public String repeatRule;
        public int remindType;
        public String itemId;
        public String medicineName;
        public int quantity;
        public String unit;
    }

    /** A task of a user's day (remindId or eventId set); an agenda record uses userId and date. */
    public static final class Task {
        public int id;
        public int userId;
        public LocalDate date;
        public int remindId;
        public int eventId;
        public boolean completed;
        LocalTime time;
    }

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private Schedule() {
    }

    static void routes(Router router, Store store) {
        Data data = store.schedule;
        Map<Integer, JsonObject> events = new LinkedHashMap<>();
        for (JsonElement event : store.data("schedule").getAsJsonObject().getAsJsonArray("activities")) {
            events.put(event.getAsJsonObject().get("id").getAsInt(), event.getAsJsonObject());
        }

        router.api("GET", "task", req -> {
            int userId = Integer.parseInt(req.required("userId"));
            List<Task> today = tasks(data, events, userId, LocalDate.now(ZONE), store);
            if (!today.isEmpty() && agenda(data, userId, LocalDate.now(ZONE)) == null) {
                Task agenda = new Task();
                agenda.id = store.nextId("agenda");
                agenda.userId = userId;
                agenda.date = LocalDate.now(ZONE);
                data.agendas.put(agenda.id, agenda);
            }
            return Reply.json(taskList(data, events, today));
        });

        router.api("PATCH", "task/{id}/completed", req -> complete(data, req, true));
        router.api("PATCH", "task/{id}/cancelCompleted", req -> complete(data, req, false));

        router.api("POST", "remind", req -> {
            Remind remind = new Remind();
            remind.id = store.nextId("remind");
            remind.userId = Integer.parseInt(req.required("userId"));
            data.reminds.put(remind.id, fill(remind, req));
            return Reply.empty();
        });

        router.api("PATCH", "remind/{id}", req -> {
            fill(remind(data, req), req);
            return Reply.empty();
        });

        router.api("DELETE", "remind/{id}", req -> {
            Remind remind = remind(data, req);
            data.reminds.remove(remind.id);
            data.tasks.values().removeIf(task -> task.remindId == remind.id);
            return Reply.empty();
        });

        router.api("GET", "agenda", req -> {
            int userId = Integer.parseInt(req.required("userId"));
            LocalDate from = LocalDate.parse(req.required("dateGreaterThan"), DAY);
            LocalDate to = LocalDate.parse(req.required("dateLessThan"), DAY);
            JsonArray days = new JsonArray();
            for (Task agenda : data.agendas.values()) {
                if (agenda.userId == userId && !agenda.date.isBefore(from) && !agenda.date.isAfter(to)) {
                    List<Task> tasks = tasks(data, events, userId, agenda.date, null);
                    if (!tasks.isEmpty()) {
                        days.add(day(agenda.id, agenda.date, tasks));
                    }
                }
            }
            return Reply.json(days);
        });

        router.api("GET", "agenda/{id}", req -> {
            Task agenda = data.agendas.get(req.intVar("id"));
            if (agenda == null) {
                throw Reply.fail(404, "没有这天的日程");
            }
            return dayReply(data, events, agenda.id, agenda.userId, agenda.date);
        });

        router.api("GET", "agenda/future/{userId}", req -> {
            LocalDate date = LocalDate.parse(req.required("date"), DAY);
            return dayReply(data, events, 0, req.intVar("userId"), date);
        });

        router.api("GET", "activity", req -> {
            int userId = Integer.parseInt(req.required("userId"));
            boolean over = "1".equals(req.param("isOver"));
            int page = Integer.parseInt(req.required("page"));
            int size = Integer.parseInt(req.required("pageNum"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject event : events.values()) {
                if ((event.get("status").getAsInt() / 10 == 4) == over) {
                    list.add(event);
                }
            }
            list.sort(Comparator.comparingLong(event -> (over ? -1 : 1) * startAt(event)));
            JsonArray content = new JsonArray();
            for (JsonObject event : list.subList(Math.min(page * size, list.size()), Math.min(page * size + size, list.size()))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "iconUrl", "name", "location"}) {
                    row.add(key, event.get(key));
                }
                row.addProperty("status", status(data, event, userId));
                row.addProperty("startAt", startAt(event));
                content.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            answer.addProperty("totalElements", list.size());
            return Reply.json(answer);
        });

        router.api("GET", "activity/{id}", req -> {
            JsonObject event = event(events, req);
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"iconUrl", "name", "location", "coordinate", "description", "signByUser", "signUpCost"}) {
                answer.add(key, event.get(key));
            }
            answer.addProperty("startAt", startAt(event));
            answer.addProperty("status", status(data, event, Integer.parseInt(req.required("userId"))));
            JsonArray members = new JsonArray();
            for (Map.Entry<Integer, Boolean> member : members(data, event).entrySet()) {
                JsonObject user = new JsonObject();
                User account = store.user(member.getKey());
                user.addProperty("iconUrl", account == null ? "" : account.iconUrl);
                JsonObject row = new JsonObject();
                row.add("user", user);
                row.addProperty("signed", member.getValue());
                members.add(row);
            }
            answer.add("members", members);
            return Reply.json(answer);
        });

        // Sign-up while the event takes sign-ups: 409 for a member, 408 when it is full.
        router.api("POST", "activity/{id}/member/{userId}", req -> {
            JsonObject event = event(events, req);
            Map<Integer, Boolean> members = members(data, event);
            if (event.get("status").getAsInt() != 11) {
                throw Reply.fail(403, "报名已结束");
            }
            if (members.containsKey(req.intVar("userId"))) {
                throw Reply.fail(409, "已报名");
            }
            if (members.size() >= event.get("capacity").getAsInt()) {
                throw Reply.fail(408, "名额已满");
            }
            data.joinEvent(event.get("id").getAsInt(), req.intVar("userId"));
            return Reply.empty();
        });

        // Self sign-in of a member at a running event that allows it.
        router.api("PATCH", "activity/{id}/member/{userId}/sign", req -> {
            JsonObject event = event(events, req);
            Map<Integer, Boolean> members = members(data, event);
            if (!members.containsKey(req.intVar("userId"))) {
                throw Reply.fail(404, "未报名");
            }
            if (event.get("status").getAsInt() != 31 || !event.get("signByUser").getAsBoolean()) {
                throw Reply.fail(403, "现在不能签到");
            }
            members.put(req.intVar("userId"), true);
            return Reply.empty();
        });
    }

    private static Remind remind(Data data, Request req) {
        Remind remind = data.reminds.get(req.intVar("id"));
        if (remind == null) {
            throw Reply.fail(404, "提醒不存在");
        }
        return remind;
    }

    /** Sets the reminder's fields from the form of remindManage; "null" is a missing text. */
    private static Remind fill(Remind remind, Request req) {
        remind.startAt = Long.parseLong(req.required("startAt"));
        remind.presetTime = Integer.parseInt(req.required("presetTime"));
        remind.repeatRule = req.required("repeatRule");
        remind.remindType = Integer.parseInt(req.required("remindType"));
        remind.itemId = text(req, "itemId");
        remind.medicineName = text(req, "medicalName");
        remind.quantity = Integer.parseInt(req.required("quantity"));
        remind.unit = text(req, "unit");
        return remind;
    }

    private static String text(Request req, String name) {
        String value = req.param(name);
        return value == null || value.equals("null") ? "" : value;
    }

    private static Reply complete(Data data, Request req, boolean completed) {
        Task task = data.tasks.get(req.intVar("id"));
        if (task == null) {
            throw Reply.fail(404, "任务不存在");
        }
        task.completed = completed;
        return Reply.empty();
    }

    private static boolean due(Remind remind, LocalDate date) {
        LocalDate start = Instant.ofEpochMilli(remind.startAt).atZone(ZONE).toLocalDate();
        if (date.isBefore(start)) {
            return false;
        }
        return remind.repeatRule.contains("1") ? remind.repeatRule.charAt(date.getDayOfWeek().getValue() - 1) == '1'
                : date.equals(start);
    }

    /**
     * The user's tasks of the day by time of day; stored ones keep their id and done flag, and with
     * a store the new ones are stored too.
     */
    private static List<Task> tasks(Data data, Map<Integer, JsonObject> events, int userId, LocalDate date, Store store) {
        List<Task> list = new ArrayList<>();
        for (Remind remind : data.reminds.values()) {
            if (remind.userId == userId && due(remind, date)) {
                list.add(task(data, userId, date, remind.id, 0, store,
                        Instant.ofEpochMilli(remind.startAt).atZone(ZONE).toLocalTime()));
            }
        }
        for (JsonObject event : events.values()) {
            if (members(data, event).containsKey(userId) && eventDate(event).equals(date)) {
                list.add(task(data, userId, date, 0, event.get("id").getAsInt(), store,
                        LocalTime.parse(event.get("time").getAsString())));
            }
        }
        list.sort(Comparator.comparing(task -> task.time));
        return list;
    }

    private static Task task(Data data, int userId, LocalDate date, int remindId, int eventId, Store store, LocalTime time) {
        Task found = null;
        for (Task task : data.tasks.values()) {
            if (task.userId == userId && task.date.equals(date) && task.remindId == remindId && task.eventId == eventId) {
                found = task;
            }
        }
        if (found == null) {
            found = new Task();
            found.userId = userId;
            found.date = date;
            found.remindId = remindId;
            found.eventId = eventId;
            if (store != null) {
                found.id = store.nextId("task");
                data.tasks.put(found.id, found);
            }
        }
        found.time = time;
        return found;
    }

    private static Task agenda(Data data, int userId, LocalDate date) {
        for (Task agenda : data.agendas.values()) {
            if (agenda.userId == userId && agenda.date.equals(date)) {
                return agenda;
            }
        }
        return null;
    }

    /** {id, date, completion, taskList} of a day; a day without tasks is a business error. */
    private static Reply dayReply(Data data, Map<Integer, JsonObject> events, int id, int userId, LocalDate date) {
        List<Task> tasks = tasks(data, events, userId, date, null);
        if (tasks.isEmpty()) {
            return Reply.businessError("这一天没有日程");
        }
        JsonObject day = day(id, date, tasks);
        day.add("taskList", taskList(data, events, tasks));
        return Reply.json(day);
    }

    private static JsonObject day(int id, LocalDate date, List<Task> tasks) {
        int done = 0;
        boolean joinedActivity = false;
        for (Task task : tasks) {
            done += task.completed ? 1 : 0;
            joinedActivity |= task.eventId != 0;
        }
        JsonObject day = new JsonObject();
        day.addProperty("id", id);
        day.addProperty("date", date.atStartOfDay(ZONE).toInstant().toEpochMilli());
        day.addProperty("completion", done / (double) tasks.size());
        day.addProperty("joinedActivity", joinedActivity);
        return day;
    }

    /** The tasks as the app's ScheduleParams: {id, completed, startAt "HH:mm:ss", remind | activity}. */
    private static JsonArray taskList(Data data, Map<Integer, JsonObject> events, List<Task> tasks) {
        JsonArray list = new JsonArray();
        for (Task task : tasks) {
            JsonObject row = new JsonObject();
            row.addProperty("id", task.id);
            row.addProperty("completed", task.completed);
            row.addProperty("startAt", task.time.withNano(0).format(DateTimeFormatter.ISO_LOCAL_TIME));
            if (task.remindId != 0) {
                Remind remind = data.reminds.get(task.remindId);
                JsonObject json = Reply.GSON.toJsonTree(remind).getAsJsonObject();
                json.remove("userId");
                json.remove("itemId");
                if (remind.remindType == 1) {
                    JsonObject item = new JsonObject();
                    item.addProperty("itemId", remind.itemId);
                    json.add("remindItem", item);
                }
                row.add("remind", json);
            } else {
                JsonObject event = events.get(task.eventId);
                JsonObject json = new JsonObject();
                for (String key : new String[]{"id", "name", "lastedTime"}) {
                    json.add(key, event.get(key));
                }
                json.addProperty("startAt", startAt(event));
                json.addProperty("currentApplyNumber", members(data, event).size());
                row.add("activity", json);
            }
            list.add(row);
        }
        return list;
    }

    private static JsonObject event(Map<Integer, JsonObject> events, Request req) {
        JsonObject event = events.get(req.intVar("id"));
        if (event == null) {
            throw Reply.fail(404, "活动不存在");
        }
        return event;
    }

    private static Map<Integer, Boolean> members(Data data, JsonObject event) {
        return data.members.computeIfAbsent(event.get("id").getAsInt(), k -> new LinkedHashMap<>());
    }

    private static LocalDate eventDate(JsonObject event) {
        return LocalDate.now(ZONE).plusDays(event.get("day").getAsInt());
    }

    private static long startAt(JsonObject event) {
        return eventDate(event).atTime(LocalTime.parse(event.get("time").getAsString())).atZone(ZONE).toInstant().toEpochMilli();
    }

    /** The event's state for the user: 41 signed in, 32 joined a running event, else the catalogue's. */
    private static int status(Data data, JsonObject event, int userId) {
        Boolean signed = members(data, event).get(userId);
        int status = event.get("status").getAsInt();
        if (Boolean.TRUE.equals(signed)) {
            return 41;
        }
        return status == 31 && signed != null ? 32 : status;
    }
}

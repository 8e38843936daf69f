/*
 * Part of the backend stand-in (see BackendServer): the expert guide (NetworkManager:
 * medicalSpecialist, orderProject, orderSite, reservationExperts, addBooking, reservationRecord,
 * reservationRecoredDetails, deleteReservationRecord, clickSign). The expert reports, bookable
 * items, sites, experts and the care team come from data.json "expert"; a report names its
 * pictures and attachment by file name, served from this folder's resources at /files/{name}.
 * Appointments are stored as booked: status 0 待确认, then the staff (a test, here) set 1 已确认,
 * the user's sign-in makes 2 已签到; 3 is 已取消.
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class Expert {

    private static final int PAGE_SIZE = 10;

    /** One booked visit; its JSON is the app's ReservationRecordParams.ContentBean. */
    public static final class Appointment {
        public final int id;
        public final transient int userId;
        public final transient long createAt = System.currentTimeMillis();
        public long appointTime;
        public String location;
        /** {id, name}, or null when no expert was chosen. */
        public JsonObject experts;
        public JsonArray appointItems = new JsonArray();
        public int status;

        Appointment(int id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private Expert() {
    }

    static JsonObject data(Store store) {
        return store.data("expert").getAsJsonObject();
    }

    static void routes(Router router, Store store) {
        for (JsonElement report : data(store).getAsJsonArray("reports")) {
            for (String file : files(report.getAsJsonObject())) {
                store.putFile(file, file.endsWith(".png") ? "image/png" : "application/pdf", resource(file));
            }
        }

        router.api("GET", "report", req -> {
            user(store, req.required("userId"));
            String files = "http://" + req.headers.getFirst("Host") + "/files/";
            JsonArray reports = new JsonArray();
            for (JsonElement element : data(store).getAsJsonArray("reports")) {
                JsonObject report = element.getAsJsonObject();
                for (JsonElement inspection : report.getAsJsonArray("inspections")) {
                    JsonArray urls = new JsonArray();
                    for (JsonElement pic : inspection.getAsJsonObject().getAsJsonArray("picUrl")) {
                        urls.add(files + pic.getAsString());
                    }
                    inspection.getAsJsonObject().add("picUrl", urls);
                }
                for (JsonElement consult : report.getAsJsonArray("consults")) {
                    JsonObject c = consult.getAsJsonObject();
                    if (c.has("attach")) {
                        c.addProperty("attach", files + c.get("attach").getAsString());
                    }
                }
                reports.add(report);
            }
            return Reply.json(page(reports, req.param("page"), req.param("pageNum")));
        });

        router.api("GET", "appointItem", req -> Reply.json(data(store).get("items")));
        router.api("GET", "appointmentLocations", req -> Reply.json(data(store).get("locations")));
        router.api("GET", "admin/healthExpertDoctor", req -> Reply.json(data(store).get("experts")));

        router.api("POST", "user/{id}/appoint", req -> {
            User user = Accounts.user(store, req);
            if (Vip.appointCount(store, user.id) <= 0) {
                throw Reply.fail(403, "本月预约次数已用完");
            }
            Appointment appointment = new Appointment(store.nextId("appointment"), user.id);
            try {
                appointment.appointTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.required("appointAt")).getTime();
            } catch (ParseException e) {
                throw Reply.fail(400, "bad appointAt: " + req.param("appointAt"));
            }
            appointment.location = req.required("location");
            for (String itemId : text(req.param("items")).split(",")) {
                if (!itemId.isEmpty()) {
                    appointment.appointItems.add(byId(data(store).getAsJsonArray("items"), itemId));
                }
            }
            String expertId = text(req.param("expertsId"));
            if (!expertId.isEmpty()) {
                appointment.experts = byId(data(store).getAsJsonArray("experts"), expertId);
            }
            if (appointment.appointItems.size() == 0 && appointment.experts == null) {
                throw Reply.fail(400, "请选择预约项目或预约专家");
            }
            store.putAppointment(appointment);
            return Reply.json(appointment);
        });

        router.api("GET", "user/{id}/appoint", req -> {
            JsonArray list = new JsonArray();
            for (Appointment appointment : store.appointments(Accounts.user(store, req).id)) {
                list.add(Reply.GSON.toJsonTree(appointment));
            }
            return Reply.json(page(list, req.param("page"), null));
        });

        router.api("GET", "user/{id}/appoint/{appointId}", req -> Reply.json(appointment(store, req)));

        router.api("DELETE", "user/{id}/appoint/{appointId}", req -> {
            Accounts.user(store, req);
            if (!store.removeAppointment(req.intVar("id"), req.intVar("appointId"))) {
                return Reply.businessError("预约不存在");
            }
            return Reply.empty();
        });

        router.api("POST", "user/{id}/appoint/{appointId}/sign", req -> {
            Appointment appointment = appointment(store, req);
            if (appointment.status == 2) {
                return Reply.businessError("您已签到");
            }
            if (appointment.status != 1) {
                return Reply.businessError("预约尚未确认，不能签到");
            }
            appointment.status = 2;
            return Reply.empty();
        });
    }

    /** The user's appointment of the path; 404 when there is none. */
    private static Appointment appointment(Store store, Request req) {
        Appointment appointment = store.appointment(req.intVar("appointId"));
        if (appointment == null || appointment.userId != Accounts.user(store, req).id) {
            throw Reply.fail(404, "预约不存在");
        }
        return appointment;
    }

    private static void user(Store store, String id) {
        try {
            if (store.user(Integer.parseInt(id)) != null) {
                return;
            }
        } catch (NumberFormatException ignored) {
        }
        throw Reply.fail(404, "用户不存在");
    }

    /** {"content": the page's entries, "totalElements": all}; pages count from 0. */
    private static JsonObject page(JsonArray all, String page, String pageNum) {
        int size = pageNum == null ? PAGE_SIZE : Integer.parseInt(pageNum);
        int from = (page == null ? 0 : Integer.parseInt(page)) * size;
        JsonArray content = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            content.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.addProperty("totalElements", all.size());
        return answer;
    }

    /** The entry {id, name, ...} of the catalogue with this id; 400 when there is none. */
    private static JsonObject byId(JsonArray catalogue, String id) {
        for (JsonElement entry : catalogue) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        throw Reply.fail(400, "no such id: " + id);
    }

    /** A form value, "" for none (the app sends null as "null"). */
    private static String text(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    private static List<String> files(JsonObject report) {
        List<String> files = new ArrayList<>();
        for (JsonElement inspection : report.getAsJsonArray("inspections")) {
            for (JsonElement pic : inspection.getAsJsonObject().getAsJsonArray("picUrl")) {
                files.add(pic.getAsString());
            }
        }
        for (JsonElement consult : report.getAsJsonArray("consults")) {
            if (consult.getAsJsonObject().has("attach")) {
                files.add(consult.getAsJsonObject().get("attach").getAsString());
            }
        }
        return files;
    }

    private static byte[] resource(String name) {
        try (InputStream in = Expert.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("resource " + name, e);
        }
    }
}

/*
 * Part of the backend stand-in (see BackendServer): all data, in memory. Every call runs under
 * this object's lock (BackendServer); the methods are synchronized too, for tests that read it.
 * Catalogue content that no screen creates comes from data.json beside this class.
 */
package hesbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    /** An uploaded file, served at /files/{key}. */
    public static final class StoredFile {
        public final String type;
        public final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    /** Reminders, tasks, agenda days and event members (Schedule.java). */
    public final Schedule.Data schedule = new Schedule.Data();
    /** Band readings and nights, body-fat reports (Devices.java). */
    public final Devices.Data devices = new Devices.Data(this);
    /** Diaries, medication records and measurements of the quick-add screens (HealthRecords.java). */
    public final HealthRecords.Data healthRecords = new HealthRecords.Data();
    /** Favourites, hits, chosen assistants and chat messages of the home screens (Home.java). */
    public final Home.Data home = new Home.Data();
    /** Lab reports (Records.java). */
    public final Records.Data records = new Records.Data();

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data.json", e);
        }
    }

    /** A copy of the catalogue entry name of data.json, or null. */
    public synchronized JsonElement data(String name) {
        JsonElement value = data.get(name);
        return value == null ? null : value.deepCopy();
    }

    /** The next id of a kind of record: 1, 2, 3, ... */
    public synchronized int nextId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    public synchronized User addUser() {
        User user = new User(nextId("user"), randomHex(16));
        users.put(user.id, user);
        return user;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByWechat(String wechat) {
        for (User user : users.values()) {
            if (wechat.equals(user.wechat)) {
                return user;
            }
        }
        return null;
    }

    /** Makes a new 6-digit SMS code for the mobile; it replaces the one before. */
    public synchronized String issueSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The code last issued to the mobile and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True, and the code is used up, when it is the one issued to the mobile. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized void addUploadToken(String token) {
        uploadTokens.add(token);
    }

    public synchronized boolean isUploadToken(String token) {
        return uploadTokens.contains(token);
    }

    public synchronized void putFile(String key, String type, byte[] bytes) {
        files.put(key, new StoredFile(type, bytes));
    }

    public synchronized StoredFile file(String key) {
        return files.get(key);
    }

    // ---- Membership cards (Vip) and appointments (Expert) ----

    private final Map<Integer, Expert.Appointment> appointments = new LinkedHashMap<>();

    /** The user's club card: the paid order that runs longest, or null for a non-member. */
    public synchronized Vip.Card vipCard(int userId) {
        Vip.Card card = null;
        for (CardOrder order : cardOrders) {
            if (order.userId == userId && order.paidAt != 0 && (card == null || order.expiredAt() > card.expiredAt)) {
                card = new Vip.Card(order.paidAt, order.expiredAt());
            }
        }
        return card;
    }

    synchronized void putAppointment(Expert.Appointment appointment) {
        appointments.put(appointment.id, appointment);
    }

    public synchronized Expert.Appointment appointment(int id) {
        return appointments.get(id);
    }

    /** The user's appointments, the last booked first. */
    public synchronized List<Expert.Appointment> appointments(int userId) {
        List<Expert.Appointment> list = new ArrayList<>();
        for (Expert.Appointment appointment : appointments.values()) {
            if (appointment.userId == userId) {
                list.add(0, appointment);
            }
        }
        return list;
    }

    synchronized boolean removeAppointment(int userId, int id) {
        Expert.Appointment appointment = appointments.get(id);
        return appointment != null && appointment.userId == userId && appointments.remove(id) != null;
    }

    // ---- userlib (VipCards, Users): club card orders, feedback, obesity records ----

    /** An order for a club card (POST user/{id}/userVipCard). */
    public static final class CardOrder {
        public final String orderNo;
        public final int userId;
        public final JsonObject vipCard;
        public final String payPlatform;
        /**
         * When the payment finished; 0 while unpaid. No call of the app sets it: only the payment
         * provider's notice would, and no such provider is here.
         */
        public long paidAt;

        CardOrder(String orderNo, int userId, JsonObject vipCard, String payPlatform) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.vipCard = vipCard;
            this.payPlatform = payPlatform;
        }

        /** The end of the card's validity: paidAt plus the card's days. */
        public long expiredAt() {
            return paidAt + vipCard.get("days").getAsLong() * 24 * 3600 * 1000;
        }
    }

    private final List<CardOrder> cardOrders = new ArrayList<>();
    private final Map<Integer, List<String>> feedback = new HashMap<>();
    private final Map<Integer, JsonObject> obesityRecords = new HashMap<>();

    public synchronized CardOrder addCardOrder(int userId, JsonObject vipCard, String payPlatform) {
        CardOrder order = new CardOrder(String.format("%012d", nextId("cardOrder")), userId, vipCard, payPlatform);
        cardOrders.add(order);
        return order;
    }

    /** The user's orders, oldest first. */
    public synchronized List<CardOrder> cardOrders(int userId) {
        List<CardOrder> orders = new ArrayList<>();
        for (CardOrder order : cardOrders) {
            if (order.userId == userId) {
                orders.add(order);
            }
        }
        return orders;
    }

    public synchronized void addFeedback(int userId, String content) {
        feedback.computeIfAbsent(userId, id -> new ArrayList<>()).add(content);
    }

    /** The feedback texts the user sent, oldest first. */
    public synchronized List<String> feedback(int userId) {
        return new ArrayList<>(feedback.getOrDefault(userId, new ArrayList<>()));
    }

    /** The user's last obesity composite record, or null. */
    public synchronized JsonObject obesityRecord(int userId) {
        return obesityRecords.get(userId);
    }

    public synchronized void putObesityRecord(int userId, JsonObject record) {
        obesityRecords.put(userId, record);
    }
}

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

    private final Map<Integer, Vip.Card> vipCards = new HashMap<>();
    private final Map<Integer, Expert.Appointment> appointments = new LinkedHashMap<>();

    /** Makes the user a member from now until expiredAt (ms), as a paid club card does. */
    public synchronized void grantVip(int userId, long expiredAt) {
        vipCards.put(userId, new Vip.Card(System.currentTimeMillis(), expiredAt));
        users.get(userId).isVip = true;
    }

    /** The user's club card, or null for a non-member. */
    public synchronized Vip.Card vipCard(int userId) {
        return vipCards.get(userId);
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
}

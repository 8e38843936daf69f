/*
 * Part of the backend stand-in (see BackendServer): membership. GET vip/{id} answers the
 * MembersShipInfoParams shape from the user's record and club card: vipNo, realName, gender,
 * photoUrl, mobile, contactAddress, iconUrl, imgroupId, imMsgCount, appointCount,
 * vipCard{createAt, expiredAt} and the care team adviser/doctor/healthExpert{name, mobile, iconUrl,
 * imuserId} (data.json "expert" "staff"); imMsgCount is the chat messages left today (Home). A
 * non-member gets the profile only: no vipCard, no team,
 * no appointments. The card is the user's paid club card order (Store.vipCard).
 */
package hesbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Map;

public final class Vip {

    /** A member's club card: paid at createAt, valid until expiredAt (ms). */
    public static final class Card {
        public final long createAt;
        public final long expiredAt;

        Card(long createAt, long expiredAt) {
            this.createAt = createAt;
            this.expiredAt = expiredAt;
        }
    }

    private Vip() {
    }

    static void routes(Router router, Store store) {
        router.api("GET", "vip/{id}", req -> Reply.json(info(store, Accounts.user(store, req))));
    }

    static JsonObject info(Store store, User user) {
        JsonObject vip = new JsonObject();
        vip.addProperty("realName", user.name);
        vip.addProperty("gender", user.gender);
        vip.addProperty("photoUrl", user.iconUrl);
        vip.addProperty("iconUrl", user.iconUrl);
        vip.addProperty("mobile", user.mobile);
        vip.addProperty("contactAddress", user.district);
        vip.addProperty("imMsgCount", Home.messagesLeft(store, user));
        vip.addProperty("appointCount", appointCount(store, user.id));
        Card card = store.vipCard(user.id);
        if (card != null) {
            vip.addProperty("vipNo", String.format("HES%06d", user.id));
            vip.addProperty("imgroupId", "hesgroup" + user.id);
            vip.add("vipCard", Reply.GSON.toJsonTree(card));
            for (Map.Entry<String, JsonElement> member : Expert.data(store).getAsJsonObject("staff").entrySet()) {
                vip.add(member.getKey(), member.getValue());
            }
        }
        return vip;
    }

    /**
     * The appointments left this month: a member with a valid card has data.json's
     * "monthlyAppointments" less those booked since the first of the month; anyone else none.
     */
    static int appointCount(Store store, int userId) {
        Card card = store.vipCard(userId);
        long now = System.currentTimeMillis();
        if (card == null || card.expiredAt <= now) {
            return 0;
        }
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        int booked = 0;
        for (Expert.Appointment appointment : store.appointments(userId)) {
            if (appointment.createAt >= month.getTimeInMillis()) {
                booked++;
            }
        }
        return Math.max(0, Expert.data(store).get("monthlyAppointments").getAsInt() - booked);
    }
}

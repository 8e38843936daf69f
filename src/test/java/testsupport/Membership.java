package testsupport;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hesbackend.Store;

/**
 * Makes a user a member as the tests alone may: this test code marks a club card order paid in
 * the backend stand-in's data (no payment provider is here, and nothing in the app or the
 * stand-in sets an order paid).
 */
public final class Membership {
    private Membership() {
    }

    /** Pays the longest card of the catalogue for the user at paidAt (ms). */
    public static Store.CardOrder pay(int userId, long paidAt) {
        Store store = TestApp.backend().store();
        JsonObject longest = null;
        for (JsonElement card : store.data("user").getAsJsonObject().getAsJsonArray("vipCards")) {
            if (longest == null || card.getAsJsonObject().get("days").getAsInt() > longest.get("days").getAsInt()) {
                longest = card.getAsJsonObject();
            }
        }
        Store.CardOrder order = store.addCardOrder(userId, longest, "wxpay");
        order.paidAt = paidAt;
        return order;
    }
}

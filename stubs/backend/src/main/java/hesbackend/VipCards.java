/*
 * Part of the backend stand-in (see BackendServer): club cards (NetworkManager: clubCardInfo,
 * weChatPay). The cards for sale come from data.json "user"."vipCards", each valid for its "days".
 * POST user/{id}/userVipCard makes an unpaid order and answers what the payment SDK needs: for
 * "wxpay" WeChat's app-pay parameters, for "alipay" the signed order string in "sign". Payment is
 * billing: no payment provider is here, so nothing in this server marks an order paid (see
 * Store.CardOrder.paidAt); a paid order is a card the user owns until it expires.
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class VipCards {

    private VipCards() {
    }

    static void routes(Router router, Store store) {
        // {"vipCard": [cards for sale], "userVipCard": [{"createAt", "expiredAt", "vipCard"}]}
        router.api("GET", "vipCard", req -> {
            JsonArray owned = new JsonArray();
            for (Store.CardOrder order : store.cardOrders(number(req.required("userId")))) {
                if (order.paidAt != 0) {
                    JsonObject card = new JsonObject();
                    card.addProperty("createAt", order.paidAt);
                    card.addProperty("expiredAt", order.expiredAt());
                    card.add("vipCard", order.vipCard);
                    owned.add(card);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("vipCard", store.data("user").getAsJsonObject().get("vipCards"));
            answer.add("userVipCard", owned);
            return Reply.json(answer);
        });

        router.api("POST", "user/{id}/userVipCard", req -> {
            User user = Accounts.user(store, req);
            JsonObject card = card(store, number(req.required("vipCardId")));
            String platform = req.required("payPlatform");
            if (!platform.equals("wxpay") && !platform.equals("alipay")) {
                throw Reply.fail(400, "unknown payPlatform: " + platform);
            }
            Store.CardOrder order = store.addCardOrder(user.id, card, platform);
            Map<String, String> answer = new TreeMap<>();
            if (platform.equals("wxpay")) {
                JsonObject merchant = store.data("user").getAsJsonObject().getAsJsonObject("wechatPay");
                answer.put("appid", merchant.get("appid").getAsString());
                answer.put("partnerid", merchant.get("partnerid").getAsString());
                answer.put("prepayid", "wx" + order.orderNo);
                answer.put("package", "Sign=WXPay");
                answer.put("noncestr", store.randomHex(16));
                answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                answer.put("sign", md5(answer.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                        .collect(Collectors.joining("&"))));
            } else {
                String orderString = "out_trade_no=" + order.orderNo + "&subject=" + card.get("name").getAsString()
                        + "&total_amount=" + card.get("price").getAsString();
                answer.put("sign", orderString + "&sign=" + md5(orderString));
            }
            return Reply.json(answer);
        });
    }

    private static JsonObject card(Store store, int id) {
        for (JsonElement card : store.data("user").getAsJsonObject().getAsJsonArray("vipCards")) {
            if (card.getAsJsonObject().get("id").getAsInt() == id) {
                return card.getAsJsonObject();
            }
        }
        throw Reply.fail(404, "会员卡不存在");
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "not a number: " + text);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}

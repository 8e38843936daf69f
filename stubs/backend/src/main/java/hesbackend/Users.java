/*
 * Part of the backend stand-in (see BackendServer): the user's own record, changed field by field
 * (NetworkManager: modificationPersonal, uploadSchedulePic, sloganSet, isReceiveActivityInform,
 * uploadItemSet, submitVersion). Each PATCH user/{id} sets the fields it carries and answers empty.
 * Also the user's feedback (submitFeedBack), obesity composite record (getObesityRecord,
 * saveObesityRecord) and the stock schedule backgrounds (schedulePic): the pictures named in
 * data.json "user"."schedulePics" lie beside this class under pic/ and are served as files.
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

final class Users {

    private static final String[] OBESITY_FIELDS = {"bmi", "waistline", "wth", "bfr", "outcome", "somatotype", "illustrate"};

    private Users() {
    }

    static void routes(Router router, Store store) {
        router.api("PATCH", "user/{id}", req -> {
            User user = Accounts.user(store, req);
            if (req.has("watchWord")) {
                user.watchword = req.param("watchWord");
            }
            if (req.has("agendaBackgroundImageUrl")) {
                user.agendaBackgroundImageUrl = req.param("agendaBackgroundImageUrl");
            }
            if (req.has("isReceiveActivityTrailer")) {
                user.receiveActivityTrailer = Boolean.parseBoolean(req.param("isReceiveActivityTrailer"));
            }
            if (req.has("attentionItems")) {
                user.attentionItems.clear();
                for (String itemId : req.param("attentionItems").split(",")) {
                    if (!itemId.isEmpty()) {
                        user.attentionItems.add(new User.AttentionItem(itemId));
                    }
                }
            }
            if (req.has("gender")) {
                user.gender = req.param("gender");
                user.district = req.param("district");
                user.userName = req.param("userName");
                user.name = req.param("name");
                user.birth = req.param("birth");
                user.height = req.param("height");
                user.weight = req.param("weight");
                user.nationality = req.param("nationality");
                user.medicalHistory = req.param("medicalHistory");
                user.pregnancy = Boolean.parseBoolean(req.param("pregnancy"));
                if (req.has("iconUrl")) {
                    user.iconUrl = req.param("iconUrl");
                }
            }
            return Reply.empty();
        });

        router.api("POST", "user/{id}/version", req -> {
            Accounts.user(store, req).version = req.required("version");
            return Reply.empty();
        });
    

        router.api("POST", "feedback", req -> {
            User user = store.user(VipCards.number(req.required("userId")));
            if (user == null) {
                throw Reply.fail(404, "用户不存在");
            }
            store.addFeedback(user.id, req.required("content"));
            return Reply.empty();
        });

        // The last record, or an empty body when there is none.
        router.api("GET", "depthReport/obesityRecord/{id}", req -> {
            JsonObject record = store.obesityRecord(Accounts.user(store, req).id);
            return record == null ? Reply.empty() : Reply.json(record);
        });

        router.api("POST", "depthReport/obesityRecord/{id}", req -> {
            User user = Accounts.user(store, req);
            JsonObject record = new JsonObject();
            for (String field : OBESITY_FIELDS) {
                record.addProperty(field, req.has(field) ? req.param(field) : "");
            }
            store.putObesityRecord(user.id, record);
            user.somatotype = record.get("somatotype").getAsString();
            return Reply.empty();
        });

        // {"content": [{"picUrl"}]}, page (from 0) of pageNum pictures.
        JsonArray pics = store.data("user").getAsJsonObject().getAsJsonArray("schedulePics");
        for (JsonElement pic : pics) {
            try (InputStream in = Users.class.getResourceAsStream("pic/" + pic.getAsString())) {
                store.putFile("pic/" + pic.getAsString(), "image/png", in.readAllBytes());
            } catch (IOException e) {
                throw new IllegalStateException(pic.getAsString(), e);
            }
        }
        router.api("GET", "pic", req -> {
            int pageNum = VipCards.number(req.required("pageNum"));
            int from = VipCards.number(req.required("page")) * pageNum;
            JsonArray content = new JsonArray();
            for (int i = from; i < Math.min(from + pageNum, pics.size()); i++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("picUrl", "http://" + req.headers.getFirst("Host") + "/files/pic/" + pics.get(i).getAsString());
                content.add(pic);
            }
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            return Reply.json(answer);
        });
    }
}

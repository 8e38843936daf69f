/*
 * Part of the backend stand-in (see BackendServer): the home screen and what it opens
 * (NetworkManager: updateHomeInformation, knowledgeClassList, lessonHit, knowledgeClassDetails,
 * myFavoriteList, addFavorite, cancelFavorite, maternalall, motherHit, scienceMoveAll,
 * scienceMoveAllSearch, scienceMoveAllDetails, moveHit, scienceMoveMy, scienceDetails, aideList,
 * aideModify, getMsgCount) and the web pages of lessons, articles, moves and sport guides.
 * - Catalogue (data.json "home"): lessons (type 0 大众, 1 母婴), mother-baby articles (type 0
 *   母婴护理, 1 产后服务, 2 健康管理, and their tab as category), moves by type (有氧运动 / 力量练习 /
 *   牵拉练习), the sport guides every user is given with their moves, the health assistants and
 *   the daily number of chat messages of a non-member. Icons are files of the stand-in.
 * - Lists answer a page {"content": [...], "totalElements"}, the newest (highest id) first; pages
 *   count from 0. A detail of an id the catalogue lacks answers the business error the screens
 *   show as "removed".
 * - index/{id}: kcal eaten and burnt in today's diary (HealthRecords), the user's target.
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Home {

    /** This area's part of the Store. */
    public static final class Data {
        /** Hits of "lesson/7", "move/3", "motherBaby/2". */
        public final Map<String, Integer> hits = new HashMap<>();
        /** Each user's favourite lesson ids, in the order added. */
        public final Map<Integer, Set<Integer>> favourites = new HashMap<>();
        /** Each user's chosen health assistant ids. */
        public final Map<Integer, List<Integer>> aides = new HashMap<>();
        /** Chat messages a user sent on a day: "id/yyyy-MM-dd". */
        public final Map<String, Integer> messages = new HashMap<>();
    }

    private static final String[] KINDS = {"lesson", "motherBaby", "move", "sportGuide"};

    private Home() {
    }

    static void routes(Router router, Store store) {
        Data data = store.home;
        JsonObject home = store.data("home").getAsJsonObject();

        router.api("GET", "index/{id}", req -> {
            User user = Accounts.user(store, req);
            double in = 0, out = 0;
            String today = LocalDate.now().toString();
            for (HealthRecords.Diary diary : store.healthRecords.diaries.values()) {
                if (diary.userId == user.id && diary.date.equals(today)) {
                    for (HealthRecords.DietRecord record : diary.dietRecords) {
                        in += record.energy;
                    }
                    for (HealthRecords.SportRecord record : diary.sportRecords) {
                        out += record.calorie;
                    }
                }
            }
            JsonObject index = new JsonObject();
            index.addProperty("standardInCalories", user.standardInCalories);
            index.addProperty("in", in);
            index.addProperty("out", out);
            return Reply.json(index);
        });

        router.api("GET", "lesson", req -> page(req, home.getAsJsonArray("lesson"),
                item -> item.get("type").getAsString().equals(req.required("type"))));

        router.api("GET", "user/{id}/lesson/{lessonId}", req -> {
            User user = Accounts.user(store, req);
            JsonObject lesson = find(home, "lesson", req.var("lessonId"));
            if (lesson == null) {
                return Reply.businessError("课程已删除");
            }
            JsonObject details = brief(req, lesson);
            details.addProperty("inFavorite", favourites(data, user).contains(lesson.get("id").getAsInt()));
            return Reply.json(details);
        });

        router.api("GET", "user/{id}/fav", req -> {
            JsonArray list = new JsonArray();
            for (int id : favourites(data, Accounts.user(store, req))) {
                JsonObject lesson = find(home, "lesson", id + "");
                if (lesson != null) {
                    list.add(brief(req, lesson));
                }
            }
            return Reply.json(list);
        });

        router.api("PATCH", "user/{id}/fav", req -> {
            User user = Accounts.user(store, req);
            if (find(home, "lesson", req.required("lessonId")) == null) {
                return Reply.businessError("课程已删除");
            }
            favourites(data, user).add(Integer.parseInt(req.param("lessonId")));
            return Reply.empty();
        });

        router.api("DELETE", "user/{id}/fav/{lessonId}", req -> {
            favourites(data, Accounts.user(store, req)).remove(req.intVar("lessonId"));
            return Reply.empty();
        });

        router.api("GET", "motherBaby", req -> page(req, home.getAsJsonArray("motherBaby"),
                item -> item.get("type").getAsString().equals(req.required("type"))
                        && item.get("category").getAsString().equals(req.required("category"))));

        // By type (the tab) or, from the search, by a title that holds the text.
        router.api("GET", "move", req -> page(req, home.getAsJsonArray("move"), req.has("title")
                ? item -> item.get("title").getAsString().contains(req.param("title").trim())
                : item -> item.get("type").getAsString().equals(req.required("type"))));

        for (String kind : new String[]{"lesson", "motherBaby", "move"}) {
            router.api("POST", kind + "/{id}/hit", req -> {
                if (find(home, kind, req.var("id")) == null) {
                    throw Reply.fail(404, "no such " + kind);
                }
                data.hits.merge(kind + "/" + req.var("id"), 1, Integer::sum);
                return Reply.empty();
            });
        }
        for (String kind : new String[]{"motherBaby", "move"}) {
            router.api("GET", kind + "/{id}", req -> {
                JsonObject item = find(home, kind, req.var("id"));
                return item == null ? Reply.businessError("内容已删除") : Reply.json(brief(req, item));
            });
        }

        router.api("GET", "user/{id}/sportGuide", req -> {
            Accounts.user(store, req);
            return page(req, home.getAsJsonArray("sportGuide"), item -> true);
        });

        router.api("GET", "user/{id}/sportGuide/{guideId}", req -> {
            Accounts.user(store, req);
            JsonObject guide = find(home, "sportGuide", req.var("guideId"));
            if (guide == null) {
                return Reply.businessError("运动指导已删除");
            }
            JsonObject details = brief(req, guide);
            JsonArray moves = new JsonArray();
            for (JsonElement id : guide.getAsJsonArray("moves")) {
                moves.add(brief(req, find(home, "move", id.getAsString())));
            }
            details.add("moves", moves);
            return Reply.json(details);
        });

        router.api("GET", "aide/getAideUserList/{id}", req -> {
            List<Integer> chosen = data.aides.getOrDefault(Accounts.user(store, req).id, new ArrayList<>());
            JsonArray list = new JsonArray();
            for (JsonElement aide : home.getAsJsonArray("aide")) {
                JsonObject item = aide.getAsJsonObject().deepCopy();
                item.addProperty("publishAide", chosen.contains(item.get("id").getAsInt()) ? 1 : 0);
                list.add(item);
            }
            return Reply.json(list);
        });

        router.api("PATCH", "aide/{id}", req -> {
            List<Integer> chosen = new ArrayList<>();
            for (String id : req.required("aideIds").split(",")) {
                chosen.add(Integer.parseInt(id.trim()));
            }
            data.aides.put(Accounts.user(store, req).id, chosen);
            return Reply.empty();
        });

        // One more chat message today; answers the membership data with the messages left.
        router.api("POST", "vip/{id}/imMsgCount", req -> {
            User user = Accounts.user(store, req);
            data.messages.merge(user.id + "/" + LocalDate.now(), 1, Integer::sum);
            return Reply.json(Vip.info(store, user));
        });

        for (String kind : KINDS) {
            router.api("GET", "h5/" + kind + "/{id}", req -> {
                JsonObject item = find(home, kind, req.var("id"));
                if (item == null) {
                    throw Reply.fail(404, "内容已删除");
                }
                String title = item.get("title").getAsString();
                String text = item.has("text") ? item.get("text").getAsString() : "";
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    /** The chat messages a non-member may still send today (data.json "dailyMessages"). */
    static int messagesLeft(Store store, User user) {
        int sent = store.home.messages.getOrDefault(user.id + "/" + LocalDate.now(), 0);
        return Math.max(0, store.data("home").getAsJsonObject().get("dailyMessages").getAsInt() - sent);
    }

    private static Set<Integer> favourites(Data data, User user) {
        return data.favourites.computeIfAbsent(user.id, id -> new LinkedHashSet<>());
    }

    private static JsonObject find(JsonObject home, String kind, String id) {
        for (JsonElement item : home.getAsJsonArray(kind)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** What lists and details show of an item: id, title, icon URL, and a guide's date and text. */
    private static JsonObject brief(Request req, JsonObject item) {
        JsonObject brief = new JsonObject();
        brief.add("id", item.get("id"));
        brief.add("title", item.get("title"));
        brief.addProperty("urlIcon", "http://" + req.headers.getFirst("Host") + "/files/pic/" + item.get("icon").getAsString());
        if (item.has("createAt")) {
            brief.add("createAt", item.get("createAt"));
            brief.add("desc", item.get("desc"));
        }
        return brief;
    }

    /** A page (page, pageNum) of the items that pass, the highest id first. */
    private static Reply page(Request req, JsonArray items, Predicate<JsonObject> filter) {
        List<JsonObject> passed = new ArrayList<>();
        for (JsonElement item : items) {
            if (filter.test(item.getAsJsonObject())) {
                passed.add(item.getAsJsonObject());
            }
        }
        passed.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        int pageNum = VipCards.number(req.required("pageNum"));
        int from = VipCards.number(req.required("page")) * pageNum;
        JsonArray content = new JsonArray();
        for (int i = from; i < Math.min(from + pageNum, passed.size()); i++) {
            content.add(brief(req, passed.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalElements", passed.size());
        return Reply.json(page);
    }
}

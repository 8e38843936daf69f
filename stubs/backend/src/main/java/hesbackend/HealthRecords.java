/*
 * Part of the backend stand-in (see BackendServer): the records of the quick-add screens (norbelor
 * dialoganimation) and the catalogue they pick from (NetworkManager: getDrinkFood, getMenu,
 * getDrinkFoodDetails, getMenuDetails, getDiary, createDiaryRecord, againCreateDiaryRecord,
 * eidtDiaryRecord, getRecentlyRecord, gainExerciseProject, addExercise, pharmacy, addPharmacy,
 * editPharmacy, saveDetectionSave).
 * - Catalogue (data.json "diet"): foods with their nutrition per 100 g and the weight of one
 *   portion; recipes made of foods by weight (one portion holds all the ingredients); sports with
 *   the kcal they burn in an hour.
 * - A diary is one user's day (yyyy-MM-dd), made on its first GET diary?. It holds the diet records
 *   by meal (type 1-4) and the sport records; both share one id space (record ids).
 * - A diet record keeps the nutrition of one portion (recordDietNutritionEntity, standardWeight =
 *   the portion's grams), its amount in portions (quantity) and in grams (weight), measureIndex
 *   "quantity" when it was entered in portions, else "weight", and its total energy.
 * - A sport record's calorie is the one entered, else the sport's kcal per hour times its hours.
 * - Range filters of diet?/menu? are "low,high" (or "low-high"); 0 on a side sets no bound. Foods
 *   are filtered by their values per 100 g, recipes by theirs per portion. Pages count from 0.
 * - Medication records: startAt is when it was taken (ms, as text, as the app reads it), createAt
 *   when it was recorded. isFilter=1 lists each medicine (name, count, unit) once, the last
 *   recorded first; else all records, the last taken first.
 * - Measurements (POST data): itemId, val ("high,low" for blood pressure), from, createAt (ms).
 */
package hesbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HealthRecords {

    /** This area's part of the Store. */
    public static final class Data {
        public final Map<Integer, Diary> diaries = new LinkedHashMap<>();
        public final Map<Integer, Medicine> medicines = new LinkedHashMap<>();
        public final List<Measurement> measurements = new ArrayList<>();
    }

    /** Energy (kcal) and nutrients (g) in standardWeight grams. */
    public static final class Nutrition {
        public double standardWeight;
        public double energy;
        public double carbohydrate;
        public double protein;
        public double fat;
    }

    public static final class Ingredient {
        public String name;
        public double dietWeight;
    }

    public static final class Diary {
        public int id;
        public int userId;
        public String date;
        public String dietComment = "";
        public String sportComment = "";
        public List<DietRecord> dietRecords = new ArrayList<>();
        public List<SportRecord> sportRecords = new ArrayList<>();
    }

    public static final class DietRecord {
        public int id;
        public int type;
        public String diet;
        /** 0 a food, 1 a recipe. */
        public int foodType;
        public int dietId;
        public int menuId;
        public String measureIndex;
        public double quantity;
        public double weight;
        public int addressType;
        public double energy;
        public Nutrition recordDietNutritionEntity;
        public List<Ingredient> recordDietFoodEntities;
    }

    public static final class SportRecord {
        public int id;
        public int sportId;
        public String name;
        public double calorie;
        public long startAt;
        public long endAt;
        public String heartRate;
        public int rpe;
        public int sportCount;
        public int sportGroup;
    }

    public static final class Medicine {
        public int id;
        public int userId;
        public String medicineName;
        public int quantity;
        public String unit;
        public String startAt;
        public long createAt;
    }

    public static final class Measurement {
        public int id;
        public int userId;
        public String itemId;
        public String val;
        public String from;
        public long createAt;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HealthRecords() {
    }

    static void routes(Router router, Store store) {
        Data data = store.healthRecords;
        JsonObject diet = store.data("diet").getAsJsonObject();
        Map<Integer, JsonObject> foods = byId(diet.getAsJsonArray("foods"));
        Map<Integer, JsonObject> menus = byId(diet.getAsJsonArray("menus"));
        Map<Integer, JsonObject> sports = byId(diet.getAsJsonArray("sports"));

        router.api("GET", "diet", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject food : foods.values()) {
                String category = req.param("categoryId");
                if ((category == null || category.equals(food.get("categoriesId").getAsString()))
                        && matches(req, food.get("name").getAsString(), per100(food))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "name", "categoriesId", "categories"}) {
                        item.add(key, food.get(key));
                    }
                    found.add(item);
                }
            }
            return Reply.json(page(found, req));
        });

        router.api("GET", "menu", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject menu : menus.values()) {
                if (matches(req, menu.get("name").getAsString(), portion(menu, foods))) {
                    JsonObject item = new JsonObject();
                    item.add("id", menu.get("id"));
                    item.add("name", menu.get("name"));
                    found.add(item);
                }
            }
            return Reply.json(page(found, req));
        });

        router.api("GET", "diet/dietmenu", req -> {
            JsonObject food = entry(foods, req.required("id"), "没有这种食物");
            JsonObject details = new JsonObject();
            details.add("id", food.get("id"));
            details.add("name", food.get("name"));
            details.add("dietNutrition", Reply.GSON.toJsonTree(per100(food)));
            return Reply.json(details);
        });

        router.api("GET", "menu/dietmenu", req -> {
            JsonObject menu = entry(menus, req.required("id"), "没有这个食谱");
            JsonObject details = new JsonObject();
            details.add("id", menu.get("id"));
            details.add("name", menu.get("name"));
            details.add("description", menu.get("description"));
            details.add("menuNutrition", Reply.GSON.toJsonTree(portion(menu, foods)));
            details.add("dietEntityList", Reply.GSON.toJsonTree(ingredients(menu, foods)));
            return Reply.json(details);
        });

        router.api("GET", "diary", req -> {
            int userId = userId(store, req);
            String date = req.required("date");
            for (Diary diary : data.diaries.values()) {
                if (diary.userId == userId && diary.date.equals(date)) {
                    return Reply.json(diary);
                }
            }
            Diary diary = new Diary();
            diary.id = store.nextId("diary");
            diary.userId = userId;
            diary.date = date;
            data.diaries.put(diary.id, diary);
            return Reply.json(diary);
        });

        router.api("POST", "diary/{id}/dietRecord", req -> {
            Diary diary = diary(data, req);
            DietRecord record = new DietRecord();
            String dietId = req.param("dietId");
            String menuId = req.param("menuId");
            if (dietId != null) {
                JsonObject food = entry(foods, dietId, "没有这种食物");
                record.dietId = food.get("id").getAsInt();
                record.diet = food.get("name").getAsString();
                record.recordDietNutritionEntity = scaled(per100(food), food.get("portionWeight").getAsDouble());
            } else if (menuId != null) {
                JsonObject menu = entry(menus, menuId, "没有这个食谱");
                record.foodType = 1;
                record.menuId = menu.get("id").getAsInt();
                record.diet = menu.get("name").getAsString();
                record.recordDietNutritionEntity = portion(menu, foods);
                record.recordDietFoodEntities = ingredients(menu, foods);
            } else {
                throw Reply.fail(400, "missing parameter: dietId or menuId");
            }
            record.id = store.nextId("diaryRecord");
            fill(record, req);
            diary.dietRecords.add(record);
            return Reply.json(record);
        });

        router.api("PATCH", "diary/{id}/dietRecord/{recordId}", req -> {
            int recordId = req.intVar("recordId");
            for (DietRecord record : diary(data, req).dietRecords) {
                if (record.id == recordId) {
                    fill(record, req);
                    return Reply.json(record);
                }
            }
            throw Reply.fail(404, "没有这条饮食记录");
        });

        // Copies the user's earlier records, by id, into this diary's meal dietType.
        router.api("POST", "diary/{id}/dietRecord/again", req -> {
            Diary diary = diary(data, req);
            int type = meal(req.required("dietType"));
            for (String id : req.required("recordId").split(",")) {
                DietRecord copy = Reply.GSON.fromJson(Reply.GSON.toJson(dietRecord(data, diary.userId, VipCards.number(id))), DietRecord.class);
                copy.id = store.nextId("diaryRecord");
                copy.type = type;
                diary.dietRecords.add(copy);
            }
            return Reply.empty();
        });

        // The user's last `count` records of the meal dietType, the last added first.
        router.api("GET", "recently/{userId}/diet", req -> {
            int type = meal(req.required("dietType"));
            int count = VipCards.number(req.required("count"));
            List<DietRecord> records = new ArrayList<>();
            for (Diary diary : data.diaries.values()) {
                if (diary.userId == req.intVar("userId")) {
                    for (DietRecord record : diary.dietRecords) {
                        if (record.type == type) {
                            records.add(record);
                        }
                    }
                }
            }
            records.sort(Comparator.comparingInt((DietRecord record) -> record.id).reversed());
            return Reply.json(records.subList(0, Math.min(count, records.size())));
        });

        router.api("GET", "sport", req -> {
            JsonArray content = new JsonArray();
            for (JsonObject sport : sports.values()) {
                JsonObject item = sport.deepCopy();
                item.remove("kcal");
                content.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            return Reply.json(answer);
        });

        router.api("POST", "diary/{id}/sportRecord", req -> {
            Diary diary = diary(data, req);
            JsonObject sport = entry(sports, req.required("sportId"), "没有这个运动项目");
            SportRecord record = new SportRecord();
            record.id = store.nextId("diaryRecord");
            record.sportId = sport.get("id").getAsInt();
            record.name = sport.get("name").getAsString();
            record.startAt = time(req.required("sportStartAt"));
            record.endAt = time(req.required("sportEndAt"));
            String cal = req.param("cal");
            record.calorie = cal == null || cal.isEmpty() ? round(sport.get("kcal").getAsDouble() * (record.endAt - record.startAt) / 3600000.0)
                    : decimal(cal);
            record.heartRate = req.param("heartRate");
            record.rpe = VipCards.number(req.required("rpe"));
            record.sportCount = VipCards.number(req.required("sportCount"));
            record.sportGroup = VipCards.number(req.required("sportGroup"));
            diary.sportRecords.add(record);
            return Reply.json(record);
        });

        router.api("GET", "medicineRecord", req -> {
            int userId = userId(store, req);
            boolean filter = "1".equals(req.param("isFilter"));
            List<Medicine> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<Medicine> all = new ArrayList<>(data.medicines.values());
            if (filter) {
                all.sort(Comparator.comparingInt((Medicine medicine) -> medicine.id).reversed());
            } else {
                all.sort(Comparator.comparingLong((Medicine medicine) -> Long.parseLong(medicine.startAt)).reversed());
            }
            for (Medicine medicine : all) {
                String key = medicine.medicineName + "\n" + medicine.quantity + "\n" + medicine.unit;
                if (medicine.userId == userId && !(filter && seen.contains(key))) {
                    seen.add(key);
                    list.add(medicine);
                }
            }
            int size = VipCards.number(req.required("pageNum"));
            int from = VipCards.number(req.required("page")) * size;
            JsonObject answer = new JsonObject();
            answer.add("content", Reply.GSON.toJsonTree(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
            answer.addProperty("totalElements", list.size());
            return Reply.json(answer);
        });

        router.api("POST", "medicineRecord", req -> {
            Medicine medicine = new Medicine();
            medicine.id = store.nextId("medicine");
            medicine.userId = userId(store, req);
            medicine.createAt = System.currentTimeMillis();
            data.medicines.put(medicine.id, fill(medicine, req));
            return Reply.json(medicine);
        });

        router.api("PUT", "medicineRecord/{id}", req -> {
            Medicine medicine = data.medicines.get(req.intVar("id"));
            if (medicine == null) {
                throw Reply.fail(404, "没有这条用药记录");
            }
            return Reply.json(fill(medicine, req));
        });

        router.api("POST", "data", req -> {
            Measurement measurement = new Measurement();
            measurement.id = store.nextId("measurement");
            measurement.userId = userId(store, req);
            measurement.itemId = req.required("itemId");
            measurement.val = req.required("val");
            measurement.from = req.param("from");
            measurement.createAt = time(req.required("createAt"));
            data.measurements.add(measurement);
            return Reply.empty();
        });
    }

    /** Sets a diet record's meal, place and amount (dietCount in portions or dietWeight in grams). */
    private static void fill(DietRecord record, Request req) {
        record.type = meal(req.required("dietType"));
        record.addressType = VipCards.number(req.required("addressType"));
        double portion = record.recordDietNutritionEntity.standardWeight;
        if (req.has("dietCount")) {
            record.measureIndex = "quantity";
            record.quantity = decimal(req.required("dietCount"));
            record.weight = round(record.quantity * portion);
        } else {
            record.measureIndex = "weight";
            record.weight = decimal(req.required("dietWeight"));
            record.quantity = round(record.weight / portion);
        }
        record.energy = round(record.recordDietNutritionEntity.energy * record.weight / portion);
    }

    private static Medicine fill(Medicine medicine, Request req) {
        medicine.medicineName = req.required("medicineName");
        medicine.quantity = VipCards.number(req.required("medicineCount"));
        medicine.unit = req.required("medicineUnit");
        medicine.startAt = String.valueOf(time(req.required("startAt")));
        return medicine;
    }

    /** True when the name holds the name asked for and each asked range holds its value. */
    private static boolean matches(Request req, String name, Nutrition nutrition) {
        String asked = req.param("name");
        return (asked == null || name.contains(asked))
                && inRange(req.param("energy"), nutrition.energy)
                && inRange(req.param("carbohydrate"), nutrition.carbohydrate)
                && inRange(req.param("protein"), nutrition.protein)
                && inRange(req.param("fat"), nutrition.fat);
    }

    static boolean inRange(String range, double value) {
        if (range == null || range.isEmpty()) {
            return true;
        }
        String[] bounds = range.split("[,-]");
        double low = decimal(bounds[0]);
        double high = bounds.length > 1 ? decimal(bounds[1]) : 0;
        return (low == 0 || value >= low) && (high == 0 || value <= high);
    }

    private static List<JsonObject> page(List<JsonObject> all, Request req) {
        int number = VipCards.number(req.required("number"));
        int from = VipCards.number(req.required("page")) * number;
        return all.subList(Math.min(from, all.size()), Math.min(from + number, all.size()));
    }

    private static Nutrition per100(JsonObject food) {
        Nutrition nutrition = new Nutrition();
        nutrition.standardWeight = 100;
        nutrition.energy = food.get("energy").getAsDouble();
        nutrition.carbohydrate = food.get("carbohydrate").getAsDouble();
        nutrition.protein = food.get("protein").getAsDouble();
        nutrition.fat = food.get("fat").getAsDouble();
        return nutrition;
    }

    /** The nutrition of `grams` grams, plus what `sum` already holds. */
    private static Nutrition scaled(Nutrition nutrition, double grams, Nutrition sum) {
        double part = grams / nutrition.standardWeight;
        sum.standardWeight = round(sum.standardWeight + grams);
        sum.energy = round(sum.energy + nutrition.energy * part);
        sum.carbohydrate = round(sum.carbohydrate + nutrition.carbohydrate * part);
        sum.protein = round(sum.protein + nutrition.protein * part);
        sum.fat = round(sum.fat + nutrition.fat * part);
        return sum;
    }

    private static Nutrition scaled(Nutrition nutrition, double grams) {
        return scaled(nutrition, grams, new Nutrition());
    }

    /** The nutrition of one portion of a recipe: the sum of its ingredients. */
    private static Nutrition portion(JsonObject menu, Map<Integer, JsonObject> foods) {
        Nutrition sum = new Nutrition();
        for (JsonElement ingredient : menu.getAsJsonArray("ingredients")) {
            JsonObject part = ingredient.getAsJsonObject();
            scaled(per100(foods.get(part.get("dietId").getAsInt())), part.get("weight").getAsDouble(), sum);
        }
        return sum;
    }

    private static List<Ingredient> ingredients(JsonObject menu, Map<Integer, JsonObject> foods) {
        List<Ingredient> list = new ArrayList<>();
        for (JsonElement element : menu.getAsJsonArray("ingredients")) {
            Ingredient ingredient = new Ingredient();
            ingredient.name = foods.get(element.getAsJsonObject().get("dietId").getAsInt()).get("name").getAsString();
            ingredient.dietWeight = element.getAsJsonObject().get("weight").getAsDouble();
            list.add(ingredient);
        }
        return list;
    }

    private static Map<Integer, JsonObject> byId(JsonArray catalogue) {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement entry : catalogue) {
            map.put(entry.getAsJsonObject().get("id").getAsInt(), entry.getAsJsonObject());
        }
        return map;
    }

    private static JsonObject entry(Map<Integer, JsonObject> catalogue, String id, String missing) {
        JsonObject entry = catalogue.get(VipCards.number(id));
        if (entry == null) {
            throw Reply.fail(404, missing);
        }
        return entry;
    }

    static Diary diary(Data data, Request req) {
        Diary diary = data.diaries.get(req.intVar("id"));
        if (diary == null) {
            throw Reply.fail(404, "没有这本日记");
        }
        return diary;
    }

    private static DietRecord dietRecord(Data data, int userId, int id) {
        for (Diary diary : data.diaries.values()) {
            for (DietRecord record : diary.dietRecords) {
                if (record.id == id && diary.userId == userId) {
                    return record;
                }
            }
        }
        throw Reply.fail(404, "没有这条饮食记录");
    }

    static int userId(Store store, Request req) {
        int userId = VipCards.number(req.required("userId"));
        if (store.user(userId) == null) {
            throw Reply.fail(404, "用户不存在");
        }
        return userId;
    }

    private static int meal(String dietType) {
        int type = VipCards.number(dietType);
        if (type < 1 || type > 4) {
            throw Reply.fail(400, "bad dietType: " + dietType);
        }
        return type;
    }

    private static long time(String text) {
        try {
            return LocalDateTime.parse(text, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw Reply.fail(400, "bad time: " + text);
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "not a number: " + text);
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}

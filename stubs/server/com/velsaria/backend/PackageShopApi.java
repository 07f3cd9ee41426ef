/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the shop side of package/*
 * (service packages, the merchants and famous doctors that sell them, their comments and photos)
 * and application/askkefu.
 *
 * Operator data from seed: "shop_packages" (package_id, package_type 1 dialysis, 2 famous doctor,
 * -10 check-up with "reserves"; service_id and service_type of the seller, menu_id, prices,
 * status 1 on sale), "shop_services" (service_id, service_type 1 doctor / 2 dialysis centre,
 * district_id, city_id, province_id, images, tag, pages; name, photo, address, phone and place
 * come from the seed's "doctors" / "sections" row of that id, so a merchant is the centre
 * DoctorApi shows and FollowApi follows), "shop_areas" (provinces, cities, districts),
 * "package_menus", "package_sorts", "shop_comments". What users write: store table
 * "package_comments" (same keys as the seed rows, user_id of the writer). Sold numbers add the
 * paid orders of store table "package_orders" (PackageOrderApi). Follows come from FollowApi
 * (actor_type = service_type, actor_id = service_id).
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PackageShopApi {

    /** The merchant is offline (MerchantInfoPresenter, DoctorsDetailPresenter). */
    public static final int SERVICE_OFFLINE = 150019;
    /** The package is off sale (ComboDetailPresenter). */
    public static final int PACKAGE_OFF = 150018;
    /** One comment per merchant and day (OrderCommentActivity). */
    public static final int COMMENTED_TODAY = 150032;

    public PackageShopApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("package/packageListWithMenu", this::packageListWithMenu);
        e.add("package/packageList", this::packageList);
        e.add("package/getAllPackageCity", this::allPackageCities);
        e.add("package/packageDetail", this::packageDetail);
        e.add("package/packageCommentList", this::commentList);
        e.add("package/packageService", this::merchant);
        e.add("package/serviceImages", this::merchantImages);
        e.add("package/serviceListWithMenu", this::doctorListWithMenu);
        e.add("package/serviceList", this::doctorList);
        e.add("package/doctorDetail", this::doctorDetail);
        e.add("package/checkEvaluationService", this::checkMerchantComment);
        e.add("package/evaluationService", this::merchantComment);
        e.add("application/askkefu", this::askService);
    }

    // ---- seed look-ups ------------------------------------------------------------------------

    /** The merchant or doctor: the shop_services row with the display fields of its doctors / sections row; null when either is missing. */
    static JsonObject service(Call c, int id, int type) {
        JsonObject mine = null;
        for (JsonObject s : c.seed().rows("shop_services")) {
            if (Json.integer(s, "service_id", 0) == id && Json.integer(s, "service_type", 0) == type) {
                mine = s;
            }
        }
        JsonObject person = type == 1 ? c.seed().find("doctors", "doctor_id", id) : null;
        JsonObject place = c.seed().find("sections", "section_id",
                person != null ? Json.integer(person, "section_id", 0) : id);
        if (mine == null || place == null || (type == 1 && person == null)) {
            return null;
        }
        JsonObject out = mine.deepCopy();
        out.addProperty("service_name", Json.str(person != null ? person : place, person != null ? "doctor_name" : "section_name"));
        out.addProperty("service_image", Json.str(person != null ? person : place, "avatar_thumb"));
        out.addProperty("img_url", Json.str(out, "service_image"));
        out.addProperty("service_address", Json.str(place, "address"));
        out.addProperty("service_tel", Json.str(place, "phone"));
        out.addProperty("service_lat", Json.str(place, "lat"));
        out.addProperty("service_lng", Json.str(place, "lng"));
        out.addProperty("hospital", Json.str(person != null ? person : place, "hospital"));
        if (person != null) {
            out.addProperty("job_title", Json.str(person, "job_title"));
            out.addProperty("section_office", Json.str(person, "section_office"));
            List<String> fields = new ArrayList<>();
            if (person.has("good_field") && person.get("good_field").isJsonArray()) {
                for (JsonElement e : person.getAsJsonArray("good_field")) {
                    fields.add(e.getAsString());
                }
            }
            out.addProperty("good_field", String.join("、", fields));
        }
        return out;
    }

    static JsonObject serviceOf(Call c, JsonObject p) {
        return service(c, Json.integer(p, "service_id", 0), Json.integer(p, "service_type", 0));
    }

    static JsonObject pkg(Call c, int id) {
        return c.seed().find("shop_packages", "package_id", id);
    }

    /** The seed city row (city_id, city_name, districts) named cityName, or null. */
    static JsonObject city(Call c, String cityName) {
        for (JsonObject p : c.seed().rows("shop_areas")) {
            for (JsonElement e : p.getAsJsonArray("child_city")) {
                JsonObject city = e.getAsJsonObject();
                if (Json.str(city, "city_name").equals(cityName)) {
                    return city;
                }
            }
        }
        return null;
    }

    /** Packages on sale, as seed rows. */
    static List<JsonObject> onSale(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.seed().rows("shop_packages")) {
            if (Json.integer(p, "status", 1) == 1) {
                out.add(p);
            }
        }
        return out;
    }

    static List<JsonObject> packagesOf(Call c, int serviceId, int serviceType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : onSale(c)) {
            if (Json.integer(p, "service_id", 0) == serviceId && Json.integer(p, "service_type", 0) == serviceType) {
                out.add(p);
            }
        }
        return out;
    }

    /** Seed sold number plus the paid orders' quantities. */
    static int sold(Call c, JsonObject p) {
        int n = Json.integer(p, "sold_number", 0);
        for (JsonObject o : c.store().table("package_orders", "order_id").find(
                Store.eq("package_id", Json.integer(p, "package_id", 0)))) {
            if (Json.integer(o, "paid", 0) == 1) {
                n += Json.integer(o, "quantity", 1);
            }
        }
        return n;
    }

    static int serviceSold(Call c, int serviceId, int serviceType) {
        int n = 0;
        for (JsonObject p : packagesOf(c, serviceId, serviceType)) {
            n += sold(c, p);
        }
        return n;
    }

    /** Distance from the user's lat/lng, e.g. "1.2km"; "" when the user has no location. */
    static String distance(Call c, JsonObject place, String latKey, String lngKey) {
        double km = km(c, place, latKey, lngKey);
        if (km < 0) {
            return "";
        }
        return km < 1 ? String.format("%dm", Math.round(km * 1000)) : String.format("%.1fkm", km);
    }

    static double km(Call c, JsonObject place, String latKey, String lngKey) {
        double lat = c.dbl("lat", 0);
        double lng = c.dbl("lng", 0);
        if (lat == 0 && lng == 0) {
            return -1;
        }
        double plat = Double.parseDouble(Json.str(place, latKey, "0"));
        double plng = Double.parseDouble(Json.str(place, lngKey, "0"));
        double r = 6371.0;
        double dLat = Math.toRadians(plat - lat);
        double dLng = Math.toRadians(plng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(plat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- comments ---------------------------------------------------------------------------

    /** Seed and user comments matching where, newest first. */
    static List<JsonObject> comments(Call c, Store.Where where) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : c.seed().rows("shop_comments")) {
            if (where.test(s)) {
                all.add(s);
            }
        }
        all.addAll(c.store().table("package_comments", "comment_id").find(where));
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Json.num(b, "comment_time", 0), Json.num(a, "comment_time", 0));
            }
        });
        return all;
    }

    static Store.Where ofPackage(int packageId) {
        return Store.eq("package_id", packageId);
    }

    static Store.Where ofService(int serviceId, int serviceType) {
        return Store.and(Store.eq("service_id", serviceId), Store.eq("service_type", serviceType));
    }

    static double average(List<JsonObject> comments) {
        if (comments.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject o : comments) {
            sum += Json.num(o, "comment", 0);
        }
        return sum / comments.size();
    }

    /**
     * bean.ComboComment.CommentHeader: synthesis (average score, one decimal), feedback_rate
     * (share of 4 and 5 stars), higher (share of other packages or merchants with a lower
     * average), comment_number.
     */
    static JsonObject header(Call c, List<JsonObject> comments, boolean ofPackage, int ownId, int ownType) {
        double avg = average(comments);
        int good = 0;
        for (JsonObject o : comments) {
            if (Json.num(o, "comment", 0) >= 4) {
                good++;
            }
        }
        int others = 0;
        int lower = 0;
        if (ofPackage) {
            for (JsonObject p : onSale(c)) {
                int id = Json.integer(p, "package_id", 0);
                if (id != ownId) {
                    others++;
                    if (average(comments(c, ofPackage(id))) < avg) {
                        lower++;
                    }
                }
            }
        } else {
            for (JsonObject s : c.seed().rows("shop_services")) {
                int id = Json.integer(s, "service_id", 0);
                int type = Json.integer(s, "service_type", 0);
                if (id != ownId || type != ownType) {
                    others++;
                    if (average(comments(c, ofService(id, type))) < avg) {
                        lower++;
                    }
                }
            }
        }
        return Json.obj("synthesis", Math.round(avg * 10) / 10.0,
                "feedback_rate", percent(good, comments.size()),
                "higher", percent(lower, others),
                "comment_number", comments.size());
    }

    static String percent(int part, int whole) {
        return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
    }

    /** bean.ComboComment.CommentItem. */
    static JsonObject commentItem(Call c, JsonObject row) {
        JsonObject out = Json.resolveObj(row, c.base());
        out.addProperty("avatar_thumb", Json.str(out, "avatar"));
        out.remove("package_id");
        out.remove("service_type");
        return out;
    }

    /** {header, body} with the first n comments. */
    static JsonObject commentBlock(Call c, List<JsonObject> comments, boolean ofPackage, int ownId, int ownType, int page, int n) {
        JsonArray body = new JsonArray();
        for (JsonObject o : Store.page(comments, page, n)) {
            body.add(commentItem(c, o));
        }
        return Json.obj("header", header(c, comments, ofPackage, ownId, ownType), "body", body);
    }

    /** Image keys from the app's uploads ("a,b") as {image_id, image_url} items. */
    static JsonArray images(Call c, String keys) {
        JsonArray out = new JsonArray();
        int i = 1;
        for (String k : keys.split(",")) {
            k = k.trim();
            if (!k.isEmpty()) {
                out.add(Json.obj("image_id", i++, "image_url", k.startsWith("http") ? k : c.base() + "/" + k));
            }
        }
        return out;
    }

    /** Stores a comment by the user; returns the stored row. */
    static JsonObject addComment(Call c, Accounts.Account a, int packageId, int serviceId, int serviceType,
                                 int score, String content, String imageKeys) {
        JsonObject info = UserApi.userInfo(c, a);
        JsonObject row = Json.obj("package_id", packageId, "service_id", serviceId, "service_type", serviceType,
                "user_id", a.id, "username", Json.str(info, "username"), "avatar", Json.str(info, "avatar"),
                "comment_time", Call.now(), "content", content, "comment", Math.max(1, Math.min(5, score)),
                "image", images(c, imageKeys));
        return c.store().table("package_comments", "comment_id").insert(row);
    }

    // ---- package lists ------------------------------------------------------------------------

    /** bean.ComboItem. */
    static JsonObject comboItem(Call c, JsonObject p) {
        JsonObject s = serviceOf(c, p);
        List<JsonObject> cs = comments(c, ofPackage(Json.integer(p, "package_id", 0)));
        int good = 0;
        for (JsonObject o : cs) {
            if (Json.num(o, "comment", 0) >= 4) {
                good++;
            }
        }
        JsonObject out = Json.obj("package_id", Json.integer(p, "package_id", 0),
                "package_name", Json.str(p, "package_name"), "package_image", Json.str(p, "package_image"),
                "package_type", Json.integer(p, "package_type", 0),
                "package_price", Json.num(p, "package_price", 0), "package_retail_price", Json.num(p, "package_retail_price", 0),
                "sold_number", sold(c, p), "favorable_rate", cs.isEmpty() ? 0 : Math.round(good * 100f / cs.size()),
                "service_name", Json.str(s, "service_name"), "service_type", Json.integer(s, "service_type", 0),
                "is_free", Json.integer(p, "is_free", 0));
        JsonObject window = appointmentWindow(p);
        out.add("appointment_start_time", window.get("appointment_start_time"));
        out.add("appointment_end_time", window.get("appointment_end_time"));
        return Json.resolveObj(out, c.base());
    }

    /** Free appointments may be booked from tomorrow for date_type days (epoch seconds as text). */
    static JsonObject appointmentWindow(JsonObject p) {
        int days = Json.integer(p, "date_type", 0);
        if (Json.integer(p, "is_free", 0) != 1 || days <= 0) {
            return Json.obj("appointment_start_time", "", "appointment_end_time", "");
        }
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, days - 1);
        return Json.obj("appointment_start_time", String.valueOf(start.getTimeInMillis() / 1000L),
                "appointment_end_time", String.valueOf(end.getTimeInMillis() / 1000L));
    }

    /** Packages of the type in cityName (any city when null), menu and district filters (0 = all). */
    private List<JsonObject> packagesIn(Call c, int type, JsonObject city, int menuId, int districtId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : onSale(c)) {
            JsonObject s = serviceOf(c, p);
            if (s == null || Json.integer(p, "package_type", 0) != type) {
                continue;
            }
            if (city == null || Json.integer(s, "city_id", 0) != Json.integer(city, "city_id", -1)) {
                continue;
            }
            if (menuId != 0 && Json.integer(p, "menu_id", 0) != menuId) {
                continue;
            }
            if (districtId != 0 && Json.integer(s, "district_id", 0) != districtId) {
                continue;
            }
            out.add(p);
        }
        return out;
    }

    private void sortPackages(final Call c, List<JsonObject> list, int sortId) {
        if (sortId == 2) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(km(c, serviceOf(c, a), "service_lat", "service_lng"),
                            km(c, serviceOf(c, b), "service_lat", "service_lng"));
                }
            });
        } else if (sortId == 3) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(sold(c, b), sold(c, a));
                }
            });
        } else if (sortId == 4) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(average(comments(c, ofPackage(Json.integer(b, "package_id", 0)))),
                            average(comments(c, ofPackage(Json.integer(a, "package_id", 0)))));
                }
            });
        }
    }

    /** bean.ComboHospital for a merchant with n matching packages. */
    private JsonObject comboHospital(Call c, Accounts.Account a, JsonObject s, int n, int type) {
        int id = Json.integer(s, "service_id", 0);
        int serviceType = Json.integer(s, "service_type", 0);
        String kind = type == 1 ? "透析" : type == 2 ? "名医" : type == 3 ? "护理" : "体检";
        JsonObject out = Json.obj("service_id", id, "service_name", Json.str(s, "service_name"),
                "service_address", Json.str(s, "service_address"),
                "distance", distance(c, s, "service_lat", "service_lng"),
                "service_image", Json.str(s, "service_image"), "service_lat", Json.str(s, "service_lat"),
                "service_lng", Json.str(s, "service_lng"), "service_tel", Json.str(s, "service_tel"),
                "service_tag", Json.str(s, "service_tag"), "package_num", n, "service_type", serviceType,
                "follows", FollowApi.isFollowing(c, a, serviceType, id) ? 1 : 0,
                "synthesis", Math.round(average(comments(c, ofService(id, serviceType))) * 10) / 10.0,
                "package_num_str", n + "个",
                "package_num_str_long", "共有" + n + "个" + kind + "套餐");
        return Json.resolveObj(out, c.base());
    }

    /** One page of the list the menus select: ComboItem rows (data_type 1) or ComboHospital rows. */
    private JsonArray page(Call c, int type, JsonObject city, int menuId, int districtId, int sortId,
                           int dataType, int page, int nums) {
        List<JsonObject> packages = packagesIn(c, type, city, menuId, districtId);
        sortPackages(c, packages, sortId);
        JsonArray out = new JsonArray();
        if (dataType == 1) {
            for (JsonObject p : Store.page(packages, page, nums)) {
                out.add(comboItem(c, p));
            }
            return out;
        }
        List<String> ids = new ArrayList<>();
        List<JsonObject> merchants = new ArrayList<>();
        for (JsonObject p : packages) {
            String sid = Json.str(p, "service_type") + "/" + Json.str(p, "service_id");
            if (!ids.contains(sid)) {
                ids.add(sid);
                merchants.add(serviceOf(c, p));
            }
        }
        Accounts.Account a = c.optionalUser();
        for (JsonObject s : Store.page(merchants, page, nums)) {
            int n = 0;
            for (JsonObject p : packages) {
                if (Json.integer(p, "service_id", 0) == Json.integer(s, "service_id", 0)
                        && Json.integer(p, "service_type", 0) == Json.integer(s, "service_type", 0)) {
                    n++;
                }
            }
            out.add(comboHospital(c, a, s, n, type));
        }
        return out;
    }

    /**
     * city_name, package_type, data_type (1 packages, 2 merchants), lng, lat -> menu (DropType:
     * menu_id, menu_name, package_num; first "全部分类"), city (DropCity: the districts of the city,
     * first "全城"), intelligent_sorting (DropCondition), list (the first page, nothing filtered).
     */
    private Object packageListWithMenu(Call c) {
        int type = c.integer("package_type", 1);
        JsonObject city = city(c, c.str("city_name"));
        int dataType = c.integer("data_type", 2);
        List<JsonObject> all = packagesIn(c, type, city, 0, 0);
        JsonArray menu = new JsonArray();
        menu.add(Json.obj("menu_id", 0, "menu_name", "全部分类", "package_num", all.size()));
        for (JsonObject m : c.seed().rows("package_menus")) {
            if (Json.integer(m, "package_type", 0) == type) {
                int id = Json.integer(m, "menu_id", 0);
                menu.add(Json.obj("menu_id", id, "menu_name", Json.str(m, "menu_name"),
                        "package_num", packagesIn(c, type, city, id, 0).size()));
            }
        }
        JsonArray cities = new JsonArray();
        cities.add(Json.obj("city_id", 0, "city_name", "全城", "package_num", all.size()));
        if (city != null && city.has("districts")) {
            for (JsonElement e : city.getAsJsonArray("districts")) {
                JsonObject d = e.getAsJsonObject();
                int id = Json.integer(d, "city_id", 0);
                cities.add(Json.obj("city_id", id, "city_name", Json.str(d, "city_name"),
                        "package_num", packagesIn(c, type, city, 0, id).size()));
            }
        }
        return Json.obj("menu", menu, "city", cities, "intelligent_sorting", c.seed().list("package_sorts"),
                "list", page(c, type, city, 0, 0, 1, dataType, 1, 10));
    }

    /** city_name, package_type, menu_id, city_id (a district, 0 all), sort_id, page, nums, data_type -> list. */
    private Object packageList(Call c) {
        return Json.obj("list", page(c, c.integer("package_type", 1), city(c, c.str("city_name")),
                c.integer("menu_id", 0), c.integer("city_id", 0), c.integer("sort_id", 1),
                c.integer("data_type", 2), c.page(), Math.max(1, c.integer("nums", 10))));
    }

    /**
     * package_type, data_type -> list of bean.Province (province_id, province_name,
     * province_package_num, child_city: city_id, city_name, package_num) where packages of the type
     * are sold.
     */
    private Object allPackageCities(Call c) {
        int type = c.integer("package_type", 1);
        JsonArray list = new JsonArray();
        for (JsonObject p : c.seed().rows("shop_areas")) {
            JsonArray cities = new JsonArray();
            int total = 0;
            for (JsonElement e : p.getAsJsonArray("child_city")) {
                JsonObject city = e.getAsJsonObject();
                int n = packagesIn(c, type, city, 0, 0).size();
                if (n > 0) {
                    total += n;
                    cities.add(Json.obj("city_id", Json.integer(city, "city_id", 0),
                            "city_name", Json.str(city, "city_name"), "package_num", n));
                }
            }
            if (cities.size() > 0) {
                list.add(Json.obj("province_id", Json.integer(p, "province_id", 0),
                        "province_name", Json.str(p, "province_name"), "province_package_num", total,
                        "child_city", cities));
            }
        }
        return Json.obj("list", list);
    }

    // ---- one package --------------------------------------------------------------------------

    /** bean.ComboDetail. */
    static JsonObject comboDetail(Call c, JsonObject p) {
        JsonObject s = serviceOf(c, p);
        JsonObject out = comboItem(c, p);
        out.addProperty("service_id", Json.integer(s, "service_id", 0));
        out.addProperty("hospital_address", Json.str(s, "service_address"));
        out.addProperty("hospital_tel", Json.str(s, "service_tel"));
        out.addProperty("hospital_lng", Json.str(s, "service_lng"));
        out.addProperty("hospital_lat", Json.str(s, "service_lat"));
        out.addProperty("hospital_distance", distance(c, s, "service_lat", "service_lng"));
        for (String k : new String[]{"package_summary", "effective_time_begin", "effective_time_end",
                "use_time_begin", "use_time_end", "for_people", "use_rules", "introduce_url"}) {
            out.addProperty(k, Json.str(p, k));
        }
        out.addProperty("date_type", Json.integer(p, "date_type", 0));
        return Json.resolveObj(out, c.base());
    }

    /** Check-up slots: bean.ComboAppointment, dated from today by each seed row's "day". */
    static JsonArray reserves(Call c, JsonObject p) {
        JsonArray out = new JsonArray();
        if (!p.has("reserves")) {
            return out;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement e : p.getAsJsonArray("reserves")) {
            JsonObject r = e.getAsJsonObject();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, Json.integer(r, "day", 1));
            String date = f.format(day.getTime());
            int id = Json.integer(r, "reserve_id", 0);
            int used = 0;
            for (JsonObject o : c.store().table("package_orders", "order_id").find(Store.eq("reserve_id", id))) {
                if (Json.integer(o, "paid", 0) == 1) {
                    used += Json.integer(o, "quantity", 1);
                }
            }
            out.add(Json.obj("reserve_id", id, "reserve_time_begin", date + " " + Json.str(r, "begin"),
                    "reserve_time_end", date + " " + Json.str(r, "end"),
                    "can_reserve_number", Json.integer(r, "can_reserve_number", 0), "use_reserve_number", used));
        }
        return out;
    }

    /**
     * package_id, lng, lat -> detail (ComboDetail), service_extend (DoctorExtend of a doctor's
     * package), detail_extend (check-up slots), comment (header and the three newest).
     */
    private Object packageDetail(Call c) throws ApiException {
        int id = c.integer("package_id", 0);
        JsonObject p = pkg(c, id);
        if (p == null || Json.integer(p, "status", 1) != 1) {
            throw new ApiException(PACKAGE_OFF, "套餐已过期或者商家下架套餐");
        }
        JsonObject s = serviceOf(c, p);
        JsonObject out = Json.obj("detail", comboDetail(c, p),
                "comment", commentBlock(c, comments(c, ofPackage(id)), true, id, 0, 1, 3));
        if (Json.integer(s, "service_type", 0) == 1) {
            out.add("service_extend", Json.obj("section_office", Json.str(s, "section_office"),
                    "job_title", Json.str(s, "job_title"), "hospital", Json.str(s, "hospital")));
        }
        if (Json.integer(p, "package_type", 0) == -10) {
            out.add("detail_extend", reserves(c, p));
        }
        return out;
    }

    /**
     * action_type 1 (package_id) or 2 (service_id, service_type: a merchant's or doctor's own and
     * their packages' comments), page, nums -> header, body.
     */
    private Object commentList(Call c) {
        boolean ofPackage = c.integer("action_type", 1) == 1;
        int id = ofPackage ? c.integer("package_id", 0) : c.integer("service_id", 0);
        int type = c.integer("service_type", 0);
        List<JsonObject> cs = comments(c, ofPackage ? ofPackage(id) : ofService(id, type));
        return commentBlock(c, cs, ofPackage, id, type, c.page(), Math.max(1, c.integer("nums", 10)));
    }

    // ---- merchants and doctors ----------------------------------------------------------------

    /** The first three packages in "package", the rest in "more_package" (ComboItem rows). */
    private void addPackages(Call c, JsonObject out, int serviceId, int serviceType) {
        JsonArray first = new JsonArray();
        JsonArray more = new JsonArray();
        for (JsonObject p : packagesOf(c, serviceId, serviceType)) {
            (first.size() < 3 ? first : more).add(comboItem(c, p));
        }
        out.add("package", first);
        out.add("more_package", more);
    }

    private static String moreTip(JsonObject s, int more) {
        return String.format(Json.str(s, "more_package_info", "查看其他%s个套餐"), more);
    }

    /**
     * service_id, service_type -> detail (bean.MerchantInfo), package, more_package, comment. A
     * merchant that is not in the seed (or a doctor asked for here) is offline: 150019.
     */
    private Object merchant(Call c) throws ApiException {
        int id = c.integer("service_id", 0);
        int type = c.integer("service_type", 0);
        JsonObject s = type == 1 ? null : service(c, id, type);
        if (s == null) {
            throw new ApiException(SERVICE_OFFLINE, "商家已下线");
        }
        JsonObject images = s.getAsJsonObject("images");
        int imageCount = images == null ? 0 : images.getAsJsonArray("professor").size()
                + images.getAsJsonArray("environment").size();
        int count = packagesOf(c, id, type).size();
        JsonObject detail = Json.obj("service_id", id, "service_name", Json.str(s, "service_name"),
                "service_type", type, "sale_num", serviceSold(c, id, type), "service_image", Json.str(s, "service_image"),
                "service_tag", Json.str(s, "service_tag"), "service_address", Json.str(s, "service_address"),
                "service_lng", Json.str(s, "service_lng"), "service_lat", Json.str(s, "service_lat"),
                "service_tel", Json.str(s, "service_tel"), "image_nums", imageCount,
                "detail_url", Json.str(s, "detail_url"),
                "follows", FollowApi.isFollowing(c, c.optionalUser(), type, id) ? 1 : 0,
                "more_package_info", moreTip(s, Math.max(0, count - 3)),
                "apply_free_appointment", Json.integer(s, "apply_free_appointment", 2),
                "apply_url", Json.str(s, "apply_url"));
        JsonObject out = Json.obj("detail", Json.resolveObj(detail, c.base()));
        addPackages(c, out, id, type);
        out.add("comment", commentBlock(c, comments(c, ofService(id, type)), false, id, type, 1, 3));
        return out;
    }

    /** service_id, service_type -> professor, environment, all (bean.NineImage lists). */
    private Object merchantImages(Call c) throws ApiException {
        JsonObject s = service(c, c.integer("service_id", 0), c.integer("service_type", 0));
        if (s == null || !s.has("images")) {
            throw new ApiException(SERVICE_OFFLINE, "商家已下线");
        }
        JsonObject images = Json.resolveObj(s.getAsJsonObject("images"), c.base());
        JsonArray all = new JsonArray();
        all.addAll(images.getAsJsonArray("professor"));
        all.addAll(images.getAsJsonArray("environment"));
        return Json.obj("professor", images.get("professor"), "environment", images.get("environment"), "all", all);
    }

    /** Doctors (service_type 1) of the menu and city or province (0 = all). */
    private List<JsonObject> doctors(final Call c, int menuId, int placeId, int sortId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : c.seed().rows("shop_services")) {
            JsonObject s = Json.integer(row, "service_type", 0) == 1
                    ? service(c, Json.integer(row, "service_id", 0), 1) : null;
            if (s == null) {
                continue;
            }
            if (menuId != 0 && Json.integer(s, "menu_id", 0) != menuId) {
                continue;
            }
            if (placeId != 0 && Json.integer(s, "city_id", 0) != placeId && Json.integer(s, "province_id", 0) != placeId) {
                continue;
            }
            out.add(s);
        }
        if (sortId == 2) {
            Collections.sort(out, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(km(c, a, "service_lat", "service_lng"), km(c, b, "service_lat", "service_lng"));
                }
            });
        } else if (sortId == 3) {
            Collections.sort(out, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(serviceSold(c, Json.integer(b, "service_id", 0), 1),
                            serviceSold(c, Json.integer(a, "service_id", 0), 1));
                }
            });
        } else if (sortId == 4) {
            Collections.sort(out, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(average(comments(c, ofService(Json.integer(b, "service_id", 0), 1))),
                            average(comments(c, ofService(Json.integer(a, "service_id", 0), 1))));
                }
            });
        }
        return out;
    }

    /** bean.FameDoctors. */
    private JsonObject fameDoctor(Call c, JsonObject s) {
        int n = packagesOf(c, Json.integer(s, "service_id", 0), 1).size();
        return Json.resolveObj(Json.obj("service_id", Json.integer(s, "service_id", 0),
                "service_type", Json.integer(s, "service_type", 0), "img_url", Json.str(s, "img_url"),
                "service_name", Json.str(s, "service_name"), "job_title", Json.str(s, "job_title"),
                "section_office", Json.str(s, "section_office"), "good_field", Json.str(s, "good_field"),
                "package_num", n, "package_num_str", n + "个名医套餐", "hospital", Json.str(s, "hospital")), c.base());
    }

    private JsonArray doctorPage(Call c, int menuId, int placeId, int sortId, int page, int nums) {
        JsonArray out = new JsonArray();
        for (JsonObject s : Store.page(doctors(c, menuId, placeId, sortId), page, nums)) {
            out.add(fameDoctor(c, s));
        }
        return out;
    }

    /**
     * -> menu (DropType of the famous-doctor menus, first "全部科室"), city (bean.Province list,
     * first "全国" with no cities), intelligent_sorting, list (FameDoctors, first page).
     */
    private Object doctorListWithMenu(Call c) {
        JsonArray menu = new JsonArray();
        menu.add(Json.obj("menu_id", 0, "menu_name", "全部科室", "package_num", doctors(c, 0, 0, 1).size()));
        for (JsonObject m : c.seed().rows("package_menus")) {
            if (Json.integer(m, "package_type", 0) == 2) {
                int id = Json.integer(m, "menu_id", 0);
                menu.add(Json.obj("menu_id", id, "menu_name", Json.str(m, "menu_name"),
                        "package_num", doctors(c, id, 0, 1).size()));
            }
        }
        JsonArray provinces = new JsonArray();
        provinces.add(Json.obj("province_id", 0, "province_name", "全国",
                "province_package_num", doctors(c, 0, 0, 1).size(), "child_city", new JsonArray()));
        for (JsonObject p : c.seed().rows("shop_areas")) {
            JsonArray cities = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("child_city")) {
                JsonObject city = e.getAsJsonObject();
                int id = Json.integer(city, "city_id", 0);
                cities.add(Json.obj("city_id", id, "city_name", Json.str(city, "city_name"),
                        "package_num", doctors(c, 0, id, 1).size()));
            }
            int pid = Json.integer(p, "province_id", 0);
            provinces.add(Json.obj("province_id", pid, "province_name", Json.str(p, "province_name"),
                    "province_package_num", doctors(c, 0, pid, 1).size(), "child_city", cities));
        }
        return Json.obj("menu", menu, "city", provinces, "intelligent_sorting", c.seed().list("package_sorts"),
                "list", doctorPage(c, 0, 0, 1, 1, 10));
    }

    /** menu_id, city_id (a city or a province, 0 all), sort_id, page, nums -> list (FameDoctors). */
    private Object doctorList(Call c) {
        return Json.obj("list", doctorPage(c, c.integer("menu_id", 0), c.integer("city_id", 0),
                c.integer("sort_id", 1), c.page(), Math.max(1, c.integer("nums", 10))));
    }

    /** service_id -> detail (bean.doctor.DoctorInfo), package, more_package, comment. */
    private Object doctorDetail(Call c) throws ApiException {
        int id = c.integer("service_id", 0);
        JsonObject s = service(c, id, 1);
        if (s == null) {
            throw new ApiException(SERVICE_OFFLINE, "商家已下线");
        }
        int count = packagesOf(c, id, 1).size();
        JsonObject detail = Json.obj("service_id", id, "service_type", 1, "service_name", Json.str(s, "service_name"),
                "sale_num", serviceSold(c, id, 1), "recommende_reasons", Json.str(s, "recommende_reasons"),
                "good_field", Json.str(s, "good_field"), "hospital", Json.str(s, "hospital"),
                "section_office", Json.str(s, "section_office"), "job_title", Json.str(s, "job_title"),
                "img_url", Json.str(s, "img_url"), "more_package_info", moreTip(s, Math.max(0, count - 3)),
                "detail_url", Json.str(s, "detail_url"));
        JsonObject out = Json.obj("detail", Json.resolveObj(detail, c.base()));
        addPackages(c, out, id, 1);
        out.add("comment", commentBlock(c, comments(c, ofService(id, 1)), false, id, 1, 1, 3));
        return out;
    }

    // ---- merchant comments --------------------------------------------------------------------

    private static boolean commentedToday(Call c, Accounts.Account a, int serviceId, int serviceType) {
        String today = Accounts.today();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject o : c.store().table("package_comments", "comment_id").find(
                Store.and(Store.eq("user_id", a.id), ofService(serviceId, serviceType), Store.eq("package_id", 0)))) {
            if (today.equals(f.format(new Date(Json.num(o, "comment_time", 0) * 1000L)))) {
                return true;
            }
        }
        return false;
    }

    /** service_id, service_type -> status (1 may comment, 0 not), msg. */
    private Object checkMerchantComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        if (service(c, c.integer("service_id", 0), c.integer("service_type", 0)) == null) {
            throw new ApiException(SERVICE_OFFLINE, "商家已下线");
        }
        boolean done = commentedToday(c, a, c.integer("service_id", 0), c.integer("service_type", 0));
        return Json.obj("status", done ? 0 : 1, "msg", done ? "对同一个商家，一天只能评价一次" : "");
    }

    /**
     * service_id, service_type, comment (1-5), content, image_data (upload keys) -> the new
     * comment (CommentItem), which MerchantInfoActivity inserts into its list.
     */
    private Object merchantComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = c.integer("service_id", 0);
        int type = c.integer("service_type", 0);
        JsonObject s = service(c, id, type);
        if (s == null) {
            throw new ApiException(SERVICE_OFFLINE, "商家已下线");
        }
        String content = c.required("content");
        if (commentedToday(c, a, id, type)) {
            throw new ApiException(COMMENTED_TODAY, "对同一个商家，一天只能评价一次");
        }
        JsonObject row = addComment(c, a, 0, id, type, c.integer("comment", 5),
                content, c.str("image_data"));
        return commentItem(c, row);
    }

    /** doctor_id (the customer-service id) -> ok while the seed's customer service is that id. */
    private Object askService(Call c) throws ApiException {
        c.user();
        if (c.integer("doctor_id", 0) != Json.integer(c.seed().obj("app"), "kefu_id", 0)) {
            throw new ApiException(ApiException.NOT_FOUND, "客服不在线");
        }
        return Json.obj("status", 1);
    }
}

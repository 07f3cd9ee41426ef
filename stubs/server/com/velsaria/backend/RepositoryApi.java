/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): repository/* (the knowledge
 * library: classes and menus, article lists), from the seed's knowledge_classes, knowledge_menus
 * and articles; comment counts add what users wrote (store table "article_comments").
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RepositoryApi {

    /** Articles per page (KnowledgeModel.loadCount). */
    static final int PAGE_SIZE = 10;
    /** The menu id the app sends for "all" (KnowledgeModel.menu_id's default). */
    static final int ALL_MENUS = 99;

    public RepositoryApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("repository/articleNewMenu", this::menus);
        e.add("repository/articleNewList", this::articles);
    }

    /**
     * a_mvp HomePresenter.getTabInfo: data["class"] (tabs) and data.menu (sub-menus of the tabs
     * with has_child 1), each {menu_id, menu_name, has_child} (bean.KnowledgeCategory).
     */
    private Object menus(Call c) {
        return Json.obj("class", Json.resolveArr(c.seed().list("knowledge_classes"), c.base()),
                "menu", Json.resolveArr(c.seed().list("knowledge_menus"), c.base()));
    }

    /**
     * a_mvp KnowledgePresenter / HttpAsk.getKnowLedge: class_id, menu_id (only for tabs with
     * sub-menus; 99 is all), page -> data.list of bean.KnowledgeArticle rows (article_id,
     * article_title, images [urls], article_class_id, article_menu_id, ...), recommended first,
     * then newest first, 10 a page.
     */
    private Object articles(Call c) {
        String classId = c.str("class_id");
        int menuId = c.integer("menu_id", ALL_MENUS);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : c.seed().rows("articles")) {
            if (!classId.isEmpty() && !"0".equals(classId) && !classId.equals(Json.str(a, "article_class_id"))) {
                continue;
            }
            if (menuId != ALL_MENUS && menuId != 0 && menuId != Json.integer(a, "article_menu_id", 0)) {
                continue;
            }
            rows.add(a);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int r = Json.integer(y, "top_to_recommend", 0) - Json.integer(x, "top_to_recommend", 0);
                return r != 0 ? r : Long.compare(Json.num(y, "article_time", 0), Json.num(x, "article_time", 0));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject a : Store.page(rows, c.page(), PAGE_SIZE)) {
            list.add(article(c, a));
        }
        return Json.obj("list", list, "server_time", Call.now());
    }

    /** One seed article as listed: base URL filled in, comment count including users' comments. */
    static JsonObject article(Call c, JsonObject seedRow) {
        JsonObject a = Json.resolveObj(seedRow, c.base());
        int id = Json.integer(a, "article_id", 0);
        a.addProperty("article_comment_num", Json.integer(a, "article_comment_num", 0)
                + ArticleApi.comments(c).count(Store.eq("article_id", id)));
        if (!a.has("images") || !a.get("images").isJsonArray()) {
            a.add("images", new JsonArray());
        }
        return a;
    }
}

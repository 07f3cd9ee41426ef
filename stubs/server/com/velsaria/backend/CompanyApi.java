/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): companies' profiles
 * (user/companyInfo, CompanyInfoActivity). Companies come from seed "companies" (company_id,
 * company_name, logo, company_type_name, company_introduction); their articles are the seed
 * articles with actor_type 3 (repository/orgArticleList); following them is user/setfollows.
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

public class CompanyApi {

    public CompanyApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("user/companyInfo", this::info);
    }

    /** company_id -> logo, company_name, company_type_name, company_introduction, fans, is_follow. */
    private Object info(Call c) throws ApiException {
        JsonObject o = c.seed().find("companies", "company_id", c.integer("company_id", 0));
        if (o == null) {
            throw new ApiException(ApiException.NOT_FOUND, "企业不存在");
        }
        int id = Json.integer(o, "company_id", 0);
        JsonObject out = Json.resolveObj(o, c.base());
        out.addProperty("fans", FollowApi.fans(c, FollowApi.COMPANY, id));
        out.addProperty("is_follow", FollowApi.isFollowing(c, c.optionalUser(), FollowApi.COMPANY, id) ? 1 : 0);
        return out;
    }
}

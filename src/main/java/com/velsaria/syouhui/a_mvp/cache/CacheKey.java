/*
 * Tag strings that group cache entries, used together with a key to find a row.
 */
package com.velsaria.syouhui.a_mvp.cache;

public class CacheKey {
    public static final String HOME_TAG = "home_tag";//首页标志
    public static final String KNOWLEDGE_TAG = "knowledge_tag";
    public static final String KNOWLEDGE_TAB_TAG = "knowledge_tab_tag";
    public static final String SHARE_TAG = "share_tag";
}

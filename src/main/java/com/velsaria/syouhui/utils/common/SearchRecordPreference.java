/*
 * Keeps three string sets in one private SharedPreferences file: search keywords, medicine search
 * keywords and a circle record set that is stored whole. The put methods only stage changes on one
 * shared Editor and return this for chaining. Nothing is saved until apply() runs, and the get
 * methods read the saved file rather than the staged edits.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

public class SearchRecordPreference {

    public String spName = "SearchRecordPreference";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SearchRecordPreference(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Reads the saved set, not staged edits, so apply() is needed between calls: from an empty
     * store, putRecord("a").putRecord("b").apply() saves only {"b"}.
     */
    public SearchRecordPreference putRecord(String keyword) {
        Set<String> list = getRecord();
        if (list == null) {
            list = new TreeSet<String>();
            list.add(keyword);
        } else {
            // Copies into a TreeSet, which keeps keywords sorted, instead of adding to the set
            // from getStringSet, which must not be modified in place.
            list = new TreeSet<String>(list);
            if (!list.contains(keyword)) {
                list.add(keyword);
            }
        }
        editor.putStringSet("search_record", list);
        return this;
    }

    public Set<String> getRecord() {
        return sp.getStringSet("search_record", null);
    }

    public SearchRecordPreference putMedicineRecord(String keyword) {
        Set<String> list = getMedicineRecord();
        if (list == null) {
            list = new TreeSet<String>();
            list.add(keyword);
        } else {
            list = new TreeSet<String>(list);
            if (!list.contains(keyword)) {
                list.add(keyword);
            }
        }
        editor.putStringSet("search_medicine_record", list);
        return this;
    }

    public Set<String> getMedicineRecord() {
        return sp.getStringSet("search_medicine_record", null);
    }

    public SearchRecordPreference putCircleRecord(Set<String> list) {
        editor.putStringSet("circle_record", list);
        return this;
    }

    public Set<String> getCircleRecord() {
        return sp.getStringSet("circle_record", null);
    }

    public void apply() {
        editor.apply();
    }

    /**
     * Clears every key in this file, circle_record included, and saves the change.
     */
    public void clearRecord() {
        editor.clear();
        editor.apply();
    }
}

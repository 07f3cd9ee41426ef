/*
 * Splits a list of sws_physiological_signs records into CategoryPhysiological groups, one per date
 * string. getGrouping takes the first remaining record's date, moves every record with that date
 * out of the input, appends a group and recurses until the input is empty. As a result the input
 * list is consumed, and groups follow the order in which each date first appears.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryPhysiological{
    private String date;
    private List<sws_physiological_signs> mlist;
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<sws_physiological_signs> getMlist() {
        return mlist;
    }

    public void setMlist(List<sws_physiological_signs> mlist) {
        this.mlist = mlist;
    }

    public static List<CategoryPhysiological> getGrouping(List<sws_physiological_signs> groupses,List<CategoryPhysiological> mCategorys){
        String date = null;
        if(groupses!=null&&groupses.size()!=0)
        date = groupses.get(0).getDate();
        List<sws_physiological_signs> gList = new ArrayList<>();
        // move every entry with the first entry's date into gList, rescanning after each removal
        for (int i=0;i<groupses.size();i++){
            if (date.equals(groupses.get(i).getDate())){
                gList.add(groupses.get(i));
                groupses.remove(i);
                // Setting i to -1 restarts the scan at index 0 after i++, because a removal shifts
                // later elements down. Example: dates [A, B, A] give group A with two records and
                // leave [B] for the next call.
                i=-1;
            }
        }
        // Removes records with an empty date, which only happens when the chosen date itself was
        // empty.
        Iterator<sws_physiological_signs> iterator = gList.iterator();
        while (iterator.hasNext()){
            sws_physiological_signs group = iterator.next();
            if (group.getDate().isEmpty()){
                iterator.remove();
            }
        }
        CategoryPhysiological category = new CategoryPhysiological();
        category.setDate(date);
        category.setMlist(gList);
        mCategorys.add(category);
        if (groupses.size()!=0){
            getGrouping(groupses,mCategorys);
        }

        return mCategorys;
    }


}

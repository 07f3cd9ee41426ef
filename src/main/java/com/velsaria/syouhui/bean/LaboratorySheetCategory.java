/*
 * Groups lab sheet entries by their Cid string, so that each category holds one Cid and the
 * PhysicalExaminationDate entries that share it.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LaboratorySheetCategory {

    private String Cid;
    private List<PhysicalExaminationDate> list;

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public List<PhysicalExaminationDate> getList() {
        return list;
    }

    public void setList(List<PhysicalExaminationDate> list) {
        this.list = list;
    }

    /**
     * Repeatedly takes the first remaining entry's Cid, moves all entries with an equal Cid into a
     * new category, and recurses until group is empty, which empties the input list. Entries with
     * an empty Cid are dropped from their category. The first entry's Cid must be non-null, and an
     * empty input throws.
     */
    public static List<LaboratorySheetCategory> getGrouping(List<PhysicalExaminationDate> group, List<LaboratorySheetCategory> categories) {
        String Cid = group.get(0).getCid();
        ArrayList<PhysicalExaminationDate> _groups = new ArrayList<PhysicalExaminationDate>();
        int index = 0;
        // The index advances only when nothing was removed, since remove shifts the next entry
        // into the current slot.
        while (index < group.size()) {
            if (Cid.equals(group.get(index).getCid())) {
                _groups.add(group.get(index));
                group.remove(index);
            } else {
                index++;
            }
        }
        Iterator<PhysicalExaminationDate> iterator = _groups.iterator();
        while (iterator.hasNext()) {
            PhysicalExaminationDate mgroups = iterator.next();
            if (mgroups.getCid().length() == 0) {
                iterator.remove();
            }
        }
        LaboratorySheetCategory category = new LaboratorySheetCategory();

        category.setCid(Cid);
        category.setList(_groups);
        categories.add(category);
        if (group.size() != 0 && categories.size() != 0) {
            getGrouping(group, categories);
        }
        return categories;
    }


}

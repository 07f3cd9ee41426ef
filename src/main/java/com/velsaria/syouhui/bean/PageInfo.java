package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the temperature chart's points into pages of pageSize points; pages are numbered from 1.
 */
public class PageInfo {

    private int pageSize;
    private List<TemperatureInfo> list;

    public PageInfo(int pageSize, List<TemperatureInfo> list) {
        this.pageSize = pageSize;
        this.list = list;
    }

    public int getTotalPage() {
        if (list == null || pageSize <= 0) {
            return 0;
        }
        return (list.size() + pageSize - 1) / pageSize;
    }

    /**
     * The points of page index (1 to getTotalPage()); an index outside that range gives an empty
     * list.
     */
    public List<TemperatureInfo> getPageDetail(int index) {
        if (index < 1 || index > getTotalPage()) {
            return new ArrayList<TemperatureInfo>();
        }
        int start = (index - 1) * pageSize;
        int end = Math.min(start + pageSize, list.size());
        return new ArrayList<TemperatureInfo>(list.subList(start, end));
    }
}

// Stand-in for the Kingsoft Cloud (ksyun) streamer SDK, which no registry serves: the filter chain
// of a kit (null or an empty list clears it).
package com.ksyun.media.streamer.filter.imgtex;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {

    private final List<ImgFilterBase> filters = new ArrayList<ImgFilterBase>();

    public synchronized void setFilter(ImgFilterBase filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }

    public synchronized void setFilter(List<? extends ImgFilterBase> filterList) {
        filters.clear();
        if (filterList != null) {
            filters.addAll(filterList);
        }
    }
}

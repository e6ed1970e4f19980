// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: what is at a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}

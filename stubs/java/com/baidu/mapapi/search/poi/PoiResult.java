// Stand-in for the Baidu map SDK's PoiResult: the stand-in offers no POI search, so none is ever made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}

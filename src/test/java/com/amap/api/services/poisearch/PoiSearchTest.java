/*
 * Exercises PoiSearch and Inputtips with a null context. Each result list is reduced to its
 * titles, or for tips to name/district pairs, and printed with List.toString, so an expected value
 * reads like "[a, b]" and no match gives "[]". The search helper adds a circular bound around one
 * fixed point only when the radius is above zero.
 */
package com.amap.api.services.poisearch;

import static org.junit.Assert.assertEquals;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules of the map search replacement over its places (stubs/com/amap/api/services/core/places.json). */
public class PoiSearchTest {

    /** Names found around the station 云州广场 (radius 0: no bound). */
    private static String search(String keyword, String types, String city, int radius, int pageSize) throws AMapException {
        PoiSearch.Query query = new PoiSearch.Query(keyword, types, city);
        query.setPageSize(pageSize);
        PoiSearch search = new PoiSearch(null, query);
        // With radius 0 no bound is set, so only keyword, types and city limit the search.
        if (radius > 0) {
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(29.6, 118.78), radius));
        }
        List<String> names = new ArrayList<>();
        for (PoiItem item : search.searchPOI().getPois()) {
            names.add(item.getTitle());
        }
        return names.toString();
    }

    private static String tips(String text, String city, boolean cityLimit) throws AMapException {
        InputtipsQuery query = new InputtipsQuery(text, city);
        query.setCityLimit(cityLimit);
        List<String> names = new ArrayList<>();
        for (Tip tip : new Inputtips(null, query).requestInputtips()) {
            names.add(tip.getName() + "/" + tip.getDistrict());
        }
        return names.toString();
    }

    @Test
    public void placesOfTheTypesWithinTheBoundComeNearestFirstOnePageAtATime() throws Exception {
        // a category code stands for its whole category, a type name for the types named so
        assertEquals("[广场咖啡馆, 云州老街面馆, 江滨鱼馆, 青石茶楼, 西山农家菜]", search("", "050000|餐饮服务", "0599", 2000, 10));
        assertEquals("[云州老街面馆, 江滨鱼馆, 西山农家菜]", search("", "050100", "0599", 2000, 10));
        // The city may be given by its code, as 0599, or by its name.
        assertEquals("[云州大剧院, 滨江KTV]", search("", "娱乐场所|080601", "云州", 2000, 10));
        // A null keyword behaves like the empty one. Page size 2 keeps the first two entries of
        // the nearest-first list from the first assertion.
        assertEquals("[广场咖啡馆, 云州老街面馆]", search(null, "050000", "0599", 2000, 2));
        assertEquals("[云州广场大酒店, 枫林快捷酒店]", search("酒店", null, "0599", 2000, 10));
        // Within 2000 m the keyword alone finds two places. With no bound, an empty city and type
        // 100000 it finds four.
        assertEquals("[云州广场大酒店, 枫林快捷酒店, 北站商务酒店, 会展中心酒店]", search("酒店", "100000", "", 0, 10));
    }

    @Test
    public void noMatchOrAnUnknownCityFindsNothing() throws Exception {
        // 0591 is the city the test name calls unknown. Radius 100 leaves no place of that type
        // close enough.
        assertEquals("[]", search("", "110000", "0591", 2000, 10));
        assertEquals("[]", search("", "110000", "0599", 100, 10));
        assertEquals("[]", search("博物馆", "", "0599", 0, 10));
    }

    @Test
    public void tipsHoldTheTextAndStayInTheCityOnlyWithTheLimit() throws Exception {
        assertEquals("[青石老街/云州北城区, 青石茶楼/云州北城区]", tips("青石", "0599", true));
        assertEquals("[]", tips("青石", "0591", true));
        // With the limit on, city 0591 gets no tips. With it off, the city does not filter them
        // and the same two come back.
        assertEquals("[青石老街/云州北城区, 青石茶楼/云州北城区]", tips("青石", "0591", false));
        // Empty text yields no tips even with a known city.
        assertEquals("[]", tips("", "0599", true));
    }
}

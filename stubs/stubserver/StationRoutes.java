/*
 * stubserver: part of the backend replacement (see ApiServer) answering the station, line, crowding, favourite, machine and WiFi-status screens' calls (MetroInterface).
 *
 * - api/metro/getcrowd (CrowdPresenter): the line's trains worked out from the data file's timetable
 *   (first and last train at the starting terminus of each direction, "headway" minutes between
 *   trains, "stepminutes" per stop) at the city's clock: where the trains of the direction are
 *   now, the next three arrivals at the station, and how full the carriages are by the hour.
 * - amap/place/around: the place search of the map provider, asked by the AMap search stand-in
 *   (com.amap.api.services.poisearch.PoiSearch) with a plain JSON body and answered unencoded
 *   ("?plain") from the data file's "places": AMap type codes, keyword, circle around a point.
 * Station details (api/metro/statinfo) are answered by ApiServer itself, the chat-expert accounts of
 * MachineActivity (api/myshdow/ulist) by AdventureRoutes; favourites are kept on the device only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class StationRoutes {

    /** The sample city's clock. */
    private static final ZoneId CITY_ZONE = ZoneId.of("Asia/Shanghai");

    /** Arrivals further ahead than this are shown as "waiting to depart" (timetable -2). */
    private static final int COUNTDOWN_SECONDS = 60 * 60;

    private StationRoutes() {
    }

    /** Adds this part's routes; ApiServer.start() calls it. */
    static void register() {
        // MetroInterface.getCrowd <- CrowdPresenter.getCrowd (every 15 s): CrowdInfo
        ApiServer.route("api/metro/getcrowd", call -> crowd(call.intArg("lineid", 0), call.intArg("statid", 0),
                call.stringArg("destname"), LocalTime.now(CITY_ZONE).toSecondOfDay()));

        // PoiSearch.searchPOI (AMap search stand-in) <- ListPoiPresenter, ChooseLocationDialog
        ApiServer.route("amap/place/around", call -> placesAround(call));
    }

    // ---- crowding ----

    /**
     * CrowdInfo of the station in the direction that ends at destname, at nowSecond (second of the
     * day): statinfo (first and last train at the station), linetable (one entry per row of the
     * screen, stations and the gaps between them, in travel order; the number of trains there),
     * timetable (the next three arrivals in seconds, 0 = at the platform, -2 = none within the hour)
     * and crowd.crowd (left, middle, right carriages, 0 empty .. 3 full).
     */
    static JsonObject crowd(int lineid, int statid, String destname, int nowSecond) {
        CityData data = ApiServer.data();
        JsonObject line = data.rawLine(lineid);
        if (line == null) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "线路不存在");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : line.getAsJsonArray("stations")) {
            ids.add(id.getAsInt());
        }
        JsonObject direction;
        if (name(data, ids.get(ids.size() - 1)).equals(destname)) {
            direction = line.getAsJsonObject("forward");
        } else if (name(data, ids.get(0)).equals(destname)) {
            direction = line.getAsJsonObject("backward");
            java.util.Collections.reverse(ids);
        } else {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "该线路没有开往" + destname + "的列车");
        }
        int index = ids.indexOf(statid);
        if (index < 0) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "站点不在该线路上");
        }
        int step = line.has("stepminutes") ? line.get("stepminutes").getAsInt() : 3;
        int headway = line.has("headway") ? line.get("headway").getAsInt() : 2 * step;
        int first = minutes(direction.get("btime").getAsString());
        int last = minutes(direction.get("etime").getAsString());
        int stops = ids.size();

        JsonObject statinfo = new JsonObject();
        statinfo.addProperty("statname", name(data, statid));
        statinfo.addProperty("statid", statid);
        statinfo.addProperty("btime", CityData.addMinutes(direction.get("btime").getAsString(), index * step));
        statinfo.addProperty("etime", CityData.addMinutes(direction.get("etime").getAsString(), index * step));

        int[] rows = new int[2 * stops - 1];
        JsonArray timetable = new JsonArray();
        for (int departure = first; departure <= last; departure += headway) {
            int left = departure * 60;
            int end = left + (stops - 1) * step * 60;
            if (nowSecond >= left && nowSecond <= end) {
                double stop = (nowSecond - left) / (step * 60.0);
                int passed = (int) Math.floor(stop);
                int row = passed >= stops - 1 ? 2 * (stops - 1) : stop - passed < 0.25 ? 2 * passed : 2 * passed + 1;
                rows[row]++;
            }
            int arrival = left + index * step * 60;
            if (timetable.size() < 3 && arrival - nowSecond > -30 && arrival - nowSecond <= COUNTDOWN_SECONDS) {
                timetable.add(arrival - nowSecond < 30 ? 0 : arrival - nowSecond);
            }
        }
        while (timetable.size() < 3) {
            timetable.add(-2);
        }
        JsonArray linetable = new JsonArray();
        for (int row : rows) {
            linetable.add(row);
        }

        // carriages by the hour while trains run: full in the rush hours, thinner at the ends
        boolean running = nowSecond >= (first + index * step) * 60 && nowSecond <= (last + index * step) * 60;
        int hour = nowSecond / 3600;
        int level = !running ? 0 : (hour >= 7 && hour < 9) || (hour >= 17 && hour < 19) ? 3
                : (hour >= 9 && hour < 17) || (hour >= 19 && hour < 21) ? 2 : 1;
        if (level > 0 && (index == 0 || index == stops - 1)) {
            level--;
        }
        JsonObject carriages = new JsonObject();
        carriages.addProperty("left", Math.max(0, level - 1));
        carriages.addProperty("middle", level);
        carriages.addProperty("right", Math.max(0, level - 1));
        JsonObject crowd = new JsonObject();
        crowd.addProperty("onstat", level);
        crowd.add("crowd", carriages);

        JsonObject info = new JsonObject();
        info.add("statinfo", statinfo);
        info.add("linetable", linetable);
        info.add("timetable", timetable);
        info.add("crowd", crowd);
        return info;
    }

    private static String name(CityData data, int statid) {
        JsonObject station = data.rawStation(statid);
        if (station == null) {
            throw new IllegalStateException("city.json: line lists unknown station " + statid);
        }
        return station.get("statname").getAsString();
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    // ---- place search ----

    /**
     * {"count", "pois": [{id, name, type, typename, longitude, latitude, address, tel, opentime,
     * cityname, distance}]} for the request {keywords, types ("050000|餐饮服务": AMap codes, a code
     * matching its sub-codes, or type names), city (citycode or name), location ("lon,lat"),
     * radius (metres), offset (page size), page (from 1)}; nearest first around a location.
     */
    private static JsonObject placesAround(ApiServer.Call call) {
        String keywords = call.stringArg("keywords");
        String types = call.stringArg("types");
        String city = call.stringArg("city");
        String location = call.stringArg("location");
        int radius = call.intArg("radius", 0);
        int offset = Math.max(1, call.intArg("offset", 20));
        int page = Math.max(1, call.intArg("page", 1));
        double lon = 0;
        double lat = 0;
        boolean around = location != null && location.contains(",");
        if (around) {
            String[] parts = location.split(",");
            try {
                lon = Double.parseDouble(parts[0].trim());
                lat = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "location 格式错误");
            }
        }

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : ApiServer.data().places()) {
            JsonObject place = element.getAsJsonObject();
            String cityname = place.get("cityname").getAsString();
            if (city != null && !city.isEmpty() && !city.equals(place.get("citycode").getAsString())
                    && !city.contains(cityname) && !cityname.contains(city)) {
                continue;
            }
            if (keywords != null && !keywords.isEmpty() && !place.get("name").getAsString().contains(keywords)
                    && !place.get("address").getAsString().contains(keywords)) {
                continue;
            }
            if (!typeMatches(types, place)) {
                continue;
            }
            if (around) {
                double distance = distance(lon, lat, place.get("longitude").getAsDouble(), place.get("latitude").getAsDouble());
                if (radius > 0 && distance > radius) {
                    continue;
                }
                place.addProperty("distance", Math.round(distance));
            }
            found.add(place);
        }
        if (around) {
            found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        }
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * offset; i < found.size() && i < page * offset; i++) {
            pois.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", found.size());
        answer.add("pois", pois);
        return answer;
    }

    /** True when types is empty or one of its "|"-separated codes or names fits the place. */
    private static boolean typeMatches(String types, JsonObject place) {
        if (types == null || types.trim().isEmpty()) {
            return true;
        }
        for (String type : types.split("\\|")) {
            type = type.trim();
            if (type.isEmpty()) {
                continue;
            }
            if (type.matches("\\d{6}")) {
                // "050000" is the whole category 05, "050100" its sub-category 0501
                String prefix = type;
                while (prefix.endsWith("00")) {
                    prefix = prefix.substring(0, prefix.length() - 2);
                }
                if (place.get("type").getAsString().startsWith(prefix)) {
                    return true;
                }
            } else if (place.has("typename") && place.get("typename").getAsString().contains(type)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

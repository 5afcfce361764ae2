/*
 * stubserver: part of the backend replacement (see ApiServer) answering the station, line, crowding, favourite, machine and WiFi-status screens' calls (MetroInterface).
 *
 * - api/metro/getcrowd (CrowdPresenter): the line's trains worked out from the data file's timetable
 *   (first and last train at the starting terminus of each direction, "headway" minutes between
 *   trains, "stepminutes" per stop) at the city's clock: where the trains of the direction are
 *   now, the next three arrivals at the station, and how full the carriages are by the hour.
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
}

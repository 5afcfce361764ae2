/*
 * stubserver: part of the backend replacement (see ApiServer) answering the metro screens' calls beyond the start: map, nearby stations, search, route planning (MetroInterface).
 *
 * Route planning (api/metro/statpath) searches the sample city's lines for real: riding to the next
 * station of a line takes the line's "stepminutes", changing lines at a station the map's
 * "transferminutes". Plan ptype 0 takes the least time, ptype 1 the fewest changes of line. The
 * last-train warning compares the trip with the clock: the local time, or System property
 * "stubserver.time" (HH:mm) when set.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

final class MetroRoutes {

    /** Stations farther than this (metres) are not "nearby". */
    static final double NEARBY_METRES = 3000;
    static final int NEARBY_MAX = 10;
    /** A position farther than this (metres) from every station of a city is not in it. */
    static final double CITY_METRES = 30000;
    /** Times before 04:00 belong to the service day before. */
    private static final int DAY_START = 4 * 60;

    private MetroRoutes() {
    }

    /** Adds this part's routes; ApiServer.start() calls it. */
    static void register() {
        // MetroInterface.getRoutePlanning <- RoutePlanningPresenter.showRoutePlanning: RoutePlanning
        ApiServer.route("api/metro/statpath", call -> {
            JsonObject metro = ApiServer.data().metroOf(call.intArg("cityid", 0), call.intArg("mapid", 0));
            int from = call.intArg("bstatid", 0);
            int to = call.intArg("estatid", 0);
            if (metro == null || CityData.stationOf(metro, from) == null || CityData.stationOf(metro, to) == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "站点不存在");
            }
            if (from == to) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "起点和终点相同");
            }
            List<Step> fastest = plan(metro, from, to, false);
            if (fastest == null) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无可乘坐的线路");
            }
            return routePlanning(metro, fastest, plan(metro, from, to, true),
                    poi(call.ddata, "bpoi"), poi(call.ddata, "epoi"));
        });

        // MetroInterface.getNearbystat <- NearbyStationPresenter: List<MetroNearbyStatInfo>, nearest first
        ApiServer.route("api/metro/nearbystat", call -> {
            double longitude = number(call.ddata, "longitude");
            double latitude = number(call.ddata, "latitude");
            List<Object[]> found = new ArrayList<>();
            for (JsonObject metro : ApiServer.data().metros()) {
                for (JsonElement element : metro.getAsJsonArray("stations")) {
                    JsonObject station = element.getAsJsonObject();
                    double distance = distance(longitude, latitude, station);
                    if (distance <= NEARBY_METRES) {
                        found.add(new Object[]{distance, metro, station.get("statid").getAsInt()});
                    }
                }
            }
            if (found.isEmpty()) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "附近暂无地铁站");
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            JsonArray list = new JsonArray();
            for (Object[] item : found.subList(0, Math.min(NEARBY_MAX, found.size()))) {
                JsonObject info = new JsonObject();
                info.add("stat", ApiServer.data().statBean((JsonObject) item[1], (Integer) item[2]));
                info.addProperty("distance", Math.round((Double) item[0] * 10) / 10.0);
                list.add(info);
            }
            return list;
        });

        // MetroInterface.getNearMetroStationExit <- MetroPresenter (walk to a station): MetroExit
        ApiServer.route("api/metro/exitsnearby", call -> {
            JsonObject station = null;
            for (JsonObject metro : ApiServer.data().metros()) {
                if (station == null) {
                    station = CityData.stationOf(metro, call.intArg("statid", 0));
                }
            }
            if (station == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "站点不存在");
            }
            JsonObject poi = poi(call.ddata, "poi");
            JsonObject exit = poi == null ? null : nearestExit(station, poi);
            if (exit == null) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无出口信息");
            }
            return exit;
        });

        // MetroInterface.getScenicSpot <- IndexFunctionHelper: List<ScenicSpot> of the map in _hdata
        ApiServer.route("api/metro/lmarks", call -> {
            JsonObject metro = ApiServer.data().metroOf(call.headInt("cityid", 0), call.headInt("mapid", 0));
            if (metro == null || !metro.has("lmarks") || metro.getAsJsonArray("lmarks").size() == 0) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无景点");
            }
            return metro.getAsJsonArray("lmarks").deepCopy();
        });

        // MetroInterface.getTaskGuide <- GuideTaskHelper: TaskGuideSetting of the city in _hdata
        ApiServer.route("api/spshow/taskguide", call -> {
            JsonObject metro = ApiServer.data().metroOf(call.headInt("cityid", 0), call.headInt("mapid", 0));
            if (metro == null || !metro.has("taskguide")) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无任务引导");
            }
            return metro.getAsJsonObject("taskguide").deepCopy();
        });

        // MetroInterface.geoCoder <- LocationUtils (fix outside China): GeoCoderResult, the city
        // whose stations are nearest to the position
        ApiServer.route("api/metro/geocoder", call -> {
            double longitude = number(call.ddata, "longitude");
            double latitude = number(call.ddata, "latitude");
            JsonObject best = null;
            double bestDistance = CITY_METRES;
            for (JsonObject metro : ApiServer.data().metros()) {
                for (JsonElement station : metro.getAsJsonArray("stations")) {
                    double distance = distance(longitude, latitude, station.getAsJsonObject());
                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        best = metro;
                    }
                }
            }
            if (best == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "未找到所在城市");
            }
            JsonObject city = new JsonObject();
            city.addProperty("cityid", best.get("cityid").getAsInt());
            city.addProperty("citycode", best.get("citycode").getAsString());
            city.addProperty("cityname", best.get("cityname").getAsString());
            return city;
        });

        // MetroInterface.geoPlaceFromForeign <- search screens: List<GeoResult>, places whose name
        // or address holds the keyword
        ApiServer.route("api/metro/geoplace", call -> {
            String keyword = call.stringArg("keyword");
            JsonArray list = new JsonArray();
            if (keyword != null && !keyword.trim().isEmpty()) {
                String key = keyword.trim().toLowerCase();
                for (JsonElement element : ApiServer.data().places()) {
                    JsonObject place = element.getAsJsonObject();
                    String name = place.get("name").getAsString();
                    String address = place.has("address") ? place.get("address").getAsString() : "";
                    if (name.toLowerCase().contains(key) || address.toLowerCase().contains(key)) {
                        JsonObject result = new JsonObject();
                        result.addProperty("pname", name);
                        result.addProperty("address", place.get("cityname").getAsString() + address);
                        result.addProperty("latitude", place.get("latitude").getAsDouble());
                        result.addProperty("longitude", place.get("longitude").getAsDouble());
                        list.add(result);
                    }
                }
            }
            if (list.size() == 0) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无相关地点");
            }
            return list;
        });
    }

    // ---- route planning ----

    /** One stop of a trip: at station statid on line lineid (index into the line's stations). */
    static final class Step {
        final int statid;
        final JsonObject line;
        final int index;

        Step(int statid, JsonObject line, int index) {
            this.statid = statid;
            this.line = line;
            this.index = index;
        }

        int lineid() {
            return line.get("lineid").getAsInt();
        }
    }

    private static final class Node {
        final Step step;
        final int minutes;
        final int transfers;
        final Node previous;

        Node(Step step, int minutes, int transfers, Node previous) {
            this.step = step;
            this.minutes = minutes;
            this.transfers = transfers;
            this.previous = previous;
        }
    }

    /**
     * The stops of the best trip from one station to another (the same station twice where the
     * line changes), least time first or fewest changes first; null when no line joins them.
     */
    static List<Step> plan(JsonObject metro, int from, int to, boolean fewestTransfers) {
        int change = metro.has("transferminutes") ? metro.get("transferminutes").getAsInt() : 3;
        PriorityQueue<Node> queue = new PriorityQueue<>((a, b) -> fewestTransfers
                ? (a.transfers != b.transfers ? a.transfers - b.transfers : a.minutes - b.minutes)
                : (a.minutes != b.minutes ? a.minutes - b.minutes : a.transfers - b.transfers));
        for (JsonObject line : CityData.linesOf(metro, from)) {
            queue.add(new Node(new Step(from, line, indexOf(line, from)), 0, 0, null));
        }
        Map<String, Boolean> done = new HashMap<>();
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            Step step = node.step;
            if (done.put(step.statid + ":" + step.lineid(), Boolean.TRUE) != null) {
                continue;
            }
            if (step.statid == to) {
                List<Step> steps = new ArrayList<>();
                for (Node n = node; n != null; n = n.previous) {
                    steps.add(n.step);
                }
                Collections.reverse(steps);
                return steps;
            }
            JsonArray ids = step.line.getAsJsonArray("stations");
            int minutes = step.line.has("stepminutes") ? step.line.get("stepminutes").getAsInt() : 3;
            for (int next = step.index - 1; next <= step.index + 1; next += 2) {
                if (next >= 0 && next < ids.size()) {
                    queue.add(new Node(new Step(ids.get(next).getAsInt(), step.line, next),
                            node.minutes + minutes, node.transfers, node));
                }
            }
            for (JsonObject line : CityData.linesOf(metro, step.statid)) {
                if (line.get("lineid").getAsInt() != step.lineid()) {
                    queue.add(new Node(new Step(step.statid, line, indexOf(line, step.statid)),
                            node.minutes + change, node.transfers + 1, node));
                }
            }
        }
        return null;
    }

    private static int indexOf(JsonObject line, int statid) {
        JsonArray ids = line.getAsJsonArray("stations");
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsInt() == statid) {
                return i;
            }
        }
        return -1;
    }

    /** The trip's rides: runs of stops on one line, each at least two stations long. */
    static List<List<Step>> rides(List<Step> steps) {
        List<List<Step>> rides = new ArrayList<>();
        List<Step> ride = new ArrayList<>();
        for (Step step : steps) {
            if (!ride.isEmpty() && ride.get(0).lineid() != step.lineid()) {
                rides.add(ride);
                ride = new ArrayList<>();
            }
            ride.add(step);
        }
        rides.add(ride);
        return rides;
    }

    private static JsonObject routePlanning(JsonObject metro, List<Step> fastest, List<Step> fewest,
                                            JsonObject bpoi, JsonObject epoi) {
        CityData data = ApiServer.data();
        List<List<Step>> rides = rides(fastest);
        int stations = 0;
        for (List<Step> ride : rides) {
            stations += ride.size() - 1;
        }
        JsonObject fare = metro.has("fare") ? metro.getAsJsonObject("fare") : null;
        JsonObject city = data.cityOf(metro.get("cityid").getAsInt());

        JsonObject answer = new JsonObject();
        if (fare != null) {
            int more = Math.max(0, stations - fare.get("basestations").getAsInt());
            int per = fare.get("perstations").getAsInt();
            answer.addProperty("rate", fare.get("base").getAsInt() + (more + per - 1) / per);
        }
        answer.addProperty("currency", city != null && city.has("currency") ? city.get("currency").getAsString() : "");
        JsonArray plans = new JsonArray();
        plans.add(planInfo(metro, 0, rides));
        plans.add(planInfo(metro, 1, rides(fewest)));
        answer.add("plan", plans);
        if (bpoi != null) {
            answer.add("bexits", nearestExit(CityData.stationOf(metro, fastest.get(0).statid), bpoi));
        }
        if (epoi != null) {
            answer.add("eexits", nearestExit(CityData.stationOf(metro, fastest.get(fastest.size() - 1).statid), epoi));
        }
        return answer;
    }

    /** RoutePlanningInfo of one plan: rides with the changes between them, map points, times. */
    private static JsonObject planInfo(JsonObject metro, int ptype, List<List<Step>> rides) {
        CityData data = ApiServer.data();
        int change = metro.has("transferminutes") ? metro.get("transferminutes").getAsInt() : 3;
        JsonArray paths = new JsonArray();
        JsonArray maplist = new JsonArray();
        int stations = 0;
        int minutes = 0;
        int clock = dayMinutes(now());
        JsonObject lastwarn = null;
        for (int r = 0; r < rides.size(); r++) {
            List<Step> ride = rides.get(r);
            JsonObject line = ride.get(0).line;
            String color = line.get("color").getAsString();
            int step = line.has("stepminutes") ? line.get("stepminutes").getAsInt() : 3;
            int rideMinutes = (ride.size() - 1) * step;
            if (r > 0) {
                JsonObject transfer = new JsonObject();
                transfer.add("line", data.lineBeanOf(rides.get(r - 1).get(0).line));
                transfer.addProperty("iswalk", 1);
                transfer.addProperty("destname", CityData.stationOf(metro, ride.get(0).statid).get("statname").getAsString());
                transfer.addProperty("time", change);
                paths.add(transfer);
                minutes += change;
                clock += change;
            }
            JsonObject direction = direction(metro, line, ride);
            if (lastwarn == null) {
                int first = dayMinutes(direction.get("btime").getAsString());
                int last = dayMinutes(direction.get("etime").getAsString());
                if (clock > last) {
                    lastwarn = new JsonObject();
                    lastwarn.add("stat", data.statBean(metro, ride.get(0).statid));
                    lastwarn.addProperty("lasttime", direction.get("etime").getAsString());
                }
                clock = Math.max(clock, first);
            }
            JsonObject path = new JsonObject();
            path.add("line", data.lineBeanOf(line));
            path.addProperty("iswalk", 0);
            path.addProperty("destname", direction.get("destname").getAsString());
            JsonArray stats = new JsonArray();
            for (Step s : ride) {
                stats.add(data.statBean(metro, s.statid));
            }
            path.add("stats", stats);
            path.addProperty("time", rideMinutes);
            paths.add(path);

            for (int i = r == 0 ? 0 : 1; i < ride.size(); i++) {
                JsonObject station = CityData.stationOf(metro, ride.get(i).statid);
                JsonObject point = new JsonObject();
                point.addProperty("mapx", station.get("mapx").getAsInt());
                point.addProperty("mapy", station.get("mapy").getAsInt());
                point.addProperty("type", i == ride.size() - 1 && r < rides.size() - 1 ? 2 : 1);
                point.addProperty("color", color);
                maplist.add(point);
            }
            stations += ride.size() - 1;
            minutes += rideMinutes;
            clock += rideMinutes;
        }

        JsonObject info = new JsonObject();
        info.addProperty("ptype", ptype);
        info.addProperty("statnum", stations);
        info.addProperty("transfernum", rides.size() - 1);
        info.addProperty("usetime", minutes);
        if (lastwarn != null) {
            info.add("lastwarn", lastwarn);
        }
        JsonObject first = direction(metro, rides.get(0).get(0).line, rides.get(0));
        JsonObject firsttrain = new JsonObject();
        firsttrain.addProperty("destname", first.get("destname").getAsString());
        firsttrain.addProperty("btime", first.get("btime").getAsString());
        firsttrain.addProperty("etime", first.get("etime").getAsString());
        info.add("firsttrain", firsttrain);
        info.add("paths", paths);
        info.add("maplist", maplist);
        JsonArray firstexit = new JsonArray();
        int boarding = rides.get(0).get(0).statid;
        JsonObject station = CityData.stationOf(metro, boarding);
        if (station.has("exits")) {
            for (JsonElement element : station.getAsJsonArray("exits")) {
                JsonObject exit = element.getAsJsonObject();
                JsonObject bean = new JsonObject();
                bean.addProperty("ename", exit.get("exitname").getAsString());
                bean.addProperty("statid", boarding);
                bean.addProperty("longitude", exit.get("longitude").getAsDouble());
                bean.addProperty("latitude", exit.get("latitude").getAsDouble());
                firstexit.add(bean);
            }
        }
        info.add("firstexit", firstexit);
        return info;
    }

    /** The MetroTimesBean (destname, first and last train) of the ride's direction at its first station. */
    private static JsonObject direction(JsonObject metro, JsonObject line, List<Step> ride) {
        JsonArray ids = line.getAsJsonArray("stations");
        boolean forward = ride.get(ride.size() - 1).index > ride.get(0).index;
        int terminus = ids.get(forward ? ids.size() - 1 : 0).getAsInt();
        String destname = CityData.stationOf(metro, terminus).get("statname").getAsString();
        for (JsonElement times : ApiServer.data().timesOf(metro, line, ride.get(0).statid)) {
            if (times.getAsJsonObject().get("destname").getAsString().equals(destname)) {
                return times.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no train towards " + destname);
    }

    private static String now() {
        String set = System.getProperty("stubserver.time");
        if (set != null && !set.trim().isEmpty()) {
            return set.trim();
        }
        LocalTime time = LocalTime.now();
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    /** Minutes since midnight of the service day ("00:30" counts as 24:30). */
    static int dayMinutes(String hhmm) {
        String[] parts = hhmm.split(":");
        int minutes = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        return minutes < DAY_START ? minutes + 24 * 60 : minutes;
    }

    // ---- places and distances ----

    /** A RoutePlanningPoi field of the request (pname, latitude, longitude), or null. */
    private static JsonObject poi(JsonObject ddata, String name) {
        JsonElement poi = ddata.get(name);
        return poi == null || !poi.isJsonObject() ? null : poi.getAsJsonObject();
    }

    /** MetroExit: the station's exit nearest to the point, with its distance in metres; null without exits. */
    static JsonObject nearestExit(JsonObject station, JsonObject point) {
        double longitude = number(point, "longitude");
        double latitude = number(point, "latitude");
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        if (station.has("exits")) {
            for (JsonElement element : station.getAsJsonArray("exits")) {
                double distance = distance(longitude, latitude, element.getAsJsonObject());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = element.getAsJsonObject();
                }
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject exit = new JsonObject();
        exit.addProperty("ename", best.get("exitname").getAsString());
        exit.addProperty("longitude", best.get("longitude").getAsDouble());
        exit.addProperty("latitude", best.get("latitude").getAsDouble());
        exit.addProperty("distance", (int) Math.round(bestDistance));
        return exit;
    }

    private static double number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "缺少位置");
        }
        return value.getAsDouble();
    }

    /** Metres between a point and something with longitude and latitude (great circle). */
    static double distance(double longitude, double latitude, JsonObject to) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(to.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.get("longitude").getAsDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

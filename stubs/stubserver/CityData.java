/*
 * Part of stubserver, a small replacement of the app's backend for runs and tests on this machine:
 * the sample city of /stubserver/city.json, turned into the JSON shapes that the app's response
 * beans read (field names and types as in com.syvovan.palmmetro.service.metro.response.*,
 * com.syvovan.commonmodel.model.* and com.syvovan.palmmetro.service.version.response.VersionInfo).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CityData {

    private static final String RESOURCE = "/stubserver/city.json";

    /** Fields of CityInfo (commonmodel.model) as the server sends them. */
    private static final String[] CITY_INFO_FIELDS = {
        "cityid", "cityname", "citycode", "cityword", "mapid", "datatime", "cardname", "currency",
        "ishot", "ischina", "amapcode", "iswifi", "iscont", "ismsg", "isnear", "logopic", "islmark",
        "istopic"
    };

    /** Fields of CityBean (the city list rows). */
    private static final String[] CITY_BEAN_FIELDS = {
        "cityid", "cityname", "citypname", "citycode", "logopic", "ishot", "ischina"
    };

    /** Fields of CityinfoBycodeBean. */
    private static final String[] CITY_BY_CODE_FIELDS = {
        "cityid", "cityname", "citycode", "ishot", "ischina", "cardname", "currency"
    };

    /** Fields of MetroLine. */
    private static final String[] LINE_FIELDS = {"lineid", "linename", "logopic", "color", "isloop"};

    /** Fields of MetroStat that come from the data file (lineids, istransfer are worked out). */
    private static final String[] STAT_FIELDS = {
        "statid", "statname", "statpname", "mapx", "mapy", "iswc", "wrank", "longitude", "latitude",
        "isrecharge", "isbarrierfree", "isatm"
    };

    private final String baseUrl;
    private final JsonObject root;
    /** Map pictures by "cityid_mapid". */
    private final Map<String, byte[]> mapPictures = new HashMap<>();
    private final Map<String, String> mapPictureMd5 = new HashMap<>();
    /** Line logos by lineid. */
    private final Map<Integer, byte[]> lineLogos = new HashMap<>();
    private final byte[] splashPicture;

    CityData(String baseUrl) {
        this.baseUrl = baseUrl;
        String text = readResource().replace("${base}", baseUrl);
        this.root = new Gson().fromJson(text, JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            JsonObject metro = entry.getValue().getAsJsonObject();
            String key = metro.get("cityid").getAsInt() + "_" + metro.get("mapid").getAsInt();
            byte[] png = drawMap(metro);
            mapPictures.put(key, png);
            mapPictureMd5.put(key, ApiServer.md5(png));
            for (JsonElement line : metro.getAsJsonArray("lines")) {
                JsonObject l = line.getAsJsonObject();
                lineLogos.put(l.get("lineid").getAsInt(),
                        MapPicture.solid(48, 48, MapPicture.parseColor(l.get("color").getAsString())));
            }
        }
        splashPicture = MapPicture.solid(360, 640, 0x2A7AB8);
    }

    // ---- pictures served under /static/ ----

    byte[] staticFile(String path) {
        if (path.equals("static/splash.png")) {
            return splashPicture;
        }
        if (path.startsWith("static/map/") && path.endsWith(".png")) {
            return mapPictures.get(path.substring("static/map/".length(), path.length() - 4));
        }
        if (path.startsWith("static/line/") && path.endsWith(".png")) {
            try {
                return lineLogos.get(Integer.parseInt(path.substring("static/line/".length(), path.length() - 4)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    // ---- answers ----

    /** List of SplashInfo. */
    JsonArray splashList() {
        return root.getAsJsonArray("splash").deepCopy();
    }

    /** VersionInfo; never newer than the build the client says it runs (no update offered). */
    JsonObject version(int clientBuild) {
        JsonObject version = root.getAsJsonObject("version").deepCopy();
        if (clientBuild > version.get("vcode").getAsInt()) {
            version.addProperty("vcode", clientBuild);
        }
        return version;
    }

    /**
     * List of CityGroupBean for api/metro/citymetrolist: ctype 0 is the domestic list (a "hot"
     * group first, then all domestic cities sorted by citypname), any other ctype the foreign
     * list grouped by country. Empty when no city fits.
     */
    JsonArray cityGroups(int ctype) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            boolean domestic = city.get("ischina").getAsInt() > 0;
            if (domestic == (ctype == 0)) {
                cities.add(city);
            }
        }
        cities.sort(Comparator.comparing(c -> c.get("citypname").getAsString().toLowerCase()));
        JsonArray groups = new JsonArray();
        if (cities.isEmpty()) {
            return groups;
        }
        if (ctype == 0) {
            JsonArray hot = new JsonArray();
            for (JsonObject city : cities) {
                if (city.get("ishot").getAsInt() == 1) {
                    hot.add(pick(city, CITY_BEAN_FIELDS));
                }
            }
            if (hot.size() > 0) {
                groups.add(group("hot", hot));
            }
            JsonArray all = new JsonArray();
            for (JsonObject city : cities) {
                all.add(pick(city, CITY_BEAN_FIELDS));
            }
            groups.add(group("中国", all));
        } else {
            Map<String, JsonArray> byCountry = new LinkedHashMap<>();
            for (JsonObject city : cities) {
                String country = city.has("country") ? city.get("country").getAsString() : "海外";
                byCountry.computeIfAbsent(country, k -> new JsonArray()).add(pick(city, CITY_BEAN_FIELDS));
            }
            for (Map.Entry<String, JsonArray> entry : byCountry.entrySet()) {
                groups.add(group(entry.getKey(), entry.getValue()));
            }
        }
        return groups;
    }

    private static JsonObject group(String country, JsonArray cities) {
        JsonObject group = new JsonObject();
        group.addProperty("country", country);
        group.add("citylist", cities);
        return group;
    }

    private JsonObject city(int cityid) {
        for (JsonElement element : root.getAsJsonArray("cities")) {
            if (element.getAsJsonObject().get("cityid").getAsInt() == cityid) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** CityInfo for api/metro/cityinfo, or null for an unknown city; mapid is the one served. */
    JsonObject cityInfo(int cityid, int mapid) {
        JsonObject city = city(cityid);
        if (city == null) {
            return null;
        }
        JsonObject info = pick(city, CITY_INFO_FIELDS);
        JsonObject metro = metro(cityid, mapid);
        if (metro != null) {
            info.addProperty("mapid", metro.get("mapid").getAsInt());
        }
        return info;
    }

    /** CityinfoBycodeBean for api/metro/cityinfobycode: matches citycode, amapcode or cityid. */
    JsonObject cityByCode(String code) {
        if (code == null) {
            return null;
        }
        for (JsonElement element : root.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if (code.equals(city.get("citycode").getAsString())
                    || (city.has("amapcode") && code.equals(city.get("amapcode").getAsString()))
                    || code.equals(city.get("cityid").getAsString())) {
                return pick(city, CITY_BY_CODE_FIELDS);
            }
        }
        return null;
    }

    /** The metro map of a city: the one with that mapid, else the city's first (default) map. */
    private JsonObject metro(int cityid, int mapid) {
        JsonObject first = null;
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            JsonObject metro = entry.getValue().getAsJsonObject();
            if (metro.get("cityid").getAsInt() != cityid) {
                continue;
            }
            if (metro.get("mapid").getAsInt() == mapid) {
                return metro;
            }
            if (first == null) {
                first = metro;
            }
        }
        return first;
    }

    boolean hasMetro(int cityid) {
        return metro(cityid, 0) != null;
    }

    /** Data version of the city's map, to compare with the datatime the client holds. */
    int metroDatatime(int cityid, int mapid) {
        JsonObject metro = metro(cityid, mapid);
        return metro == null ? 0 : metro.get("datatime").getAsInt();
    }

    /** List of CitySkin for api/metro/citymaplist: the maps of the city. */
    JsonArray citySkins(int cityid) {
        JsonArray skins = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            JsonObject metro = entry.getValue().getAsJsonObject();
            if (metro.get("cityid").getAsInt() != cityid) {
                continue;
            }
            JsonObject skin = new JsonObject();
            skin.addProperty("mapid", metro.get("mapid").getAsInt());
            skin.addProperty("mapname", metro.has("mapname") ? metro.get("mapname").getAsString() : "");
            skin.addProperty("isdefault", skins.size() == 0 ? 1 : 0);
            skin.addProperty("metrologo", "");
            skin.addProperty("mtype", 0);
            skins.add(skin);
        }
        return skins;
    }

    /**
     * MetroInfoBean for api/metro/metroinfo: the map's MetroInfo fields plus, per line, the line
     * and its stations in order as MetroStatInfo (flags at the top, the station itself under
     * "stat", and its train times, exits, toilets and facilities).
     */
    JsonObject metroInfo(int cityid, int mapid) {
        JsonObject metro = metro(cityid, mapid);
        if (metro == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("cityid", metro.get("cityid").getAsInt());
        info.addProperty("cityname", metro.get("cityname").getAsString());
        info.addProperty("citycode", metro.get("citycode").getAsString());
        info.addProperty("datatime", metro.get("datatime").getAsInt());
        String key = metro.get("cityid").getAsInt() + "_" + metro.get("mapid").getAsInt();
        info.addProperty("metropic", baseUrl + "static/map/" + key + ".png");
        info.addProperty("mappicmd5", mapPictureMd5.get(key));
        info.addProperty("mapwidth", metro.get("mapwidth").getAsInt());
        info.addProperty("mapheight", metro.get("mapheight").getAsInt());
        info.addProperty("longitude", metro.get("longitude").getAsDouble());
        info.addProperty("latitude", metro.get("latitude").getAsDouble());
        info.addProperty("psize", metro.get("psize").getAsInt());
        info.addProperty("mapid", metro.get("mapid").getAsInt());

        JsonArray list = new JsonArray();
        for (JsonElement lineElement : metro.getAsJsonArray("lines")) {
            JsonObject line = lineElement.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("line", lineBean(line));
            JsonArray stats = new JsonArray();
            for (JsonElement statid : line.getAsJsonArray("stations")) {
                stats.add(statInfo(metro, statid.getAsInt()));
            }
            item.add("stats", stats);
            list.add(item);
        }
        info.add("list", list);
        return info;
    }

    /** MetroStatInfo for api/metro/statinfo, searching every map; null for an unknown station. */
    JsonObject statInfo(int statid) {
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            JsonObject metro = entry.getValue().getAsJsonObject();
            if (station(metro, statid) != null) {
                return statInfo(metro, statid);
            }
        }
        return null;
    }

    private JsonObject statInfo(JsonObject metro, int statid) {
        JsonObject station = station(metro, statid);
        if (station == null) {
            throw new IllegalStateException("city.json: line lists unknown station " + statid);
        }
        List<JsonObject> lines = linesThrough(metro, statid);

        JsonObject stat = pick(station, STAT_FIELDS);
        JsonArray lineids = new JsonArray();
        for (JsonObject line : lines) {
            lineids.add(line.get("lineid").getAsInt());
        }
        stat.add("lineids", lineids);
        stat.addProperty("istransfer", lines.size() > 1 ? 1 : 0);
        // the line screens show a non-empty looptag (a loop line's name) in place of the termini
        stat.addProperty("looptag", "");
        stat.addProperty("cityid", metro.get("cityid").getAsInt());
        stat.addProperty("mapid", metro.get("mapid").getAsInt());
        stat.addProperty("datatime", metro.get("datatime").getAsInt());

        JsonObject info = stat.deepCopy();
        info.add("stat", stat);

        JsonArray traintime = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject entry = new JsonObject();
            entry.add("line", lineBean(line));
            entry.add("times", times(metro, line, statid));
            traintime.add(entry);
        }
        info.add("traintime", traintime);
        info.add("exits", station.has("exits") ? station.get("exits").deepCopy() : new JsonArray());
        info.add("wcinfo", station.has("wcinfo") ? station.get("wcinfo").deepCopy() : new JsonArray());
        info.add("equinfo", station.has("equinfo") ? station.get("equinfo").deepCopy() : new JsonObject());
        return info;
    }

    /** MetroLine as sent: its own fields, with the logo served under /static/line/. */
    private JsonObject lineBean(JsonObject line) {
        JsonObject bean = pick(line, LINE_FIELDS);
        bean.addProperty("logopic", baseUrl + "static/line/" + line.get("lineid").getAsInt() + ".png");
        return bean;
    }

    /**
     * MetroTimesBean list of one line at one station: one entry per direction that leaves the
     * station, named after the terminus it runs to; the first and last train at the starting
     * terminus plus stepminutes per stop.
     */
    private JsonArray times(JsonObject metro, JsonObject line, int statid) {
        JsonArray ids = line.getAsJsonArray("stations");
        int count = ids.size();
        int index = 0;
        while (index < count && ids.get(index).getAsInt() != statid) {
            index++;
        }
        int step = line.has("stepminutes") ? line.get("stepminutes").getAsInt() : 3;
        JsonArray times = new JsonArray();
        if (index < count - 1) {
            JsonObject forward = line.getAsJsonObject("forward");
            times.add(timesBean(station(metro, ids.get(count - 1).getAsInt()).get("statname").getAsString(),
                    forward, index * step));
        }
        if (index > 0) {
            JsonObject backward = line.getAsJsonObject("backward");
            times.add(timesBean(station(metro, ids.get(0).getAsInt()).get("statname").getAsString(),
                    backward, (count - 1 - index) * step));
        }
        return times;
    }

    private static JsonObject timesBean(String destname, JsonObject direction, int plusMinutes) {
        JsonObject bean = new JsonObject();
        bean.addProperty("destname", destname);
        bean.addProperty("btime", addMinutes(direction.get("btime").getAsString(), plusMinutes));
        bean.addProperty("etime", addMinutes(direction.get("etime").getAsString(), plusMinutes));
        return bean;
    }

    static String addMinutes(String hhmm, int minutes) {
        String[] parts = hhmm.split(":");
        int total = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim()) + minutes;
        total = ((total % 1440) + 1440) % 1440;
        return String.format("%02d:%02d", total / 60, total % 60);
    }

    private static JsonObject station(JsonObject metro, int statid) {
        for (JsonElement element : metro.getAsJsonArray("stations")) {
            if (element.getAsJsonObject().get("statid").getAsInt() == statid) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> linesThrough(JsonObject metro, int statid) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : metro.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            for (JsonElement id : line.getAsJsonArray("stations")) {
                if (id.getAsInt() == statid) {
                    lines.add(line);
                    break;
                }
            }
        }
        return lines;
    }

    private static JsonObject pick(JsonObject source, String[] fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (source.has(field)) {
                copy.add(field, source.get(field).deepCopy());
            }
        }
        return copy;
    }

    // ---- the map picture ----

    /** Lines as thick strokes between their stations, stations as rings, transfers in black. */
    private static byte[] drawMap(JsonObject metro) {
        MapPicture picture = new MapPicture(metro.get("mapwidth").getAsInt(),
                metro.get("mapheight").getAsInt(), 0xFFFFFF);
        int radius = metro.has("psize") ? Math.max(6, metro.get("psize").getAsInt()) : 12;
        for (JsonElement element : metro.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            int color = MapPicture.parseColor(line.get("color").getAsString());
            JsonObject previous = null;
            for (JsonElement id : line.getAsJsonArray("stations")) {
                JsonObject station = station(metro, id.getAsInt());
                if (previous != null) {
                    picture.line(previous.get("mapx").getAsInt(), previous.get("mapy").getAsInt(),
                            station.get("mapx").getAsInt(), station.get("mapy").getAsInt(), 10, color);
                }
                previous = station;
            }
        }
        for (JsonElement element : metro.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            List<JsonObject> lines = linesThrough(metro, station.get("statid").getAsInt());
            int ring = lines.size() > 1 ? 0x000000
                    : lines.isEmpty() ? 0x888888 : MapPicture.parseColor(lines.get(0).get("color").getAsString());
            picture.station(station.get("mapx").getAsInt(), station.get("mapy").getAsInt(), radius, ring);
        }
        return picture.toPng();
    }

    private static String readResource() {
        try (InputStream in = ApiServer.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }

    // ---- raw data for the station, line and place routes (StationRoutes) ----

    /** A line of the data file as written (stations as ids, in order, directions, headway), or null. */
    JsonObject rawLine(int lineid) {
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            for (JsonElement line : entry.getValue().getAsJsonObject().getAsJsonArray("lines")) {
                if (line.getAsJsonObject().get("lineid").getAsInt() == lineid) {
                    return line.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** A station of the data file as written, or null. */
    JsonObject rawStation(int statid) {
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            JsonObject station = station(entry.getValue().getAsJsonObject(), statid);
            if (station != null) {
                return station.deepCopy();
            }
        }
        return null;
    }

    /** The points of interest ("places") of every map of the data file, each with its city's citycode and cityname. */
    JsonArray places() {
        JsonArray places = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            JsonObject metro = entry.getValue().getAsJsonObject();
            if (metro.has("places")) {
                for (JsonElement place : metro.getAsJsonArray("places")) {
                    JsonObject copy = place.getAsJsonObject().deepCopy();
                    copy.addProperty("citycode", metro.get("citycode").getAsString());
                    copy.addProperty("cityname", metro.get("cityname").getAsString());
                    places.add(copy);
                }
            }
        }
        return places;
    }

    // ---- the maps as written, for route planning and nearby stations (MetroRoutes) ----

    /** Every metro map of the data file. */
    List<JsonObject> metros() {
        List<JsonObject> metros = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metro").entrySet()) {
            metros.add(entry.getValue().getAsJsonObject());
        }
        return metros;
    }

    /** The map of a city (the one with that mapid, else the city's first), or null. */
    JsonObject metroOf(int cityid, int mapid) {
        return metro(cityid, mapid);
    }

    /** The city entry of the data file, or null. */
    JsonObject cityOf(int cityid) {
        return city(cityid);
    }

    /** A station of a map as the data file writes it, or null. */
    static JsonObject stationOf(JsonObject metro, int statid) {
        return station(metro, statid);
    }

    /** The lines of a map through a station. */
    static List<JsonObject> linesOf(JsonObject metro, int statid) {
        return linesThrough(metro, statid);
    }

    /** A station as MetroStat (what metroinfo sends under "stat"). */
    JsonObject statBean(JsonObject metro, int statid) {
        return statInfo(metro, statid).getAsJsonObject("stat");
    }

    /** A line as MetroLine. */
    JsonObject lineBeanOf(JsonObject line) {
        return lineBean(line);
    }

    /** MetroTimesBean list of a line at a station (one per direction leaving it). */
    JsonArray timesOf(JsonObject metro, JsonObject line, int statid) {
        return times(metro, line, statid);
    }
}

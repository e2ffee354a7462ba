/*
 * The constructor loads masters.json, states_cities.json and stadiums.json through srv.load and
 * keeps their lists as mutable in-memory state. It then registers one handler per service path in
 * srv.routes. listing drops stadiums that fail the sport and amenity id filters (blank and "0" ids
 * are ignored) or the state and city filters. It sorts the rest by great-circle distance from the
 * caller's lat and long, then pages them with start and limit, where limit defaults to 100.
 * rating() builds the 12-slot summary that listing and ratingObject both read. rate appends a 1 to
 * 5 star review, the sent rating divided by 20, to the stadium's own list, so later listing,
 * details and reviews calls in the same JVM include it.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.status;
import static stubs.server.StubServer.str;

/**
 * Part of the stand-in for the app's backend: places to play (listing by city, sport, amenity and
 * distance; details; ratings and reviews), the state/city search and the games and amenities
 * masters, from stadiums.json, states_cities.json and masters.json.
 */
@SuppressWarnings("unchecked")
final class Places {

    // Day term ids the details screen knows, Sunday first: English ids, then Hindi ids.
    private static final String[][] DAYS = {
            {"348", "357", "362", "367", "371", "377", "381"},
            {"352", "359", "364", "369", "374", "379", "383"}};

    private final StubServer srv;
    private final List<Map<String, Object>> games;
    private final List<Map<String, Object>> amenities;
    private final List<Map<String, Object>> states;
    private final List<Map<String, Object>> stadiums;
    private final Object disclaimer;

    Places(StubServer srv) throws IOException {
        this.srv = srv;
        Map<String, Object> masters = (Map<String, Object>) srv.load("masters.json");
        games = (List<Map<String, Object>>) masters.get("games");
        amenities = (List<Map<String, Object>>) masters.get("amenities");
        states = (List<Map<String, Object>>) srv.load("states_cities.json");
        Map<String, Object> places = (Map<String, Object>) srv.load("stadiums.json");
        stadiums = (List<Map<String, Object>>) places.get("stadiums");
        disclaimer = places.get("disclaimer");
        srv.routes.put("master/games_master", r -> ok("data", master(games, r.lang())));
        srv.routes.put("master/amenities_master", r -> ok("data", master(amenities, r.lang())));
        srv.routes.put("state_city_filter/state_city_combine", this::cities);
        srv.routes.put("where_to_play/stadium_listing", this::listing);
        srv.routes.put("where_to_play/stadium_details_listing", this::details);
        srv.routes.put("where_to_play/rating_and_feedback_v01", this::rate);
        srv.routes.put("where_to_play/feedback_rating_details", this::reviews);
    }

    /** The games master as [{tid, name}] in lang; also the sport list of the settings screen. */
    List<Object> games(String lang) {
        return master(games, lang);
    }

    private static List<Object> master(List<Map<String, Object>> items, String lang) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : items) out.add(Json.obj("tid", m.get("tid"), "name", str(m.get("name"), lang)));
        return out;
    }

    private Object cities(StubServer.Req r) {
        String key = r.get("key").trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> state : states) {
            for (Map<String, Object> city : (List<Map<String, Object>>) state.get("cities")) {
                String names = (str(city.get("name"), "en") + "|" + str(city.get("name"), "hi") + "|"
                        + str(state.get("name"), "en") + "|" + str(state.get("name"), "hi")).toLowerCase(Locale.ROOT);
                if (!key.isEmpty() && names.contains(key)) {
                    found.add(Json.obj("city_id", city.get("city_id"), "state_id", state.get("state_id"),
                            "city_name", str(city.get("name"), r.lang()), "state_name", str(state.get("name"), r.lang())));
                }
            }
        }
        return found.isEmpty() ? status("334", "No city found") : ok("data", found);
    }

    /** [state name, city name] of a stadium in lang. */
    private String[] place(Map<String, Object> s, String lang) {
        for (Map<String, Object> state : states) {
            if (!state.get("state_id").equals(s.get("state_id"))) continue;
            for (Map<String, Object> city : (List<Map<String, Object>>) state.get("cities")) {
                if (city.get("city_id").equals(s.get("city_id"))) {
                    return new String[]{str(state.get("name"), lang), str(city.get("name"), lang)};
                }
            }
        }
        return new String[]{"", ""};
    }

    private static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        for (String s : v.split(",")) if (!s.trim().isEmpty() && !s.trim().equals("0")) l.add(s.trim());
        return l;
    }

    private static boolean anyOf(List<String> wanted, Object have) {
        return wanted.isEmpty() || !Collections.disjoint(wanted, (List<String>) have);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private Object listing(StubServer.Req r) {
        String lang = r.lang();
        List<String> sports = csv(r.get("sports_category"));
        List<String> amen = csv(r.get("amenities"));
        String state = r.get("state");
        String city = r.get("city");
        double lat = number(r.get("lat"));
        double lon = number(r.get("long"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> s : stadiums) {
            if (!anyOf(sports, s.get("sports")) || !anyOf(amen, s.get("amenities"))) continue;
            if (!city.isEmpty() && !city.equals("0") && !city.equals(s.get("city_id"))) continue;
            if (!state.isEmpty() && !state.equals("0") && !state.equals(s.get("state_id"))) continue;
            hits.add(s);
        }
        Comparator<Map<String, Object>> near = Comparator.comparingDouble(
                s -> km(lat, lon, number((String) s.get("lat")), number((String) s.get("long"))));
        hits.sort(near);
        int start = Math.max(0, (int) number(r.get("start")));
        int limit = r.get("limit").isEmpty() ? 100 : Math.max(0, (int) number(r.get("limit")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : hits.subList(Math.min(start, hits.size()), Math.min(start + limit, hits.size()))) {
            String[] place = place(s, lang);
            String[] rating = rating(s);
            String line2 = str(s.get("address2"), lang);
            out.add(Json.obj("nid", s.get("nid"), "title", str(s.get("title"), lang),
                    "uri", ((List<Object>) s.get("images")).get(0),
                    "total_rating", rating[10], "total_rated", rating[11],
                    "calculated_distance", String.format(Locale.ROOT, "%.2f",
                            km(lat, lon, number((String) s.get("lat")), number((String) s.get("long")))),
                    "phone", ((List<Object>) s.get("phone")).get(0),
                    "field_latitude_value", s.get("lat"), "field_longitude_value", s.get("long"),
                    "address1", str(s.get("address1"), lang), "address2", line2.isEmpty() ? null : line2,
                    "pin", s.get("pin"), "locational", Json.obj("state", place[0], "city", place[1])));
        }
        return out.isEmpty() ? status("314", "No place to play found") : ok("data", out);
    }

    private Map<String, Object> stadium(String nid) {
        for (Map<String, Object> s : stadiums) if (s.get("nid").equals(nid)) return s;
        return null;
    }

    /**
     * Per star 5..1: share of reviews in whole percent and count; then the average and the count
     * of all reviews.
     */
    private static String[] rating(Map<String, Object> s) {
        List<Map<String, Object>> reviews = (List<Map<String, Object>>) s.get("reviews");
        int[] count = new int[6];
        int sum = 0;
        for (Map<String, Object> v : reviews) {
            int stars = ((Number) v.get("rating")).intValue();
            count[stars]++;
            sum += stars;
        }
        int n = reviews.size();
        String[] out = new String[12];
        for (int star = 5; star >= 1; star--) {
            out[2 * (5 - star)] = String.valueOf(n == 0 ? 0 : Math.round(100f * count[star] / n));
            out[2 * (5 - star) + 1] = String.valueOf(count[star]);
        }
        out[10] = n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (float) sum / n);
        out[11] = String.valueOf(n);
        return out;
    }

    private static Map<String, Object> ratingObject(Map<String, Object> s) {
        String[] r = rating(s);
        Map<String, Object> m = Json.obj();
        for (int star = 5; star >= 1; star--) {
            m.put(star + "_star_avg", r[2 * (5 - star)]);
            m.put(star + "_star_avg_rated", r[2 * (5 - star) + 1]);
        }
        m.put("total_rating", r[10]);
        m.put("total_rated", r[11]);
        return m;
    }

    /** Reviews newest first, as the app reads them. */
    private static List<Object> reviewList(Map<String, Object> s, int start, int limit) {
        List<Map<String, Object>> reviews = new ArrayList<>((List<Map<String, Object>>) s.get("reviews"));
        reviews.sort(Comparator.comparingLong(v -> -((Number) v.get("submitted")).longValue()));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : reviews.subList(Math.min(start, reviews.size()), Math.min(start + limit, reviews.size()))) {
            out.add(Json.obj("field_first_name_value", v.get("name"), "feedback", v.get("feedback"),
                    "rating_by_user", String.valueOf(v.get("rating")), "submitted", String.valueOf(v.get("submitted"))));
        }
        return out;
    }

    /** A field as the details screen reads it: {lang: [{key: value}, ...]}. */
    private static Map<String, Object> field(String lang, String key, List<?> values) {
        List<Object> l = new ArrayList<>();
        for (Object v : values) l.add(v instanceof Map ? v : Json.obj(key, v));
        return Json.obj(lang, l);
    }

    private Object details(StubServer.Req r) {
        Map<String, Object> s = stadium(r.get("nid"));
        if (s == null) return status("404", "No such place");
        String lang = r.lang();
        List<Object> days = new ArrayList<>();
        for (Object d : (List<Object>) s.get("days")) days.add(DAYS[lang.equals("hi") ? 1 : 0][((Number) d).intValue()]);
        List<Object> sports = new ArrayList<>();
        for (Map<String, Object> g : games) {
            if (((List<Object>) s.get("sports")).contains(g.get("tid"))) {
                sports.add(Json.obj("name", str(g.get("name"), lang), "uri", g.get("uri")));
            }
        }
        List<Object> allAmenities = new ArrayList<>();
        for (Map<String, Object> a : amenities) {
            allAmenities.add(Json.obj("tid", a.get("tid"), "name", str(a.get("name"), lang), "uri", a.get("uri")));
        }
        String[] place = place(s, lang);
        Map<String, Object> d = Json.obj("title", str(s.get("title"), lang),
                "field_operational_timings", field(lang, "tid", days),
                "field_facility_timings", field(lang, "value", Arrays.asList(s.get("timings"))),
                "field_available_playfield_option", field(lang, "", sports),
                "field_amenities", field(lang, "tid", (List<?>) s.get("amenities")),
                "total_amenities", allAmenities,
                "field_contact_no", field(lang, "value", (List<?>) s.get("phone")),
                "field_contact_information_name", field(lang, "value", Arrays.asList(str(s.get("contact"), lang))),
                "field_position", field(lang, "value", Arrays.asList(str(s.get("position"), lang))),
                "field_email_id", field(lang, "email", Arrays.asList(s.get("email"))),
                "field_latitude", field(lang, "value", Arrays.asList(s.get("lat"))),
                "field_longitude", field(lang, "value", Arrays.asList(s.get("long"))),
                "rating_by", Arrays.asList(ratingObject(s)),
                "share_by", "url",
                "share_url", s.get("share_url"),
                "total_feedback_count", String.valueOf(((List<?>) s.get("reviews")).size()),
                "feedback_and_rating", reviewList(s, 0, 3),
                "make_booking", s.get("booking"),
                "field_image", field(lang, "uri", (List<?>) s.get("images")),
                "disclaimer", str(disclaimer, lang),
                "field_landmark", field(lang, "value", Arrays.asList(str(s.get("landmark"), lang))),
                "field_address_line1", field(lang, "value", Arrays.asList(str(s.get("address1"), lang))),
                "field_address_line2", field(lang, "value", Arrays.asList(str(s.get("address2"), lang))),
                "field_state", field(lang, "", Arrays.asList(Json.obj("state", place[0], "city", place[1]))),
                "field_pin_code", field(lang, "value", Arrays.asList(s.get("pin"))));
        String owner = str(s.get("proprietor"), lang);
        if (!owner.isEmpty()) d.put("field_name_proprietor", field(lang, "value", Arrays.asList(owner)));
        return ok("data", d);
    }

    private Object rate(StubServer.Req r) {
        Map<String, Object> s = stadium(r.get("nid"));
        Accounts.User user = srv.accounts.byUid(r.get("uid"));
        int rating = (int) number(r.get("rating"));
        if (s == null) return status("404", "No such place");
        if (user == null) return status("401", "Please log in to rate this place");
        if (rating < 20 || rating > 100 || rating % 20 != 0) return status("400", "Rating must be 1 to 5 stars");
        if (r.get("feedback").trim().isEmpty()) return status("400", "Please write your feedback");
        ((List<Object>) s.get("reviews")).add(Json.obj("uid", user.uid,
                "name", user.name.isEmpty() ? user.username : user.name, "feedback", r.get("feedback").trim(),
                "rating", (long) (rating / 20), "submitted", System.currentTimeMillis() / 1000));
        return status("200", "Thank you for your feedback");
    }

    private Object reviews(StubServer.Req r) {
        Map<String, Object> s = stadium(r.get("nid"));
        if (s == null) return status("404", "No such place");
        int limit = r.get("limit").isEmpty() ? 20 : Math.max(0, (int) number(r.get("limit")));
        return ok("feedback_and_rating", reviewList(s, Math.max(0, (int) number(r.get("start"))), limit),
                "total_rating_details", Arrays.asList(ratingObject(s)),
                "total_feedback_count", String.valueOf(((List<?>) s.get("reviews")).size()));
    }
}

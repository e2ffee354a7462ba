package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.status;
import static stubs.server.StubServer.tr;

/**
 * Part of the stand-in for the app's backend: published content (banners, app version, terms, FAQ,
 * aggregator contact, fitness videos, sports news, how-to-play documents), push registration and
 * notifications per device, terms acceptance, and the suggestion and abuse-report forms.
 */
@SuppressWarnings("unchecked")
final class Content {

    private static final class Device {
        String allow = "1";
        final Set<Object> seen = new HashSet<>();
    }

    private final StubServer srv;
    private final Map<String, Object> versions;
    private final Map<String, Object> tweets;
    private final List<Map<String, Object>> notifications;
    private final Map<String, Device> devices = new HashMap<>();
    private final List<Map<String, Object>> submissions = new ArrayList<>();

    Content(StubServer srv) throws IOException {
        this.srv = srv;
        versions = (Map<String, Object>) srv.load("app_version.json");
        tweets = (Map<String, Object>) srv.load("tweets.json");
        notifications = (List<Map<String, Object>>) srv.load("notifications.json");
        byLang("master/banner_display", "banners.json");
        byLang("user_login_api/terms_and_condition", "terms.json");
        byLang("faq_list/faq_list", "faq.json");
        byLang("where_to_play/contact_details", "contact.json");
        byLang("fitness/fitness_videos", "fitness_videos.json");
        srv.routes.put("app_version_filter/display_app_version", r -> versions.containsKey(r.get("os"))
                ? ok("data", versions.get(r.get("os"))) : status("404", "Unknown platform"));
        srv.routes.put("additional_routing/terms_acceptance_annonymous", this::accept);
        srv.routes.put("sports_feeds/tweets_list", this::tweets);
        srv.routes.put("how_to_play/how_to_play_listing", this::howToPlayList);
        srv.routes.put("how_to_play/how_to_play_detail", this::howToPlay);
        srv.routes.put("push_notification/token_insert", this::register);
        srv.routes.put("push_notification/update_correspondance", this::correspondence);
        srv.routes.put("push_notification/bell_icon_notification_counter", r -> ok("counter", unseen(r.get("imei"))));
        srv.routes.put("push_notification/bell_icon_notification", this::notifications);
        srv.routes.put("feedback_suggestion/add_feedback_suggestion", r -> submit(r, "suggestion"));
        srv.routes.put("report_abuse/complaint_report_abuse", r -> submit(r, "abuse report"));
    }

    /** A route answering data = the file's entry for the request's lang. */
    private void byLang(String route, String file) throws IOException {
        Object content = srv.load(file);
        srv.routes.put(route, r -> {
            Map<String, Object> answer = ok("data", tr(content, r.lang()));
            if (file.equals("banners.json")) answer.put("status", 200); // read with getInt
            return answer;
        });
    }

    private Object accept(StubServer.Req r) {
        if (r.get("system_id").isEmpty()) return status("400", "Device id is required");
        return status("200", "Terms accepted");
    }

    private Object tweets(StubServer.Req r) {
        List<Object> all = (List<Object>) tr(tweets, r.lang());
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            // the first page
        }
        int from = (page - 1) * 10;
        if (from >= all.size()) return Json.obj("status", "334", "message", "No more news", "data", new ArrayList<>());
        return ok("data", all.subList(from, Math.min(from + 10, all.size())));
    }

    /** The app's own bundled how-to-play documents, next to the data folder in the project. */
    private Path sportsJson() {
        return srv.data.resolve("../../../src/main/assets/sports_json").normalize();
    }

    private Object howToPlayList(StubServer.Req r) throws IOException {
        Path list = sportsJson().resolve(r.lang().equals("hi") ? "htp_list_hindi.json" : "htp_list.json");
        if (!Files.exists(list)) return status("404", "No sports listed");
        Map<String, Object> doc = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(list), StandardCharsets.UTF_8));
        doc.put("status", "200");
        return doc;
    }

    private Object howToPlay(StubServer.Req r) throws IOException {
        boolean hindi = r.lang().equals("hi");
        if (Files.isDirectory(sportsJson())) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(sportsJson(), "*.json")) {
                for (Path f : files) {
                    String name = f.getFileName().toString();
                    if (name.startsWith("htp_list") || name.endsWith("_hindi.json") != hindi) continue;
                    Map<String, Object> doc = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                    Object data = doc.get("data");
                    if (data instanceof Map && String.valueOf(((Map<String, Object>) data).get("nid")).equals(r.get("nid"))) {
                        doc.put("status", "200");
                        return doc;
                    }
                }
            }
        }
        return status("404", "No such sport");
    }

    private Object register(StubServer.Req r) {
        if (r.get("imei").isEmpty() || r.get("token").isEmpty()) return status("400", "Device id and token are required");
        Device d = devices.computeIfAbsent(r.get("imei"), k -> new Device());
        if (!r.get("allow_notification").isEmpty()) d.allow = r.get("allow_notification");
        return status("200", "Device registered");
    }

    private Object correspondence(StubServer.Req r) {
        if (r.get("imei").isEmpty()) return status("400", "Device id is required");
        Device d = devices.computeIfAbsent(r.get("imei"), k -> new Device());
        if (!r.get("allow_notification").isEmpty()) d.allow = r.get("allow_notification");
        return status("200", "Updated");
    }

    /** How many notifications this device has not listed yet; none while it has them switched off. */
    private String unseen(String imei) {
        Device d = devices.computeIfAbsent(imei, k -> new Device());
        int n = 0;
        for (Map<String, Object> m : notifications) if (!d.seen.contains(m.get("nid"))) n++;
        return d.allow.equals("0") ? "0" : String.valueOf(n);
    }

    private Object notifications(StubServer.Req r) {
        Device d = devices.computeIfAbsent(r.get("imei"), k -> new Device());
        if ("yes".equals(r.get("counter"))) return ok("counter", unseen(r.get("imei")));
        int start = 0, limit = 20;
        try {
            start = Math.max(0, Integer.parseInt(r.get("start")));
            limit = Math.max(0, Integer.parseInt(r.get("limit")));
        } catch (NumberFormatException e) {
            // the first page
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> m : notifications.subList(Math.min(start, notifications.size()),
                Math.min(start + limit, notifications.size()))) {
            d.seen.add(m.get("nid"));
            page.add(m);
        }
        return ok("data", page);
    }

    private Object submit(StubServer.Req r, String kind) {
        String text = r.get("description").trim();
        if (srv.accounts.byUid(r.get("uid")) == null) return status("401", "Please log in first");
        if (text.isEmpty()) return status("400", "Please write a description");
        boolean suggestion = kind.equals("suggestion");
        if (suggestion && (r.get("lat").isEmpty() || r.get("long").isEmpty())) return status("400", "Location is required");
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; r.params.containsKey("files[" + i + "]"); i++) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(r.get("files[" + i + "]"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length < 8 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G') return status("400", "Photos must be PNG images");
            sizes.add(image.length);
        }
        submissions.add(Json.obj("kind", kind, "uid", r.get("uid"), "description", text, "photos", sizes,
                "lat", r.get("lat"), "long", r.get("long")));
        System.out.println("[stub] " + kind + " #" + submissions.size() + " from uid " + r.get("uid") + " with "
                + sizes.size() + " photo(s): " + text);
        return status("200", suggestion ? "Thank you for your suggestion" : "Your report has been submitted");
    }
}

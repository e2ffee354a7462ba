package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.status;

/**
 * Part of the stand-in for the app's backend: accounts. Users register, get an OTP by SMS (printed
 * on stdout), activate, log in with a password or an OTP, reset or change their password and log
 * out; profiles and sports preferences are kept per user. Seed users come from users.json.
 */
@SuppressWarnings("unchecked")
final class Accounts {

    private static final long OTP_MILLIS = 10 * 60 * 1000;
    // Gender term ids the profile screen knows: male, female, transgender; English, then Hindi.
    private static final List<String> GENDER_EN = Arrays.asList("55", "56", "417");
    private static final List<String> GENDER_HI = Arrays.asList("1308", "1309", "1310");

    static final class User {
        String uid, username, hash, name, mail, mobile, dob, preference = "";
        int gender = -1;
        boolean active;
    }

    private static final class Session {
        final String username, csrf, validator;

        Session(String username, String csrf, String validator) {
            this.username = username;
            this.csrf = csrf;
            this.validator = validator;
        }
    }

    private final StubServer srv;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String[]> otps = new HashMap<>(); // username -> {otp, expiry millis}
    private final Map<String, Session> sessions = new HashMap<>(); // by csrf token
    private final SecureRandom random = new SecureRandom();

    Accounts(StubServer srv) throws IOException {
        this.srv = srv;
        for (Map<String, Object> m : (List<Map<String, Object>>) srv.load("users.json")) {
            User u = new User();
            u.uid = (String) m.get("uid");
            u.username = (String) m.get("username");
            u.hash = (String) m.get("password_sha256");
            u.name = (String) m.get("name");
            u.mail = (String) m.get("mail");
            u.mobile = (String) m.get("mobile");
            u.dob = (String) m.get("dob");
            u.gender = GENDER_EN.indexOf(m.get("gender"));
            u.active = Boolean.TRUE.equals(m.get("active"));
            users.add(u);
        }
        String api = "user_login_api/";
        srv.routes.put(api + "user_registration", this::register);
        srv.routes.put(api + "otp_sender", this::sendOtp);
        srv.routes.put(api + "otp_user_activate", this::activate);
        srv.routes.put(api + "login_hp", this::loginOtp);
        srv.routes.put(api + "login_hpv01", this::login);
        srv.routes.put(api + "forgot_password", this::forgot);
        srv.routes.put(api + "reset_user_password", this::reset);
        srv.routes.put(api + "user_logout", this::logout);
        srv.routes.put(api + "update_user_record", this::profile);
        srv.routes.put(api + "update_user_record_v02", this::saveProfile);
        srv.routes.put(api + "user_preference_update_and_return", this::preferences);
    }

    /** By username or mail, ignoring case. */
    private User find(String id) {
        for (User u : users) if (u.username.equalsIgnoreCase(id) || u.mail.equalsIgnoreCase(id)) return u;
        return null;
    }

    User byUid(String uid) {
        for (User u : users) if (u.uid.equals(uid)) return u;
        return null;
    }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private void issueOtp(User u) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(u.username, new String[]{otp, String.valueOf(System.currentTimeMillis() + OTP_MILLIS)});
        StubServer.sendOtp(u.username, u.mobile, otp);
    }

    /** True once for the user's live OTP; a used OTP is spent. */
    private boolean useOtp(User u, String otp) {
        String[] live = otps.get(u.username);
        if (live == null || !live[0].equals(otp.trim()) || System.currentTimeMillis() > Long.parseLong(live[1])) {
            return false;
        }
        otps.remove(u.username);
        return true;
    }

    /** The login answer: a session token for the logout header and an AcValidator for later calls. */
    private Object session(User u) {
        Session s = new Session(u.username, randomHex(), randomHex());
        sessions.put(s.csrf, s);
        return ok("token", s.csrf, "message", "Logged in",
                "data", Json.obj("uid", u.uid, "name", u.username, "mail", u.mail, "AcValidator", s.validator));
    }

    private boolean validator(User u, String token) {
        for (Session s : sessions.values()) if (s.username.equals(u.username) && s.validator.equals(token)) return true;
        return false;
    }

    private Object register(StubServer.Req r) {
        String username = r.get("username").trim();
        if (username.isEmpty() || r.get("password").isEmpty() || r.get("mail").trim().isEmpty()
                || r.get("mobile").trim().isEmpty()) {
            return status("400", "Username, password, email and mobile are required");
        }
        if (find(username) != null) return status("409", "This username is already taken");
        if (find(r.get("mail").trim()) != null) return status("409", "This email is already registered");
        User u = new User();
        u.uid = String.valueOf(users.isEmpty() ? 1 : Integer.parseInt(users.get(users.size() - 1).uid) + 1);
        u.username = username;
        u.hash = sha256(r.get("password"));
        u.name = r.get("name").trim();
        u.mail = r.get("mail").trim();
        u.mobile = r.get("mobile").trim();
        u.dob = r.get("dob").trim();
        u.gender = gender(r.get("gender"));
        users.add(u);
        issueOtp(u);
        return status("200", "Registered. An OTP has been sent to your mobile number");
    }

    private Object sendOtp(StubServer.Req r) {
        User u = find(r.get("username").trim());
        if (u == null) return status("404", "No account with this username");
        switch (r.get("section")) {
            case "forgot":
                break;
            case "login":
                if (!u.hash.equals(sha256(r.get("password")))) return status("401", "Invalid username or password");
                if (!u.active) return status("403", "Account is not activated");
                break;
            case "registration":
                if (u.active) return status("409", "Account is already activated");
                break;
            default:
                return status("400", "Unknown section");
        }
        issueOtp(u);
        return ok("message", "An OTP has been sent to your mobile number", "data", Json.obj("username", u.username));
    }

    private Object activate(StubServer.Req r) {
        User u = find(r.get("username").trim());
        if (u == null || !u.hash.equals(sha256(r.get("password")))) return status("401", "Invalid username or password");
        if (u.active) return status("409", "Account is already activated");
        if (!useOtp(u, r.get("otp_code"))) return status("401", "Invalid or expired OTP");
        u.active = true;
        return session(u);
    }

    private Object loginOtp(StubServer.Req r) {
        User u = find(r.get("username").trim());
        if (u == null || !u.hash.equals(sha256(r.get("password")))) return status("401", "Invalid username or password");
        if (!u.active) return status("403", "Account is not activated");
        if (!useOtp(u, r.get("otp"))) return status("401", "Invalid or expired OTP");
        return session(u);
    }

    private Object login(StubServer.Req r) {
        User u = find(r.get("username"));
        if (u == null || !u.hash.equals(sha256(r.get("password")))) return status("401", "Invalid username or password");
        if (!u.active) return status("403", "Account is not activated");
        return session(u);
    }

    private Object forgot(StubServer.Req r) {
        User u = find(r.get("username").trim());
        if (u == null) return status("404", "No account with this username");
        if (r.get("password").isEmpty()) return status("400", "Password is required");
        if (!useOtp(u, r.get("otp"))) return status("401", "Invalid or expired OTP");
        u.hash = sha256(r.get("password"));
        return status("200", "Password updated");
    }

    private Object reset(StubServer.Req r) {
        User u = find(r.get("username"));
        if (u == null || !validator(u, r.get("token"))) return status("401", "Session expired, please log in again");
        if (!u.hash.equals(sha256(r.get("current_password")))) return status("401", "Current password is incorrect");
        if (r.get("password").isEmpty()) return status("400", "Password is required");
        u.hash = sha256(r.get("password"));
        return status("200", "Password changed successfully");
    }

    private Object logout(StubServer.Req r) {
        String csrf = r.headers.getFirst("X-CSRF-Token");
        String proof = r.headers.getFirst("access-content-logout");
        Session s = csrf == null ? null : sessions.get(csrf);
        if (s == null || proof == null || !proof.contains("__i__")) return status("401", "Not logged in");
        String[] parts = proof.split("__i__", 2);
        String who = new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        if (!parts[0].equals(csrf) || !who.equals(find(s.username).uid)) return status("401", "Not logged in");
        sessions.remove(csrf);
        return status("200", "Logged out");
    }

    private static int gender(String tid) {
        return Math.max(GENDER_EN.indexOf(tid), GENDER_HI.indexOf(tid));
    }

    private static Map<String, Object> value(String lang, String key, String v) {
        return Json.obj(lang, Arrays.asList(Json.obj(key, v)));
    }

    private Object profile(StubServer.Req r) {
        User u = find(r.get("username"));
        if (u == null) return status("404", "No account with this username");
        String lang = r.lang();
        Map<String, Object> d = Json.obj("mail", u.mail,
                "field_mobile_number", value(lang, "value", u.mobile),
                "field_first_name", value(lang, "value", u.name));
        if (!u.dob.isEmpty()) d.put("field_dob", value(lang, "value", u.dob + " 00:00:00"));
        if (u.gender >= 0) d.put("field_gender", value(lang, "tid", (lang.equals("hi") ? GENDER_HI : GENDER_EN).get(u.gender)));
        return ok("data", d);
    }

    private Object saveProfile(StubServer.Req r) {
        User u = find(r.get("username"));
        if (u == null || !validator(u, r.get("token"))) return status("401", "Session expired, please log in again");
        if (!u.hash.equals(sha256(r.get("password")))) return status("401", "Password is incorrect");
        String mail = r.get("mail").trim();
        User other = find(mail);
        if (mail.isEmpty() || r.get("mobile").trim().isEmpty()) return status("400", "Email and mobile are required");
        if (other != null && other != u) return status("409", "This email is already registered");
        if (!r.get("dob").isEmpty() && !r.get("dob").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return status("400", "Date of birth must be yyyy-MM-dd");
        }
        u.mail = mail;
        u.mobile = r.get("mobile").trim();
        u.name = r.get("first_name").trim();
        u.dob = r.get("dob");
        if (!r.get("gender").equals("0")) u.gender = gender(r.get("gender"));
        return ok("data", "Profile updated successfully");
    }

    private Object preferences(StubServer.Req r) {
        User u = find(r.get("username"));
        if (u == null) return status("404", "No account with this username");
        List<Object> games = srv.places.games(r.lang());
        String pref = r.get("preference");
        if (!pref.equals("0")) {
            List<String> chosen = Arrays.asList(pref.split(","));
            StringBuilder kept = new StringBuilder();
            for (Object g : games) {
                String tid = (String) ((Map<String, Object>) g).get("tid");
                if (chosen.contains(tid) || chosen.contains("1000")) kept.append(kept.length() == 0 ? "" : ",").append(tid);
            }
            u.preference = kept.toString();
        }
        Map<String, Object> answer = ok("message", "Preferences saved", "preference", u.preference);
        if ("yes".equals(r.get("response"))) answer.put("sport_master", games);
        return answer;
    }
}

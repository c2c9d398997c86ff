/*
 * Stand-in for the app's own REST server (AppServiceUrls.BASE_URL), which can't be had, and for the
 * chat identity provider (AppServiceUrls.LAYER_IDENTITY_TOKENS). A small working server on the JDK's
 * HTTP server: its state is loaded from seed.json beside it and lives in memory; every endpoint the
 * app calls works on that state. Replies are HTTP 200 with {"status", "message", "data"}.
 *
 * Alone: java appserver.AppServer [port]   (127.0.0.1; port 0 or none picks a free one)
 * In-process: AppServer.start(0), then point the app at server.apiUrl() and server.identityUrl().
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AppServer {

    private final HttpServer http;
    private final String base;
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int ids;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(readAll(AppServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
        db = JsonParser.parseString(relativeDates(seed.replace("{base}", base))).getAsJsonObject();
        http.createContext("/", this::handle);
        http.start();
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API " + server.apiUrl() + "  identity tokens " + server.identityUrl());
    }

    public String apiUrl() {
        return base + "api/";
    }

    public String identityUrl() {
        return base + "identity_tokens";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- the garage side

    /** A garage agent takes the user's waiting help request: its chat opens. Returns the conversation's id. */
    public synchronized String openChat(String email) {
        JsonObject request = latestHelpRequest(user(email), "waiting");
        if (request == null) return null;
        String conversation = "layer:///conversations/" + UUID.randomUUID();
        request.addProperty("state", "open");
        request.addProperty("conversationUrl", conversation);
        return conversation;
    }

    /** The push token of the device that the garage's pushes to the user go to. */
    public synchronized String deviceToken(String email) {
        return str(user(email), "deviceToken");
    }

    /** The agent ends the user's open chat. */
    public synchronized void closeChat(String email) {
        JsonObject request = latestHelpRequest(user(email), "open");
        if (request != null) request.addProperty("state", "closed");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> params = params(ex);
                JsonObject reply;
                synchronized (this) {
                    reply = api(path.substring(5).toLowerCase(Locale.ROOT), params, ex.getRequestHeaders().getFirst("userAuthToken"));
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/identity_tokens")) {
                Map<String, String> params = params(ex);
                JsonObject reply = new JsonObject();
                reply.addProperty("identity_token", identityToken(params.get("user_id"), params.get("nonce")));
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] upload = uploads.get(path);
                send(ex, 200, upload != null ? "image/jpeg" : "image/png", upload != null ? upload : png(path));
            } else if (path.endsWith(".pdf")) {
                send(ex, 200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
            } else if (path.endsWith(".wav")) {
                send(ex, 200, "audio/wav", wav());
            } else {
                String page = path.equals("/") ? "index.html" : path.substring(1);
                JsonElement html = db.getAsJsonObject("pages").get(page);
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getAsString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters and the body's, form-encoded or JSON. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- the API

    private JsonObject api(String path, Map<String, String> p, String token) {
        switch (path) {
            case "login/validateuser": return login(p);
            case "login/registernewaccount": return signUp(p);
            case "login/forgotpassword": return forgotPassword(p);
            case "login/gettermsandconditionsurl": return ok("", new JsonPrimitive(base + "terms.html"));
            default: break;
        }
        JsonObject user = token == null ? null : user(tokens.get(token));
        if (user == null) return reply("401", "Your session has expired. Please log in again.", null);
        String email = str(user, "email");
        switch (path) {
            case "login/changepassword": return changePassword(user, p);
            case "login/registerdevicetoken": user.addProperty("deviceToken", p.get("deviceToken")); return ok("", new JsonPrimitive(""));
            case "login/getbaseurl": return ok("", new JsonPrimitive(base));
            case "groupprofile/getgroupprofile": return groupProfile(user);
            case "groupprofile/getmenuecount": return menuCount(email);
            case "message/createmessage": return createMessage(user, p);
            case "message/canceluserrequest": return cancelRequest(user);
            case "message/getchathistory": return chatHistory(email);
            case "promotion/getallpromotions": return promotions();
            case "profile/getenduserprofile": return ok("", profile(user));
            case "profile/updateenduserprofile": return updateProfile(user, p);
            case "profile/updateenduserphoto": return updatePhoto(user, p);
            case "profile/updatepushnotification": return notificationSettings(user, p);
            case "vehicle/getmyvehicles": return myVehicles(user);
            case "vehicle/getvehicledetails": return vehicleDetails(user);
            case "vehicle/savevehicleimage": return saveVehicleImage(user, p);
            case "vehicle/addnewvehicle": return addVehicle(user, p);
            case "vehicle/deletemyvehicle": return deleteVehicle(user, p);
            case "vehicle/setasprofileimage": return setProfileImage(user, p);
            case "request/getrequestswithoffercount": return requests(email);
            case "request/getoffersbyrequestid": return offers(email, p.get("requestId"));
            case "request/getofferdetailsbysolutionid": return offerDetails(email, p.get("solutionId"));
            case "request/getappointmentdetailsbysolutionid": return slots(email, p.get("solutionId"));
            case "request/acceptappointment": return accept(email, p);
            case "feedback/getfeedbacklist": return feedbackList(email);
            case "feedback/getfeedbackdetail": return feedbackDetail(email, p.get("RequestId"));
            case "feedback/submitfeedback": return submitFeedback(email, p);
            case "affiliate/getmyaffiliates": return branches(user);
            case "affiliate/getgaragebyid": return garage(user, p.get("BranchID"));
            case "affiliate/makefavourite": return favourite(user, p);
            case "appointment/getmyappointments": return appointments(email);
            case "appointment/getappointmentbyid": return appointment(email, p.get("RequestId"));
            case "dashboardsigns/getalldashboardsigns": return ok("", db.get("dashboardSigns"));
            case "dashboardsigns/getdashboardsigndetail": return dashboardSign(p.get("dashboardSignId"));
            case "request/refreshdownloadurl": return ok("", new JsonPrimitive(p.get("refreshUrl")));
            default: return reply("400", "Unknown service " + path, null);
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = user(p.get("email"));
        if (user == null || !str(user, "password").equals(p.get("password"))) {
            return reply("400", "The e-mail address or the password is not correct.", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "email"));
        JsonObject data = new JsonObject();
        data.addProperty("userAuthToken", token);
        for (String key : new String[]{"email", "name", "profileImageUrl", "communicationEmail", "isFirstTimeLogin"}) {
            data.add(key, user.get(key));
        }
        data.addProperty("isOfferNotification", "1".equals(str(user, "isOfferNotification")));
        data.addProperty("isReviewNotification", "1".equals(str(user, "isReviewNotification")));
        user.addProperty("isFirstTimeLogin", "0");
        user.addProperty("deviceToken", p.get("deviceToken"));
        return ok("", data);
    }

    private JsonObject signUp(Map<String, String> p) {
        String email = p.get("email");
        if (user(email) != null) return reply("400", "There is already an account for " + email + ".", null);
        String plate = plate(p.get("lpnumber"));
        if (!db.getAsJsonObject("plates").has(plate)) return reply("400", "The licence plate " + p.get("lpnumber") + " is not known.", null);
        JsonObject user = new JsonObject();
        String name = p.get("name") == null ? "" : p.get("name").trim();
        user.addProperty("email", email);
        user.addProperty("password", p.get("password"));
        user.addProperty("name", name);
        user.addProperty("firstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
        user.addProperty("lastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
        user.addProperty("communicationEmail", p.get("communicationEmail"));
        user.addProperty("zipCode", p.get("zipCode"));
        user.addProperty("gender", 0);
        user.addProperty("isOfferNotification", "1");
        user.addProperty("isReviewNotification", "1");
        user.addProperty("isFirstTimeLogin", "1");
        user.addProperty("deviceToken", p.get("deviceToken"));
        user.add("favourites", new JsonArray());
        JsonArray plates = new JsonArray();
        plates.add(plate);
        user.add("plates", plates);
        db.getAsJsonArray("users").add(user);
        JsonObject data = new JsonObject();
        data.addProperty("email", email);
        data.addProperty("isCreate", "1");
        return ok("Your account has been created. You can log in now.", data);
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String email = p.get("communicationEmail");
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "email").equalsIgnoreCase(email) || str(u, "communicationEmail").equalsIgnoreCase(email)) {
                return reply("200", "We have sent an e-mail to " + email + " to reset your password.", null);
            }
        }
        return reply("400", "There is no account for " + email + ".", null);
    }

    private JsonObject changePassword(JsonObject user, Map<String, String> p) {
        if (!str(user, "password").equals(p.get("OldPassword"))) return reply("400", "The old password is not correct.", null);
        user.addProperty("password", p.get("NewPassword"));
        return reply("200", "Your password has been changed.", null);
    }

    // ---- help requests and chat

    private JsonObject latestHelpRequest(JsonObject user, String state) {
        if (user == null || !user.has("helpRequests")) return null;
        JsonArray list = user.getAsJsonArray("helpRequests");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject r = list.get(i).getAsJsonObject();
            if (state.equals(str(r, "state"))) return r;
        }
        return null;
    }

    /** A waiting request that no agent took within the expiry time has expired. */
    private void expireWaiting(JsonObject user) {
        JsonObject waiting = latestHelpRequest(user, "waiting");
        long maxAge = db.get("requestExpiryMinutes").getAsLong() * 60_000L;
        if (waiting != null && System.currentTimeMillis() - waiting.get("at").getAsLong() > maxAge) {
            waiting.addProperty("state", "expired");
        }
    }

    private JsonObject groupProfile(JsonObject user) {
        expireWaiting(user);
        JsonObject waiting = latestHelpRequest(user, "waiting");
        JsonObject open = latestHelpRequest(user, "open");
        JsonObject closed = latestHelpRequest(user, "closed");
        JsonObject expired = latestHelpRequest(user, "expired");
        JsonObject group = db.getAsJsonObject("group");
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"groupName", "groupImage", "requestTypeName", "requestType"}) profile.add(key, group.get(key));
        JsonArray agentIds = new JsonArray();
        for (JsonElement a : group.getAsJsonArray("agents")) agentIds.add(a.getAsJsonObject().get("agentId"));
        profile.add("agentIds", agentIds);
        profile.add("agentListWithImages", group.get("agents"));
        profile.addProperty("isRequestOpen", String.valueOf(open != null));
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        JsonObject chat = open != null ? open : closed;
        JsonObject data = new JsonObject();
        data.addProperty("isChatEnabled", String.valueOf(chat != null || hasHistory(str(user, "email"))));
        data.add("groupProfiles", profiles);
        data.addProperty("noRequestsFound", waiting == null && open == null);
        data.addProperty("conversationUrl", chat == null ? "" : str(chat, "conversationUrl"));
        data.addProperty("isWaiting", waiting != null);
        data.addProperty("initialMessage", waiting == null ? "" : str(waiting, "answer"));
        data.addProperty("initialUserMessage", waiting == null ? "" : str(waiting, "message"));
        data.addProperty("initialUserMessageDate", waiting == null ? "" : str(waiting, "createdOn"));
        data.addProperty("isChatExpired", expired != null && expired == lastHelpRequest(user));
        return ok("", data);
    }

    private JsonObject lastHelpRequest(JsonObject user) {
        JsonArray list = user.has("helpRequests") ? user.getAsJsonArray("helpRequests") : new JsonArray();
        return list.size() == 0 ? null : list.get(list.size() - 1).getAsJsonObject();
    }

    private JsonObject createMessage(JsonObject user, Map<String, String> p) {
        expireWaiting(user);
        if (latestHelpRequest(user, "waiting") != null || latestHelpRequest(user, "open") != null) {
            return reply("400", "You already have a request pending.", null);
        }
        String message = p.get("initialMessage");
        JsonObject promotion = promotion(p.get("promotionID"));
        if ((message == null || message.trim().isEmpty()) && promotion != null) message = str(promotion, "promotionText");
        if (message == null || message.trim().isEmpty()) return reply("400", "Please enter your message.", null);
        if (!user.has("helpRequests")) user.add("helpRequests", new JsonArray());
        JsonObject request = new JsonObject();
        request.addProperty("id", "H" + (++ids));
        request.addProperty("message", message);
        request.addProperty("promotionID", p.get("promotionID"));
        request.addProperty("createdOn", now());
        request.addProperty("at", System.currentTimeMillis());
        request.addProperty("state", "waiting");
        String answer = "Thank you, " + str(user, "name") + ". You are in the waiting line; a garage agent will chat with you soon.";
        request.addProperty("answer", answer);
        user.getAsJsonArray("helpRequests").add(request);
        return reply("200", answer, null);
    }

    private JsonObject cancelRequest(JsonObject user) {
        JsonObject expired = latestHelpRequest(user, "expired");
        expireWaiting(user);
        JsonObject waiting = latestHelpRequest(user, "waiting");
        if (waiting != null) {
            waiting.addProperty("state", "cancelled");
            return reply("200", "Your request has been cancelled.", null);
        }
        JsonObject nowExpired = latestHelpRequest(user, "expired");
        if (nowExpired != null && nowExpired != expired) return reply("403", "Your request has expired.", null);
        return reply("402", "There is no open request.", null);
    }

    private boolean hasHistory(String email) {
        for (JsonElement h : db.getAsJsonArray("chatHistory")) if (email.equalsIgnoreCase(str(h.getAsJsonObject(), "user"))) return true;
        return false;
    }

    /** The closed chats: a JSON array (one a chat) of arrays of messages, sent as text. */
    private JsonObject chatHistory(String email) {
        JsonArray chats = new JsonArray();
        for (JsonElement h : db.getAsJsonArray("chatHistory")) {
            JsonObject history = h.getAsJsonObject();
            if (!email.equalsIgnoreCase(str(history, "user"))) continue;
            JsonArray messages = new JsonArray();
            for (JsonElement m : history.getAsJsonArray("messages")) {
                JsonObject seed = m.getAsJsonObject();
                JsonObject message = new JsonObject();
                message.add("sentAt", seed.get("sentAt"));
                message.add("receivedAt", seed.get("sentAt"));
                JsonObject sender = new JsonObject();
                sender.add("userId", seed.get("sender"));
                message.add("sender", sender);
                JsonObject part = new JsonObject();
                part.add("mimeType", seed.get("mimeType"));
                if (seed.has("body")) part.add("body", seed.get("body"));
                if (seed.has("downloadUrl")) {
                    JsonObject content = new JsonObject();
                    content.add("downloadUrl", seed.get("downloadUrl"));
                    content.add("refreshUrl", seed.get("downloadUrl"));
                    part.add("_content", content);
                }
                JsonArray parts = new JsonArray();
                parts.add(part);
                message.add("__parts", parts);
                messages.add(message);
            }
            chats.add(messages);
        }
        return ok("", new JsonPrimitive(chats.toString()));
    }

    private JsonObject menuCount(String email) {
        int unreadOffers = 0;
        for (JsonObject r : mine("requests", email)) unreadOffers += unreadOffers(r);
        JsonObject data = new JsonObject();
        data.addProperty("RequestOfferCount", unreadOffers);
        data.addProperty("ReviewCount", toReview(email));
        return ok("", data);
    }

    private int toReview(String email) {
        int count = 0;
        for (JsonObject f : mine("feedback", email)) if (str(f, "reviewDate").isEmpty()) count++;
        return count;
    }

    private JsonObject promotions() {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("promotions")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("parentPromotion", promotion(seed, ""));
            JsonArray children = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("children")) children.add(promotion(c.getAsJsonObject(), str(seed, "promotionID")));
            item.get("parentPromotion").getAsJsonObject().addProperty("childPromotionsCount", String.valueOf(children.size()));
            item.add("childPromotion", children);
            list.add(item);
        }
        return ok("", list);
    }

    /** A promotion or child offer by its id, or null. */
    private JsonObject promotion(String id) {
        for (JsonElement e : db.getAsJsonArray("promotions")) {
            JsonObject parent = e.getAsJsonObject();
            if (str(parent, "promotionID").equals(id)) return parent;
            for (JsonElement c : parent.getAsJsonArray("children")) if (str(c.getAsJsonObject(), "promotionID").equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject promotion(JsonObject seed, String parent) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"promotionID", "name", "promotionText", "photoUrl"}) p.add(key, seed.get(key));
        p.addProperty("parentPromotionID", parent);
        p.addProperty("status", "1");
        p.addProperty("promotionStatus", "1");
        p.addProperty("childPromotionsCount", "0");
        return p;
    }

    // ---- profile

    private JsonObject profile(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "phoneNumber", "houseNr", "zipCode", "city", "street1",
                "communicationEmail", "profileImageUrl", "gender", "isOfferNotification", "isReviewNotification"}) {
            data.add(key, user.has(key) ? user.get(key) : new JsonPrimitive(""));
        }
        return data;
    }

    private JsonObject updateProfile(JsonObject user, Map<String, String> p) {
        String[][] keys = {{"CommunicationEmail", "communicationEmail"}, {"FirstName", "firstName"}, {"LastName", "lastName"},
                {"PhoneNumber", "phoneNumber"}, {"ZipCode", "zipCode"}, {"City", "city"}, {"HouseNr", "houseNr"}, {"Street1", "street1"}};
        for (String[] k : keys) if (p.containsKey(k[0])) user.addProperty(k[1], p.get(k[0]));
        if (p.get("Gender") != null) user.addProperty("gender", Integer.parseInt(p.get("Gender").trim()));
        user.addProperty("name", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        return ok("Your profile has been saved.", new JsonPrimitive(true));
    }

    private JsonObject updatePhoto(JsonObject user, Map<String, String> p) {
        String url = upload(p.get("Photo"));
        if (url == null) return reply("400", "The photo could not be read.", null);
        user.addProperty("profileImageUrl", url);
        return ok("Your photo has been saved.", new JsonPrimitive(url));
    }

    private JsonObject notificationSettings(JsonObject user, Map<String, String> p) {
        if (p.get("IsOfferNotification") != null) user.addProperty("isOfferNotification", p.get("IsOfferNotification"));
        if (p.get("IsReviewNotification") != null) user.addProperty("isReviewNotification", p.get("IsReviewNotification"));
        return ok("Your settings have been saved.", profile(user));
    }

    /** Keeps a Base64 image and returns the address it is served at. */
    private String upload(String encoded) {
        try {
            byte[] image = Base64.getMimeDecoder().decode(encoded);
            if (image.length == 0) return null;
            String path = "/img/upload/" + (++ids) + ".jpg";
            uploads.put(path, image);
            return base + path.substring(1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- vehicles

    private JsonObject vehicle(JsonObject user, String plate) {
        JsonObject spec = db.getAsJsonObject("plates").getAsJsonObject(plate);
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : spec.entrySet()) if (!e.getKey().equals("albums")) v.add(e.getKey(), e.getValue());
        v.addProperty("lpNumber", plate);
        v.addProperty("vehicleID", vehicleId(user, plate));
        v.addProperty("endUserID", str(user, "email"));
        JsonObject cover = null;
        for (JsonObject a : albums(user, plate)) if ("1".equals(str(a, "isProfileImage"))) cover = a;
        v.addProperty("photoUrl", cover == null ? "" : str(cover, "photoUrl"));
        v.addProperty("albumID", cover == null ? "" : str(cover, "albumID"));
        v.addProperty("isProfileImage", cover == null ? "0" : "1");
        v.add("listAlbum", new JsonArray());
        return v;
    }

    private static String vehicleId(JsonObject user, String plate) {
        return "V-" + str(user, "email") + "-" + plate;
    }

    /** The user's photos of a vehicle: the seed's for the plate, made the user's own on first use. */
    private java.util.List<JsonObject> albums(JsonObject user, String plate) {
        if (!user.has("albums")) user.add("albums", new JsonObject());
        JsonObject all = user.getAsJsonObject("albums");
        if (!all.has(plate)) {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonObject("plates").getAsJsonObject(plate).getAsJsonArray("albums")) {
                list.add(ownAlbum(e.getAsJsonObject().deepCopy(), user, plate));
            }
            all.add(plate, list);
        }
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : all.getAsJsonArray(plate)) list.add(e.getAsJsonObject());
        return list;
    }

    /** Gives the photo a new id and makes it the user's, of the vehicle with this plate. */
    private JsonObject ownAlbum(JsonObject album, JsonObject user, String plate) {
        album.addProperty("albumID", "A" + (++ids));
        album.addProperty("vehicleID", vehicleId(user, plate));
        album.addProperty("endUserID", str(user, "email"));
        return album;
    }

    private static JsonObject album(java.util.List<JsonObject> albums, String albumId) {
        JsonObject album = null;
        for (JsonObject a : albums) if (str(a, "albumID").equals(albumId)) album = a;
        return album;
    }

    private JsonObject myVehicles(JsonObject user) {
        JsonArray vehicles = new JsonArray();
        JsonArray albums = new JsonArray();
        for (JsonElement plate : user.getAsJsonArray("plates")) {
            vehicles.add(vehicle(user, plate.getAsString()));
            for (JsonObject a : albums(user, plate.getAsString())) albums.add(a);
        }
        JsonObject data = new JsonObject();
        data.add("userVehicle", vehicles);
        data.add("userVehicleAlbum", albums);
        return ok("", data);
    }

    private JsonObject vehicleDetails(JsonObject user) {
        JsonArray plates = user.getAsJsonArray("plates");
        if (plates.size() == 0) return reply("400", "You have no vehicle.", null);
        JsonObject v = vehicle(user, plates.get(0).getAsString());
        JsonObject reply = ok("", v);
        reply.add("photoUrl", v.get("photoUrl"));
        return reply;
    }

    private String ownedPlate(JsonObject user, String lp) {
        String plate = plate(lp);
        for (JsonElement e : user.getAsJsonArray("plates")) if (e.getAsString().equals(plate)) return plate;
        return null;
    }

    private JsonObject saveVehicleImage(JsonObject user, Map<String, String> p) {
        String plate = ownedPlate(user, p.get("LPNumber"));
        if (plate == null) return reply("400", "This vehicle is not yours.", null);
        String url = upload(p.get("StrImage"));
        if (url == null) return reply("400", "The photo could not be read.", null);
        java.util.List<JsonObject> albums = albums(user, plate);
        JsonObject album = album(albums, p.get("AlbumId"));
        if (album == null) {
            album = ownAlbum(new JsonObject(), user, plate);
            album.addProperty("isFromVWE", false);
            user.getAsJsonObject("albums").getAsJsonArray(plate).add(album);
        }
        album.addProperty("photoUrl", url);
        boolean cover = "1".equals(p.get("isProfileImage"));
        if (cover) for (JsonObject a : albums) a.addProperty("isProfileImage", "0");
        album.addProperty("isProfileImage", cover ? "1" : "0");
        return ok("Your photo has been saved.", album);
    }

    private JsonObject addVehicle(JsonObject user, Map<String, String> p) {
        String plate = plate(p.get("LPNumber"));
        if (!db.getAsJsonObject("plates").has(plate)) return reply("400", "The licence plate " + p.get("LPNumber") + " is not known.", null);
        if (ownedPlate(user, plate) != null) return reply("400", "This vehicle is already yours.", null);
        user.getAsJsonArray("plates").add(plate);
        java.util.List<JsonObject> albums = albums(user, plate);
        JsonObject data = new JsonObject();
        data.add("userVehicle", vehicle(user, plate));
        data.add("userVehicleAlbum", albums.isEmpty() ? JsonNull.INSTANCE : albums.get(0));
        return ok("Your vehicle has been added.", data);
    }

    private JsonObject deleteVehicle(JsonObject user, Map<String, String> p) {
        String plate = ownedPlate(user, p.get("LPNumber"));
        JsonArray plates = user.getAsJsonArray("plates");
        if (plate == null) return reply("400", "This vehicle is not yours.", null);
        if (plates.size() == 1) return reply("400", "Your only vehicle can't be deleted.", null);
        plates.remove(new JsonPrimitive(plate));
        return ok("Your vehicle has been deleted.", new JsonPrimitive(true));
    }

    private JsonObject setProfileImage(JsonObject user, Map<String, String> p) {
        String plate = ownedPlate(user, p.get("LPNumber"));
        if (plate == null) return reply("400", "This vehicle is not yours.", null);
        java.util.List<JsonObject> albums = albums(user, plate);
        JsonObject album = album(albums, p.get("AlbumId"));
        if (album == null) return reply("400", "This photo is not known.", null);
        for (JsonObject a : albums) a.addProperty("isProfileImage", a == album ? "1" : "0");
        return ok("This photo is now your vehicle's profile photo.", new JsonPrimitive(true));
    }

    // ---- requests, offers, appointments

    private JsonObject requests(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject r : mine("requests", email)) {
            JsonObject row = requestRow(email, r);
            row.addProperty("unreadOffer", String.valueOf(unreadOffers(r)));
            row.addProperty("totalOffer", String.valueOf(r.getAsJsonArray("offers").size()));
            list.add(row);
        }
        return ok("", list);
    }

    private static int unreadOffers(JsonObject request) {
        int unread = 0;
        for (JsonElement o : request.getAsJsonArray("offers")) if (!o.getAsJsonObject().get("isRead").getAsBoolean()) unread++;
        return unread;
    }

    private JsonObject requestRow(String email, JsonObject r) {
        JsonObject row = withCar(email, r, "requestID", "conceptID", "requestSubject", "description", "createdOn");
        row.add("appointmentOn", r.has("appointmentOn") ? r.get("appointmentOn") : new JsonPrimitive(""));
        return row;
    }

    /** The entry's keys, with the brand, model and year of its vehicle, for the user. */
    private JsonObject withCar(String email, JsonObject entry, String... keys) {
        JsonObject row = new JsonObject();
        for (String key : keys) row.add(key, entry.get(key));
        JsonObject car = db.getAsJsonObject("plates").getAsJsonObject(str(entry, "plate"));
        for (String key : new String[]{"brand", "model", "launchYear"}) row.add(key, car.get(key));
        row.addProperty("endUserID", email);
        return row;
    }

    private JsonObject request(String email, String requestId) {
        for (JsonObject r : mine("requests", email)) if (str(r, "requestID").equals(requestId)) return r;
        return null;
    }

    private JsonObject[] offer(String email, String solutionId) {
        for (JsonObject r : mine("requests", email)) {
            for (JsonElement o : r.getAsJsonArray("offers")) {
                if (str(o.getAsJsonObject(), "solutionID").equals(solutionId)) return new JsonObject[]{r, o.getAsJsonObject()};
            }
        }
        return null;
    }

    private JsonObject offers(String email, String requestId) {
        JsonObject r = request(email, requestId);
        if (r == null) return reply("400", "This request is not known.", null);
        JsonArray offers = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject branch = branch(str(o, "branchID"));
            JsonObject row = new JsonObject();
            for (String key : new String[]{"solutionID", "totalPrice", "status", "isRead"}) row.add(key, o.get(key));
            for (String key : new String[]{"branchName", "rating", "distance"}) row.add(key, branch.get(key));
            row.add("requestID", r.get("requestID"));
            offers.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("request", requestRow(email, r));
        data.add("offers", offers);
        return ok("", data);
    }

    private JsonObject offerDetails(String email, String solutionId) {
        JsonObject[] found = offer(email, solutionId);
        if (found == null) return reply("400", "This offer is not known.", null);
        JsonObject r = found[0], o = found[1];
        o.addProperty("isRead", true);
        JsonObject data = requestRow(email, r);
        for (Map.Entry<String, JsonElement> e : branch(str(o, "branchID")).entrySet()) data.add(e.getKey(), e.getValue());
        for (String key : new String[]{"solutionID", "totalPrice", "solutionDescription", "offerPhotoUrl", "pdfFilePath", "status"}) {
            data.add(key, o.get(key));
        }
        data.addProperty("isAccepted", o.has("appointmentOn"));
        data.addProperty("appointmentOn", o.has("appointmentOn") ? str(o, "appointmentOn") : firstSlot(o));
        return ok("", data);
    }

    private static String firstSlot(JsonObject offer) {
        JsonArray slots = offer.getAsJsonArray("slots");
        return slots.size() == 0 ? "" : slots.get(0).getAsString();
    }

    private JsonObject slots(String email, String solutionId) {
        JsonObject[] found = offer(email, solutionId);
        if (found == null) return reply("400", "This offer is not known.", null);
        JsonArray list = new JsonArray();
        JsonArray slots = found[1].getAsJsonArray("slots");
        for (int i = 0; i < slots.size(); i++) {
            JsonObject slot = new JsonObject();
            slot.add("appointmentOn", slots.get(i));
            slot.addProperty("appointmentID", solutionId + "-" + i);
            slot.add("solutionID", found[1].get("solutionID"));
            slot.add("requestID", found[0].get("requestID"));
            slot.add("conceptID", found[0].get("conceptID"));
            slot.addProperty("isAccepted", String.valueOf(found[1].has("appointmentOn")));
            list.add(slot);
        }
        return ok("", list);
    }

    /** The user takes one of the offer's slots: the offer is accepted and the appointment made. */
    private JsonObject accept(String email, Map<String, String> p) {
        JsonObject[] found = offer(email, p.get("SolutionId"));
        if (found == null || !str(found[0], "requestID").equals(p.get("RequestId"))) return reply("400", "This offer is not known.", null);
        JsonObject r = found[0], o = found[1];
        for (JsonElement e : r.getAsJsonArray("offers")) {
            if (e.getAsJsonObject().has("appointmentOn")) return reply("400", "An offer of this request has already been accepted.", null);
        }
        String id = p.get("AppointmentId");
        int index = id == null || !id.startsWith(str(o, "solutionID") + "-") ? -1 : Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
        JsonArray slots = o.getAsJsonArray("slots");
        if (index < 0 || index >= slots.size()) return reply("400", "This appointment is not known.", null);
        String when = slots.get(index).getAsString();
        o.addProperty("appointmentOn", when);
        o.addProperty("status", "Accepted");
        r.addProperty("appointmentOn", when);
        JsonObject appointment = new JsonObject();
        appointment.add("requestID", r.get("requestID"));
        appointment.add("solutionID", o.get("solutionID"));
        appointment.addProperty("user", email);
        appointment.add("branchID", o.get("branchID"));
        appointment.add("requestSubject", r.get("requestSubject"));
        appointment.add("solutionDescription", o.get("solutionDescription"));
        appointment.add("totalPrice", o.get("totalPrice"));
        appointment.addProperty("appointmentOn", when);
        appointment.add("plate", r.get("plate"));
        db.getAsJsonArray("appointments").add(appointment);
        return reply("200", "Your appointment is fixed.", null);
    }

    private JsonObject appointments(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject a : mine("appointments", email)) list.add(appointmentRow(email, a));
        return ok("", list);
    }

    private JsonObject appointmentRow(String email, JsonObject a) {
        return withCar(email, a, "requestID", "requestSubject", "appointmentOn", "totalPrice", "solutionDescription");
    }

    private JsonObject appointment(String email, String requestId) {
        for (JsonObject a : mine("appointments", email)) {
            if (!str(a, "requestID").equals(requestId)) continue;
            JsonObject data = appointmentRow(email, a);
            for (Map.Entry<String, JsonElement> e : branch(str(a, "branchID")).entrySet()) data.add(e.getKey(), e.getValue());
            return ok("", data);
        }
        return reply("400", "This appointment is not known.", null);
    }

    // ---- reviews

    private JsonObject feedbackList(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject f : mine("feedback", email)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"requestId", "branchID", "conceptID", "solutionID", "requestSubject", "reviewDate", "responseRead"}) {
                row.add(key, f.get(key));
            }
            row.addProperty("endUserID", email);
            list.add(row);
        }
        return ok("", list);
    }

    private JsonObject feedback(String email, String requestId) {
        for (JsonObject f : mine("feedback", email)) if (str(f, "requestId").equals(requestId)) return f;
        return null;
    }

    private JsonObject feedbackDetail(String email, String requestId) {
        JsonObject f = feedback(email, requestId);
        if (f == null) return reply("400", "This review is not known.", null);
        f.addProperty("responseRead", "true");
        JsonObject branch = branch(str(f, "branchID"));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"requestId", "conceptID", "solutionID", "review", "rating", "response"}) data.add(key, f.get(key));
        data.addProperty("reviewID", "RV-" + requestId);
        data.add("branchName", branch.get("branchName"));
        data.add("photoUrl", branch.get("photoUrl"));
        data.addProperty("endUserID", email);
        return ok("", data);
    }

    private JsonObject submitFeedback(String email, Map<String, String> p) {
        JsonObject f = feedback(email, p.get("RequestId"));
        if (f == null) return reply("400", "This review is not known.", null);
        if (!str(f, "reviewDate").isEmpty()) return reply("400", "You have already reviewed this.", null);
        int points = Integer.parseInt(p.get("ReviewPoint").trim());
        if (points < 1 || points > 5) return reply("400", "Please give one to five stars.", null);
        f.addProperty("rating", points);
        f.addProperty("review", p.get("ReviewDescription"));
        f.addProperty("reviewDate", now());
        return ok("Thank you for your review.", new JsonPrimitive(true));
    }

    // ---- garages

    private JsonObject branch(String branchId) {
        for (JsonElement e : db.getAsJsonArray("branches")) if (str(e.getAsJsonObject(), "branchID").equals(branchId)) return e.getAsJsonObject();
        throw new IllegalArgumentException("unknown branch " + branchId);
    }

    /** The garages the user has been to, with the date of the last visit. */
    private JsonObject branches(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("branches")) {
            JsonObject b = e.getAsJsonObject();
            String last = "";
            for (JsonObject job : mine("jobs", str(user, "email"))) {
                if (str(job, "branchID").equals(str(b, "branchID")) && str(job, "completedDate").compareTo(last) > 0) last = str(job, "completedDate");
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"branchID", "conceptID", "branchName"}) row.add(key, b.get(key));
            row.addProperty("completedDate", last);
            row.add("endUserID", user.get("email"));
            list.add(row);
        }
        return ok("", list);
    }

    /** The garage with the user's job history there; the first row carries the garage itself. */
    private JsonObject garage(JsonObject user, String branchId) {
        JsonObject b = branch(branchId);
        boolean favourite = false;
        for (JsonElement f : user.getAsJsonArray("favourites")) favourite |= f.getAsString().equals(branchId);
        JsonArray rows = new JsonArray();
        for (JsonObject job : mine("jobs", str(user, "email"))) {
            if (!str(job, "branchID").equals(branchId)) continue;
            JsonObject row = b.deepCopy();
            for (Map.Entry<String, JsonElement> e : job.entrySet()) if (!e.getKey().equals("user")) row.add(e.getKey(), e.getValue());
            rows.add(row);
        }
        if (rows.size() == 0) {
            JsonObject row = b.deepCopy();
            row.addProperty("invoicePath", "");
            rows.add(row);
        }
        for (JsonElement row : rows) row.getAsJsonObject().addProperty("isFavourite", favourite ? 1 : 0);
        return ok("", rows);
    }

    private JsonObject favourite(JsonObject user, Map<String, String> p) {
        String branchId = p.get("BranchID");
        branch(branchId);
        JsonArray favourites = user.getAsJsonArray("favourites");
        favourites.remove(new JsonPrimitive(branchId));
        if ("1".equals(p.get("IsFavourite"))) favourites.add(branchId);
        return ok("1".equals(p.get("IsFavourite")) ? "This garage is now your favourite." : "This garage is no longer your favourite.",
                new JsonPrimitive(true));
    }

    private JsonObject dashboardSign(String id) {
        for (JsonElement e : db.getAsJsonArray("dashboardSigns")) {
            if (str(e.getAsJsonObject(), "dashboardSignId").equals(id)) return ok("", e);
        }
        return reply("400", "This dashboard sign is not known.", null);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject user(String email) {
        if (email == null) return null;
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The entries of a list that belong to the user. */
    private java.util.List<JsonObject> mine(String list, String email) {
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) if (email.equalsIgnoreCase(str(e.getAsJsonObject(), "user"))) result.add(e.getAsJsonObject());
        return result;
    }

    private static String plate(String lp) {
        return lp == null ? "" : lp.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The seed's dates are given from today: {days:+26 09:00} is 26 days on at 09:00 UTC; a Z after the time adds one. */
    private static String relativeDates(String seed) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{days:([+-]\\d+) (\\d\\d):(\\d\\d)(Z?)\\}").matcher(seed);
        StringBuffer out = new StringBuffer();
        SimpleDateFormat format = utcFormat();
        while (m.find()) {
            java.util.Calendar day = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            day.add(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
            day.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            day.set(java.util.Calendar.MINUTE, Integer.parseInt(m.group(3)));
            day.set(java.util.Calendar.SECOND, 0);
            day.set(java.util.Calendar.MILLISECOND, 0);
            m.appendReplacement(out, format.format(day.getTime()) + m.group(4));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String now() {
        return utcFormat().format(new java.util.Date());
    }

    /** The server's date format: 2016-05-12T10:30:00.000, in UTC. */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return reply("200", message, data);
    }

    private static JsonObject reply(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    /** An identity token for the chat service: a JSON Web Token naming the user ("prn") and the nonce ("nce"). */
    private static String identityToken(String userId, String nonce) {
        // The token is built unsigned, with "none" as its algorithm in the header and nothing
        // after the last dot. Its claims are only the user, the nonce and the time it was issued.
        // Identity tokens that the Layer chat service accepts from a real identity provider are
        // signed by that provider, and they also carry an issuer and an expiry.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject header = new JsonObject();
        header.addProperty("typ", "JWT");
        header.addProperty("alg", "none");
        JsonObject claims = new JsonObject();
        claims.addProperty("prn", userId);
        claims.addProperty("nce", nonce);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        return b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A placeholder picture: a 64x48 PNG in one colour, picked by the name. */
    private static byte[] png(String name) throws IOException {
        int w = 64, h = 48, rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A one-page PDF that names the document. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Half a second of a 440 Hz tone, as 8 kHz 8-bit WAV. */
    private static byte[] wav() {
        int n = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + n, 4);
        for (char c : "WAVEfmt ".toCharArray()) out.write(c);
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 8000, 4); le(out, 8000, 4); le(out, 1, 2); le(out, 8, 2);
        for (char c : "data".toCharArray()) out.write(c);
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i) & 0xFF);
    }
}

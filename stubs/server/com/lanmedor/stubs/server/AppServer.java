package com.lanmedor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's server (which can't be had here): a small working HTTP server on a
 * localhost port, with its state in memory. It serves every endpoint the module calls:
 * <ul>
 * <li>POST users/video/upload/create_upload_url {contentType, path}: hands out a signed upload URL on
 *     itself, "upload/&lt;path&gt;?signature=..". The client splits it into host and rest
 *     (losing nothing: BaseAPIService joins the two parts again as they were).</li>
 * <li>PUT upload/&lt;path&gt;?signature=..: stores the bytes under path, if the signature and content
 *     type match the ones handed out (one use). GET files/&lt;path&gt; serves them back.</li>
 * <li>POST loop, POST loop/video, POST comment: create a loop with its first video, post a video
 *     into a loop, comment on a video (bodies: VideoAPIManager's JSON of VideoParamsModel). The
 *     video must have been uploaded (temp_video/&lt;videoFileName&gt;) unless it is AI-made; posting the
 *     same video again (a retry) returns the earlier result.</li>
 * <li>PUT update_thumbnail {video_id, type, thumbnail_name}; POST / PUT question; GET questions?page=..
 *     (&amp;chat_id=..: that loop's, with the loop as "conversation"; else those asked outside a loop),
 *     10 a page from page 1; GET mentions
 *     (query_string or community_id); GET loops-for-post; POST ai/loop_details {text, tracking_id?};
 *     GET gifs?api_key=..&amp;q=.. (the GIFs uploaded under gifs/); GET users/videos/recent: the videos
 *     posted here (one user: the stand-in has no sign-in), newest first, as gallery grid items;
 *     PUT users/profile_image {profile_image}: the uploaded uploads/profile_images/&lt;profile_image&gt;
 *     becomes the user's picture (getProfileImage).</li>
 * </ul>
 * Seed data: an optional JSON file {"users":[..], "communities":[{.., "members":[user_id..]}],
 * "loops":[{"chat_id", "community_id", "group":{..}}], "questions":[{"question_id", "question", "chat_id"?}]}. Run: java -cp gson.jar AppServer.java [port] [seed.json]
 */
public class AppServer {

    private static final int QUESTIONS_PAGE = 10;

    private final HttpServer server;
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<String, String[]> pendingUploads = new HashMap<>(); // signature -> {path, contentType}
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> communities = new LinkedHashMap<>();
    private final Map<String, JsonArray> communityMembers = new HashMap<>();
    private final Map<String, JsonObject> loops = new LinkedHashMap<>();
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private String profileImage;

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on port (0: a free one), seeded from seedFile if not null. */
    public static AppServer start(int port, File seedFile) throws IOException {
        AppServer app = new AppServer(port);
        if (seedFile != null) app.seed(JsonParser.parseString(Files.readString(seedFile.toPath())).getAsJsonObject());
        app.server.start();
        return app;
    }

    public static void main(String[] args) throws IOException {
        AppServer app = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? new File(args[1]) : null);
        System.out.println("App server stand-in at " + app.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** The URL of the user's picture set by PUT users/profile_image, null before. */
    public synchronized String getProfileImage() {
        return profileImage;
    }

    public void stop() {
        server.stop(0);
    }

    private void seed(JsonObject seed) {
        for (JsonElement user : array(seed, "users")) users.put(str(user.getAsJsonObject(), "user_id"), user.getAsJsonObject());
        for (JsonElement element : array(seed, "communities")) {
            JsonObject community = element.getAsJsonObject();
            communityMembers.put(str(community, "community_id"), array(community, "members"));
            community.remove("members");
            communities.put(str(community, "community_id"), community);
        }
        for (JsonElement loop : array(seed, "loops")) {
            JsonObject l = loop.getAsJsonObject();
            if (!l.has("latest_messages")) l.add("latest_messages", new JsonArray());
            loops.put(str(l, "chat_id"), l);
        }
        for (JsonElement q : array(seed, "questions")) questions.put(str(q.getAsJsonObject(), "question_id"), q.getAsJsonObject());
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            try {
                Object result;
                synchronized (this) {
                    result = route(method, path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"), base);
                }
                if (result instanceof byte[]) {
                    send(exchange, 200, fileTypes.get(path.substring("files/".length())), (byte[]) result);
                } else {
                    JsonObject answer = new JsonObject();
                    if (result != null) answer.add("data", (JsonElement) result);
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (HttpError e) {
                send(exchange, e.code, "application/json", message(e.getMessage()));
            } catch (RuntimeException e) {
                send(exchange, 400, "application/json", message("Bad request: " + e));
            }
        }
    }

    private Object route(String method, String path, Map<String, String> query, byte[] body, String contentType, String base) throws HttpError {
        String key = method + " " + path;
        if (method.equals("PUT") && path.startsWith("upload/")) return upload(path.substring("upload/".length()), query, body, contentType);
        if (method.equals("GET") && path.startsWith("files/")) {
            byte[] bytes = files.get(path.substring("files/".length()));
            if (bytes == null) throw new HttpError(404, "No file " + path);
            return bytes;
        }
        switch (key) {
            case "POST users/video/upload/create_upload_url": return createUploadUrl(json(body), base);
            case "POST loop": return createLoop(json(body), base);
            case "POST loop/video": return postVideo(json(body), base);
            case "POST comment": return postComment(json(body), base);
            case "PUT update_thumbnail": return updateThumbnail(json(body), base);
            case "PUT users/profile_image": return profileImage(json(body), base);
            case "POST question": case "PUT question": return question(method, json(body));
            case "GET questions": return questions(query);
            case "GET mentions": return mentions(query);
            case "GET loops-for-post": return loopsForPost();
            case "POST ai/loop_details": return loopDetails(json(body));
            case "GET gifs": return gifs(query, base);
            case "GET users/videos/recent": return recentVideos();
            default: throw new HttpError(404, "No endpoint " + key);
        }
    }

    private JsonObject createUploadUrl(JsonObject body, String base) throws HttpError {
        String path = str(body, "path");
        String type = str(body, "contentType");
        if (path.isEmpty() || type.isEmpty()) throw new HttpError(400, "path and contentType are required");
        String signature = UUID.randomUUID().toString();
        pendingUploads.put(signature, new String[]{path, type});
        StringBuilder url = new StringBuilder(base).append("upload");
        for (String part : path.split("/")) url.append('/').append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
        JsonObject data = new JsonObject();
        data.addProperty("uploadURL", url + "?signature=" + signature);
        return data;
    }

    private JsonElement upload(String path, Map<String, String> query, byte[] body, String contentType) throws HttpError {
        String[] pending = pendingUploads.get(query.getOrDefault("signature", ""));
        if (pending == null || !pending[0].equals(path)) throw new HttpError(403, "Bad signature for " + path);
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith(pending[1].toLowerCase(Locale.ROOT))) {
            throw new HttpError(403, "Content type " + contentType + " does not match " + pending[1]);
        }
        pendingUploads.remove(query.get("signature"));
        files.put(path, body);
        fileTypes.put(path, pending[1]);
        return null;
    }

    /** The new video message of a post, checked against the uploads. */
    private JsonObject newMessage(JsonObject params, String chatId, String base) throws HttpError {
        String video = str(params, "videoFileName");
        boolean aiVideo = params.has("isAIGeneratedVideo") && params.get("isAIGeneratedVideo").getAsBoolean();
        if (video.isEmpty()) throw new HttpError(400, "videoFileName is required");
        if (!aiVideo && !files.containsKey("temp_video/" + video)) throw new HttpError(400, "Video not uploaded: " + video);
        JsonObject message = new JsonObject();
        message.addProperty("message_id", "video-" + nextId.getAndIncrement());
        message.addProperty("chat_id", chatId);
        message.addProperty("message_at", String.valueOf(System.currentTimeMillis()));
        message.addProperty("media_url", aiVideo ? str(params, "mediaPath") : base + "files/temp_video/" + video);
        message.addProperty("video_name", video);
        String image = str(params, "imageFileName");
        if (!image.isEmpty()) message.addProperty("thumbnail_url", base + "files/uploads/thumbnails/" + image);
        JsonObject meta = new JsonObject();
        meta.addProperty("duration", str(params, "duration"));
        meta.addProperty("size", str(params, "size"));
        meta.addProperty("resolution", str(params, "resolution"));
        meta.addProperty("aspect_ratio", str(params, "aspectRatio"));
        message.add("meta_data", meta);
        message.addProperty("description", str(params, "descriptionText"));
        message.add("link_outs", parsed(str(params, "linkOutsData")));
        return message;
    }

    private JsonObject findMessage(JsonObject loop, String field, String value) {
        for (JsonElement m : loop.getAsJsonArray("latest_messages")) {
            if (str(m.getAsJsonObject(), field).equals(value)) return m.getAsJsonObject();
        }
        return null;
    }

    private JsonObject createLoop(JsonObject params, String base) throws HttpError {
        for (JsonObject loop : loops.values()) {
            if (findMessage(loop, "video_name", str(params, "videoFileName")) != null) return loop;
        }
        String communityId = str(params, "communityId");
        if (!communityId.isEmpty() && !communities.containsKey(communityId)) throw new HttpError(404, "No community " + communityId);
        String chatId = "loop-" + nextId.getAndIncrement();
        JsonObject loop = new JsonObject();
        loop.addProperty("chat_id", chatId);
        loop.addProperty("community_id", communityId);
        JsonObject group = new JsonObject();
        group.addProperty("name", str(params, "rtName"));
        group.addProperty("description", str(params, "rtDesc"));
        group.add("members", parsed(str(params, "selectedContacts")));
        loop.add("group", group);
        loop.add("actions", parsed(str(params, "modActions")));
        loop.addProperty("is_welcome_loop", params.has("isWelcomeLoop") && params.get("isWelcomeLoop").getAsBoolean());
        loop.addProperty("is_ai", params.has("isAIGenerated") && params.get("isAIGenerated").getAsBoolean());
        loop.addProperty("share_url", base + "loop/" + chatId);
        JsonArray messages = new JsonArray();
        messages.add(newMessage(params, chatId, base));
        loop.add("latest_messages", messages);
        loops.put(chatId, loop);
        return loop;
    }

    private JsonObject postVideo(JsonObject params, String base) throws HttpError {
        JsonObject loop = loop(str(params, "chatId"));
        JsonObject earlier = findMessage(loop, "video_name", str(params, "videoFileName"));
        if (earlier != null) return earlier;
        JsonObject message = newMessage(params, str(params, "chatId"), base);
        loop.getAsJsonArray("latest_messages").add(message);
        return message;
    }

    private JsonObject postComment(JsonObject params, String base) throws HttpError {
        String videoId = str(params, "videoId");
        if (findMessage(loop(str(params, "chatId")), "message_id", videoId) == null) throw new HttpError(404, "No video " + videoId);
        String video = str(params, "videoFileName");
        for (JsonObject comment : comments.values()) {
            if (str(comment, "video_name").equals(video)) return comment;
        }
        if (!files.containsKey("temp_video/" + video)) throw new HttpError(400, "Video not uploaded: " + video);
        JsonObject comment = new JsonObject();
        String commentId = "comment-" + nextId.getAndIncrement();
        comment.addProperty("comment_id", commentId);
        comment.addProperty("chat_id", str(params, "chatId"));
        comment.addProperty("video_id", videoId);
        comment.addProperty("video_name", video);
        comment.addProperty("file_url", base + "files/temp_video/" + video);
        String image = str(params, "imageFileName");
        if (!image.isEmpty()) comment.addProperty("thumbnail", base + "files/uploads/thumbnails/" + image);
        comment.addProperty("created_at", String.valueOf(System.currentTimeMillis()));
        comment.addProperty("duration", str(params, "duration"));
        comments.put(commentId, comment);
        return comment;
    }

    private JsonObject updateThumbnail(JsonObject body, String base) throws HttpError {
        String videoId = str(body, "video_id");
        String thumbnail = base + "files/uploads/thumbnails/" + str(body, "thumbnail_name");
        JsonObject comment = comments.get(videoId);
        if (comment != null) {
            comment.addProperty("thumbnail", thumbnail);
            return comment;
        }
        for (JsonObject loop : loops.values()) {
            JsonObject message = findMessage(loop, "message_id", videoId);
            if (message != null) {
                message.addProperty("thumbnail_url", thumbnail);
                return message;
            }
        }
        throw new HttpError(404, "No video " + videoId);
    }

    private JsonObject profileImage(JsonObject body, String base) throws HttpError {
        String key = "uploads/profile_images/" + str(body, "profile_image");
        if (!files.containsKey(key)) throw new HttpError(400, "Image not uploaded: " + key);
        profileImage = base + "files/" + key;
        JsonObject user = new JsonObject();
        user.addProperty("profile_image", profileImage);
        return user;
    }

    private JsonObject question(String method, JsonObject body) throws HttpError {
        String text = str(body, "question").trim();
        if (text.isEmpty()) throw new HttpError(400, "question is required");
        String chatId = str(body, "chat_id");
        if (!chatId.isEmpty()) loop(chatId);
        JsonObject question;
        if (method.equals("POST")) {
            question = new JsonObject();
            question.addProperty("question_id", "question-" + nextId.getAndIncrement());
            questions.put(str(question, "question_id"), question);
        } else {
            question = questions.get(str(body, "question_id"));
            if (question == null) throw new HttpError(404, "No question " + str(body, "question_id"));
        }
        question.addProperty("question", text);
        question.addProperty("chat_id", chatId);
        return question;
    }

    private JsonObject questions(Map<String, String> query) throws HttpError {
        String chatId = query.getOrDefault("chat_id", "");
        int first = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * QUESTIONS_PAGE;
        JsonObject data = new JsonObject();
        if (!chatId.isEmpty()) data.add("conversation", loop(chatId));
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonObject question : questions.values()) {
            if (str(question, "chat_id").equals(chatId) && index++ >= first && page.size() < QUESTIONS_PAGE) page.add(question);
        }
        data.add("questions", page);
        return data;
    }

    private JsonArray mentions(Map<String, String> query) {
        JsonArray result = new JsonArray();
        if (query.containsKey("query_string")) {
            String q = query.get("query_string").toLowerCase(Locale.ROOT);
            for (JsonObject user : users.values()) {
                if (str(user, "nickname").toLowerCase(Locale.ROOT).contains(q)) result.add(wrap("user", user));
            }
            for (JsonObject community : communities.values()) {
                if ((str(community, "name") + " " + str(community, "handle")).toLowerCase(Locale.ROOT).contains(q)) {
                    result.add(wrap("community", community));
                }
            }
        } else {
            for (JsonElement userId : communityMembers.getOrDefault(query.getOrDefault("community_id", ""), new JsonArray())) {
                JsonObject user = users.get(userId.getAsString());
                if (user != null) result.add(wrap("user", user));
            }
        }
        return result;
    }

    private JsonArray loopsForPost() {
        JsonArray result = new JsonArray();
        for (JsonObject community : communities.values()) {
            JsonObject copy = community.deepCopy();
            JsonArray chats = new JsonArray();
            for (JsonObject loop : loops.values()) {
                if (str(loop, "community_id").equals(str(community, "community_id"))) chats.add(loop);
            }
            copy.add("chats", chats);
            result.add(copy);
        }
        return result;
    }

    /** Names and describes a loop from a text (e.g. a video's transcript): its first words and the text. */
    private JsonObject loopDetails(JsonObject body) throws HttpError {
        String text = str(body, "text").trim().replaceAll("\\s+", " ");
        if (text.isEmpty()) throw new HttpError(400, "text is required");
        String[] words = text.replaceAll("[^\\p{L}\\p{N} ]", "").split(" ");
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < Math.min(4, words.length); i++) {
            if (words[i].isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(words[i].substring(0, 1).toUpperCase(Locale.ROOT)).append(words[i].substring(1));
        }
        JsonObject loop = new JsonObject();
        loop.addProperty("name", name.toString());
        loop.addProperty("description", text.length() > 200 ? text.substring(0, 200) : text);
        JsonObject data = new JsonObject();
        String trackingId = str(body, "tracking_id");
        data.addProperty("tracking_id", trackingId.isEmpty() ? UUID.randomUUID().toString() : trackingId);
        data.add("loop", loop);
        return data;
    }

    private JsonArray recentVideos() {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject loop : loops.values()) {
            for (JsonElement m : loop.getAsJsonArray("latest_messages")) {
                JsonObject message = m.getAsJsonObject();
                JsonObject meta = message.has("meta_data") ? message.getAsJsonObject("meta_data") : new JsonObject();
                videos.add(gridItem(str(message, "thumbnail_url"), str(message, "message_at"), str(meta, "duration")));
            }
        }
        for (JsonObject comment : comments.values()) {
            videos.add(gridItem(str(comment, "thumbnail"), str(comment, "created_at"), str(comment, "duration")));
        }
        videos.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        JsonArray result = new JsonArray();
        videos.forEach(result::add);
        return result;
    }

    private static JsonObject gridItem(String thumbnail, String createdAt, String duration) {
        JsonObject item = new JsonObject();
        item.addProperty("grid_thumbnail", thumbnail);
        item.addProperty("created_at", createdAt.isEmpty() ? "0" : createdAt);
        item.addProperty("total_duration", duration.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(duration)));
        return item;
    }

    private JsonArray gifs(Map<String, String> query, String base) throws HttpError {
        if (query.getOrDefault("api_key", "").isEmpty()) throw new HttpError(401, "api_key is required");
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (String path : files.keySet()) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!path.startsWith("gifs/") || !name.toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject gif = new JsonObject();
            gif.addProperty("id", name.replaceFirst("\\.[^.]*$", ""));
            gif.addProperty("url", base + "files/" + path);
            result.add(gif);
        }
        return result;
    }

    private JsonObject loop(String chatId) throws HttpError {
        JsonObject loop = loops.get(chatId);
        if (loop == null) throw new HttpError(404, "No loop " + chatId);
        return loop;
    }

    private static JsonObject wrap(String name, JsonObject value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonElement parsed(String json) {
        return json.isEmpty() ? new JsonArray() : JsonParser.parseString(json);
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base endpoints of the server stand-in: auth refresh, splash configuration, upgrade check,
 * analytics records, image upload.
 */
public class BaseHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        // A valid token cookie is swapped for a new one of the same user.
        backend.get("/api/m/future/login/v1/refresh", request -> {
            Object userId = request.requireUser();
            String old = request.cookie("token");
            store.remove("sessions", s -> old.equals(s.getString("token")));
            String token = backend.newSession(userId);
            request.setCookie("token", token);
            return token;
        });

        // The splash running now whose image is closest to the screen's aspect ratio.
        backend.get("/api/m/future/startImg/v1/n/conf/{w}/{h}", request -> {
            double ratio = Double.parseDouble(request.pathVars.get("w")) / Double.parseDouble(request.pathVars.get("h"));
            long now = System.currentTimeMillis();
            List<JSONObject> running = store.find("splash", s -> s.getLongValue("startTime") <= now && now <= s.getLongValue("endTime"));
            if (running.isEmpty()) {
                return null;
            }
            JSONObject splash = running.stream().max(Comparator.comparingLong(s -> s.getLongValue("timestamp"))).get();
            JSONArray images = splash.getJSONArray("images");
            JSONObject best = null;
            for (int i = 0; i < images.size(); i++) {
                JSONObject image = images.getJSONObject(i);
                double diff = Math.abs(image.getDoubleValue("w") / image.getDoubleValue("h") - ratio);
                if (best == null || diff < Math.abs(best.getDoubleValue("w") / best.getDoubleValue("h") - ratio)) {
                    best = image;
                }
            }
            JSONObject info = splash.clone();
            info.remove("images");
            info.put("imgUrl", best == null ? null : request.backend.baseUrl() + best.getString("path"));
            return info;
        });

        // The highest version published for the app id of the X-APP-APPID header, answered only to a
        // caller on an older version: the app's version is in its User-Agent ("Android Marble(1.0.1)").
        backend.get("/api/m/future/upgrade/v1/n/check", request -> {
            String appId = request.headers.getFirst("X-APP-APPID");
            Matcher caller = Pattern.compile("Marble\\(([\\d.]+)\\)").matcher(String.valueOf(request.headers.getFirst("User-Agent")));
            if (!caller.find()) {
                return null;
            }
            String installed = version(caller.group(1));
            return store.find("upgrades", u -> u.getString("appId").equals(appId)).stream()
                    .max(Comparator.comparing(u -> version(u.getString("targetVersion"))))
                    .filter(u -> version(u.getString("targetVersion")).compareTo(installed) > 0).orElse(null);
        });

        // Rows of values in the order of "key"; each row is kept as one record.
        backend.post("/api/m/log/tracking/v1/record", request -> {
            JSONObject param = request.json();
            JSONArray keys = param.getJSONArray("key");
            JSONArray actions = param.getJSONArray("actions");
            if (keys == null || actions == null) {
                throw new Backend.Fail(400, "key 与 actions 不能为空");
            }
            for (int i = 0; i < actions.size(); i++) {
                JSONArray row = actions.getJSONArray(i);
                if (row.size() != keys.size()) {
                    throw new Backend.Fail(400, "第" + i + "条记录的字段数与 key 不符");
                }
            }
            for (int i = 0; i < actions.size(); i++) {
                JSONObject record = new JSONObject(true);
                JSONArray row = actions.getJSONArray(i);
                for (int k = 0; k < keys.size(); k++) {
                    record.put(keys.getString(k), row.get(k));
                }
                record.put("project", param.getString("project"));
                store.put("analysis_records", record);
            }
            return null;
        });

        // Events of the log SDK.
        backend.post("/dfga/track", request -> store.put("dfga_events", request.json()).get("id"));

        // Images from a multipart field "userfile" are kept and served under /images/.
        // The background picture upload sends the field "file" and reads the name as a top-level fileName.
        backend.post("/upload/", request -> {
            byte[] image = request.files().getOrDefault("userfile", request.files().get("file"));
            if (image == null || image.length == 0) {
                throw new Backend.Fail(400, "没有图片");
            }
            JSONObject record = new JSONObject();
            record.put("bytes", image);
            Object id = store.put("images", record).get("id");
            JSONObject data = new JSONObject();
            data.put("imageUrl", request.backend.baseUrl() + "/images/" + id + ".jpg");
            if (request.files().containsKey("userfile")) {
                return data;
            }
            JSONObject answer = new JSONObject(true);
            answer.put("code", Backend.CODE_OK);
            answer.put("fileName", data.getString("imageUrl"));
            return new Backend.Raw(200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });

        // Uploaded images by id; seeded placeholder images ("placeholders": name, w, h, color) are drawn
        // as one solid PNG.
        backend.get("/images/{name}", request -> {
            String name = request.pathVars.get("name");
            String id = name.replaceAll("\\..*$", "");
            JSONObject image = store.first("images", i -> id.equals(i.getString("id")));
            if (image != null) {
                return new Backend.Raw(200, "image/jpeg", (byte[]) image.get("bytes"));
            }
            JSONObject placeholder = store.first("placeholders", p -> name.equals(p.getString("name")));
            if (placeholder == null) {
                return new Backend.Raw(404, "text/plain", new byte[0]);
            }
            BufferedImage png = new BufferedImage(placeholder.getIntValue("w"), placeholder.getIntValue("h"), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = png.createGraphics();
            g.setColor(Color.decode(placeholder.getString("color")));
            g.fillRect(0, 0, png.getWidth(), png.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(png, "png", out);
            return new Backend.Raw(200, "image/png", out.toByteArray());
        });
    }

    /**
     * "1.10.2" as a comparable text, each part padded to 6 digits.
     */
    private static String version(String version) {
        StringBuilder sb = new StringBuilder();
        String[] parts = version.split("\\.");
        for (int i = 0; i < 4; i++) {
            sb.append(String.format("%06d", i < parts.length ? Integer.parseInt(parts[i].trim()) : 0));
        }
        return sb.toString();
    }
}

package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Media endpoints of the server stand-in: picture and video uploads of the publishing screens,
 * the avatar and the image picker, and the picture information sent after a background upload.
 * Uploaded files are kept in the store ("images", "videos") and served by their URL.
 */
public class MediaHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        // Pictures from the multipart field "userfile". The file URL is answered as data.fileUrl /
        // data.imageUrl, and as a top-level fileName its key: the path under the picture host
        // (picBaseUrl, this server) without ".jpg", the form the app's callers of fileName read.
        backend.post("/api/m/common/future/upload/image", request -> {
            String key = "images/" + keep(store, "images", request);
            String url = request.backend.baseUrl() + "/" + key + ".jpg";
            JSONObject data = new JSONObject();
            data.put("fileUrl", url);
            data.put("imageUrl", url);
            JSONObject answer = new JSONObject();
            answer.put("code", Backend.CODE_OK);
            answer.put("message", "ok");
            answer.put("fileName", key);
            answer.put("data", data);
            return new Backend.Raw(200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });

        backend.post("/api/m/common/future/upload/video", request -> {
            JSONObject data = new JSONObject();
            data.put("videoUrl", request.backend.baseUrl() + "/videos/" + keep(store, "videos", request) + ".mp4");
            return data;
        });

        backend.get("/videos/{name}", request -> {
            String id = request.pathVars.get("name").replaceAll("\\..*$", "");
            JSONObject video = store.first("videos", v -> id.equals(v.getString("id")));
            if (video == null || !request.pathVars.get("name").endsWith(".mp4")) {
                return new Backend.Raw(404, "text/plain", new byte[0]);
            }
            return new Backend.Raw(200, "video/mp4", (byte[]) video.get("bytes"));
        });

        // Title, description and size of pictures already uploaded, for the item they belong to.
        backend.post("/api/m/media/v1/image/upload/", request -> {
            JSONObject param = request.json();
            JSONArray images = param.getJSONArray("imageList");
            if (images == null || images.isEmpty()) {
                throw new Backend.Fail(400, "没有图片");
            }
            for (int i = 0; i < images.size(); i++) {
                JSONObject info = images.getJSONObject(i);
                info.put("itemId", param.getString("itemId"));
                store.put("image_infos", info);
            }
            return null;
        });
    }

    private static Object keep(Store store, String collection, Backend.Request request) {
        byte[] file = request.files().get("userfile");
        if (file == null || file.length == 0) {
            throw new Backend.Fail(400, "没有文件");
        }
        JSONObject record = new JSONObject();
        record.put("bytes", file);
        return store.put(collection, record).get("id");
    }
}

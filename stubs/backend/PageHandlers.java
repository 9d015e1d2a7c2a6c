package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The site's plain pages of the server stand-in (the agreements, privacy policy, behaviour rules and
 * complaint guidelines that the About screens open): each record of "pages" (path, title, paragraphs)
 * is served at its path as an HTML page with its title.
 */
public class PageHandlers {

    public static void register(Backend backend) {
        for (JSONObject page : backend.store.all("pages")) {
            String path = page.getString("path");
            backend.get(path, request -> {
                JSONObject current = backend.store.first("pages", p -> path.equals(p.getString("path")));
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(current.getString("title")).append("</title></head><body><h1>")
                        .append(current.getString("title")).append("</h1>");
                for (Object paragraph : current.getJSONArray("paragraphs")) {
                    html.append("<p>").append(paragraph).append("</p>");
                }
                return new Backend.Raw(200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            });
        }
    }
}

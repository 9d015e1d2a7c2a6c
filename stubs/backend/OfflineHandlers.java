package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The H5 site's offline package of the server stand-in (OfflineResource): the files of the
 * "h5Resources" collection (path, content). version.json answers the package's version, a digest of
 * the stored files, so any changed, added or removed file gives a newer one; resource.tar.gz is the
 * files packed under public/ as a gzipped ustar archive.
 */
public class OfflineHandlers {

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get("/resources/version.json", request -> {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (JSONObject file : files(store)) {
                digest.update((file.getString("path") + "\n" + file.getString("content") + "\n").getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder version = new StringBuilder();
            for (byte b : digest.digest()) {
                version.append(String.format("%02x", b));
            }
            JSONObject answer = new JSONObject();
            answer.put("version", version.substring(0, 12));
            return new Backend.Raw(200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });

        backend.get("/resources/resource.tar.gz", request -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                for (JSONObject file : files(store)) {
                    byte[] content = file.getString("content").getBytes(StandardCharsets.UTF_8);
                    gzip.write(header("public/" + file.getString("path"), content.length));
                    gzip.write(content);
                    gzip.write(new byte[(512 - content.length % 512) % 512]);
                }
                gzip.write(new byte[1024]);
            }
            return new Backend.Raw(200, "application/gzip", bytes.toByteArray());
        });
    }

    private static List<JSONObject> files(Store store) {
        List<JSONObject> files = new ArrayList<>(store.all("h5Resources"));
        files.sort(Comparator.comparing(f -> f.getString("path")));
        return files;
    }

    /** A ustar header block of a regular file. */
    private static byte[] header(String name, long size) {
        byte[] header = new byte[512];
        put(header, 0, name);
        put(header, 100, "0000644");
        put(header, 108, "0000000");
        put(header, 116, "0000000");
        put(header, 124, String.format("%011o", size));
        put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
        header[156] = '0';
        put(header, 257, "ustar");
        put(header, 263, "00");
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        long sum = 0;
        for (byte b : header) {
            sum += b & 0xff;
        }
        put(header, 148, String.format("%06o", sum));
        return header;
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }
}

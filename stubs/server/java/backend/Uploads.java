/*
 * Stand-in backend (see StubServer): picture uploads (multipart, one part per file). Each file is
 * kept under a new address of this server, which the answer lists in the order of the parts.
 */
package backend;

import backend.StubServer.Fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Uploads {
    private static final Pattern PART = Pattern.compile("filename=\"([^\"]*)\"+\\R(?:[^\\r\\n]+\\R)*\\R");

    /** The files kept: address, content as received. */
    private final Map<String, String> files = new LinkedHashMap<>();

    static void register(StubServer server) {
        Uploads uploads = new Uploads();
        server.route("POST", "upload/pics", call -> {
            call.user();
            List<String> urls = new ArrayList<>();
            String raw = new String(call.raw, StandardCharsets.UTF_8);
            Matcher part = PART.matcher(raw);
            while (part.find()) {
                int end = raw.indexOf("\r\n--", part.end());
                String url = server.url() + "upload/" + (uploads.files.size() + 1) + "/" + part.group(1);
                uploads.files.put(url, raw.substring(part.end(), end < 0 ? raw.length() : end));
                urls.add(url);
            }
            if (urls.isEmpty()) throw new Fail(400, "请选择图片");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("urls", urls);
            return result;
        });
    }
}

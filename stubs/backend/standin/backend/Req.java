// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): one request as a route
// sees it: the form fields (url-encoded body and query string, or the parts of a multipart body),
// the uploaded file parts, the signed-in user (null when the token is missing or not valid) and
// the store.
package standin.backend;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Req {

    /** A file part of a multipart body. */
    public static class FilePart {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String path;
    public final String method;
    public final BackendStore store;
    /** The signed-in user, or null. Routes registered as needing a user always get one. */
    public final UserRecord user;
    /** The token the request carried (header token_jwd), or "". */
    public final String token;
    private final Map<String, String> fields;
    private final Map<String, FilePart> files;

    Req(String path, String method, BackendStore store, UserRecord user, String token,
        Map<String, String> fields, Map<String, FilePart> files) {
        this.path = path;
        this.method = method;
        this.store = store;
        this.user = user;
        this.token = token;
        this.fields = fields;
        this.files = files == null ? new HashMap<>() : files;
    }

    public Map<String, String> fields() {
        return Collections.unmodifiableMap(fields);
    }

    /** True when the field was sent (Retrofit leaves out null fields; "" counts as sent). */
    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** The field's value, or null when it was not sent. */
    public String str(String name) {
        return fields.get(name);
    }

    /** The field's value, or "" when it was not sent. */
    public String strOrEmpty(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    /** The field's trimmed value; fails with msg when it is missing or blank. */
    public String required(String name, String msg) {
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.fail(msg);
        }
        return v.trim();
    }

    /** The field as an int; def when missing or blank; fails when it is not a number. */
    public int intOr(String name, int def) {
        Integer v = intOrNull(name);
        return v == null ? def : v;
    }

    /** The field as an int, or null when missing or blank; fails when it is not a number. */
    public Integer intOrNull(String name) {
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误: " + name);
        }
    }

    /** The signed-in user; fails with 401 when there is none. */
    public UserRecord requireUser() {
        if (user == null) {
            throw ApiError.notLoggedIn();
        }
        return user;
    }

    /** The uploaded file part of that name, or null. */
    public FilePart file(String name) {
        return files.get(name);
    }
}

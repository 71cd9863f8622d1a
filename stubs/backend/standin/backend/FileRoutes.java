// Stand-in for the app's backend server and for the object storage (Aliyun OSS) the app uploads
// to: POST platform/upload, multipart/form-data with the file in part "file" (and an optional
// field "dir", a folder such as android/<pkg>/image), keeps the file in memory and answers the URL
// at which GET files/<name> serves it back.
package standin.backend;

import java.io.IOException;
import java.io.OutputStream;

import com.sun.net.httpserver.HttpExchange;

import standin.backend.Route.Access;

final class FileRoutes {

    static final String FILES = "files/";

    private FileRoutes() {
    }

    static void register(BackendServer server) {
        server.route("platform/upload", Access.PUBLIC, req -> upload(server, req));
    }

    private static Object upload(BackendServer server, Req req) {
        Req.FilePart part = req.file("file");
        if (part == null) {
            throw ApiError.fail("请选择文件");
        }
        if (part.bytes.length == 0) {
            throw ApiError.fail("文件为空");
        }
        String name = req.store.storeFile(req.str("dir"), part.fileName, part.contentType, part.bytes);
        return server.baseUrl() + FILES + name;
    }

    /** GET files/<name>: the stored bytes, or 404. */
    static void serve(HttpExchange ex, BackendStore store, String name) throws IOException {
        BackendStore.StoredFile file = store.file(name);
        if (file == null || !"GET".equals(ex.getRequestMethod())) {
            BackendServer.sendJson(ex, 404, BackendServer.failure(404, "文件不存在"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.contentType);
        ex.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file.bytes);
        }
    }
}

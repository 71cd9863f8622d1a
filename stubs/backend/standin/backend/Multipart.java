// Stand-in for the app's backend server (cn.beldarix.baseframe.base.API): reads a
// multipart/form-data body (RFC 7578) into its text fields and its file parts.
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private Multipart() {
    }

    static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, Req.FilePart> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) {
            throw ApiError.fail("参数错误: multipart boundary");
        }
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        // Any occurrence of "--" plus the boundary counts as a delimiter, even in the middle of a
        // line. RFC 2046 only accepts a delimiter at the start of a line, after a CRLF. As a
        // result, part content that holds that byte run mid-line is cut short here.
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, crlf2, start);
            if (headerEnd < 0 || headerEnd > next) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + crlf2.length;
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] content = contentEnd > contentStart ? Arrays.copyOfRange(body, contentStart, contentEnd) : new byte[0];
            readPart(headers, content, fields, files);
            pos = next;
        }
    }

    private static void readPart(String headers, byte[] content, Map<String, String> fields, Map<String, Req.FilePart> files) {
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String h = line.substring(0, colon).trim().toLowerCase();
            if (h.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (h.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        Matcher nm = NAME.matcher(disposition);
        if (!nm.find()) {
            return;
        }
        Matcher fm = FILE_NAME.matcher(disposition);
        if (fm.find()) {
            files.put(nm.group(1), new Req.FilePart(fm.group(1), type, content));
        } else {
            fields.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

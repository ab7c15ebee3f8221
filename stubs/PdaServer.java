package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server, which can't be had here: a small working replacement written
 * from the app's own calls, for trying the app and for its tests. It keeps the photos it is sent
 * in memory and answers from them, in the forms that Transaction and RequestHttpURLConnection
 * write and read:
 * <ul>
 * <li>GET /ui-pda/index.html: a plain page, the address the app loads;</li>
 * <li>POST /dpdcomm/getImageFileList.do, deleteImageFile.do, updatePositionList.do: a body
 * {@code lists=} + the URL-encoded JSON array of maps, answered with a JSON array of objects
 * whose first holds RTN (0 or more: success, negative: error) and RST (URL-encoded);</li>
 * <li>POST /dpdcomm/fileUpload.do: multipart, boundary {@code ^-----^};</li>
 * <li>GET /dpdcomm/fileDownloadPc.do?FILE_ID=..&amp;FILE_SEQ_NO=..&amp;DCT_CD=..&amp;GUBUN=..&amp;IO_NO=..:
 * the photo's bytes.</li>
 * </ul>
 * A request without a cookie gets a session cookie, as a servlet container gives. It serves each
 * connection on its own thread on 127.0.0.1, as a servlet container does, and closes each after
 * its answer.
 * Run: {@code java stubs/PdaServer.java PORT}
 */
public class PdaServer {

    /** RTN for a key with no photos: "no data found". */
    static final int NO_DATA = -1403;

    private static final Pattern PART_NAME = Pattern.compile("name=\"?([^\";\\r\\n]+)");

    private static final class Photo {
        String key;
        String fileId;
        String seq = "1";
        String position;
        byte[] bytes;
    }

    private final ServerSocket server;
    private final List<Photo> photos = new ArrayList<>();
    private int lastFileId;

    public PdaServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "PdaServer");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PdaServer pdaServer = new PdaServer(Integer.parseInt(args[0]));
        System.out.println("Listening on http://127.0.0.1:" + pdaServer.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    // Each connection on its own thread, so one that never sends its request holds up only itself.
    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread thread = new Thread(() -> serve(client), "PdaServer client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            handle(new BufferedInputStream(client.getInputStream()), client.getOutputStream());
        } catch (IOException | RuntimeException e) {
            if (!server.isClosed()) {
                e.printStackTrace();
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String target = line(in).split(" ")[1];
        Map<String, String> headers = new HashMap<>();
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        int question = target.indexOf('?');
        // Repeated slashes are merged, as servlet containers do: the app may ask for //ui-pda/index.html.
        String path = (question < 0 ? target : target.substring(0, question)).replaceAll("/+", "/");
        String cookie = headers.containsKey("cookie") ? "" : "Set-Cookie: JSESSIONID=" + UUID.randomUUID() + "; Path=/\r\n";
        String json;
        switch (path) {
            case "/ui-pda/index.html":
                reply(out, cookie, "200 OK", "text/html; charset=utf-8",
                        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>PDA</title></head><body></body></html>".getBytes(UTF_8));
                return;
            case "/dpdcomm/fileDownloadPc.do":
                Map<String, String> query = form(question < 0 ? "" : target.substring(question + 1));
                Photo photo = find(key(query), query.get("FILE_ID"), query.get("FILE_SEQ_NO"));
                if (photo == null) {
                    reply(out, cookie, "404 Not Found", "text/plain", "no such file".getBytes(UTF_8));
                } else {
                    reply(out, cookie, "200 OK", "image/jpeg", photo.bytes);
                }
                return;
            case "/dpdcomm/fileUpload.do":
                String type = headers.get("content-type");
                json = upload(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
                break;
            case "/dpdcomm/getImageFileList.do":
                json = list(lists(body));
                break;
            case "/dpdcomm/deleteImageFile.do":
                json = delete(lists(body));
                break;
            case "/dpdcomm/updatePositionList.do":
                json = updatePositions(lists(body));
                break;
            default:
                reply(out, cookie, "404 Not Found", "text/plain", "not found".getBytes(UTF_8));
                return;
        }
        reply(out, cookie, "200 OK", "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    /** One header line, without its line break. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed in the request head");
            }
            bytes.write(b);
        }
        return bytes.toString(ISO_8859_1).trim();
    }

    private synchronized String list(List<Map<String, String>> rows) {
        String key = key(rows.get(0));
        StringBuilder json = new StringBuilder("[");
        for (Photo photo : photos) {
            if (photo.key.equals(key)) {
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"RTN\":0,\"FILE_ID\":").append(quote(photo.fileId))
                        .append(",\"FILE_SEQ_NO\":").append(quote(photo.seq))
                        .append(",\"POSITION\":").append(quote(photo.position)).append("}");
            }
        }
        return json.length() > 1 ? json.append("]").toString() : result(NO_DATA, "조회된 이미지가 없습니다.");
    }

    private synchronized String upload(Map<String, byte[]> parts) {
        String[] fields = {"GUBUN", "IO_NO", "DC_CD", "USER_ID", "POSITION", "file"};
        for (String field : fields) {
            if (!parts.containsKey(field)) {
                return result(-1, "항목이 없습니다: " + field);
            }
        }
        Photo photo = new Photo();
        photo.key = key(text(parts, "GUBUN"), text(parts, "IO_NO"), text(parts, "DC_CD"));
        photo.fileId = String.valueOf(++lastFileId);
        photo.position = text(parts, "POSITION");
        photo.bytes = parts.get("file");
        photos.add(photo);
        return result(0, "저장되었습니다.");
    }

    private synchronized String delete(List<Map<String, String>> rows) {
        List<Photo> found = findAll(rows);
        if (found == null) {
            return result(-1, "삭제할 이미지가 없습니다.");
        }
        photos.removeAll(found);
        return result(0, "삭제되었습니다.");
    }

    private synchronized String updatePositions(List<Map<String, String>> rows) {
        List<Photo> found = findAll(rows);
        if (found == null) {
            return result(-1, "위치를 바꿀 이미지가 없습니다.");
        }
        for (int i = 0; i < rows.size(); i++) {
            found.get(i).position = rows.get(i).get("POS");
        }
        return result(0, "저장되었습니다.");
    }

    /** The photos that the rows name by FILE_ID and FILE_SEQ under the first row's key, or null if one is unknown. */
    private List<Photo> findAll(List<Map<String, String>> rows) {
        String key = key(rows.get(0));
        List<Photo> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Photo photo = find(key, row.get("FILE_ID"), row.get("FILE_SEQ"));
            if (photo == null) {
                return null;
            }
            found.add(photo);
        }
        return found;
    }

    private synchronized Photo find(String key, String fileId, String seq) {
        for (Photo photo : photos) {
            if (photo.key.equals(key) && photo.fileId.equals(fileId) && photo.seq.equals(seq)) {
                return photo;
            }
        }
        return null;
    }

    /** The key of a list, delete, update or download request, which name the code DCT_CD. */
    private static String key(Map<String, String> request) {
        return key(request.get("GUBUN"), request.get("IO_NO"), request.get("DCT_CD"));
    }

    private static String key(String gubun, String ioNo, String dcCd) {
        return gubun + "|" + ioNo + "|" + dcCd;
    }

    private static String result(int rtn, String rst) {
        return "[{\"RTN\":" + rtn + ",\"RST\":" + quote(URLEncoder.encode(rst, UTF_8)) + "}]";
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(OutputStream out, String cookie, String status, String type, byte[] bytes) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\n" + cookie + "Connection: close\r\n\r\n").getBytes(ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** Splits a URL-encoded form or query string; a name without "=" or value is skipped. */
    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : (text == null ? "" : text.trim()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return values;
    }

    /** The rows of the body's "lists" field, a JSON array of flat objects. */
    private static List<Map<String, String>> lists(byte[] body) {
        return new JsonRows(form(new String(body, UTF_8)).get("lists")).rows();
    }

    /** Parts by name; each part's content is taken as bytes, less the line break before the next boundary. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (name.find()) {
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                parts.put(name.group(1), content.getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return new String(parts.get(name), UTF_8);
    }

    /** Reads a JSON array of flat objects whose values are strings, numbers, booleans or null. */
    private static final class JsonRows {
        private final String json;
        private int at;

        JsonRows(String json) {
            this.json = json;
        }

        List<Map<String, String>> rows() {
            List<Map<String, String>> rows = new ArrayList<>();
            expect('[');
            while (peek() != ']') {
                Map<String, String> row = new LinkedHashMap<>();
                expect('{');
                while (peek() != '}') {
                    String name = string();
                    expect(':');
                    row.put(name, peek() == '"' ? string() : literal());
                    if (peek() == ',') {
                        at++;
                    }
                }
                at++;
                rows.add(row);
                if (peek() == ',') {
                    at++;
                }
            }
            return rows;
        }

        private char peek() {
            while (Character.isWhitespace(json.charAt(at))) {
                at++;
            }
            return json.charAt(at);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + at + " in " + json);
            }
            at++;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = json.charAt(at++); c != '"'; c = json.charAt(at++)) {
                if (c == '\\') {
                    c = json.charAt(at++);
                    switch (c) {
                        case 'u': c = (char) Integer.parseInt(json.substring(at, at + 4), 16); at += 4; break;
                        case 'n': c = '\n'; break;
                        case 'r': c = '\r'; break;
                        case 't': c = '\t'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        default: break;
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private String literal() {
            int start = at;
            while (",}] \t\r\n".indexOf(json.charAt(at)) < 0) {
                at++;
            }
            String value = json.substring(start, at);
            return value.equals("null") ? null : value;
        }
    }
}

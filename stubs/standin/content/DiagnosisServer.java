/*
 * Stand-in for the diagnosis tool's outside servers, on the content stand-in's port: the log-upload
 * server (TM_DIAGNOSIS_LOG_SRV, /DiagnosisToolServer/DoUploadServlet) takes the multipart form's
 * file, opens it as a zip and answers in the platform's envelope: RC 0 with the file's name and the
 * number of logs in it, RC -1 when the form holds no file or the zip holds no log. The "what is my
 * IP" page (TM_ACCESS_IP_SRV, /ic.asp) shows the caller's address in brackets, as ip138's page does;
 * the CDN speed-test file (TM_CDN_TEST_ADDR, /gslb/program/test.mp4) is 2 MiB of bytes.
 */
package standin.content;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class DiagnosisServer {

    static final String UPLOAD = "/DiagnosisToolServer/DoUploadServlet";
    static final String MY_IP = "/ic.asp";
    static final String SPEED_FILE = "/gslb/program/test.mp4";
    private static final byte[] SPEED_BYTES = new byte[2 * 1024 * 1024];

    private DiagnosisServer() {
    }

    static boolean handles(String path) {
        return UPLOAD.equals(path) || MY_IP.equals(path) || SPEED_FILE.equals(path);
    }

    static void handle(HttpExchange exchange, String path) throws IOException {
        if (SPEED_FILE.equals(path)) {
            send(exchange, "video/mp4", SPEED_BYTES);
        } else if (MY_IP.equals(path)) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, "text/html; charset=UTF-8",
                    ("<html><body>Your IP address: [" + ip + "]</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, "application/json; charset=UTF-8", upload(exchange).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope answering one upload. */
    private static JsonObject upload(HttpExchange exchange) throws IOException {
        byte[] body = readBytes(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return ContentServer.envelope(-1, "no file", new JsonObject());
        }
        byte[] boundary = ("\r\n--" + type.substring(b + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int name = indexOf(body, "filename=\"".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (name < 0) {
            return ContentServer.envelope(-1, "no file", new JsonObject());
        }
        int nameEnd = indexOf(body, "\"".getBytes(StandardCharsets.ISO_8859_1), name + 10);
        String fileName = new String(body, name + 10, nameEnd - name - 10, StandardCharsets.UTF_8);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), nameEnd) + 4;
        int end = indexOf(body, boundary, start);
        if (start < 4 || end < 0) {
            return ContentServer.envelope(-1, "no file", new JsonObject());
        }
        int logs = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, end - start))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                logs++;
            }
        }
        if (logs == 0) {
            return ContentServer.envelope(-1, "the log package is empty", new JsonObject());
        }
        JsonObject result = new JsonObject();
        result.addProperty("FileName", fileName);
        result.addProperty("Logs", logs);
        return ContentServer.envelope(0, "uploaded " + fileName + " (" + logs + " logs)", result);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

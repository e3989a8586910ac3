/*
 * A replacement for the photographer's backend, which can't be reached. It answers the app's calls
 * on this machine: the JSON API under /api/ and /metronic6/api/, the images and web pages the app
 * loads, and a path-style S3 stand-in for the client's photo uploads. The state lives in memory,
 * loaded at start from the seed file (stubs/server/seed.json, or -Dphotoserver.seed=PATH); every
 * answer is computed from that state, and "{base}" in it becomes this server's own URL.
 *
 * Run: java photoserver.PhotoServer [port]   (or -Dphotoserver.port=N; default 8089, on 127.0.0.1)
 */
package photoserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoServer {

    final HttpServer http;
    final ExecutorService pool = Executors.newFixedThreadPool(4);
    public final JSONObject db;
    final File imageDir;
    /** Uploaded files (S3 objects, couple pictures) by their path below /images/. */
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    final Map<String, TreeMap<Integer, byte[]>> multipart = new LinkedHashMap<>();
    /** Billing stand-in: card payments stay unpaid unless a test sets this. */
    boolean paid;
    /** This server's URL as the current caller reached it, without the trailing slash. */
    String base;
    int seq = 1000;

    final UserApi users = new UserApi(this);
    final StoreApi store = new StoreApi(this);
    final GuestApi guests = new GuestApi(this);

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("photoserver.port", 8089);
        System.out.println("PhotoServer at " + start(port).url());
    }

    public static PhotoServer start(int port) throws Exception {
        return new PhotoServer(port, new File(System.getProperty("photoserver.seed", "stubs/server/seed.json")));
    }

    final File seed;

    PhotoServer(int port, File seed) throws Exception {
        this.seed = seed;
        db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        imageDir = new File(seed.getAbsoluteFile().getParentFile(), "images");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed's state, as at start. */
    public synchronized void reset() throws Exception {
        JSONObject fresh = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> it = fresh.keys(); it.hasNext(); ) {
            String key = it.next();
            db.put(key, fresh.get(key));
        }
        objects.clear();
        multipart.clear();
        paid = false;
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** One answer: a status, a content type and the bytes. */
    static class Reply {
        int code = 200;
        String type;
        byte[] data;
        String etag;
        /** Where a redirect (code 302) sends the caller. */
        String location;

        Reply(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String[] uri = ex.getRequestURI().toString().split("\\?", 2);
            String path = URLDecoder.decode(uri[0].replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
            JSONObject p = params(uri.length > 1 ? uri[1] : null, body, ex.getRequestHeaders());
            synchronized (this) {
                String host = ex.getRequestHeaders().getFirst("Host");
                base = host != null ? "http://" + host : url().substring(0, url().length() - 1);
                r = route(ex.getRequestMethod(), path, p, body, ex.getRequestHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
            String text = "{\"message\":" + JSONObject.quote("Server error: " + e) + "}";
            r = new Reply("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
        if (r.etag != null)
            ex.getResponseHeaders().set("ETag", r.etag);
        if (r.location != null)
            ex.getResponseHeaders().set("Location", r.location);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.data.length == 0 ? -1 : r.data.length);
        OutputStream os = ex.getResponseBody();
        os.write(r.data);
        os.close();
    }

    Reply route(String method, String path, JSONObject p, byte[] body, Headers h) throws Exception {
        if (h.getFirst("X-Amz-Target") != null)
            return cognito(h.getFirst("X-Amz-Target"), p);
        String[] seg = path.split("/");
        if (seg.length > 2 && seg[1].equals(clients().getJSONObject(0).optString("uploadBucket")))
            return s3(method, path.substring(seg[1].length() + 2), p, body, h);
        if (path.startsWith("/images/"))
            return image(path.substring(8));
        if (path.startsWith("/invite/"))
            return guests.invitePage(path.substring(8), p);
        if (path.startsWith("/print/"))
            return users.printPage(path.substring(7));
        switch (path) {
            case "/api/store/index.php":
                Object o = users.store(p.optString("method"), p);
                return json(o != null ? o : store.call(p.optString("method"), p));
            case "/metronic6/api/server/api.php":
                return json(guests.call(p.optString("request"), p));
            case "/api/api-for-facebook-php/api.php":
                return json(users.shareApi(p.optString("request"), p));
            case "/api/photographerApp.php":
                return json(users.photographer());
            case "/api/user.php":
                // the password comes in the form body alone, never in the URL
                return json(users.login(params(null, body, h)));
            case "/api/done.php":
                return json(users.done(p));
            case "/api/getAlbumStyle.php":
                return json(users.albumStyles(p));
            case "/api/updateCurrentTheme.php":
                return json(users.updateTheme(p));
            case "/api/galHandlerAlbum.php":
                return json(users.selectForProduct(p));
            case "/api/galHandlerAlbumDynamic.php":
                return json(users.selectForQuickAlbum(p));
            case "/api/getImages7.php":
                return json(new JSONObject().put("images", db.getJSONObject("photographer").get("images")));
            case "/api/facebookDet.php":
                return json(new JSONObject().put("facebookImages", db.getJSONObject("photographer").get("facebookImages")));
            case "/api/notify.php":
                return json(users.notifications(p));
            case "/api/addUserNotify.php":
                return json(users.registerDevice(p));
            case "/api/share/putImage.php":
                return json(users.putImage(p));
            case "/api/share/putImageWhatsup.php":
                return json(users.countShare(p));
            case "/api/store/payment-success.php":
                return json(store.paymentSuccess(p));
            case "/api/store/crop_prev.php":
                return store.cropPreview(p);
            case "/api/store/payment.php":
                return store.paymentPage(p);
            case "/api/store/success.php":
                return html("Payment complete", "<p>Thank you, your order " + p.optString("order") + " is paid.</p>");
            case "/api/store/payment-cancel.php":
                return html("Payment not completed", "<p>The payment was not completed.</p>");
            case "/albums/shopping-cart-item/":
                return store.cartItemPage(p);
            case "/albums/quick-album/":
                return users.quickAlbumPage(p);
            case "/":
                JSONObject ph = db.getJSONObject("photographer");
                return html(ph.getString("name"), "<p>" + ph.getString("Description") + "</p><p>" + ph.getString("Address") + "</p>");
        }
        return json(new JSONObject().put("message", "Unknown request " + path));
    }

    // ---- images and uploads

    Reply image(String rel) throws IOException {
        byte[] data = objects.get(rel);
        File f = new File(imageDir, rel);
        if (data == null && f.isFile())
            data = Files.readAllBytes(f.toPath());
        if (data == null && rel.contains("_small."))
            data = objects.get(rel.replace("_small.", "."));
        if (data == null) {
            Reply r = new Reply("text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            r.code = 404;
            return r;
        }
        return new Reply(rel.endsWith(".mp4") ? "video/mp4" : rel.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    /** Path-style S3: PUT/POST stores an object, multipart uploads are joined, GET reads it back. */
    Reply s3(String method, String key, JSONObject q, byte[] body, Headers h) throws Exception {
        // No request signature is checked here, unlike S3, which refuses a request whose Signature
        // Version 4 signature does not match; likewise unchunk drops each aws-chunked chunk
        // signature without checking it.
        String sha = h.getFirst("x-amz-content-sha256");
        if ((sha != null && sha.startsWith("STREAMING-")) || String.valueOf(h.getFirst("Content-Encoding")).contains("aws-chunked"))
            body = unchunk(body);
        Reply r = new Reply("application/xml", new byte[0]);
        if (q.has("uploads")) {
            String id = "upload" + (++seq);
            multipart.put(id, new TreeMap<Integer, byte[]>());
            r.data = xml("InitiateMultipartUploadResult", "<Key>" + key + "</Key><UploadId>" + id + "</UploadId>");
        } else if (q.has("partNumber")) {
            // An uploadId with no open upload makes get return null, so put throws and handle
            // answers a "Server error" JSON with status 200, where S3 answers 404 NoSuchUpload.
            multipart.get(q.getString("uploadId")).put(q.getInt("partNumber"), body);
            r.etag = md5(body);
        } else if (q.has("uploadId")) {
            // The stored parts are joined in part-number order and the part list in the request
            // body is ignored, whereas S3 joins only the listed parts and gives the result an ETag
            // that is the MD5 of the parts' MD5s with a "-N" part-count suffix, not the MD5 of the
            // whole object as here.
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] part : multipart.remove(q.getString("uploadId")).values())
                all.write(part);
            objects.put(key, all.toByteArray());
            r.data = xml("CompleteMultipartUploadResult", "<Key>" + key + "</Key><ETag>" + md5(all.toByteArray()) + "</ETag>");
        } else if (method.equals("PUT") || method.equals("POST")) {
            objects.put(key, body);
            r.etag = md5(body);
        } else if (method.equals("DELETE")) {
            // DELETE answers 200 with no body here, where S3 answers 204 No Content.
            objects.remove(key);
        } else if (objects.containsKey(key)) {
            r = new Reply("image/jpeg", objects.get(key));
        }
        return r;
    }

    /** Cognito identity stand-in, so the AWS SDK gets an identity and (unchecked) credentials. */
    Reply cognito(String target, JSONObject p) throws Exception {
        // Every caller without an IdentityId gets the same identity, the pool id's region followed
        // by ":local-identity", unlike Cognito's GetId, which issues a distinct id for each new
        // identity; any other X-Amz-Target also gets this answer instead of an error.
        String id = p.optString("IdentityId", p.optString("IdentityPoolId").split(":")[0] + ":local-identity");
        JSONObject o = new JSONObject().put("IdentityId", id);
        if (target.endsWith("GetCredentialsForIdentity"))
            o.put("Credentials", new JSONObject().put("AccessKeyId", "local").put("SecretKey", "local")
                    .put("SessionToken", "local").put("Expiration", System.currentTimeMillis() / 1000 + 3600));
        if (target.endsWith("GetOpenIdToken"))
            o.put("Token", "local");
        return new Reply("application/x-amz-json-1.1", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (eol < in.length - 1 && !(in[eol] == '\r' && in[eol + 1] == '\n'))
                eol++;
            String head = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            int n = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (n == 0)
                break;
            out.write(in, eol + 2, n);
            i = eol + 2 + n + 2;
        }
        return out.toByteArray();
    }

    static byte[] xml(String root, String inner) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + inner + "</" + root + ">")
                .getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(data))
            sb.append(String.format("%02x", b));
        return sb.append('"').toString();
    }

    // ---- state helpers shared by the areas

    JSONArray arr(String key) throws Exception {
        if (!db.has(key))
            db.put(key, new JSONArray());
        return db.getJSONArray(key);
    }

    JSONArray clients() throws Exception {
        return db.getJSONArray("clients");
    }

    static JSONObject find(JSONArray a, String key, Object value) throws Exception {
        for (int i = 0; i < a.length(); i++)
            if (String.valueOf(a.getJSONObject(i).opt(key)).equals(String.valueOf(value)))
                return a.getJSONObject(i);
        return null;
    }

    /** The client a call names, by guid (under any of the names the calls use) or by numeric id. */
    JSONObject client(JSONObject p) throws Exception {
        for (String k : new String[]{"uguid", "cguid", "clientguid", "reference_client_guid", "g"}) {
            JSONObject c = find(clients(), "uguid", p.optString(k));
            if (c != null)
                return c;
        }
        for (String k : new String[]{"user_id", "id"}) {
            JSONObject c = find(clients(), "id", p.optString(k));
            if (c != null)
                return c;
        }
        return null;
    }

    /** A client's file list entry ("/Album/file.jpg") as a full URL below its gallery base. */
    String photoUrl(JSONObject c, String file) throws Exception {
        return c.getString("base").replace("{base}", base) + "/" + file.replaceAll("^/+", "");
    }

    static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    static JSONArray list(JSONObject o, String key) throws Exception {
        if (!o.has(key))
            o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    static int indexOf(JSONArray a, String s) {
        for (int i = 0; i < a.length(); i++)
            if (a.optString(i).equals(s))
                return i;
        return -1;
    }

    int nextId() {
        return ++seq;
    }

    // ---- replies

    Reply json(Object o) throws Exception {
        String s = o instanceof JSONObject || o instanceof JSONArray ? o.toString() : String.valueOf(o);
        return new Reply("application/json; charset=utf-8", s.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;text-align:center\"><h1>" + title
                + "</h1>" + body + "</body></html>";
        return new Reply("text/html; charset=utf-8", page.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    /** A page that cycles through the given image URLs. */
    Reply slideshow(String title, JSONArray urls) throws Exception {
        String first = urls.length() > 0 ? urls.getString(0) : "";
        return html(title, "<p>" + urls.length() + " photos</p><img id=\"s\" style=\"max-width:100%\" src=\"" + first
                + "\"><script>var a=" + urls + ",i=0;setInterval(function(){if(a.length){i=(i+1)%a.length;"
                + "document.getElementById('s').src=a[i];}},2000);</script>");
    }

    // ---- requests

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Query, url-encoded form and JSON body merged into one map; other bodies (uploads) add nothing. */
    static JSONObject params(String query, byte[] body, Headers h) throws Exception {
        JSONObject p = new JSONObject();
        form(query, p);
        String type = String.valueOf(h.getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            if (type.contains("json") || text.startsWith("{")) {
                JSONObject j = new JSONObject(text);
                for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, j.get(k));
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                form(text, p);
            }
        } catch (Exception e) {
            // not parameters
        }
        return p;
    }

    static void form(String s, JSONObject p) throws Exception {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The path of a URL this server handed out, below /images/ (null for any other URL). */
    static String imagePath(String url) {
        try {
            String path = new URI(url.replace(" ", "%20")).getPath().replaceAll("/+", "/");
            return path.startsWith("/images/") ? path.substring(8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}

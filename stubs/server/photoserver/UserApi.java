/*
 * Part of the replacement for the photographer's backend (see PhotoServer): the photographer,
 * clients and their selections, shares, notifications and pages.
 */
package photoserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Photographer, client login and the client's gallery state: product selections, quick album,
 * favourites, cover, album style, sharing, devices and notifications.
 */
class UserApi {

    final PhotoServer s;

    UserApi(PhotoServer s) {
        this.s = s;
    }

    JSONObject photographer() throws Exception {
        return s.db.getJSONObject("photographer");
    }

    /** The client with this password as UserInfo reads it, or {"id":0}. */
    JSONObject login(JSONObject p) throws Exception {
        JSONObject c = PhotoServer.find(s.clients(), "password", p.optString("password"));
        if (c == null || p.optString("password").isEmpty())
            return new JSONObject().put("id", 0);
        JSONObject u = PhotoServer.copy(c);
        u.remove("password");
        u.remove("quickAlbum");
        JSONObject images = u.getJSONObject("images");
        String dir = PhotoServer.imagePath(s.photoUrl(c, "")), prefix = c.optString("uploadKeyPrefix") + "/";
        for (String key : s.objects.keySet()) {
            if (!key.startsWith(prefix) || !key.startsWith(dir))
                continue;
            String rel = key.substring(dir.length());
            PhotoServer.list(images, rel.substring(0, rel.lastIndexOf('/'))).put(rel.substring(rel.lastIndexOf('/') + 1));
        }
        JSONArray quick = c.getJSONArray("quickAlbum");
        StringBuilder pics = new StringBuilder();
        for (int i = 0; i < quick.length(); i++)
            pics.append(i > 0 ? "," : "").append(quick.getString(i));
        u.put("buyalbumjson", new JSONArray().put(new JSONObject().put("pics", pics.toString())));
        u.put("numberOfImagesQuickAlbum", quick.length());
        u.put("numberOfFavorites", c.getJSONArray("favouriteImages").length());
        Date wedding = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(c.getString("datewed"));
        u.put("daysLeft", Math.max(0, (wedding.getTime() - System.currentTimeMillis()) / 86400000L));
        return u;
    }

    /** done.php: the client finished (1) or reopened (0) the selection. */
    JSONObject done(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        c.put("doneGallery", "1".equals(p.optString("done")) ? 1 : 0);
        c.put("showTheme", 0);
        if (p.has("moodboardID"))
            c.put("moodboardID", p.optLong("moodboardID"));
        return new JSONObject().put("message", "Selection saved").put("doneGallery", c.getInt("doneGallery"));
    }

    JSONObject albumStyles(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        JSONArray styles = new JSONArray(s.db.getJSONArray("albumStyles").toString());
        for (int i = 0; i < styles.length(); i++) {
            JSONObject st = styles.getJSONObject(i);
            st.put("count", st.getJSONArray("images").length());
            st.put("selected", c != null && st.getString("guid").equals(c.optString("themeGuid")));
        }
        return new JSONObject().put("facebookImages", styles);
    }

    JSONObject updateTheme(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        JSONObject st = PhotoServer.find(s.db.getJSONArray("albumStyles"), "guid", p.optString("tguid"));
        if (c == null || st == null)
            return new JSONObject().put("message", "Unknown album style");
        c.put("themeGuid", st.getString("guid"));
        return new JSONObject().put("message", "Album style " + st.getString("name") + " saved");
    }

    /** galHandlerAlbum.php: adds or removes "/Album/file" in a product's selection. */
    JSONObject selectForProduct(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        JSONObject product = PhotoServer.find(c.getJSONArray("products"), "id", p.optString("albumkey"));
        String file = p.optString("fileName").replaceAll("^/+", "");
        int cut = file.indexOf('/');
        JSONArray files = PhotoServer.list(product.getJSONObject("images"), file.substring(0, cut));
        toggle(files, file.substring(cut + 1), "add".equals(p.optString("action")));
        int total = 0;
        for (Iterator<String> it = product.getJSONObject("images").keys(); it.hasNext(); )
            total += product.getJSONObject("images").getJSONArray(it.next()).length();
        return new JSONObject().put("totalImagesSelected", total);
    }

    /** galHandlerAlbumDynamic.php: the quick album list. */
    JSONObject selectForQuickAlbum(JSONObject p) throws Exception {
        JSONArray quick = s.client(p).getJSONArray("quickAlbum");
        toggle(quick, "/" + p.optString("fileName").replaceAll("^/+", ""), "add".equals(p.optString("action")));
        return new JSONObject().put("totalImagesSelected", quick.length());
    }

    static void toggle(JSONArray a, String value, boolean add) throws Exception {
        int i = PhotoServer.indexOf(a, value);
        if (add && i < 0)
            a.put(value);
        if (!add && i >= 0)
            a.remove(i);
    }

    /** The store/index.php methods about the client rather than the shop; null for the others. */
    Object store(String method, JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        switch (method) {
            case "addImageToFavourites":
            case "removeImageFromFavourites":
                if (c == null)
                    return new JSONObject().put("data", "Unknown client");
                JSONArray fav = c.getJSONArray("favouriteImages");
                toggle(fav, "/" + p.optString("file").replaceAll("^/+", ""), method.startsWith("add"));
                return new JSONObject().put("data", "Ok").put("numOfFavorite", fav.length());
            case "getFavoriteList":
                return new JSONObject().put("favourites", c.getJSONArray("favouriteImages"));
            case "getbuyAlbumJsonBuGuid":
                return new JSONObject().put("buyAlbumJson", c.getJSONArray("quickAlbum"));
            case "updateDateCover":
                c.put("albumCoverTitle", p.optString("albumCoverName"));
                c.put("dateOnCover", p.optString("albumCoverDate"));
                return new JSONObject().put("message", "Cover saved").put("data", "Ok");
            case "getPrivacyPolicy":
                return new JSONObject().put("det", new JSONArray().put(
                        new JSONObject().put("privacyPolicyContent", s.db.getString("privacyPolicy"))));
            case "setDynamoLink":
            case "setDynamoLinkMess":
                String urlID = String.valueOf(s.nextId());
                s.arr("shareLinks").put(new JSONObject().put("urlID", urlID).put("client_guid", c.getString("uguid"))
                        .put("pic_names", p.optJSONArray("pic_names") == null ? new JSONArray() : p.getJSONArray("pic_names")));
                return new JSONObject().put("urlID", urlID);
        }
        return null;
    }

    /** The page behind photographer basePathPrint + urlID: the shared photos. */
    PhotoServer.Reply printPage(String urlID) throws Exception {
        JSONObject link = PhotoServer.find(s.arr("shareLinks"), "urlID", urlID);
        JSONArray urls = new JSONArray();
        if (link != null) {
            JSONObject c = PhotoServer.find(s.clients(), "uguid", link.getString("client_guid"));
            JSONArray names = link.getJSONArray("pic_names");
            for (int i = 0; i < names.length(); i++)
                urls.put(s.photoUrl(c, names.getString(i).replaceFirst("^/gallery", "")));
        }
        return s.slideshow("Order prints of these photos", urls);
    }

    PhotoServer.Reply quickAlbumPage(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        JSONArray urls = new JSONArray();
        JSONArray quick = c == null ? new JSONArray() : c.getJSONArray("quickAlbum");
        for (int i = 0; i < quick.length(); i++)
            urls.put(s.photoUrl(c, quick.getString(i)));
        return s.slideshow("Quick album", urls);
    }

    JSONObject notifications(JSONObject p) throws Exception {
        JSONArray all = s.db.getJSONArray("notifications"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optString("sapakID").equals(p.optString("sapakID")))
                mine.put(all.getJSONObject(i));
        return new JSONObject().put("notifications", mine);
    }

    /** addUserNotify.php: remembers the device's push registration. */
    JSONObject registerDevice(JSONObject p) throws Exception {
        JSONArray devices = s.arr("devices");
        JSONObject d = PhotoServer.find(devices, "deviceID", p.optString("deviceID"));
        if (d == null)
            devices.put(d = new JSONObject().put("deviceID", p.optString("deviceID")));
        d.put("sapakID", p.optLong("sapakID")).put("device", p.optString("device"));
        if (p.optLong("clientID") > 0)
            d.put("clientID", p.optLong("clientID"));
        return new JSONObject().put("message", "Device registered").put("devices", devices.length());
    }

    /** api-for-facebook-php/api.php: the client's share stack and Facebook shares. */
    JSONObject shareApi(String request, JSONObject p) throws Exception {
        String uguid = p.optString("uguid");
        JSONArray stack = PhotoServer.list(s.db.getJSONObject("stacks"), uguid);
        JSONObject o = new JSONObject();
        switch (request) {
            case "reset":
                s.db.getJSONObject("stacks").put(uguid, stack = new JSONArray());
                o.put("message", "Share stack cleared");
                break;
            case "AddToStack":
            case "RemoveFromStack":
                toggle(stack, p.optString("image"), request.startsWith("Add"));
                o.put("message", request.startsWith("Add") ? "Added to share" : "Removed from share");
                break;
            case "getStuck":
                o.put("result", new JSONObject().put("path", stack));
                break;
            case "shareImages":
                if (p.optString("token").isEmpty())
                    return o.put("message", "Missing access token");
                JSONArray images = new JSONArray();
                for (String url : p.optString("images").split(","))
                    if (!url.trim().isEmpty())
                        images.put(url.trim());
                s.arr("shares").put(new JSONObject().put("uguid", uguid).put("images", images).put("time", new Date().toString()));
                o.put("message", images.length() + " photos were shared to Facebook");
                break;
            default:
                o.put("message", "Unknown request " + request);
        }
        return o.put("total", stack.length());
    }

    /** share/putImage.php: one photo to the client's Facebook album. */
    JSONObject putImage(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        String key = p.optString("facebookAlbumKey");
        if (p.optString("token").isEmpty() || c == null)
            return new JSONObject().put("result", "failure").put("facebookAlbumKey", key).put("message", "Missing access token");
        if (key.isEmpty() || key.equals("0"))
            key = c.optString("facebookAlbumKey").equals("0") ? "album-" + c.getInt("id") + "-" + s.nextId() : c.getString("facebookAlbumKey");
        c.put("facebookAlbumKey", key);
        s.arr("shares").put(new JSONObject().put("uguid", c.getString("uguid")).put("path", p.optString("path"))
                .put("albumKey", key).put("time", new Date().toString()));
        return new JSONObject().put("result", "success").put("facebookAlbumKey", key).put("message", "The photo was shared");
    }

    /** share/putImageWhatsup.php: counts shares per client and target app. */
    JSONObject countShare(JSONObject p) throws Exception {
        JSONArray stats = s.arr("shareStats");
        JSONObject st = null;
        for (int i = 0; i < stats.length(); i++)
            if (stats.getJSONObject(i).optString("user_id").equals(p.optString("id"))
                    && stats.getJSONObject(i).optString("source").equals(p.optString("source")))
                st = stats.getJSONObject(i);
        if (st == null)
            stats.put(st = new JSONObject().put("user_id", p.optLong("id")).put("source", p.optString("source")).put("count", 0));
        st.put("count", st.getInt("count") + Math.max(1, p.optInt("sumimages", 1)));
        return new JSONObject().put("message", "Share counted").put("count", st.getInt("count"));
    }
}

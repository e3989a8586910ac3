/*
 * Part of the replacement for the photographer's backend (see PhotoServer): the wedding guests,
 * statistics, SMS log, event and couple photo of the metronic6 api.php?request=... calls.
 */
package photoserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Date;

/**
 * Wedding guests, invitation and statistics (metronic6/api/server/api.php?request=...).
 * Visitor status: 0 to invite, 1 responded, 2 waiting for response, 3 not coming.
 */
class GuestApi {

    final PhotoServer s;

    GuestApi(PhotoServer s) {
        this.s = s;
    }

    Object call(String request, JSONObject p) throws Exception {
        JSONObject c = PhotoServer.find(s.clients(), "id", p.optString("user_id"));
        JSONArray visitors = s.arr("visitors");
        switch (request) {
            case "add_visitor":
                add(c, p.optString("Name"), p.optString("Phone"));
                return message(p.optString("Name") + " was added");
            case "BulkAddVisitors":
                JSONArray list = p.opt("visitors") instanceof JSONArray ? p.getJSONArray("visitors") : new JSONArray(p.optString("visitors", "[]"));
                for (int i = 0; i < list.length(); i++)
                    add(c, list.getJSONObject(i).optString("Name"), list.getJSONObject(i).optString("Phone"));
                return message(list.length() + " guests were added");
            case "update_single_visitors":
                JSONObject v = PhotoServer.find(visitors, "id", p.optString("single_id"));
                v.put("Name", p.optString("FirstName", v.getString("Name"))).put("Phone", p.optString("Phone", v.getString("Phone")))
                        .put("maybe", p.optInt("maybe", v.getInt("maybe"))).put("comming", p.optInt("comming", v.getInt("comming")))
                        .put("status", p.optInt("status", v.getInt("status")));
                return message(v.getString("Name") + " was saved");
            case "delete_visitor":
                for (int i = visitors.length() - 1; i >= 0; i--)
                    if (visitors.getJSONObject(i).optString("id").equals(p.optString("del_id"))
                            && visitors.getJSONObject(i).optString("user_id").equals(p.optString("user_id")))
                        visitors.remove(i);
                return message("The guest was deleted");
            case "ListVisitorsByStatus":
                JSONObject stat = statistics(c, p.optInt("status"));
                JSONArray shown = new JSONArray();
                for (int i = 0; i < visitors.length(); i++)
                    if (mine(c, visitors.getJSONObject(i)) && visitors.getJSONObject(i).getInt("status") == p.optInt("status"))
                        shown.put(visitors.getJSONObject(i));
                return new JSONObject().put("base", inviteBase(c)).put("data", new JSONArray().put(stat.put("visitors", shown)));
            case "statistics_visitors":
                JSONArray all = new JSONArray();
                for (int status = 0; status <= 3; status++)
                    all.put(statistics(c, status));
                return all;
            case "sendBulkSMS":
                int sent = 0;
                for (String phone : p.optString("phones").split(",")) {
                    for (int i = 0; i < visitors.length() && !phone.trim().isEmpty(); i++) {
                        JSONObject g = visitors.getJSONObject(i);
                        if (mine(c, g) && g.getString("Phone").equals(phone.trim())) {
                            sent++;
                            if ("1".equals(p.optString("type")) && g.getInt("status") == 0)
                                g.put("status", 2);
                        }
                    }
                }
                s.arr("smsLog").put(new JSONObject().put("user_id", c.getInt("id")).put("type", p.optString("type"))
                        .put("phones", p.optString("phones")).put("time", new Date().toString()));
                return message("Messages logged for " + sent + " guests");
            case "UpdateEvent":
                String[][] fields = {{"CoupleNames", "invCoupleNames"}, {"DateWed", "datewed"}, {"Text", "invText"},
                        {"Place", "invPlace"}, {"Address", "invAddress"}, {"CerTime", "invCerTime"}, {"RecTime", "invRecTime"},
                        {"BrideParent", "invBrideParent"}, {"GroomParent", "invGroomParent"}};
                for (String[] f : fields)
                    if (p.has(f[0]))
                        c.put(f[1], p.getString(f[0]));
                return message("The invitation was saved");
            case "UpdateImage":
                String key = "invite/" + c.getInt("id") + "-" + s.nextId() + ".jpg";
                s.objects.put(key, Base64.getMimeDecoder().decode(p.optString("image")));
                c.put("invUserPicUrl", "{base}/images/" + key);
                return message("The couple photo was saved");
        }
        return message("Unknown request " + request);
    }

    void add(JSONObject c, String name, String phone) throws Exception {
        int id = s.nextId();
        s.arr("visitors").put(new JSONObject().put("id", id).put("user_id", c.getInt("id")).put("Name", name).put("Phone", phone)
                .put("status", 0).put("comming", 0).put("maybe", 0).put("postfix", "g" + id));
    }

    static boolean mine(JSONObject c, JSONObject visitor) throws Exception {
        return c != null && visitor.optString("user_id").equals(c.optString("id"));
    }

    /** {status, count, comming, maybe} over the client's guests with that status. */
    JSONObject statistics(JSONObject c, int status) throws Exception {
        int count = 0, comming = 0, maybe = 0;
        JSONArray visitors = s.arr("visitors");
        for (int i = 0; i < visitors.length(); i++) {
            JSONObject v = visitors.getJSONObject(i);
            if (mine(c, v) && v.getInt("status") == status) {
                count++;
                comming += v.getInt("comming");
                maybe += v.getInt("maybe");
            }
        }
        return new JSONObject().put("status", status).put("count", count).put("comming", comming).put("maybe", maybe);
    }

    /** A guest's personal link is this base followed by the guest's postfix. */
    String inviteBase(JSONObject c) throws Exception {
        return c == null ? "" : "{base}/invite/" + c.getString("uguid") + "?g=";
    }

    static JSONObject message(String text) throws Exception {
        return new JSONObject().put("message", text);
    }

    /** The invitation page (invLink, and each guest's link); each visit counts as a view. */
    PhotoServer.Reply invitePage(String uguid, JSONObject p) throws Exception {
        JSONObject c = PhotoServer.find(s.clients(), "uguid", uguid);
        if (c == null)
            return s.html("Invitation", "<p>This invitation does not exist.</p>");
        c.put("views", c.optLong("views") + 1);
        JSONObject guest = PhotoServer.find(s.arr("visitors"), "postfix", p.optString("g"));
        return s.html(c.getString("invCoupleNames"), (guest != null && mine(c, guest) ? "<p>Dear " + guest.getString("Name") + ",</p>" : "")
                + "<img style=\"max-width:60%\" src=\"" + c.getString("invUserPicUrl") + "\"><p>" + c.getString("invText") + "</p><p>"
                + c.getString("datewed") + " " + c.getString("invCerTime") + "<br>" + c.getString("invPlace") + ", "
                + c.getString("invAddress") + "</p><p>" + c.getString("invBrideParent") + " &amp; " + c.getString("invGroomParent") + "</p>");
    }
}

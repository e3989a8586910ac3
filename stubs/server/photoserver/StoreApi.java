/*
 * Part of the replacement for the photographer's backend (see PhotoServer): the shop's calls.
 */
package photoserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The shop: catalogue, cart, shipping, payment and orders (store/index.php?method=...). */
class StoreApi {

    static final String[] ADDRESS_FIELDS = {"countryID", "stateID", "shippingMethodID", "shipmentPricingID", "firstName",
            "lastName", "phone", "email", "city", "postalCode", "address1", "address2"};

    final PhotoServer s;

    StoreApi(PhotoServer s) {
        this.s = s;
    }

    Object call(String method, JSONObject p) throws Exception {
        JSONObject catalogue = s.db.getJSONObject("catalogue");
        JSONArray categories = catalogue.getJSONArray("categories"), products = catalogue.getJSONArray("products");
        JSONObject c = s.client(p);
        JSONArray out = new JSONArray();
        switch (method) {
            case "getProductGroupsByGuidAndroid":
                return det(catalogue.getJSONArray("groups"));
            case "getProductCategoriesByGuidAndroid":
                return det(categories);
            case "getProductCategoriesByGuidAndroidByGroup":
                for (int i = 0; i < categories.length(); i++)
                    if (categories.getJSONObject(i).optString("groupID").equals(p.optString("groupID")))
                        out.put(categories.getJSONObject(i));
                return det(out);
            case "getProductCategoriesQuickAlbom":
                for (int i = 0; i < categories.length(); i++)
                    for (int j = 0; j < products.length(); j++)
                        if (products.getJSONObject(j).getLong("categoryID") == categories.getJSONObject(i).getLong("id")
                                && fits(products.getJSONObject(j), p.optInt("imagesSelected"))) {
                            out.put(categories.getJSONObject(i));
                            break;
                        }
                return det(out);
            case "getProductsAndroid":
            case "getClientsProductsWithFilter":
                for (int i = 0; i < products.length(); i++) {
                    JSONObject prod = products.getJSONObject(i);
                    if (prod.optString("categoryID").equals(p.optString("categoryID"))
                            && (method.equals("getProductsAndroid") || fits(prod, p.optInt("imagesSelected"))))
                        out.put(listed(prod));
                }
                return det(out);
            case "getProduct":
                JSONObject prod = PhotoServer.find(products, "id", p.optString("id"));
                JSONObject d = PhotoServer.copy(prod);
                d.put("properties", new JSONObject().put("options", d.remove("options")).put("values", d.remove("values")));
                return new JSONObject().put("det", d);
            case "saveProductInCart":
                JSONArray pictures = new JSONArray();
                if (p.opt("pictures") instanceof JSONArray)
                    pictures = p.getJSONArray("pictures");
                else if (!p.optString("pictures").isEmpty())
                    pictures = new JSONArray(p.getString("pictures").trim().replaceAll("^\\{\\[", "[").replaceAll("\\]\\}$", "]"));
                else if (!p.optString("picture").isEmpty())
                    pictures.put(p.getString("picture"));
                return det(addLine(c, p, pictures, pictures.length() > 1 ? "album" : "single"));
            case "saveProductAndPicInCart":
                JSONArray quick = c.getJSONArray("quickAlbum"), urls = new JSONArray();
                for (int i = 0; i < quick.length(); i++)
                    urls.put(s.photoUrl(c, quick.getString(i)));
                c.put("quickAlbum", new JSONArray());
                return det(addLine(c, p, urls, "album"));
            case "getCart":
                return det(lines(c, false));
            case "getCountCart":
                return new JSONObject().put("count", lines(c, false).length());
            case "updateCartNumItems":
                JSONObject line = PhotoServer.find(s.arr("cart"), "id", p.optString("id"));
                if (line == null)
                    return new JSONObject().put("message", "No such cart line");
                line.put("count", p.optInt("count", line.getInt("count")));
                return new JSONObject().put("message", "Quantity updated").put("count", line.getInt("count"));
            case "deleteProductFromCart":
                JSONArray cart = s.arr("cart");
                for (int i = cart.length() - 1; i >= 0; i--)
                    if (cart.getJSONObject(i).optString("id").equals(p.optString("id")))
                        cart.remove(i);
                return new JSONObject().put("message", "Removed from cart").put("data", "Ok");
            case "getCountriesWithShippingMethodAndroid":
                JSONArray countries = s.db.getJSONArray("countries");
                for (int i = 0; i < countries.length(); i++)
                    if (PhotoServer.find(s.db.getJSONArray("shipmentPricings"), "countryID", countries.getJSONObject(i).get("id")) != null)
                        out.put(countries.getJSONObject(i));
                return det(out);
            case "getStates":
            case "getShipmentPricingByCountryAndroid":
                JSONArray all = s.db.getJSONArray(method.equals("getStates") ? "states" : "shipmentPricings");
                for (int i = 0; i < all.length(); i++)
                    if (all.getJSONObject(i).optString("countryID").equals(p.optString("countryID")))
                        out.put(method.equals("getStates") ? all.getJSONObject(i)
                                : PhotoServer.copy(all.getJSONObject(i)).put("price", shipment(c, all.getJSONObject(i))));
                return det(out);
            case "saveShippingAddress":
                return new JSONObject().put("det", saveAddress(c, p));
            case "getLastShippingAddress":
                JSONObject last = PhotoServer.find(s.arr("addresses"), "id", c.optLong("lastAddressID"));
                return last == null ? new JSONObject().put("message", "No address yet") : new JSONObject().put("det", last);
            case "getShipmentPricingAndTotalByUguidAndroid":
                double ship = shipment(c, pricing(p.optLong("shipmentPricingID")));
                return new JSONObject().put("shipment", money(c, ship)).put("total", money(c, subtotal(c) + ship));
            case "getPaymentIframe":
                JSONObject session = new JSONObject().put("id", s.nextId()).put("uguid", c.getString("uguid"))
                        .put("shipmentPricingID", p.optLong("shipmentPricingID"))
                        .put("shippingAddressID", p.optLong("shippingAddressID")).put("status", "pending");
                s.arr("payments").put(session);
                return new JSONObject().put("det", new JSONObject()
                        .put("iframeUrl", "{base}/api/store/payment.php?session=" + session.getInt("id")));
            case "getPaymentSplit":
                JSONObject split = PhotoServer.copy(s.db.getJSONObject("paypalSplit"));
                double total = subtotal(c) + shipment(c, pricing(lastPricingID(c)));
                JSONArray payments = split.getJSONArray("payments");
                for (int i = 0; i < payments.length(); i++) {
                    JSONObject pay = payments.getJSONObject(i);
                    pay.put("total", Math.round(total * (Double) pay.remove("share") * 100) / 100.0);
                }
                return new JSONObject().put("paypalChain", split.put("total", total));
        }
        return new JSONObject().put("message", "Unknown method " + method);
    }

    static JSONObject det(Object o) throws Exception {
        return new JSONObject().put("det", o);
    }

    static boolean fits(JSONObject prod, int n) throws Exception {
        return Integer.parseInt(prod.getString("minSelectedImage")) <= n && n <= Integer.parseInt(prod.getString("maxSelectedImage"));
    }

    JSONObject product(long id) throws Exception {
        return PhotoServer.find(s.db.getJSONObject("catalogue").getJSONArray("products"), "id", id);
    }

    /** A product as the lists give it: properties and colors as JSON text, category fields added. */
    JSONObject listed(JSONObject prod) throws Exception {
        JSONObject o = PhotoServer.copy(prod);
        JSONArray options = (JSONArray) o.remove("options"), values = (JSONArray) o.remove("values");
        JSONObject colors = (JSONObject) o.remove("colors");
        JSONObject cat = PhotoServer.find(s.db.getJSONObject("catalogue").getJSONArray("categories"), "id", prod.get("categoryID"));
        return o.put("haveProperty", options.length() > 0 ? 1 : 0)
                .put("properties", options.length() > 0 ? new JSONObject().put("options", options).put("values", values).toString() : "")
                .put("colors", colors.getJSONArray("values").length() > 0 ? colors.toString() : "")
                .put("categoryName", cat.getString("name")).put("categoryImageURL", cat.getString("imageURL"))
                .put("categoryDescription", cat.getString("description")).put("croppingData", "");
    }

    JSONObject addLine(JSONObject c, JSONObject p, JSONArray pictures, String previewType) throws Exception {
        JSONObject line = new JSONObject().put("id", s.nextId()).put("uguid", c.getString("uguid"))
                .put("productID", p.getLong("productID")).put("count", p.optInt("count", 1))
                .put("totalPrice", p.optDouble("totalPrice", product(p.getLong("productID")).getDouble("price")))
                .put("options", p.optJSONObject("options") == null ? new JSONObject() : p.getJSONObject("options"))
                .put("variant", p.optString("variant", "{}"))
                .put("croppingData", p.optJSONObject("croppingData") == null ? new JSONObject() : p.getJSONObject("croppingData"))
                .put("pictures", pictures).put("previewType", previewType);
        s.arr("cart").put(line);
        return shown(line);
    }

    /** A cart line as CartItem reads it: the stored line plus the product's fields. */
    JSONObject shown(JSONObject line) throws Exception {
        JSONObject prod = product(line.getLong("productID")), o = PhotoServer.copy(line);
        for (String k : new String[]{"name", "description", "video", "discountText", "discountPrice", "categoryID", "colors", "weight"})
            o.put(k, prod.get(k));
        JSONArray pictures = line.getJSONArray("pictures"), gallery = new JSONArray();
        if (pictures.length() > 0)
            gallery.put(pictures.getString(0));
        for (int i = 0; i < prod.getJSONArray("imageGallery").length(); i++)
            gallery.put(prod.getJSONArray("imageGallery").getString(i));
        return o.put("picture", pictures.length() > 0 ? pictures.getString(0) : "").put("imageGallery", gallery)
                .put("numberOfImages", pictures.length()).put("maxImages", prod.getString("maxSelectedImage"));
    }

    /** The client's cart lines as shown; with take, they also leave the cart. */
    JSONArray lines(JSONObject c, boolean take) throws Exception {
        JSONArray cart = s.arr("cart"), out = new JSONArray();
        for (int i = 0; i < cart.length(); i++)
            if (cart.getJSONObject(i).getString("uguid").equals(c.getString("uguid")))
                out.put(shown(cart.getJSONObject(i)));
        for (int i = cart.length() - 1; take && i >= 0; i--)
            if (cart.getJSONObject(i).getString("uguid").equals(c.getString("uguid")))
                cart.remove(i);
        return out;
    }

    double subtotal(JSONObject c) throws Exception {
        double sum = 0;
        JSONArray lines = lines(c, false);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            sum += (l.getDouble("discountPrice") > 0 ? l.getDouble("discountPrice") : l.getDouble("totalPrice")) * l.getInt("count");
        }
        return sum;
    }

    JSONObject pricing(long id) throws Exception {
        return PhotoServer.find(s.db.getJSONArray("shipmentPricings"), "id", id);
    }

    long lastPricingID(JSONObject c) throws Exception {
        JSONObject a = PhotoServer.find(s.arr("addresses"), "id", c.optLong("lastAddressID"));
        return a == null ? 0 : a.optLong("shipmentPricingID");
    }

    /** Shipping for the client's cart: the fixed price, or base price plus price per kilo. */
    double shipment(JSONObject c, JSONObject pricing) throws Exception {
        if (pricing == null)
            return 0;
        if (pricing.getDouble("fixedPrice") > 0)
            return pricing.getDouble("fixedPrice");
        double weight = 0;
        JSONArray lines = lines(c, false);
        for (int i = 0; i < lines.length(); i++)
            weight += lines.getJSONObject(i).getDouble("weight") * lines.getJSONObject(i).getInt("count");
        return Math.round((pricing.getDouble("price") + pricing.getDouble("weightPrice") * weight) * 100) / 100.0;
    }

    String money(JSONObject c, double amount) throws Exception {
        String currency = c.optString("txtCurrencyUser");
        if (currency.isEmpty())
            currency = s.db.getJSONObject("photographer").getString("txtCurrency");
        return currency + String.format(Locale.US, "%.2f", amount);
    }

    JSONObject saveAddress(JSONObject c, JSONObject p) throws Exception {
        JSONArray addresses = s.arr("addresses");
        JSONObject a = p.optLong("id") > 0 ? PhotoServer.find(addresses, "id", p.getLong("id")) : null;
        if (a == null)
            addresses.put(a = new JSONObject().put("id", s.nextId()));
        for (String k : ADDRESS_FIELDS)
            if (p.has(k))
                a.put(k, p.get(k));
        a.put("clientID", c.getInt("id")).put("uguid", c.getString("uguid"));
        c.put("lastAddressID", a.getLong("id"));
        return a.put("price", shipment(c, pricing(a.optLong("shipmentPricingID"))));
    }

    /** Turns the client's cart into a paid order and empties the cart. */
    JSONObject order(JSONObject c, String paymentType, String payKey, long pricingID, long addressID) throws Exception {
        if (pricingID == 0)
            pricingID = lastPricingID(c);
        double ship = shipment(c, pricing(pricingID)), total = subtotal(c) + ship;
        JSONObject o = new JSONObject().put("id", s.nextId()).put("uguid", c.getString("uguid")).put("lines", lines(c, true))
                .put("shippingAddressID", addressID != 0 ? addressID : c.optLong("lastAddressID"))
                .put("shipmentPricingID", pricingID).put("shipment", ship).put("total", total)
                .put("paymentType", paymentType).put("payKey", payKey).put("status", "paid").put("date", new Date().toString());
        s.arr("orders").put(o);
        return o;
    }

    /** payment-success.php: the app reports a PayPal payment; only a completed one with a pay key makes an order. */
    JSONObject paymentSuccess(JSONObject p) throws Exception {
        JSONObject c = s.client(p);
        if (c == null || !p.optString("status").equals("COMPLETED") || p.optString("key").isEmpty())
            return new JSONObject().put("suceess", "false");
        JSONObject o = order(c, p.optString("paymentType"), p.optString("key"), 0, 0);
        return new JSONObject().put("suceess", "true").put("orderID", o.getInt("id"));
    }

    /** The card payment page (billing stand-in): unpaid unless a test set it paid; it redirects to where it ends. */
    PhotoServer.Reply paymentPage(JSONObject p) throws Exception {
        JSONObject session = PhotoServer.find(s.arr("payments"), "id", p.optString("session"));
        String next = "{base}/api/store/payment-cancel.php?session=" + p.optString("session");
        if (s.paid && session != null && session.getString("status").equals("pending")) {
            JSONObject c = PhotoServer.find(s.clients(), "uguid", session.getString("uguid"));
            JSONObject o = order(c, "credit", "card-" + session.getInt("id"), session.getLong("shipmentPricingID"),
                    session.getLong("shippingAddressID"));
            session.put("status", "paid").put("orderID", o.getInt("id"));
            next = "{base}/api/store/success.php?order=" + o.getInt("id");
        } else if (session != null) {
            session.put("status", "cancelled");
        }
        PhotoServer.Reply r = s.html("Card payment", "<p>Billing stand-in: " + (next.contains("success.php") ? "paid" : "not paid") + "</p>");
        r.code = 302;
        r.location = next.replace("{base}", s.base);
        return r;
    }

    /** crop_prev.php: the cart line's photo, cut to its cropping data. */
    PhotoServer.Reply cropPreview(JSONObject p) throws Exception {
        JSONObject line = shown(PhotoServer.find(s.arr("cart"), "id", p.optString("shoppingCartID")));
        String url = line.getString("picture").isEmpty() ? line.getJSONArray("imageGallery").getString(0) : line.getString("picture");
        String rel = PhotoServer.imagePath(url.replace("{base}", s.base));
        byte[] data = s.objects.containsKey(rel) ? s.objects.get(rel) : Files.readAllBytes(new File(s.imageDir, rel).toPath());
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        JSONObject crop = line.getJSONObject("croppingData");
        if (crop.optInt("width") > 0 && crop.optInt("height") > 0) {
            int x = Math.max(0, Math.min(crop.optInt("x"), img.getWidth() - 1));
            int y = Math.max(0, Math.min(crop.optInt("y"), img.getHeight() - 1));
            img = img.getSubimage(x, y, Math.min(crop.getInt("width"), img.getWidth() - x), Math.min(crop.getInt("height"), img.getHeight() - y));
        }
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(img, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return new PhotoServer.Reply("image/jpeg", out.toByteArray());
    }

    /** The album cart line's photos as a slideshow page. */
    PhotoServer.Reply cartItemPage(JSONObject p) throws Exception {
        JSONObject line = PhotoServer.find(s.arr("cart"), "id", p.optString("id"));
        return s.slideshow(line == null ? "Album" : product(line.getLong("productID")).getString("name"),
                line == null ? new JSONArray() : line.getJSONArray("pictures"));
    }
}

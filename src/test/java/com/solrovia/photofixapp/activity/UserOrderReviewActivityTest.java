/*
 * Runs checkout in UserOrderReviewActivity after the cart: the shipping address dialog, the
 * shipping method dialog, and payment by card or by PayPal, all against the ServerRule database.
 * The static helpers are built on the ones in UserCartActivityTest. lastAddress seeds a saved
 * address, openAddress reaches the address dialog, and toPayment applies both dialogs so the page
 * is ready for payment. Tests read the server's addresses, orders and cart to see what each step
 * stored. The PayPal paid flag is static, so @After sets it back to unpaid for the tests that
 * follow.
 */
package com.solrovia.photofixapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPalActivity;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.dialog.AddressDlg;
import com.solrovia.photofixapp.dialog.OrderCompleteDlg;
import com.solrovia.photofixapp.dialog.PaymentMethodDlg;
import com.solrovia.photofixapp.dialog.ShipMethodDlg;
import com.solrovia.photofixapp.network.GetPaymentSuccessTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.solrovia.photofixapp.activity.UserCartActivityTest.GUID;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.inTop;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.openCart;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.serverCart;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.shown;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.tap;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.text;
import static com.solrovia.photofixapp.activity.UserCartActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserOrderReviewActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void unpaid() {
        // Without this reset a test that set PayPal to paid would leave later tests paying
        // automatically.
        PayPalActivity.setPaidForTest(false);
    }

    /** Gives the client a last shipping address in this country. */
    static void lastAddress(int countryID) throws Exception {
        // The address is linked by clientID and the cart GUID, and lastAddressID on clients[0]
        // then points at it, so the address form opens prefilled.
        ServerRule.server.db.getJSONArray("addresses").put(new JSONObject().put("id", 500).put("clientID", 101).put("uguid", GUID)
                .put("countryID", countryID).put("stateID", 0).put("firstName", "Dana").put("lastName", "Levi")
                .put("phone", "555-0101").put("email", "dana@example.com").put("city", "London").put("postalCode", "N1")
                .put("address1", "1 High St").put("address2", ""));
        ServerRule.server.db.getJSONArray("clients").getJSONObject(0).put("lastAddressID", 500);
    }

    static UserOrderReviewActivity openAddress(ServerRule rule) {
        // Opening the cart, proceeding to checkout and adding an address leaves AddressDlg on top
        // of the review page.
        openCart(rule);
        rule.app.click("tv_proceed_checkout");
        rule.app.click("btn_add_address");
        assertTrue(top() instanceof AddressDlg);
        return rule.app.current(UserOrderReviewActivity.class);
    }

    /** Confirms the last address and its first shipping method. */
    static UserOrderReviewActivity toPayment(ServerRule rule) {
        UserOrderReviewActivity review = openAddress(rule);
        // The first Apply saves the prefilled address; the second confirms the shipping method
        // that is selected by default.
        tap(rule, inTop(R.id.button_apply));
        tap(rule, inTop(R.id.button_apply));
        return review;
    }

    static JSONObject newestAddress() throws Exception {
        JSONArray all = ServerRule.server.db.getJSONArray("addresses");
        // New addresses are appended to the server array, so the last entry is the one most
        // recently saved.
        return all.getJSONObject(all.length() - 1);
    }

    static JSONArray orders() throws Exception {
        return ServerRule.server.db.getJSONArray("orders");
    }

    /** The completion dialog's button returns RESULT_OK, and the review and the cart both close. */
    static void finishOrder(ServerRule rule, UserOrderReviewActivity review) {
        assertTrue(top() instanceof OrderCompleteDlg);
        assertEquals("Congratulations!", text(top().getWindow().getDecorView(), R.id.tv_congratulation));
        // The OK button must close the review page and leave the cart closed as well.
        tap(rule, inTop(R.id.button_ok));
        assertTrue(review.isDestroyed());
        assertFalse(rule.app.current() instanceof UserCartActivity);
    }

    @Test
    public void lastAddressFillsTheFormAndACountryLoadsItsStatesBeforeSaving() throws Exception {
        // Country 2 is shown as United Kingdom and has no state list, so the state spinner is
        // GONE.
        lastAddress(2);
        openAddress(rule);
        assertEquals("Dana", ((EditText) inTop(R.id.edt_first_name)).getText().toString());
        assertEquals("1 High St", ((EditText) inTop(R.id.edt_address1)).getText().toString());
        Spinner countries = (Spinner) inTop(R.id.spn_countries);
        assertEquals("United Kingdom", countries.getSelectedItem());
        assertEquals(View.GONE, inTop(R.id.spn_states).getVisibility());

        // Position 0 is country 1, which loads three states and shows the state spinner.
        countries.setSelection(0);
        rule.app.settle();
        Spinner states = (Spinner) inTop(R.id.spn_states);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals(3, states.getCount());
        // State position 1 is saved as stateID 2.
        states.setSelection(1);
        rule.app.settle();
        tap(rule, inTop(R.id.button_apply));

        JSONObject saved = newestAddress();
        // Apply stores a new address row instead of changing row 500.
        assertTrue(saved.getLong("id") != 500);
        assertEquals(1, saved.getInt("countryID"));
        assertEquals(2, saved.getInt("stateID"));
        // After saving, the button reads "Edit shipping address" and the shipping method dialog
        // follows.
        assertEquals("Edit shipping address", shown(rule, "btn_add_address"));
        assertTrue(top() instanceof ShipMethodDlg);
    }

    /** A state picked under a country with states was saved with a country that has none. */
    @Test
    public void aCountryWithoutStatesIsSavedWithNoState() throws Exception {
        // The address starts in country 1, so a state can be picked before moving to country 2,
        // which has no states.
        lastAddress(1);
        openAddress(rule);
        ((Spinner) inTop(R.id.spn_states)).setSelection(1);
        rule.app.settle();
        ((Spinner) inTop(R.id.spn_countries)).setSelection(1);
        rule.app.settle();
        tap(rule, inTop(R.id.button_apply));
        JSONObject saved = newestAddress();
        assertEquals(2, saved.getInt("countryID"));
        // The saved row keeps country 2 and drops the state to 0.
        assertEquals(0, saved.getInt("stateID"));
    }

    /** With no shipping method for the country, Apply was enabled and crashed on the empty list. */
    @Test
    public void noShippingMethodLeavesApplyDisabled() throws Exception {
        lastAddress(1);
        openAddress(rule);
        // Pricings are emptied only after the address dialog is open, so the shipping method
        // dialog that follows loads an empty list.
        ServerRule.server.db.put("shipmentPricings", new JSONArray());
        tap(rule, inTop(R.id.button_apply));
        assertTrue(top() instanceof ShipMethodDlg);
        assertFalse(inTop(R.id.button_apply).isEnabled());
    }

    @Test
    public void applyWantsEveryRequiredFieldAndAValidEmail() throws Exception {
        openAddress(rule);
        // With no saved address the form is empty, and Apply asks for every field.
        tap(rule, inTop(R.id.button_apply));
        assertEquals("Please fill in all the details", ShadowToast.getTextOfLatestToast());

        // Five required fields are filled, and the email is left invalid.
        int[] fields = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_phone, R.id.edt_city, R.id.edt_address1};
        for (int id : fields)
            ((EditText) inTop(id)).setText("x");
        ((EditText) inTop(R.id.edt_email)).setText("dana@");
        tap(rule, inTop(R.id.button_apply));
        assertEquals("This email is not valid", ShadowToast.getTextOfLatestToast());
        // Nothing was stored on the server, and the address dialog stays open.
        assertEquals(0, ServerRule.server.db.getJSONArray("addresses").length());
        assertTrue(top() instanceof AddressDlg);
    }

    @Test
    public void chosenShippingMethodIsSavedWithTheAddressAndTheServerTotalsTheOrder() throws Exception {
        lastAddress(1);
        openAddress(rule);
        tap(rule, inTop(R.id.button_apply));
        ListView methods = (ListView) inTop(R.id.lv_ship_method);
        // The first method's name and the second method's price are read from the list rows.
        assertEquals("Standard", text(methods.getChildAt(0), R.id.tv_name));
        assertEquals("$15.00", text(methods.getChildAt(1), R.id.tv_price));
        // Row 1 is picked through the list's item click, the same path a tap takes, before Apply.
        methods.performItemClick(methods.getChildAt(1), 1, 0);
        tap(rule, inTop(R.id.button_apply));

        // The address records both the pricing and the method id of the chosen row.
        assertEquals(2, newestAddress().getLong("shipmentPricingID"));
        assertEquals(2, newestAddress().getLong("shippingMethodID"));
        assertEquals("$15.00", shown(rule, "tv_delivery_charge_price"));
        // The server total is 54.00 with 15.00 delivery; the card test has 51.80 with 12.80
        // delivery. Both leave 39.00 for the same cart.
        assertEquals("$54.00", shown(rule, "tv_you_pay_price"));
        assertTrue(rule.app.find("btn_place_order").isEnabled());
    }

    @Test
    public void cardPaymentUnpaidClosesThePageAndPaidCompletesTheOrder() throws Exception {
        lastAddress(2);
        UserOrderReviewActivity review = toPayment(rule);
        // Country 2's default shipping method costs 12.80.
        assertEquals("$12.80", shown(rule, "tv_delivery_charge_price"));

        rule.app.click("btn_place_order");
        // The payment method dialog was shown but is closed again, since top() is null. No order
        // exists and the server cart keeps its line.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PaymentMethodDlg));
        assertEquals(null, top());
        assertEquals(0, orders().length());
        assertEquals(1, serverCart().length());

        // With the server now reporting the card as paid, the same button stores a paid credit
        // order and empties the cart.
        ServerRule.server.setPaid(true);
        rule.app.click("btn_place_order");
        JSONObject order = orders().getJSONObject(0);
        assertEquals("credit", order.getString("paymentType"));
        assertEquals("paid", order.getString("status"));
        assertEquals(51.8, order.getDouble("total"), 0.001);
        assertEquals(0, serverCart().length());
        finishOrder(rule, review);
    }

    @Test
    public void payPalUnpaidKeepsTheCartAndPaidIsConfirmedByTheServer() throws Exception {
        lastAddress(1);
        UserOrderReviewActivity review = toPayment(rule);
        // Choosing PayPal keeps the review page and puts one CheckoutButton into
        // layout_paypal_payment.
        rule.app.click("PayPal");
        assertEquals(review, rule.app.current());
        ViewGroup payPalButton = (ViewGroup) rule.app.find("layout_paypal_payment");
        assertEquals(1, payPalButton.getChildCount());
        assertTrue(payPalButton.getChildAt(0) instanceof CheckoutButton);
        assertEquals(0, orders().length());
        // a report that the payment did not complete makes no order
        new GetPaymentSuccessTask(review, "stub-paykey-unpaid", "CANCELED", null).execute();
        // The canceled report, delivered straight to the task, leaves the server cart untouched.
        rule.app.settle();
        assertEquals(1, serverCart().length());

        // Once PayPal reports paid, the server stores a paypal order whose payKey has the expected
        // prefix, with a total of 44 for country 1's default method.
        PayPalActivity.setPaidForTest(true);
        rule.app.click("PayPal");
        JSONObject order = orders().getJSONObject(0);
        assertEquals("paypal", order.getString("paymentType"));
        assertTrue(order.getString("payKey").startsWith("stub-paykey-"));
        assertEquals(44, order.getDouble("total"), 0.001);
        assertEquals(0, serverCart().length());
        finishOrder(rule, review);
    }
}

/*
 * Shows the signed-in user's cart for review and takes them through checkout: shipping address,
 * then shipping method, then payment by a card iframe dialog or a PayPal chain payment. onCreate
 * sends the user back to the splash screen when no one is logged in. Otherwise it builds the
 * layout, sets up PayPal only when the user's payment type allows it, and loads the cart from the
 * server. Shared state gates checkout: mShipAddress must have a positive id and
 * isSuccessShipMethod must be true before either payment path goes ahead. Saving an address opens
 * the shipping method dialog, whose success unlocks the payment controls and fetches the delivery
 * charge and total. Both payment paths end in onSuccessOrder, which returns RESULT_OK to the
 * caller and finishes.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalAdvancedPayment;
import com.paypal.android.MEP.PayPalReceiverDetails;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.AddressDlg;
import com.solrovia.photofixapp.dialog.OrderCompleteDlg;
import com.solrovia.photofixapp.dialog.OrderReviewEditDlg;
import com.solrovia.photofixapp.dialog.PaymentMethodDlg;
import com.solrovia.photofixapp.dialog.ShipMethodDlg;
import com.solrovia.photofixapp.entity.CartItem;
import com.solrovia.photofixapp.entity.ChainPaymentInfo;
import com.solrovia.photofixapp.entity.ShipAddressInfo;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.GetCartTask;
import com.solrovia.photofixapp.network.GetChainPaymentInfoTask;
import com.solrovia.photofixapp.network.GetPaymentIFrameTask;
import com.solrovia.photofixapp.network.GetPaymentSuccessTask;
import com.solrovia.photofixapp.network.GetShipmentPriceTask;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

/**
 * The View.OnClickListener method below does nothing, and no view in this class registers the
 * activity itself as its listener.
 */
public class UserOrderReviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the PayPal checkout activity; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQUEST_CHAIN_PAYMENT = 1;

    /**
     * Quantity spinner labels, where position i shows count i + 1, so only counts 1 to 5 have an
     * entry.
     */
    String[] QUANTITIES = new String[]{
            "1", "2", "3", "4", "5"
    };

    TopNavigationBar topNavigationBar;

    TextView tvYourCart;
    ListView lvCarts;

    /**
     * Read directly by CartListAdapter, so refreshCartList fills this same list in place rather
     * than replacing the reference.
     */
    ArrayList<CartItem> cartList = new ArrayList<CartItem>();
    CartListAdapter cartListAdapter;

    TextView tvSubTotal;
    TextView tvTotalPrice;


    /**
     * Current shipping address, which also carries the chosen shipmentPricingID once the ship
     * method dialog returns; a positive id marks a saved address and is part of the checkout gate.
     */
    ShipAddressInfo mShipAddress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Left-to-right and right-to-left layouts share the same view ids, so the rest of setup
        // works with either.
        if(WZApplication.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.activity_order_review);
        } else {
            setContentView(R.layout.activity_order_review_rtl);
        }


        // Without a logged-in user, restart at the splash screen in a fresh task with the back
        // stack cleared, and return before initLayout, which reads WZApplication.userInfo.
        if (WZApplication.userInfo == null || (!WZApplication.userInfo.isLogined())) {

            Intent i = new Intent(this, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
        }
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        initLayout();

        // PayPal is initialized only for PAYPAL or BOTH; for the other types initLayout has
        // already hidden the PayPal container.
        if (WZApplication.userInfo.paymentType == UserInfo.PaymentType.PAYPAL
                || WZApplication.userInfo.paymentType == UserInfo.PaymentType.BOTH) {
            initLibrary();
        }

        // The cart arrives asynchronously, so the subtotal stays empty until the GetCartTask
        // callback runs.
        refreshCartList();

    }

    /**
     * Looks up views, fills labels from photographerInfo text, shows only the payment controls the
     * user's payment type allows, and sets the starting checkout state: payment and ship method
     * buttons disabled, and delivery charge and amount due at zero.
     */
    public void initLayout(){
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        // The back arrow and the drawer icon swap sides in the right-to-left layout.
        if(WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);

            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);

        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);

            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

        tvYourCart = (TextView)findViewById(R.id.tv_your_cart);
        tvYourCart.setText(WZApplication.photographerInfo.txtYourCart);

        lvCarts = (ListView)findViewById(R.id.lv_carts);
        ivPaymentDisable = (ImageView)findViewById(R.id.iv_payment_disable);
        ivShippingMethodDisable =  (ImageView)findViewById(R.id.iv_shipping_method_disable);

        btnPlaceOrder = (Button)findViewById(R.id.btn_place_order);
        btnPlaceOrder.setText(WZApplication.photographerInfo.txtPlaceOrderWithCreditCard);
        // The card order button stays visible only for BOTH or CREDIT.
        if (WZApplication.userInfo.paymentType != UserInfo.PaymentType.BOTH
                && WZApplication.userInfo.paymentType != UserInfo.PaymentType.CREDIT) {
            btnPlaceOrder.setVisibility(View.GONE);
        }

        layoutPayPalPayment = (LinearLayout) findViewById(R.id.layout_paypal_payment);
        // The PayPal container stays visible only for BOTH or PAYPAL.
        if (WZApplication.userInfo.paymentType != UserInfo.PaymentType.BOTH
                && WZApplication.userInfo.paymentType != UserInfo.PaymentType.PAYPAL) {
            layoutPayPalPayment.setVisibility(View.GONE);
        }

        paymentLayout = (RelativeLayout)findViewById(R.id.lv_payments);
        paymentLayout.setVisibility(View.GONE);

        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the margin by ResolutionSet.fPro and rounds to the nearest pixel, e.g. 10 px at
        // 1.25 gives 12.5 + 0.5 = 13.
        dividerHeight = (int) (dividerHeight*ResolutionSet.fPro+0.5);
        lvCarts.setDividerHeight(dividerHeight);

        cartListAdapter = new CartListAdapter(this);
        lvCarts.setAdapter(cartListAdapter);


        tvSubTotal = (TextView)findViewById(R.id.tv_subtotal);
        tvSubTotal.setText(WZApplication.photographerInfo.txtSubTotal);

        // The payment overlay is hidden here only if this fresh object already has a positive id;
        // otherwise it waits for onAddShippingMethod.
        mShipAddress = new ShipAddressInfo();
        if(mShipAddress.id > 0) {
            ivPaymentDisable.setVisibility(View.GONE);
        }
        tvPaymentMethod = (TextView)findViewById(R.id.tv_payment_method);

        btnAddShipAddress = (Button)findViewById(R.id.btn_add_address);
        btnAddPaymentMethod = (Button) findViewById(R.id.btn_add_payment);
        // Stays disabled until a shipping method succeeds in onAddShippingMethod.
        btnAddPaymentMethod.setEnabled(false);

        btnAddShipMethod = (Button) findViewById(R.id.btn_shipping_method);
        // Stays disabled until a saved address with a positive id comes back from AddressDlg.
        btnAddShipMethod.setEnabled(false);

        btnAddShipAddress.setText(WZApplication.photographerInfo.txtAddShippingAddress);
        tvPaymentMethod.setText(WZApplication.photographerInfo.txtPaymentMethod);
        btnAddPaymentMethod.setText(WZApplication.photographerInfo.txtAddPaymentMethod);
        btnAddShipMethod.setText(WZApplication.photographerInfo.txtAddShippingMethod);

        tvTotalPrice = (TextView)findViewById(R.id.tv_total_price);

        tvDeliveryCharge =(TextView)findViewById(R.id.tv_delivery_charge);
        tvDeliveryCharge.setText(WZApplication.photographerInfo.txtDeliveryCharges);

        tvDeliveryChargePrice =(TextView)findViewById(R.id.tv_delivery_charge_price);

        // "%s%.2f" puts the user's currency text before a two-decimal amount, e.g. "$" and 0.0
        // give "$0.00".
        tvDeliveryChargePrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, 0.0));

        tvYouPay = (TextView)findViewById(R.id.tv_you_pay);
        tvYouPay.setText(WZApplication.photographerInfo.txtYouPay);

        tvYouPayPrice = (TextView)findViewById(R.id.tv_you_pay_price);
        tvYouPayPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, 0.0));

        ivPlaceOrderDisable = (ImageView)findViewById(R.id.iv_place_order_disable);

        onTopLeftClick(null);

    }

    private void adjustButtonsSize() {
        // Collections.max picks the largest current width among the three buttons, e.g. 120, 180
        // and 150 give 180, which is then written into layout params and applied.
        Integer maxSize = Collections.max(Arrays.asList(btnAddShipMethod.getWidth(), btnAddShipAddress.getWidth(), btnAddPaymentMethod.getWidth()));

        ViewGroup.LayoutParams shipAddressParams = btnAddShipAddress.getLayoutParams();
        shipAddressParams.width = maxSize;
        btnAddShipAddress.setLayoutParams(shipAddressParams);

        ViewGroup.LayoutParams paymentMethodParams = btnAddPaymentMethod.getLayoutParams();
        paymentMethodParams.width = maxSize;
        btnAddPaymentMethod.setLayoutParams(paymentMethodParams);

        ViewGroup.LayoutParams shipMethodParams = btnAddShipMethod.getLayoutParams();
        paymentMethodParams.width = maxSize;
        btnAddShipMethod.setLayoutParams(shipMethodParams);

    }
//--------------------------------PayPal-------------------------------------------------------------------------------

    public void initLibrary() {
        // getInstance returns null until the library has been initialized, so setup runs once per
        // process and later calls reuse the instance; both branches end by showing the checkout
        // button.
        PayPal pp = PayPal.getInstance();

        if(pp == null) {
            pp = PayPal.initWithAppID(this, "PAYPAL_APP_ID", 1);



            pp.setLanguage("en_US"); // Sets the language for the library.
            // Sets the fees payer. If there are fees for the transaction, this person will pay for them. Possible values are FEEPAYER_SENDER,
            // FEEPAYER_PRIMARYRECEIVER, FEEPAYER_EACHRECEIVER, and FEEPAYER_SECONDARYONLY.
            pp.setFeesPayer(0);
            // Set to true if the transaction will require shipping.
            pp.setShippingEnabled(false);

            pp.setDynamicAmountCalculationEnabled(false); // Dynamic Amount Calculations disabled
            showPayPalButton();
        }
        else {
            showPayPalButton();
        }
    }


    /**
     * Holds the PayPal checkout button; hidden in initLayout when the payment type excludes
     * PayPal.
     */
    private LinearLayout layoutPayPalPayment;
    /**
     * The button currently in layoutPayPalPayment, replaced every time showPayPalButton runs.
     */
    private CheckoutButton paypalCheckout;

    /**
     * Clears the container and adds a brand-new checkout button, so repeated calls never stack
     * buttons; it runs again after every blocked, cancelled, failed or rejected PayPal attempt.
     */
    private void showPayPalButton() {
        //Remove previous PayPal button
        removePayPalButton();

        paypalCheckout = PayPal.getInstance().getCheckoutButton(this, 2, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        paypalCheckout.setLayoutParams(params);
        layoutPayPalPayment.addView(paypalCheckout);

        paypalCheckout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a saved address or a chosen shipping method the click only rebuilds the
                // button, and no server request is made.
                if(mShipAddress == null || (!(mShipAddress.id > 0)) || (!isSuccessShipMethod)){
                    showPayPalButton();
                    return;
                }

                // Asks the server for the chain payment split; a non-null result goes to
                // createChainPayment, while null shows a toast and leaves the button as it is.
                new GetChainPaymentInfoTask(getActivity(), true, new GetChainPaymentInfoTask.OnGetPaymentInfoListener() {
                    @Override
                    public void onResponse(ChainPaymentInfo chainPaymentInfo) {
                        if (chainPaymentInfo != null) {
                            createChainPayment(chainPaymentInfo);
                        } else {
                            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute();

            }
        });

    }

    /**
     * Builds a PayPal advanced payment from the server's receiver list and starts checkout for a
     * result. The first pair becomes the main receiver and every later pair a secondary receiver
     * with its own amount. Example: receivers (A, 90) and (B, 10) with total 100 give A a subtotal
     * of 100 marked primary, plus B with 10.
     */
    private void createChainPayment(ChainPaymentInfo chainPaymentInfo) {

        // An empty list has no main receiver, and receivers.get(0) below would throw.
        if (chainPaymentInfo.receivers.isEmpty()) {
            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
            return;
        }

        PayPalAdvancedPayment payment = new PayPalAdvancedPayment();
        payment.setCurrencyType(chainPaymentInfo.currencyCode);
        payment.setMemo(chainPaymentInfo.shortDescription);
        payment.setMerchantName("ExampleMerchant");

        PayPalReceiverDetails mainReceiver = new PayPalReceiverDetails();
        Pair<String, Double> firstReceiver = chainPaymentInfo.receivers.get(0);
        mainReceiver.setRecipient(firstReceiver.first);
        mainReceiver.setMerchantName(WZApplication.photographerInfo.name);

        // The primary flag is set only when secondary receivers follow; with a single receiver it
        // stays unset.
        if (chainPaymentInfo.receivers.size() > 1) {
            mainReceiver.setIsPrimary(true);
        }

        // The main receiver's subtotal is the whole total, not its own pair amount; that amount is
        // only logged in the loop below.
        mainReceiver.setSubtotal(BigDecimal.valueOf(chainPaymentInfo.total));
        payment.getReceivers().add(mainReceiver);

        // Index 0 was already added as the main receiver above, so the loop only logs it and adds
        // receivers from index 1 on.
        for (int i = 0; i < chainPaymentInfo.receivers.size(); i++) {
            Pair<String, Double> p = chainPaymentInfo.receivers.get(i);

            if (i == 0) {
                Log.d("REQUEST", "Main receiver is " + p.first
                        + " will receive " + String.valueOf(p.second)
                        + chainPaymentInfo.currencyCode);
                continue;
            }

            PayPalReceiverDetails paymentReceiver = new PayPalReceiverDetails();
            paymentReceiver.setRecipient(p.first);
            paymentReceiver.setSubtotal(BigDecimal.valueOf(p.second));
            payment.getReceivers().add(paymentReceiver);

            Log.d("REQUEST", "Secondary receiver is " + p.first
                    + " will receive " + String.valueOf(p.second)
                    + chainPaymentInfo.currencyCode);
        }

        // checkout returns the Intent for the PayPal activity; its result comes back to
        // onActivityResult under REQUEST_CHAIN_PAYMENT.
        Intent intent = PayPal.getInstance().checkout(payment, UserOrderReviewActivity.this);

        startActivityForResult(intent, REQUEST_CHAIN_PAYMENT);

    }

    /**
     * The null check covers calls made before initLayout has found the container.
     */
    private void removePayPalButton() {
        if (layoutPayPalPayment != null) {
            layoutPayPalPayment.removeAllViews();
            paypalCheckout = null;
        }
    }

//----------------------------Adaptor----------------------------------------------------------------------------

    class CartListAdapter extends BaseAdapter{


        Context mContext;

        private LayoutInflater inflater = null;

        /**
         * Reads the outer cartList directly; getItem returns null and getItemId returns 0, so
         * anything that relies on those gets no item data.
         */
        public CartListAdapter(Context c){
            mContext = c;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Guards against a null list, though cartList is assigned at construction.
            return cartList != null ? cartList.size(): 0;
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a left-to-right or right-to-left row only when there is no view to recycle,
         * then rebinds every field, because a recycled row still shows the previous item's state.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                if(WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_cart, null);

                } else {
                    v = inflater.inflate(R.layout.item_cart_rtl, null);
                }
                // Runs only on newly inflated rows; recycled rows already went through it.
                ResolutionSet._instance.iterateChild(v);
            }

            final CartItem cartItem = cartList.get(pos);

            ViewPager pager = (ViewPager)v.findViewById(R.id.pager);

            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            tvName.setText(cartItem.name);


            TextView tvPrice = (TextView)v.findViewById(R.id.tv_price);

            RelativeLayout rvDiscountPrice = (RelativeLayout)v.findViewById(R.id.rv_discount_price);
            TextView tvOldPrice = (TextView)v.findViewById(R.id.tv_old_price);
            // The old price always shows the full price, but its container is visible only when a
            // discount applies.
            tvOldPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, cartItem.price));

            LinearLayout lvDiscountMark = (LinearLayout)v.findViewById(R.id.lv_discount_mark);


            // A discount is shown only when there is non-empty text and a positive discountPrice.
            // Example: price 20 and discountPrice 15 show 15.00 as the price, with 20.00 as the
            // old price. Otherwise the full price is shown and both discount views are hidden.
            if(cartItem.discountText != null && (!cartItem.discountText.isEmpty())
                    && cartItem.discountPrice > 0) {
                lvDiscountMark.setVisibility(View.VISIBLE);
                rvDiscountPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, cartItem.discountPrice));
            } else{
                lvDiscountMark.setVisibility(View.GONE);
                rvDiscountPrice.setVisibility(View.GONE);
                tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, cartItem.price));
            }



            TextView tvDiscount = (TextView)v.findViewById(R.id.tv_discount_price);
            tvDiscount.setText(cartItem.discountText);

            ImageView ivPicture = (ImageView)v.findViewById(R.id.image);
            String url = "";
            // The first gallery image is the thumbnail; with no images the url stays as
            // initialized.
            if(cartItem.imagesGallery.size() > 0) {

                url = cartItem.imagesGallery.get(0);

            }

            PicassoLoader.loadImage(UserOrderReviewActivity.this, ivPicture, url);

            Spinner spnQuantity = (Spinner)v.findViewById(R.id.spn_quantity);
            // Quantity is shown read-only; the cart cannot be changed on this screen.
            spnQuantity.setEnabled(false);


            ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.view_spinner_country, QUANTITIES);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnQuantity.setAdapter(adapter);

            // Counts 1 to 5 map to position count - 1, e.g. count 3 selects index 2, showing "3";
            // other counts have no entry, so no selection is made.
            if(cartItem.count < 6 && cartItem.count > 0) {
                spnQuantity.setSelection(cartItem.count - 1);
            }

            ImageView ivDeleteCart = (ImageView) v.findViewById(R.id.iv_cart_delete);
            // The delete control is hidden, so items cannot be removed here.
            ivDeleteCart.setVisibility(View.GONE);

            LinearLayout lvPinkBlock = (LinearLayout) v.findViewById(R.id.lv_pink_block);
            // SINGLE items show the edit block only with exactly one image and a maximum of one,
            // ALBUM items always show it, and other types hide it; INVISIBLE keeps the row's
            // spacing.
            if(cartItem.previewType == CartItem.SINGLE){
                if (cartItem.numberOfImages == 1 && cartItem.maxImages == 1){
                    lvPinkBlock.setVisibility(View.VISIBLE);
                } else {
                    lvPinkBlock.setVisibility(View.INVISIBLE);
                }
            } else if(cartItem.previewType == CartItem.ALBUM) {
                lvPinkBlock.setVisibility(View.VISIBLE);

            } else {
                lvPinkBlock.setVisibility(View.INVISIBLE);
            }
            // SINGLE opens the edit dialog for this item, ALBUM opens the album preview by cart
            // item id, and other preview types do nothing.
            lvPinkBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cartItem.previewType == CartItem.SINGLE)
                        new OrderReviewEditDlg(mContext, cartItem).show();
                    else if (cartItem.previewType == CartItem.ALBUM){
                        startActivity(CartPreviewForQuickAlbumActivity.newIntent(UserOrderReviewActivity.this, cartItem.id));
                    }
                }
            });

            return v;
        }
    }


    Button btnPlaceOrder;
    /**
     * Overlay on the payment area, hidden once a shipping method succeeds.
     */
    ImageView ivPaymentDisable;
    /**
     * Overlay on the shipping method button, hidden once an address with a positive id is saved.
     */
    ImageView ivShippingMethodDisable;
    /**
     * Overlay on the order button, shown again whenever a new address is saved and hidden when its
     * shipping method succeeds.
     */
    ImageView ivPlaceOrderDisable;
    TextView tvPaymentMethod;

    Button btnAddShipAddress;
    Button btnAddPaymentMethod;
    Button btnAddShipMethod;

    TextView tvDeliveryCharge;
    TextView tvDeliveryChargePrice;

    TextView tvYouPay;
    TextView tvYouPayPrice;

    RelativeLayout paymentLayout;

    /**
     * Cart sum from the latest refresh, before delivery charges.
     */
    private double mTotalPrice;

    /**
     * The right navigation icon closes the screen without setting a result.
     */
    @Override
    public void onTopRightClick(View view){

        finish();
    }
    @Override
    public void onClick(View v){}

    /**
     * Loads the cart from the server and replaces cartList in place. The subtotal is the sum of
     * count times discountPrice, or times price when discountPrice is not positive. Example: A at
     * 10 × 2 plus B with price 20, discountPrice 15 × 1 gives 20 + 15 = 35. A null result keeps
     * the previous list and total.
     */
    public void refreshCartList(){

        new GetCartTask(this, true, new GetCartTask.OnGetCartsListner() {
            @Override
            public void OnGetCarts(ArrayList<CartItem> cartItems) {
                if (cartItems != null) {
                    cartList.clear();

                    cartList.addAll(cartItems);
                    cartListAdapter.notifyDataSetChanged();


                    double totalPrice = 0;
                    for(CartItem cartItem : cartList) {
                        if(cartItem.discountPrice > 0) {
                            totalPrice += cartItem.discountPrice * cartItem.count;
                        } else {
                            totalPrice += cartItem.price * cartItem.count;
                        }
                    }
                    mTotalPrice = totalPrice;
                    tvTotalPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, totalPrice));
                }
            }
        }).execute();
    }

    boolean isSuccessPayment = false;
    /**
     * Set only when the shipping method dialog succeeds; the PayPal click and onPlaceOrder both
     * require it.
     */
    boolean isSuccessShipMethod = false;
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under the name "UserCheckout" on every resume.
        application.handleScreenTrackingAnalytics("UserCheckout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHAIN_PAYMENT) {
            switch (resultCode) {
                case RESULT_OK:
                    String paykey = data.getStringExtra("com.paypal.android.PAY_KEY");
                    String paymentStatus = data.getStringExtra("com.paypal.android.PAYMENT_STATUS");

                    new GetPaymentSuccessTask(this, paykey, paymentStatus, new GetPaymentSuccessTask.OnGetProductCategoriesListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optString returns an empty string when the field is missing, so a
                            // response without it counts as a failure.
                            if (response.optString("suceess").equals("true")) {
                                onSuccessOrder();
                            } else {
                                Toast.makeText(application, "PaymentType failed",Toast.LENGTH_LONG).show();
                                showPayPalButton();
                            }
                        }
                    }).execute();
                    break;

                case RESULT_CANCELED:
                    // The user canceled the payment operation
                    showPayPalButton();
                    break;

                // PayPal payment failure
                case 2:
                    showPayPalButton();
                    // PayPal puts the error id and message in the result extras; the message is
                    // shown to the user and the id is only logged.
                    String errorID = data.getStringExtra("com.paypal.android.ERROR_ID");
                    String errorMessage = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

                    Log.d("PAYPAL", "Paypal error ID: " + errorID);
                    break;

            }
        }
    }

    /**
     * Fetches the delivery charge and grand total for a shipment pricing id and shows both strings
     * exactly as the server formats them.
     */
    public void loadShipmentPriceAndTotal(long shipmentPricingID){
        new GetShipmentPriceTask(this, false, shipmentPricingID, new GetShipmentPriceTask.OnGetShipmentPriceListener() {
            @Override
            public void onResponse(String shipmentPrice, String total) {
                tvDeliveryChargePrice.setText(shipmentPrice);
                tvYouPayPrice.setText(total);
            }
        }).execute();
    }


    /**
     * Opens the address dialog. A saved address with a positive id relabels the button for
     * editing, unlocks the shipping method and disables the order button until a method is chosen,
     * then opens the shipping method dialog at once. The result is stored even when its id is not
     * positive, but the controls then stay as they were.
     */
    public void onAddShippingAddress(View v){

        AddressDlg aDlg = new AddressDlg(this, new AddressDlg.OnSuccesSaveListner() {
            @Override
            public void onSucces(ShipAddressInfo shipAddrInfo) {
                mShipAddress = shipAddrInfo;
                Log.d("Ship Address ID", String.format("%d", mShipAddress.id));

                if(mShipAddress.id > 0) {
                    btnAddShipAddress.setText(WZApplication.photographerInfo.txtEditShippingAddress);
                    ivShippingMethodDisable.setVisibility(View.GONE);
                    btnAddShipMethod.setEnabled(true);

                    ivPlaceOrderDisable.setVisibility(View.VISIBLE);
                    btnPlaceOrder.setEnabled(false);

                    application.handleEventTrackingAnalytics("UserCheckout", "onAddShippingAddress", String.format("ShipAddressID:%d", shipAddrInfo.id));

                    onAddShippingMethod(null);
                }
            }
        });
        // ADJUST_RESIZE shrinks the dialog window so the soft keyboard does not cover its fields,
        // and STATE_HIDDEN keeps the keyboard closed when the dialog opens.
        aDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        aDlg.show();
    }

    /**
     * Requests the card payment iframe URL with the user GUID and shipment pricing id; the button
     * that calls this is enabled only after a shipping method succeeds.
     */
    public void onAddPaymentMethod(View v){

        JSONObject paramJson = new JSONObject();
        try{
            paramJson.put("uguid", WZApplication.userInfo.GUID);
            paramJson.put("shipmentPricingID", mShipAddress.shipmentPricingID);
        }catch (Exception e){}

        new GetPaymentIFrameTask(this, paramJson, true, new GetPaymentIFrameTask.OnGetPaymentIframeListener() {
            @Override
            public void onResponse(String url) {
                showPaymentDlg(url);
            }
        }).execute();
    }

    /**
     * Shows the card payment iframe; on success it marks the payment done, opens the order
     * complete dialog and logs the event.
     */
    public void showPaymentDlg(String iFrameUrl){

        PaymentMethodDlg pDlg = new PaymentMethodDlg(this, iFrameUrl, new PaymentMethodDlg.OnPaymentSuccessListner() {
            @Override
            public void onSucces() {
                isSuccessPayment = true;
                onSuccessOrder();

                application.handleEventTrackingAnalytics("UserCheckout", "onAddPaymentMethod", "result: success");
            }
        });
        pDlg.show();
    }

    /**
     * Opens the shipping method dialog for the current address. On success it stores the returned
     * address with its pricing id, removes the overlays, enables payment and the order button,
     * marks the method as chosen, and loads the delivery charge and total.
     */
    public void onAddShippingMethod(View v){
        ShipMethodDlg shipMethodDlg = new ShipMethodDlg(this, mShipAddress, new ShipMethodDlg.OnShipMethodSuccessListner() {
            @Override
            public void onSucces(ShipAddressInfo newData) {
                mShipAddress = newData;
                ivPaymentDisable.setVisibility(View.GONE);
                btnAddPaymentMethod.setEnabled(true);

                btnPlaceOrder.setEnabled(true);
                ivPlaceOrderDisable.setVisibility(View.GONE);

                isSuccessShipMethod = true;

                loadShipmentPriceAndTotal((int)newData.shipmentPricingID);

                application.handleEventTrackingAnalytics("UserCheckout", "onAddShippingMethod", String.format("ShipAddressID:%d", newData.id));
            }
        });
        shipMethodDlg.show();
    }

    /**
     * Card checkout: the same gate as the PayPal click, but it returns silently. The request also
     * sends shippingAddressID, and the returned URL opens in the payment dialog.
     */
    public void onPlaceOrder(View v){
        if(mShipAddress == null || (!(mShipAddress.id > 0)) || (!isSuccessShipMethod)){
            return;
        }

        JSONObject paramJson = new JSONObject();
        try{
            paramJson.put("uguid", WZApplication.userInfo.GUID);
            paramJson.put("shipmentPricingID", mShipAddress.shipmentPricingID);
            paramJson.put("shippingAddressID", mShipAddress.id);
        }catch (Exception e){}

        new GetPaymentIFrameTask(this, paramJson, true, new GetPaymentIFrameTask.OnGetPaymentIframeListener() {
            @Override
            public void onResponse(String url) {
                showPaymentDlg(url);
            }
        }).execute();

    }

    /**
     * Both payment paths end here; confirming the dialog sets RESULT_OK for the calling activity,
     * logs the event and closes the screen.
     */
    public void onSuccessOrder(){
        OrderCompleteDlg oDlg = new OrderCompleteDlg(this, new OrderCompleteDlg.OnOrderCompleteListener() {
            @Override
            public void onSucces() {

                setResult(RESULT_OK);
                application.handleEventTrackingAnalytics("UserCheckout", "onSuccessOrder", "Success!");
                finish();
            }
        });
        oDlg.show();
    }
}

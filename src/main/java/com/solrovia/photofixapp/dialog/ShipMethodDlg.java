/*
 * Lets the user pick a shipping method for a given address and saves that choice with the address.
 * initLayout shows a progress bar and starts GetShippingMethodTask for the address's country. Its
 * callback copies the result into mShipMethodList, which the inner adapter reads directly. Tapping
 * a row stores selectedIndex and redraws the rows so the selection image moves. Apply writes the
 * chosen method onto the address, sends it with SaveShipAddressTask, and hands a non-null result
 * to the listener before closing.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ShipAddressInfo;
import com.solrovia.photofixapp.entity.ShipMethodInfo;
import com.solrovia.photofixapp.network.GetShippingMethodTask;
import com.solrovia.photofixapp.network.SaveShipAddressTask;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipMethodDlg extends BaseDialog implements View.OnClickListener {

    Context mContext;
    WZApplication application;
    Button mBtnApply;

    ListView listView;
    ShipMethodListAdapter adapter;
    /**
     * Shared with the inner adapter, which reads it directly; the callback refills this same
     * instance instead of replacing it.
     */
    ArrayList<ShipMethodInfo>  mShipMethodList = new ArrayList<>();

    /**
     * Starts at 0, so the first method is shown as selected without a tap; refilling the list does
     * not reset it.
     */
    int selectedIndex = 0;
    OnShipMethodSuccessListner listner;
    ShipAddressInfo shipAddress;
    /**
     * Only the reference is stored, so the ids that onApply sets end up on the caller's own
     * address object.
     */
    public ShipMethodDlg(Context context, ShipAddressInfo shipAddress, OnShipMethodSuccessListner listner) {
        super(context);
        mContext = context;
        this.listner = listner;
        this.shipAddress = shipAddress;
        application = (WZApplication) mContext.getApplicationContext();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.dlg_shipping_method);
        } else {
            setContentView(R.layout.dlg_shipping_method_rtl);
        }
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);

        initLayout();
    }

    public void initLayout() {
        mBtnApply = (Button)findViewById(R.id.button_apply);
        listView = (ListView) findViewById(R.id.lv_ship_method);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);


        adapter = new ShipMethodListAdapter(mContext);
        listView.setAdapter(adapter);
        // The list stays hidden and Apply stays disabled and grey until the shipping-method
        // callback fills the list. Without any method Apply stays so.
        listView.setVisibility(View.GONE);
        mBtnApply.setEnabled(false);
        mBtnApply.setBackgroundResource(R.drawable.light_grey_rectangle);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });


        mBtnApply.setOnClickListener(this);
        mBtnApply.setText(WZApplication.photographerInfo.txtApply);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(WZApplication.photographerInfo.txtEnterShippingMethod);

        // The methods offered depend only on the countryID of the address passed in.
        new GetShippingMethodTask(mContext, true, shipAddress.countryID, new GetShippingMethodTask.OnGetShipMethodListner() {
            @Override
            public void onGetShippingMethods(ArrayList<ShipMethodInfo> shippingMethods) {

            mShipMethodList.clear();
            for(int i = 0; i < shippingMethods.size(); i++) {
                mShipMethodList.add(shippingMethods.get(i));
            }
                adapter.notifyDataSetChanged();
                // With an empty result, the progress bar is still hidden and an empty list is
                // shown, but Apply stays disabled.
                if (!mShipMethodList.isEmpty()) {
                    mBtnApply.setEnabled(true);
                    mBtnApply.setBackgroundResource(R.drawable.procced_checkout_button);
                }

                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }).execute();

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnApply) {
            onApply();
        }
    }

    public void onApply() {
        try{
            // Apply is enabled only after the list got at least one entry, so index 0, the
            // default, exists by then.
            ShipMethodInfo shipMethod = mShipMethodList.get(selectedIndex);
            shipAddress.shipmentPricingID = shipMethod.id;
            shipAddress.shippingMethodID = shipMethod.shippingMethodID;

            // Gson serialises the address to a JSON string and JSONObject parses it back, so that
            // the extra uguid key can be added. A JSONException is only logged and the dialog
            // stays open.
            JSONObject jsonAddress = new JSONObject(new Gson().toJson(shipAddress));
            jsonAddress.put("uguid", WZApplication.userInfo.GUID);
            new SaveShipAddressTask(mContext, jsonAddress, true, new SaveShipAddressTask.OnSaveShipAddressListner() {
                @Override
                public void OnSaveShipAddress(ShipAddressInfo result) {
                    // A null result leaves the dialog open and does not notify the listener.
                    if(result != null) {
                        listner.onSucces(result);
                        dismiss();
                    }
                }
            }).execute();

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    class ShipMethodListAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;
        Context mContext;
        public ShipMethodListAdapter(Context context) {
            mContext=context;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mShipMethodList != null ? mShipMethodList.size() : 0;
        }

        /**
         * getView reads mShipMethodList by position itself, so these two stubs are not used by it.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v=convertView;

            // A new row is inflated and scaled once; a recycled row keeps its layout, so the texts
            // and the selection image are set again on every call.
            if(v==null)
            {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_ship_method, null);
                } else {
                    v = inflater.inflate(R.layout.item_ship_method_rtl, null);
                }
                ResolutionSet._instance.iterateChild(v);
            }

            ShipMethodInfo shipMethodInfo = mShipMethodList.get(position);

            ImageView ivSelect = (ImageView) v.findViewById(R.id.iv_select);
            if (position == selectedIndex) {
                ivSelect.setBackgroundResource(R.drawable.circle_grey_on);
            } else {
                ivSelect.setBackgroundResource(R.drawable.circle_grey);
            }

            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            tvName.setText(shipMethodInfo.shippingMethodName);

            TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
            TextView tvDescription = (TextView) v.findViewById(R.id.tv_description);

            // Currency text followed by the price with two decimals, e.g. "$" and 4.5 give
            // "$4.50".
            tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, shipMethodInfo.price));
            tvDescription.setText(shipMethodInfo.shippingMethodDescription);

            return v;
        }

    }

    /**
     * Called only after the save returned a non-null address, just before the dialog closes.
     */
    public interface OnShipMethodSuccessListner{
        public void onSucces(ShipAddressInfo shipAddress);
    }

}

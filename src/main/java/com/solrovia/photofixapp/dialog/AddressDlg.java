/*
 * Collects a shipping address in a dialog and saves it through SaveShipAddressTask. On creation it
 * picks the English or right-to-left layout and sets labels from WZApplication.photographerInfo
 * text. It then chains three loads: the last saved address fills the text fields and is kept in
 * mShipAddress, the countries fill their spinner with the saved country preselected, and each
 * country selection loads that country's states with the saved state preselected. onApply reads
 * the selected country and state with the field texts, validates them and sends them. Only a
 * non-null saved result reaches the listener and closes the dialog.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.CountryInfo;
import com.solrovia.photofixapp.entity.ShipAddressInfo;
import com.solrovia.photofixapp.entity.StateInfo;
import com.solrovia.photofixapp.network.GetCountriesTask;
import com.solrovia.photofixapp.network.GetLastShipAddressTask;
import com.solrovia.photofixapp.network.GetStatesTask;
import com.solrovia.photofixapp.network.SaveShipAddressTask;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDlg extends BaseDialog implements View.OnClickListener
{
    
    // Views
    Spinner                 mSpnStates, mSpnCountries;
    Button                  mBtnApply;
    EditText mEdtCity, mEdtFirstName, mEdtLastName, mEdtPhone, mEdtEmail, mEdtAddress1, mEdtZipcode, mEdtState;
    TextView tvCountry, tvState;
    ArrayAdapter<String> countryAdapter;
    
    ArrayAdapter<String> stateAdapter;
    // Data
    ArrayList<CountryInfo> mCountries     = new ArrayList<>();
    /**
     * Index-aligned with mStatesNames, which backs the state adapter.
     */
    ArrayList<StateInfo>   mStates        = new ArrayList<>();
    /**
     * Backs the country adapter, in the same order as mCountries.
     */
    ArrayList<String>      mCountryNames  = new ArrayList<>();
    ArrayList<String>      mStatesNames   = new ArrayList<>();
    /**
     * Default objects let onApply read ids before any load finishes; mSelectedState gets a fresh
     * one whenever a country has no states.
     */
    CountryInfo            mSelectedCountry = new CountryInfo();
    StateInfo              mSelectedState = new StateInfo();
    /**
     * Holds the last saved address once it has loaded; its country and state ids choose the
     * initial spinner selections.
     */
    ShipAddressInfo        mShipAddress   = new ShipAddressInfo();
    boolean                isLoadShipAddress = false;
    // App
    Context     mContext;
    
    /**
     * Called only after the server returns a saved address.
     */
    OnSuccesSaveListner listner;
    WZApplication application;
    public AddressDlg(Context context, OnSuccesSaveListner listner)
    {
        super(context);
        mContext = context;
        this.listner = listner;
        application = (WZApplication) mContext.getApplicationContext();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // English layout when isEnglishVersion is true, otherwise the right-to-left layout; both
        // need the same view ids, since initLayout looks views up by id.
        if (WZApplication.photographerInfo.isEnglishVersion())
        {
            setContentView(R.layout.dlg_shipping_address);
        }else
        {
            setContentView(R.layout.dlg_shipping_address_rtl);
        }
        
        ScrollView rootView = findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        
        initLayout();
    }
    
    public void initLayout()
    {
        TextView tvFirstName = findViewById(R.id.tv_first_name);
        tvFirstName.setText(WZApplication.photographerInfo.txtFirstName);

        TextView tvLastName = findViewById(R.id.tv_last_name);
        tvLastName.setText(WZApplication.photographerInfo.txtLastName);

        TextView tvPhone = findViewById(R.id.tv_phone);
        tvPhone.setText(WZApplication.photographerInfo.txtPhone);

        TextView tvEmail = findViewById(R.id.tv_email);
        tvEmail.setText(WZApplication.photographerInfo.txtEmail);

        tvCountry = findViewById(R.id.tv_country);
        tvCountry.setText(WZApplication.photographerInfo.txtCountry);

        TextView tvCity = findViewById(R.id.tv_city);
        tvCity.setText(WZApplication.photographerInfo.txtCity);

        TextView tvAddress1 = findViewById(R.id.tv_address1);
        tvAddress1.setText(WZApplication.photographerInfo.txtAddress);

        TextView tvZipCode = findViewById(R.id.tv_zipcode);
        tvZipCode.setText(WZApplication.photographerInfo.txtZipCode);

         tvState = findViewById(R.id.tv_state);
        tvState.setText(WZApplication.photographerInfo.txtState);
        
        mEdtFirstName = findViewById(R.id.edt_first_name);
        mEdtLastName = findViewById(R.id.edt_last_name);
        mEdtPhone = findViewById(R.id.edt_phone);
        mEdtEmail = findViewById(R.id.edt_email);
        mEdtCity = findViewById(R.id.edt_city);
        mEdtState = findViewById(R.id.edt_state);
        mEdtZipcode = findViewById(R.id.edt_zipcode);

        mBtnApply = findViewById(R.id.button_apply);
        mBtnApply.setOnClickListener(this);
        mBtnApply.setText(WZApplication.photographerInfo.txtApply);
        
        mSpnCountries = findViewById(R.id.spn_countries);
        mEdtAddress1 = findViewById(R.id.edt_address1);
        mSpnCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // mCountries and mCountryNames are filled in the same order, so the spinner
                // position indexes mCountries directly.
                mSelectedCountry = mCountries.get(position);
                // Every country selection, including the one set in code by loadCountries, reloads
                // the states.
                loadStatesByCountryId(mSelectedCountry.id);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                
            }
        });
        mSpnStates    = findViewById(R.id.spn_states);
        mSpnStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // mStates is index-aligned with mStatesNames, which backs the adapter, so spinner
                // position maps to mStates.get(position).
                mSelectedState = mStates.get(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                
            }
        });
        // The state spinner and its label start hidden and are shown only when a country returns
        // states.
        mSpnStates.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);
        // Starts the chain; countries load only after this returns, so the saved country id is
        // known when the selection is chosen.
        loadLastShipAddress();
    }
    
    public void loadCountries()
    {
        new GetCountriesTask(mContext, true, new GetCountriesTask.OnGetCountriesListner()
        {
            @Override
            public void onGetCountries(ArrayList<CountryInfo> countries)
            {
                // A null result leaves the spinner without an adapter and the previous lists
                // untouched.
                if (countries == null) return;
                mCountries.clear();
                mCountryNames.clear();
                for (int i=0; i<countries.size(); i++)
                {
                    mCountryNames.add(countries.get(i).name);//add all country name
                    mCountries.add(countries.get(i));
                    
                }
                countryAdapter = new ArrayAdapter<String>(mContext, R.layout.view_spinner_country, mCountryNames);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpnCountries.setAdapter(countryAdapter);
                
                // Needs at least one country; the first one stays selected when no id matches.
                mSelectedCountry = mCountries.get(0);//select the first country
                int selection = 0;
                // Trace: a saved countryID of 5 with countries whose ids are 2, 5 and 9 gives
                // selection 1.
                for (int i=0; i<mCountries.size();i++)
                {
                    if (mCountries.get(i).id == mShipAddress.countryID)
                    {
                        selection = i;
                        break;
                    }
                }
                // Setting the selection makes the spinner report it, which runs the listener set
                // in initLayout and loads the states for that country.
                mSpnCountries.setSelection(selection);
    
                // A single country stays selected, but its spinner and label are hidden.
                if (countries.size() == 1)
                {
                    mSpnCountries.setVisibility(View.GONE);
                    tvCountry.setVisibility(View.GONE);
                }
            }
        }).execute();
    }
    
    public void loadStatesByCountryId(int countryId)
    {
        new GetStatesTask(mContext, false, countryId, new GetStatesTask.OnGetStatesListner()
        {
            @Override
            public void onGetStates(ArrayList<StateInfo> states)
            {
                // Cleared first, so a country without states keeps none from the previous country.
                // A null or empty result hides the state spinner and its label and selects no state.
                mStates.clear();
                mStatesNames.clear();
                if (states == null || states.size() <= 0){
                    mSelectedState = new StateInfo();
                    mSpnStates.setVisibility(View.GONE);
                    tvState.setVisibility(View.GONE);
                    return;
                }
                for (int i=0; i<states.size(); i++)
                {
                    mStatesNames.add(states.get(i).name);//add all state
                    mStates.add(states.get(i));
                }
                stateAdapter = new ArrayAdapter<String>(mContext, R.layout.view_spinner_country, mStatesNames);
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpnStates.setAdapter(stateAdapter);
                // Set here as well as in the spinner listener, so a state is selected even before
                // the spinner reports one.
                mSelectedState = mStates.get(0);///select first state
                mSpnStates.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                
                int selection = 0;
                // Trace: a saved stateID of 7 with states whose ids are 3 and 7 gives selection 1;
                // with no match the first state stays selected.
                for (int i=0; i<mStates.size();i++)
                {
                    if (mStates.get(i).id == mShipAddress.stateID)
                    {
                        selection = i;
                        break;
                    }
                }
                mSpnStates.setSelection(selection);
                
            }
        }).execute();
    }
    
    @Override
    public void onClick(View view)
    {
        if (view == mBtnApply)
        {
            onApply();
        }
    }
    
    public void onApply()
    {
        // Built fresh on each tap from the text fields and the currently selected country and
        // state.
        final ShipAddressInfo address = new ShipAddressInfo();
        address.clientID = WZApplication.userInfo.id;
        address.firstName = mEdtFirstName.getText().toString();
        address.lastName = mEdtLastName.getText().toString();
        address.phone = mEdtPhone.getText().toString();
        address.email = mEdtEmail.getText().toString();
        address.countryID = mSelectedCountry.id;
        address.city = mEdtCity.getText().toString();
        address.address1 = mEdtAddress1.getText().toString();
        address.postalCode = mEdtZipcode.getText().toString();
        // For a country without states this is the id of a fresh StateInfo.
        address.stateID = mSelectedState.id;
        
        // State and postal code are not required; a country id of 0 counts as missing.
        if (address.firstName.isEmpty() || address.lastName.isEmpty() || address.phone.isEmpty() || address.email.isEmpty()|| address.countryID == 0
                ||address.city.isEmpty()|| address.address1.isEmpty())
        {
            Toast.makeText(mContext, WZApplication.photographerInfo.txtPleaseFillAllDetails, Toast.LENGTH_LONG).show();
            return;
        }
        // Only the check uses the lowercased text; the address sends the email as typed.
        if (!Patterns.EMAIL_ADDRESS.matcher(address.email.toLowerCase()).matches())
        {
            Toast.makeText(mContext, WZApplication.userInfo.txtEmailNotValid, Toast.LENGTH_LONG).show();
            return;
        }
        try
        {
            // Gson serializes the address fields to JSON, and the user GUID is then added under
            // "uguid".
            JSONObject jsonAddress = new JSONObject(new Gson().toJson(address));
            jsonAddress.put("uguid", WZApplication.userInfo.GUID);
            
            new SaveShipAddressTask(mContext, jsonAddress, true, new SaveShipAddressTask.OnSaveShipAddressListner()
            {
                @Override
                public void OnSaveShipAddress(ShipAddressInfo result)
                {
                    // A null result leaves the dialog open with the entered values.
                    if (result != null)
                    {
                        listner.onSucces(result);
                        dismiss();
                    }
                }
            }).execute();
        }
        catch (JSONException e)
        {
            // A serialization failure is only printed; nothing is sent and the dialog stays open.
            e.printStackTrace();
        }
    }
    
    public void loadLastShipAddress()
    {
        new GetLastShipAddressTask(mContext, true, new GetLastShipAddressTask.OnGetLastShipAddrListner()
        {
            @Override
            public void onGetLastShipAddress(ShipAddressInfo shipAddress)
            {
                // Set whether or not an address came back.
                isLoadShipAddress = true;
                // With no saved address the fields stay empty and mShipAddress keeps its default
                // object.
                if (shipAddress != null){
                    mEdtFirstName.setText(shipAddress.firstName);
                    mEdtLastName.setText(shipAddress.lastName);
                    mEdtPhone.setText(shipAddress.phone);
                    mEdtEmail.setText(shipAddress.email);
                    mEdtCity.setText(shipAddress.city);
                    mEdtZipcode.setText(shipAddress.postalCode);
                    mEdtAddress1.setText(shipAddress.address1);
                    mShipAddress = shipAddress;
                }
                
                // Countries load in both cases, after mShipAddress is settled.
                loadCountries();
            }
        }).execute();
        
    }
    
    /**
     * Implemented by the opener to receive the address the server saved.
     */
    public interface OnSuccesSaveListner
    {
        public void onSucces(ShipAddressInfo shipAddress);
    }
}

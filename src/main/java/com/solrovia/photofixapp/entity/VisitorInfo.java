/*
 * Builds a visitor record from a JSON object, reading id, name, phone, attendance counts and
 * postfix, and marks every visitor as not invited.
 */
package com.solrovia.photofixapp.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorInfo {
    public long id = 0;
    public String name;
    public String phone;
    public long comming = 0;
    public long maybe = 0;
    public String postfix;
    public boolean invited = false;

    public VisitorInfo()
    {

    }

    public VisitorInfo( JSONObject data )
    {
        // Keys are read in order, so a missing or mistyped key stops parsing there, logs the
        // message and keeps the fields already read.
        try
        {
            id = data.getLong("id");
            name = data.getString("Name");
            phone = data.getString("Phone");
            comming = data.getLong("comming");
            maybe = data.getLong("maybe");
            postfix = data.getString("postfix");
            invited = false;
        }
        catch(JSONException e) {
            Log.d( "Visitor Info", e.getMessage() );
        }
    }

}

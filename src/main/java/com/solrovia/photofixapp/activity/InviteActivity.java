/*
 * Refreshes the not-yet-invited guest list on each resume through GetListVisitorsStatusTask,
 * filling mVisitors in place for InviteAdapter and putting the count into the title. Importing
 * first asks for the contacts permission, then ImportContactsTask reads the phone, a multi-choice
 * dialog picks contacts, BulkAddGuestTask posts them in one request, and the list reloads.
 * Inviting one row or every row opens ThanksActivity with matching lists of phones and links built
 * from the base URL of the last load. The inner adapter calls back into invite and editGuest, so
 * it shares this activity's list and base URL.
 */
package com.solrovia.photofixapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ContactInfo;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.StatisticsInfo;
import com.solrovia.photofixapp.entity.VisitorInfo;
import com.solrovia.photofixapp.network.BulkAddGuestTask;
import com.solrovia.photofixapp.network.GetListVisitorsStatusTask;
import com.solrovia.photofixapp.network.ImportContactsTask;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the guests still to invite (status 0). Guests are added one by one or imported from the
 * phone's contacts; each row can be edited or invited, and all guests can be invited at once.
 */
public class InviteActivity extends BaseActivity {

    /**
     * Request code checked in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    static final int REQUEST_READ_CONTACTS = 1;

    /**
     * Null until the first load answers; until then the title has no count and editGuest sends
     * status 0.
     */
    StatisticsInfo mStatistic;
    /**
     * The adapter reads this list directly, so it is refilled in place rather than replaced.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    /**
     * Prefix of every invitation link; it stays empty until the first load, so an invite sent
     * before then carries only the guest's postfix.
     */
    String mBaseUrl = "";

    InviteAdapter mAdapter;
    ListView lvInvites;

    TopNavigationBar mTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_invites);

        // init must come before the first onResume, whose load callback calls notifyDataSetChanged
        // on mAdapter.
        init();
        loadResources();
    }

    public void loadResources(){
        final PhotographerInfo photographerInfo = WZApplication.photographerInfo;
        // The title starts without a count; the load callback replaces it once the statistics
        // arrive.
        mTopBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(photographerInfo.txtTitleToInvite);

        setTextOfView(R.id.tv_add, photographerInfo.txtAdd);
        setTextOfView(R.id.tv_import, photographerInfo.txtImport);
        setTextOfView(R.id.tv_send_all, photographerInfo.txtSendAll);
    }

    public void init(){
        lvInvites = (ListView)findViewById(R.id.invite_list);
        mAdapter = new InviteAdapter(this);
        lvInvites.setAdapter(mAdapter);
    }

    /**
     * Reloads on every resume, so guests added, imported, edited or invited from here show up on
     * return.
     */
    @Override
    public void onResume(){
        super.onResume();
        loadInvites();
    }

    public void loadInvites(){
        // The status code 0 selects the guests not invited yet.
        new GetListVisitorsStatusTask(this, 0, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
                mStatistic = statistic;
                // Clearing first means a null visitor list from the task leaves the screen empty
                // rather than showing the previous guests.
                mVisitors.clear();
                if (visitors != null){
                    mVisitors.addAll(visitors);
                }
                mBaseUrl = baseUrl;

                mAdapter.notifyDataSetChanged();

                // For example, a title text "To invite" with a count of 3 becomes "To invite(3)",
                // with no space before the parenthesis.
                PhotographerInfo photographerInfo = WZApplication.photographerInfo;
                // The title shows the count in parentheses, as on the other guest lists.
                if (mStatistic != null)
                    mTopBar.setTitle(String.format("%s(%d)", photographerInfo.txtTitleToInvite, mStatistic.count));
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v){
        finish();
    }

    public void onAddGuest(View v){
        // No result is awaited; the new guest shows up through the reload in onResume.
        startActivity(new Intent(this, AddGuestActivity.class));
    }

    public void onImportContacts(View v){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The import starts after a grant, in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_READ_CONTACTS);
        } else {
            importContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                // An empty result array counts as a refusal, so the import does not start.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importContacts();
                } else {
                    Toast.makeText(this, "Contacts cannot be imported without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void importContacts(){
        new ImportContactsTask(this, true, new ImportContactsTask.OnImportContactsListner() {
            @Override
            public void onDone(ArrayList<ContactInfo> contacts) {
                selectContacts(contacts);
            }
        }).execute();
    }

    /**
     * Shows the contacts, one entry per phone number, for the user to pick the guests to import.
     */
    public void selectContacts(final ArrayList<ContactInfo> contacts){
        PhotographerInfo photographerInfo = WZApplication.photographerInfo;
        // One item per contact in list order, so the index the dialog reports in its listeners is
        // an index into contacts.
        CharSequence[] items = new CharSequence[contacts.size()];
        for (int i = 0; i < contacts.size(); i ++){
            ContactInfo contact = contacts.get(i);
            items[i] = contact.name + "\n" + contact.phone;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(photographerInfo.txtImportContacts);
        // With null as the checked array every row starts unchecked; each tap writes the contact's
        // selected flag, which addContacts reads later.
        builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                contacts.get(which).selected = isChecked;
            }
        });
        builder.setPositiveButton(photographerInfo.txtImportGuestList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addContacts(contacts);
            }
        });
        // The null listener only creates the button; its real handler is attached after show.
        builder.setNeutralButton(photographerInfo.txtClearSelection, null);
        final AlertDialog dialog = builder.show();

        // Set after show so that clearing keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the contact flag and the list's checked state are reset, so what the dialog
                // shows and what gets imported stay the same.
                for (int i = 0; i < contacts.size(); i ++){
                    contacts.get(i).selected = false;
                    dialog.getListView().setItemChecked(i, false);
                }
            }
        });
    }

    /**
     * Sends the selected contacts as one JSON array of {"Name","Phone"} objects, the keys add_visitor
     * and the visitor lists use.
     */
    public void addContacts(ArrayList<ContactInfo> contacts){
        JSONArray visitors = new JSONArray();
        // A JSONException stops the loop at that contact, and the request is sent with only the
        // contacts added before it.
        try {
            for (int i = 0; i < contacts.size(); i ++){
                ContactInfo contact = contacts.get(i);
                if (contact.selected){
                    JSONObject visitor = new JSONObject();
                    visitor.put("Name", contact.name);
                    visitor.put("Phone", contact.phone);
                    visitors.put(visitor);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is sent even when nothing is selected, with the body "[]"; once it answers,
        // loadInvites refreshes the list.
        new BulkAddGuestTask(this, visitors.toString(), true, new BulkAddGuestTask.OnBulkAddGuestListner() {
            @Override
            public void onBulkAddGuest() {
                loadInvites();
            }
        }).execute();
    }

    /**
     * Invites every listed guest, each with its own link.
     */
    public void onSendAll(View v){
        Intent intent = new Intent(this, ThanksActivity.class);

        // Phones and urls are parallel lists: for guests 0 and 1, phones.get(1) and urls.get(1)
        // both belong to guest 1. With no guests listed, ThanksActivity still starts with two
        // empty lists.
        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();

        for (int i = 0; i< mVisitors.size(); i ++){
            VisitorInfo visitor = mVisitors.get(i);
            phones.add(visitor.phone);
            urls.add(mBaseUrl + visitor.postfix);
        }
        // The same type value that invite sends for a single guest.
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        // The slide-up animation replaces the default transition, as in invite.
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    public void editGuest(VisitorInfo visitor)
    {
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id", visitor.id);
        intent.putExtra("name", visitor.name);
        intent.putExtra("phone", visitor.phone);
        intent.putExtra("comming", visitor.comming);
        intent.putExtra("maybe", visitor.maybe);
        // Falls back to 0 when no load has answered yet.
        intent.putExtra("status", mStatistic != null ? mStatistic.status : 0L);

        startActivity(intent);
    }

    /**
     * Sends the invitation to a single guest.
     */
    public void invite(VisitorInfo visitor){

        Intent intent = new Intent(this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        phones.add(visitor.phone);
        intent.putStringArrayListExtra("phones", phones);

        ArrayList<String> urls = new ArrayList<String>();
        // The link is the base URL from the last load followed by the guest's postfix.
        urls.add(mBaseUrl + visitor.postfix);

        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Display guests list.
     */
    class InviteAdapter extends BaseAdapter{
        private LayoutInflater inflater = null;
        Context mContext;
        public InviteAdapter(Context context){
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return mVisitors != null ? mVisitors.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from mVisitors by position in getView, so nothing in this adapter
            // depends on getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Only new rows are inflated and scaled by ResolutionSet; recycled rows are
                // already scaled and are just rebound below.
                v = inflater.inflate(R.layout.item_statistics_invite, null);

                ResolutionSet._instance.iterateChild(v);
            }

            // Held as final so that each row's listeners act on the guest bound at this position,
            // not on whatever the row shows later.
            final VisitorInfo visitor = mVisitors.get(position);
            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);

            TextView tvInvite = (TextView)v.findViewById(R.id.tv_invite);
            ImageView ivEdit = (ImageView)v.findViewById(R.id.iv_edit);

            TextView tvPhone = (TextView)v.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);

            PhotographerInfo photographerInfo = WZApplication.photographerInfo;
            tvInvite.setText(photographerInfo.txtInvite);

            // Listeners are set on every bind because rows are recycled.
            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite(visitor);
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGuest(visitor);
                }
            });

            return v;
        }
    }
}

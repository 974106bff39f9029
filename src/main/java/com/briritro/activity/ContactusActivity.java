/*
 * Shows four fixed staff entries in a list and makes two header text views tappable. Tapping one
 * copies its text into the shared contact field and opens a popup menu whose items start a phone
 * call, an SMS screen or a send action limited to one messaging app's package. All three actions
 * read the number from contact when the item is chosen, not when the menu opened. A call also
 * needs the CALL_PHONE runtime permission from API 23 on.
 */
package com.briritro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Adapter.StaffListAdapter;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.StaffModel;
import com.briritro.R;

import java.util.ArrayList;

public class ContactusActivity extends AppCompatActivity {

    private static String [] PERMISSIONS_PHONECALL = {Manifest.permission.CALL_PHONE};
    /**
     * Request code passed with the permission request, so its result comes back tagged with 100.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;

    private ExpandableHeightListView listView;
    private StaffListAdapter adapter;
    private ArrayList<StaffModel> arrayList;
    private TextView text_director_1,text_director_555;
    /**
     * Both popups and call() read this field, so tapping the other header view before choosing a
     * menu item changes which number is used.
     */
    private String contact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        listView = (ExpandableHeightListView)findViewById(R.id.list_stafflist);
        listView.setExpanded(true);
        listView.setFocusable(false);

        text_director_1 = (TextView)findViewById(R.id.textView_director_1);
        text_director_555 = (TextView)findViewById(R.id.textView_director_555);

        arrayList = new ArrayList<>();

        // Entries are built in place, not loaded from the network; each holds an id from "1" to
        // "4", a name, a role, an hours range and a phone number.
        arrayList.add(new StaffModel("1","Mr. Alex Sample","Marketing Head","11:00AM TO 08:00PM", "09000000001"));
        arrayList.add(new StaffModel("2","Mr. Ben Example","Consultant Head","10:00PM TO 08:00AM", "09000000002"));
        arrayList.add(new StaffModel("3","Mr. Chris Placeholder","IT SUPPORT(Desktop App.)","10:00AM TO 08:00PM", "09000000003"));
        arrayList.add(new StaffModel("4","Mr. Dan Demo","IT SUPPORT(Mobile App.)","10:00AM TO 08:00PM", "09000000004"));

        adapter = new StaffListAdapter(ContactusActivity.this, arrayList);
        listView.setAdapter(adapter);

        text_director_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's shown text is used as the number, so the layout has to display
                // something dialable there.
                contact = text_director_1.getText().toString();
                PopupMenu popup = new PopupMenu(ContactusActivity.this, text_director_1);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_call, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId()==R.id.call){
                            CallIntent(contact);
                        }else if(item.getItemId()==R.id.sms){
                            SMS(contact);
                        }else if(item.getItemId()==R.id.whatsapp){
                            WhatsApp(contact);
                        }


                        // Returning true marks every click as handled, including one that matches
                        // none of the three ids.
                        return true;
                    }
                });

                popup.show();

            }
        });

        text_director_555.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first view, except the number comes from this view and the
                // popup is anchored to it.
                contact = text_director_555.getText().toString();
                PopupMenu popup = new PopupMenu(ContactusActivity.this, text_director_555);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_call, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId()==R.id.call){
                            CallIntent(contact);
                        }else if(item.getItemId()==R.id.sms){
                            SMS(contact);
                        }else if(item.getItemId()==R.id.whatsapp){
                            WhatsApp(contact);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });


    }

    public void WhatsApp(String contact) {
        // An smsto: URI with ACTION_SENDTO asks for a compose target, setPackage narrows the match
        // to one package, and the chooser wraps it with an empty title.
        Uri uri = Uri.parse("smsto:" + contact);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(i, ""));
    }

    public void SMS(String contact) {
        // ACTION_VIEW on an sms: URI opens the default messaging screen addressed to contact, and
        // the sms_body extra starts it with empty text.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contact));
        sendIntent.putExtra("sms_body", "");
        startActivity(sendIntent);
    }

    public void CallIntent(String contact) {
        // The parameter shadows the field, so it is copied into the field that call() reads.
        this.contact = contact;
        call();
    }

    private void call() {
        // Below API 23 the permission is granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // This tap places no call: it only asks for the permission and returns, leaving
                // the number in contact.
                requestPermissions(PERMISSIONS_PHONECALL, PERMISSIONS_REQUEST_PHONE_CALL);
                return;
            }
        }
        // An empty number, such as one from a header view with no text, starts nothing.
        if (contact != null && !contact.equals("")) {

            // ACTION_CALL dials at once without showing the dialer, which is why CALL_PHONE is
            // needed.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + contact));
            startActivity(intent);
        }
    }
}

/*
 * Works as the menu screen for one center. It reads the center id and name from the launching
 * intent and turns five tappable layouts into launches of other supervisor screens. Each launch
 * forwards the same CENTERID and CENTERNAME extras, so every target screen works on the center
 * chosen earlier. The receiving screen also gets an empty STAFFID. The center name doubles as the
 * action bar subtitle, which is set in onResume.
 */
package com.briritro.Supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.R;

public class CenterOptionActivity extends AppCompatActivity {

    private LinearLayout layout_receivebalance;
    private LinearLayout layout_ledger_summery;
    private LinearLayout layout_cust_balance;
    private LinearLayout layout_myreceiving;
    private LinearLayout layout_ratelist;

    /**
     * These default to empty strings when the screen starts without extras. If extras exist but a
     * key is missing, getStringExtra gives null, and that null is forwarded to every launched
     * screen.
     */
    private String centerid="";
    private String centername="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centeroption);
        // getSupportActionBar is used without a null check here and in onResume, so the activity's
        // theme has to provide an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().getExtras() != null) {
            centerid=getIntent().getStringExtra("CENTERID");
            centername=getIntent().getStringExtra("CENTERNAME");
        }
        layout_receivebalance=findViewById(R.id.layout_receive_balance);
        // The view ids do not follow the field names. The ledger-summary field binds
        // layout_staff_summery and opens CenterSummeryActivity, and the customer-balance field
        // binds layout_staff_cust_balance.
        layout_ledger_summery=findViewById(R.id.layout_staff_summery);
        layout_cust_balance=findViewById(R.id.layout_staff_cust_balance);
        layout_myreceiving=findViewById(R.id.layout_myreceiving);
        layout_ratelist=findViewById(R.id.layout_ratelist);

        layout_receivebalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CenterOptionActivity.this, ReceiveBalanceActivity.class);
                intent.putExtra("CENTERID",centerid);
                intent.putExtra("CENTERNAME",centername);
                startActivity(intent);
            }
        });

        layout_ledger_summery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CenterOptionActivity.this, CenterSummeryActivity.class);
                intent.putExtra("CENTERID",centerid);
                intent.putExtra("CENTERNAME",centername);
                startActivity(intent);
            }
        });

        layout_cust_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CenterOptionActivity.this, CustomerBalanceActivity.class);
                intent.putExtra("CENTERID",centerid);
                intent.putExtra("CENTERNAME",centername);
                startActivity(intent);
            }
        });

        layout_myreceiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CenterOptionActivity.this, MyReceivingActivity.class);
                // Only this launch adds a staff id, and it is always blank, so MyReceivingActivity
                // is driven by the center alone from this screen.
                intent.putExtra("STAFFID", "");
                intent.putExtra("CENTERID", centerid);
                intent.putExtra("CENTERNAME", centername);
                startActivity(intent);
            }
        });

        layout_ratelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CenterOptionActivity.this, RateListActivity.class);
                intent.putExtra("CENTERID",centerid);
                intent.putExtra("CENTERNAME",centername);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the title and subtitle in onResume rather than onCreate reapplies them whenever
        // the screen returns to the front, for example after Back from one of the launched
        // screens.
        getSupportActionBar().setTitle("Choose Option");
        getSupportActionBar().setSubtitle(centername);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes this activity, which returns to whichever screen started it rather than
        // to a declared parent.
        finish();
        return true;
    }
}

/*
 * Shows one scheme passed in through the "MODEL" serializable extra: its name, start and end
 * dates, description, offer price, a struck-through total price and a non-scrolling list of its
 * tests fed to SchemeTestAdapter. onCreate fills scheme_model before binding any view, and the
 * book button and the view-member menu item both read it later to open other screens keyed by the
 * scheme's id. Up and home navigation simply finish the activity.
 */
package com.briritro.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Adapter.SchemeTestAdapter;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.SchemeModel;
import com.briritro.R;

public class SchemeDetailActivity extends AppCompatActivity {

    private TextView textView_description, textView_name, textView_sdate, textView_edate, textView_offeramount,
            textView_total;
    private SchemeModel scheme_model;
    private SchemeTestAdapter test_adapter;
    private ExpandableHeightListView listView;
    private Button btn_book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // scheme_model is set only from the launching intent, and the view binding below reads it
        // without a null check, so callers must pass a SchemeModel under the MODEL extra.
        if(getIntent().getExtras()!=null){
            scheme_model=(SchemeModel)getIntent().getSerializableExtra("MODEL");
        }

        btn_book = (Button)findViewById(R.id.button_book_scheme);
        textView_description =(TextView)findViewById(R.id.textView_description);
        textView_name =(TextView)findViewById(R.id.textview_name);
        textView_sdate =(TextView)findViewById(R.id.text_adapter_startdate);
        textView_edate =(TextView)findViewById(R.id.text_adapter_enddate);
        textView_offeramount =(TextView)findViewById(R.id.text_adapter_offeramount);
        textView_total =(TextView)findViewById(R.id.text_adapter_totalamount);

        textView_name.setText(scheme_model.getPackagename());
        textView_sdate.setText(scheme_model.getOfferstart());
        textView_edate.setText(scheme_model.getOfferend());
        textView_description.setText(scheme_model.getDescription());
        // Amounts are shown as raw strings wrapped in the rupee sign and a trailing "/-", so an
        // offer amount of 999 becomes "₹ 999/-".
        textView_offeramount.setText("₹ "+scheme_model.getOfferamount()+"/-");
        textView_total.setText("₹ "+scheme_model.getTotalamount()+"/-");
        // OR-ing the strike-through flag into the current flags crosses out the total while
        // keeping the TextView's other paint flags.
        textView_total.setPaintFlags(textView_total.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

        listView=(ExpandableHeightListView) findViewById(R.id.listview_schemetest);
        listView.setExpanded(true);
        listView.setFocusable(false);
        test_adapter=new SchemeTestAdapter(this,scheme_model.getArray_testmodel());
        listView.setAdapter(test_adapter);

        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SchemeDetailActivity.this,SchemeBookActivity.class);
                // The booking screen gets both the id and the name, while the view-member menu
                // item passes only the id.
                intent.putExtra("PACKAGEID",scheme_model.getId());
                intent.putExtra("PACKAGENAME",scheme_model.getPackagename());
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_packagemember, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // R.id.viewmember comes from menu_packagemember inflated in onCreateOptionsMenu; handled
        // ids return true and any other id falls through to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.viewmember:
                Intent intent=new Intent(SchemeDetailActivity.this,SchemeMemberListActivity.class);
                intent.putExtra("PACKAGEID",scheme_model.getId());
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set in onResume, so it is applied again each time the screen comes back to
        // the foreground.
        getSupportActionBar().setTitle("Scheme Detail");

    }
}

/*
 * Shows a confirmation screen for a test request. Patient details and a list of tests arrive as
 * intent extras, and the list feeds an adapter. The screen shows the summed test prices as the
 * total, plus a "remaining" figure equal to that total minus whatever is typed into the paid
 * field. onCreate binds the views, reads the extras and fills the list and both totals. It then
 * attaches a text watcher that recomputes the remaining amount on every edit. Leaving by back
 * needs two presses within two seconds.
 */
package com.briritro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briritro.Adapter.TRFConfirmTestListAdapter;
import com.briritro.Common.ExpandableHeightListView;
import com.briritro.Model.TRFTestListModel;
import com.briritro.R;

import java.util.ArrayList;

public class TRFConfirmActivity extends AppCompatActivity
{
    /**
     * Replaced by the "MODEL" extra when extras exist, which can leave it null if that extra is
     * absent. The totals methods treat null and empty alike, as a sum of zero.
     */
    private ArrayList<TRFTestListModel> arrayList;
    private ExpandableHeightListView listView;
    private TRFConfirmTestListAdapter adapter_trf;
    private String name="",address="",mobileno="",reffer_dr="";
    private TextView text_name,text_mobile,text_address,text_reffer,text_total,text_remain;
    private EditText edit_paid;
    private Button btn_done;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trfconfirm);

        arrayList=new ArrayList<>();
        listView=(ExpandableHeightListView)findViewById(R.id.listview_trftest);
        listView.setExpanded(true);
        listView.setFocusable(false);

        text_name=(TextView)findViewById(R.id.text_confirm_patientname);
        text_mobile=(TextView)findViewById(R.id.text_confirm_mobileno);
        text_address=(TextView)findViewById(R.id.text_confirm_address);
        text_reffer=(TextView)findViewById(R.id.text_confirm_reffer);
        text_total=(TextView)findViewById(R.id.text_confirm_total);
        text_remain=(TextView)findViewById(R.id.text_confirm_remaining);

        edit_paid=(EditText)findViewById(R.id.text_confirm_paid);
        btn_done=(Button)findViewById(R.id.button_done);
        if (getIntent().getExtras()!=null)
        {
            name=getIntent().getStringExtra("NAME");
            address=getIntent().getStringExtra("ADDRESS");
            mobileno=getIntent().getStringExtra("MOBILENO");
            reffer_dr=getIntent().getStringExtra("REFFER");
            arrayList=(ArrayList<TRFTestListModel>)getIntent().getSerializableExtra("MODEL");
        }
        text_name.setText(name);
        text_mobile.setText(mobileno);
        text_address.setText(address);
        text_reffer.setText(reffer_dr);

        adapter_trf=new TRFConfirmTestListAdapter(TRFConfirmActivity.this,arrayList);
        listView.setAdapter(adapter_trf);
        // Total and remaining start out equal because nothing has been typed as paid yet. For
        // prices 100 and 250 both show "350.0", the form String.valueOf gives for a double.
        TotalAmount();
        double ret=TotalAmountReturn();
        text_remain.setText(String.valueOf(ret));

        edit_paid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // An empty field skips the recalculation, as Double.valueOf("") would throw, and
                // "remaining" goes back to the whole total.
                if (s!=null && s.length()!=0)
                {
                    TotalAmountonPaid();
                }
                else
                {
                    text_remain.setText(String.valueOf(TotalAmountReturn()));
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }
    /**
     * Sums the same prices as TotalAmount but returns the value instead of writing it. The text
     * watcher and TotalAmountonPaid can therefore recompute from the list rather than from
     * displayed text.
     */
    public double TotalAmountReturn()
    {
        double sum=0.00;
        if (arrayList!=null && arrayList.size()!=0)
        {
            for (int i=0;i<arrayList.size();i++)
            {
                //add the number stored in each row
                sum=sum+Double.valueOf(arrayList.get(i).getPrice());
            }
        }
        return sum;
    }
    public void TotalAmount()
    {
        double sum=0.00;
        if (arrayList!=null && arrayList.size()!=0)
        {
            for (int i=0;i<arrayList.size();i++)
            {
                //add the number stored in each row
                sum=sum+Double.valueOf(arrayList.get(i).getPrice());
            }
        }
        text_total.setText(String.valueOf(sum));
    }
    /**
     * The text watcher calls this only when the paid field is non-empty. With a total of 350 and
     * "100" typed, remaining shows "250.0". A paid amount above the total, such as "400", gives
     * "-50.0".
     */
    public void TotalAmountonPaid()
    {
        double amountremain=TotalAmountReturn()-
                Double.valueOf(edit_paid.getText().toString());
        text_remain.setText(String.valueOf(amountremain));
    }
    /**
     * Set by the first back press and cleared by a delayed runnable, so it marks a two-second
     * window in which a second press closes the screen.
     */
    boolean doubleBackToExitPressedOnce=false;
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the reset runs there after 2000 ms. A
        // press after that shows the toast again instead of leaving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}

/*
 * Shows category tiles, each with a name and an icon resource. Some tiles also get a colored
 * circle background chosen by the row's position. Each row is freshly inflated from adapter_home.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briritro.Model.CategoryModel;
import com.briritro.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private ArrayList<CategoryModel> model;
    private Context mContext;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    LayoutInflater inflter;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> t_List) {
        this.mContext = context;
        this.model = t_List;
        inflter = (LayoutInflater.from(context));
    }

    public int getCount() {
        return model.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are inflated anew each time, so no background set for one position can linger on
     * another.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View list = inflter.inflate(R.layout.adapter_home, null);

        TextView textView_category = (TextView) list.findViewById(R.id.textView_category);
        ImageView imageView_category = (ImageView) list.findViewById(R.id.imageView_category);

        textView_category.setText(model.get(position).getName());
        imageView_category.setImageResource(model.get(position).getIcon());

        // Backgrounds depend only on position: 1 and 6 are light green, 2 and 7 yellow, 3 and 8
        // red, and 4 pink. Positions 0, 5 and 9 or higher keep the layout's default background.
        if (position == 1) {
            imageView_category.setBackgroundResource(R.drawable.circle_green_light);
        }
        if (position == 2) {
            imageView_category.setBackgroundResource(R.drawable.circle_yellow);
        }
        if (position == 3) {
            imageView_category.setBackgroundResource(R.drawable.circle_red);
        }
        if (position == 4) {
            imageView_category.setBackgroundResource(R.drawable.circle_pink);
        }


        if(position == 6){
            imageView_category.setBackgroundResource(R.drawable.circle_green_light);
        }
        if (position == 7) {
            imageView_category.setBackgroundResource(R.drawable.circle_yellow);
        }
        if (position == 8) {
            imageView_category.setBackgroundResource(R.drawable.circle_red);
        }
        return list;
    }
}

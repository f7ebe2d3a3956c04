/*
 * Feeds area-code rows to a list view and filters them by typed text. The list passed in is the
 * one shown, and filter clears and refills it in place, so the caller's list changes too. A copy
 * taken at construction holds the full set, which filter matches against and restores from when
 * the query is empty.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class STDCodesAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context mContext;
    private List<STDCodesConstructor> areacodelist = null;
    /**
     * Full set copied once in the constructor; items added to the caller's list later never appear
     * in it and are lost on the next filter.
     */
    private ArrayList<STDCodesConstructor> arraylist;


    public class ViewHolder {
        TextView codeText,nameText;
    }

    public STDCodesAdapter(Context context, List<STDCodesConstructor> areacodelist) {
        mContext = context;
        this.areacodelist = areacodelist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<STDCodesConstructor>();
        this.arraylist.addAll(areacodelist);
    }

    @Override
    public int getCount() {
        return areacodelist.size();
    }

    @Override
    public STDCodesConstructor getItem(int position) {
        return areacodelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means no row can be reused, so one is inflated and its TextViews are cached
        // in a ViewHolder on the tag; reused rows skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.custom_std_codes, null);
            holder.codeText = view.findViewById(R.id.number_code);
            holder.nameText = view.findViewById(R.id.std_code);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Prefixes a leading zero, so an area code of "11" shows as "011".
        holder.codeText.setText("0"+areacodelist.get(position).getAreacode());
        holder.nameText.setText(areacodelist.get(position).getAreaname());
        return view;
    }

    /**
     * Matching is a case-insensitive substring test in the default locale against the code, then
     * the name. For example, "del" matches a name of "Delhi". The else-if adds an item at most
     * once even when both fields match. A null argument throws on toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        areacodelist.clear();
        if (charText.length() == 0) {
            areacodelist.addAll(arraylist);
        }
        else
        {
            for (STDCodesConstructor code : arraylist)
            {
                if (code.getAreacode().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    areacodelist.add(code);
                }
                else if (code.getAreaname().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    areacodelist.add(code);
                }
            }
        }
        // Without this call the list view keeps drawing its old rows and count.
        notifyDataSetChanged();
    }
}

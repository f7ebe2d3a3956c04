/*
 * Binds the rows of an SMS cursor to sms_log_item views. For each row, getView moves the shared
 * cursor and reads the address, date and body columns into a cached Holder. MyUtil supplies the
 * round_N avatar from the address's last character, the elapsed-time text and a contact name
 * looked up for each row. Selection is read from the static BlacklistSmsLog.selectionPosition and
 * drives both the row background and the checkbox.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class MySmsCursorAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * This cursor is never closed here, so it must stay open while the list can still call
     * getCount or getView.
     */
    private final Cursor cursor;
    private final LayoutInflater inflater;

    MySmsCursorAdapter(Context context, Cursor cursor){
        this.mContext = context;
        this.cursor = cursor;
        this.inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every column read below depends on this move, since one cursor backs all rows.
        cursor.moveToPosition(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sms_log_item, parent, false);
            holder = new Holder();
            holder.smsTextAvatar = convertView.findViewById(R.id.smsTextAvatar);
            holder.logSmsNumber = convertView.findViewById(R.id.logSmsNumber);
            holder.logSmsTimePeriod = convertView.findViewById(R.id.logSmsTimePeriod);
            holder.smsLogCallerName = convertView.findViewById(R.id.smsLogCallerName);
            holder.smsLogMessage = convertView.findViewById(R.id.smsLogMessage);
            holder.smsLogItem = convertView.findViewById(R.id.smsLogItem);
            holder.smsCheckbox = convertView.findViewById(R.id.smsCheckbox);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        MyUtil util = new MyUtil();

        // Positions are stored as strings. The checkbox is set in both branches so a recycled row
        // never keeps another row's check mark.
        if(BlacklistSmsLog.selectionPosition.contains(String.valueOf(position))){
            holder.smsLogItem.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_background));
            holder.smsCheckbox.setChecked(true);
        }else{
            holder.smsLogItem.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
            holder.smsCheckbox.setChecked(false);
        }

        String number = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        holder.logSmsNumber.setText(number);

        // An empty or missing address, such as a draft's, gets the avatar of "" (8).
        int identifierNumber = util.avatarBackgroundLogic(TextUtils.isEmpty(number) ? "" : String.valueOf(number.charAt(number.length() - 1)));
        Resources resources = mContext.getResources();
        // For an address ending in 3 this resolves "round_3"; the result is 0 if the package has
        // no drawable of that name.
        final int resourceId = resources.getIdentifier("round_" + identifierNumber,
                "drawable", mContext.getPackageName());
        holder.smsTextAvatar.setBackgroundResource(resourceId);

        // The date column is read as epoch milliseconds and turned into text for the time elapsed
        // since then.
        holder.logSmsTimePeriod.setText(util.getTimeDifference(mContext
                , cursor.getLong(cursor.getColumnIndexOrThrow("date"))));

        // This runs a contacts query for every bound row. Without READ_CONTACTS, or without a
        // match, it returns "" and the name line stays blank.
        holder.smsLogCallerName.setText(util.getSenderName(mContext, number));

        holder.smsLogMessage.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));


        return convertView;
    }

    class Holder{
        TextView smsTextAvatar;
        TextView logSmsNumber;
        TextView logSmsTimePeriod;
        TextView smsLogCallerName;
        TextView smsLogMessage;
        RelativeLayout smsLogItem;
        CheckBox smsCheckbox;
    }
}

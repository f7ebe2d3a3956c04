/*
 * Binds call-log rows from a Cursor to calls_log_item views for a list. The count comes from the
 * cursor, and getView moves that same cursor to the requested position before reading each row, so
 * binding changes its position. Whether a row shows as selected depends on the static
 * BlacklistCallsLog.selectionPosition, which holds positions as strings. Inflated views are reused
 * through a Holder kept in each view's tag.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class MyCallsCursorAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter never closes this cursor; whoever passes it in keeps ownership.
     */
    private Cursor cursor;

    MyCallsCursorAdapter(Context context, Cursor cursor) {
        mContext = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed; callers work with positions instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the cursor's rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Later reads in this call depend on this move; for a position outside the cursor they
        // throw and are caught below.
        cursor.moveToPosition(position);

        Holder holder;
        // A new view is inflated only when there is none to reuse; otherwise its Holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calls_log_item, parent, false);
            holder = new Holder();
            holder.callsTextAvatar = convertView.findViewById(R.id.callsTextAvatar);
            holder.logCallsNumber = convertView.findViewById(R.id.logCallsNumber);
            holder.logCallType = convertView.findViewById(R.id.logCallType);
            holder.logCallerName = convertView.findViewById(R.id.logCallerName);
            holder.logCallPeriod = convertView.findViewById(R.id.logCallPeriod);
            holder.callsLogItem = convertView.findViewById(R.id.callsLogItem);
            holder.callsCheckbox = convertView.findViewById(R.id.callsCheckbox);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MyUtil myUtil = new MyUtil();

        // Positions are stored as strings, so row 3 counts as selected when the set holds "3".
        // Both branches set the colour and checkbox, so a reused view never keeps another row's
        // selection.
        if (BlacklistCallsLog.selectionPosition.contains(String.valueOf(position))) { //Make selected item's background different
            holder.callsLogItem.setBackgroundColor(mContext.getColor(R.color.list_item_selected_background));
            holder.callsCheckbox.setChecked(true);
        } else {
            holder.callsLogItem.setBackgroundColor(mContext.getColor(R.color.list_item_background));
            holder.callsCheckbox.setChecked(false);
        }

        try{

            final String callNumber = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
            holder.logCallsNumber.setText(callNumber);
            // The avatar colour comes from the last digit of the number. An empty number, such as
            // a hidden caller's, gets the avatar of "" (8).
            int logic = myUtil.avatarBackgroundLogic(TextUtils.isEmpty(callNumber) ? "" : String.valueOf(callNumber.charAt(callNumber.length() - 1)));

            Resources resources = mContext.getResources();

            // getIdentifier finds the drawable round_N by name at runtime and returns 0 when no
            // such drawable exists, which clears the background.
            holder.callsTextAvatar.setBackgroundResource(resources.getIdentifier(
                    "round_" + logic,
                    "drawable",
                    mContext.getPackageName()));

            int numberType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));

            // Incoming and outgoing calls get their own label; every other call type falls to the
            // missed label. All three branches set the same icon.
            if (numberType == CallLog.Calls.INCOMING_TYPE) {
                holder.logCallType.setText(R.string.incoming_call);
                holder.callsTextAvatar.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
            } else if (numberType == CallLog.Calls.OUTGOING_TYPE) {
                holder.logCallType.setText(R.string.outgoing_call);
                holder.callsTextAvatar.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
            } else {
                holder.logCallType.setText(R.string.missed_call);
                holder.callsTextAvatar.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
            }


            // CACHED_NAME can be null for unknown callers, and setText(null) leaves the name
            // empty.
            holder.logCallerName.setText(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)));
            // DATE holds milliseconds since the epoch, passed to MyUtil.getTimeDifference to get
            // the text.
            holder.logCallPeriod.setText(myUtil.getTimeDifference(mContext,
                    cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
        }catch (Exception e){
            // Rows with missing data are shown partially filled
        }

        return convertView;
    }

    /**
     * Holds a row's child views, so findViewById runs only when a view is first inflated.
     */
    class Holder {
        RelativeLayout callsLogItem;
        TextView callsTextAvatar, logCallsNumber, logCallType, logCallerName, logCallPeriod;
        CheckBox callsCheckbox;
    }

}

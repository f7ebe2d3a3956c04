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

/**
 * Lists call log rows straight from a cursor. The cursor is not closed here and must stay open
 * while the list shows it.
 */
public class MyCallsCursorAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private Cursor cursor;

    MyCallsCursorAdapter(Context context, Cursor main) {
        mContext = context;
        cursor = main;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and ids are positions, so callers must read row data by position
        // from the cursor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View buildView, ViewGroup viewGroup) {
        // One cursor serves all rows, so it must be moved to this row's position before any read.
        cursor.moveToPosition(i);

        Holder holder;
        if (buildView == null) {
            buildView = inflater.inflate(R.layout.calls_log_item, viewGroup, false);
            holder = new Holder();
            holder.callsTextAvatar = buildView.findViewById(R.id.callsTextAvatar);
            holder.logCallsNumber = buildView.findViewById(R.id.logCallsNumber);
            holder.logCallType = buildView.findViewById(R.id.logCallType);
            holder.logCallerName = buildView.findViewById(R.id.logCallerName);
            holder.logCallPeriod = buildView.findViewById(R.id.logCallPeriod);
            holder.callsLogItem = buildView.findViewById(R.id.callsLogItem);
            holder.callsCheckbox = buildView.findViewById(R.id.callsCheckbox);
            buildView.setTag(holder);
        } else {
            holder = (Holder) buildView.getTag();
        }

        MyUtil myUtil = new MyUtil();

        // Selection is stored as position strings, such as "3". Background and checkbox are set on
        // every call because recycled views keep the previous row's state.
        if (BlacklistCallsLog.selectionPosition.contains(String.valueOf(i))) { //Make selected item's background different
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

            // Looks up a drawable named round_ plus the result, such as round_2. getIdentifier
            // returns 0 when none exists, which clears the background.
            holder.callsTextAvatar.setBackgroundResource(resources.getIdentifier(
                    "round_" + logic,
                    "drawable",
                    mContext.getPackageName()));

            int numberType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));

            if (numberType == CallLog.Calls.INCOMING_TYPE) {
                holder.logCallType.setText(R.string.incoming_call);
                holder.callsTextAvatar.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
            } else if (numberType == CallLog.Calls.OUTGOING_TYPE) {
                holder.logCallType.setText(R.string.outgoing_call);
                holder.callsTextAvatar.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
            } else {
                // Every type other than incoming or outgoing, such as rejected or blocked, is
                // shown as missed.
                holder.logCallType.setText(R.string.missed_call);
                holder.callsTextAvatar.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
            }


            // CACHED_NAME may be null for unknown callers, which leaves the name empty.
            holder.logCallerName.setText(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)));
            holder.logCallPeriod.setText(myUtil.getTimeDifference(mContext,
                    cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
        }catch (Exception e){
            // Rows with missing data are shown partially filled
        }

        return buildView;
    }

    class Holder {
        RelativeLayout callsLogItem;
        TextView callsTextAvatar, logCallsNumber, logCallType, logCallerName, logCallPeriod;
        CheckBox callsCheckbox;
    }

}

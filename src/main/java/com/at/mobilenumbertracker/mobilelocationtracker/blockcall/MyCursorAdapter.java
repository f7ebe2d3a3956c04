/*
 * Binds the rows of a blocked-numbers cursor to blacklist_item views. getView moves the shared
 * cursor to the requested row and reads its PhoneNumber and CallerName columns into a cached
 * Holder. The number's last character picks a round_N avatar background through
 * MyUtil.avatarBackgroundLogic. A blank caller name hides the name line and pads the number down
 * instead. Row highlighting comes from the static CallBlockActivity.selectionPosition, which is
 * read on every getView, so a selection change shows only after the rows are bound again.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class MyCursorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter never closes or requeries this cursor, so it must stay open for as long as the
     * list may call getCount or getView.
     */
    private Cursor cursor;
    private LayoutInflater inflater;


    /**
     * View cache stored in each row's tag, so a recycled row skips the findViewById lookups.
     */
    class Holder{
        TextView blacklistNumber;
        TextView textAvatar;
        TextView blacklistCallerName;
        RelativeLayout blacklistItem;
    }


    MyCursorAdapter(Context context, Cursor cursor){
        this.mContext = context;
        this.cursor = cursor;
        this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the cursor's rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One cursor serves every row, so it must be moved before any column read; without this
        // the values would belong to whichever row was bound last.
        cursor.moveToPosition(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.blacklist_item, parent, false);
            holder = new Holder();
            holder.blacklistNumber = convertView.findViewById(R.id.blacklistNumber);
            holder.blacklistCallerName = convertView.findViewById(R.id.blacklistCallerName);
            holder.textAvatar = convertView.findViewById(R.id.textAvatar);
            holder.blacklistItem = convertView.findViewById(R.id.blacklistItem);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        MyUtil util = new MyUtil();
        // selectionPosition holds positions as strings, hence String.valueOf. Both branches set a
        // colour because a recycled view keeps the previous row's background.
        if(CallBlockActivity.selectionPosition.contains(String.valueOf(position))){
            holder.blacklistItem.setBackgroundColor(mContext.getColor(R.color.list_item_selected_background));
        }else{
            holder.blacklistItem.setBackgroundColor(mContext.getColor(R.color.list_item_background));
        }
        try {
            String number = cursor.getString(cursor.getColumnIndexOrThrow("PhoneNumber"));
            holder.blacklistNumber.setText(number);
            // Example: the number "5551237" ends in '7', which gives identifier 7 and the drawable
            // name "round_7". getIdentifier returns 0 when no drawable of that name exists.
            int identifierNumber = util.avatarBackgroundLogic(String.valueOf(number.charAt(number.length() - 1)));
            Resources resources = mContext.getResources();
            final int resourceId = resources.getIdentifier("round_" + identifierNumber,
                    "drawable", mContext.getPackageName());
            holder.textAvatar.setBackgroundResource(resourceId);

            // Every identifier avatarBackgroundLogic can return, 0 to 9, sets the same ic_people
            // icon on the avatar's left side.
            if (identifierNumber == 0) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 1) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 2) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 3) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 4) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 5) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 6) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 7) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 8) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            } else if (identifierNumber == 9) {
                holder.textAvatar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people, 0, 0, 0);
            }

            String callerName = cursor.getString(cursor.getColumnIndexOrThrow("CallerName"));
            // A non-empty name shows under the number with no top padding. An empty one hides the
            // name view (GONE, so it takes no space) and pushes the number down by 8dp, for
            // example 16px at density 2.0.
            if(callerName.length() > 0){
                holder.blacklistCallerName.setVisibility(View.VISIBLE);
                holder.blacklistCallerName.setText(callerName);
                holder.blacklistNumber.setPadding(0, 0, 0, 0);
            }else{
                holder.blacklistCallerName.setVisibility(View.GONE);
                holder.blacklistNumber.setPadding(0, util.dpToPx(mContext), 0, 0);
            }
        } catch (Exception e) {

        }
        return convertView;
    }
}

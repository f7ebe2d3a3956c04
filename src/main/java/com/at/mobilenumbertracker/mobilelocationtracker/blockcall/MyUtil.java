/*
 * Stateless helpers used by the two list adapters. They map a number's last character to an avatar
 * index, format elapsed time, resolve a phone number to a contact name and convert dp to pixels.
 * Each method reads only its arguments and the Context, and the adapters create a fresh instance
 * on every getView.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.blockcall;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

import java.util.Date;

class MyUtil {

    /**
     * Returns a number from 0 to 9. A digit maps to itself, letters a to x (either case) map to 8,
     * and y and z map to 9. Anything else, such as "+", "#", "" or a longer string, falls through
     * to 8. Examples: "Y" gives 9, "7" gives 7.
     */
    public int avatarBackgroundLogic(String lastCharNumber){
        if(lastCharNumber.equalsIgnoreCase("0")){

            return 0;

        }else if(lastCharNumber.equalsIgnoreCase("1")){

            return 1;

        }else if(lastCharNumber.equalsIgnoreCase("2")){

            return 2;

        }else if(lastCharNumber.equalsIgnoreCase("3")){

            return 3;

        }else if(lastCharNumber.equalsIgnoreCase("4")) {

            return 4;

        }else if(lastCharNumber.equalsIgnoreCase("5")) {

            return 5;

        }else if(lastCharNumber.equalsIgnoreCase("6")) {

            return 6;

        }else if(lastCharNumber.equalsIgnoreCase("7")) {

            return 7;

        }else if(lastCharNumber.equalsIgnoreCase("8")) {

            return 8;

        }else if(lastCharNumber.equalsIgnoreCase("9")) {

            return 9;

        }else if(lastCharNumber.equalsIgnoreCase("a") || lastCharNumber.equalsIgnoreCase("b")
            || lastCharNumber.equalsIgnoreCase("c") || lastCharNumber.equalsIgnoreCase("d") || lastCharNumber.equalsIgnoreCase("e")
            || lastCharNumber.equalsIgnoreCase("f") || lastCharNumber.equalsIgnoreCase("g") || lastCharNumber.equalsIgnoreCase("h")
            || lastCharNumber.equalsIgnoreCase("i") || lastCharNumber.equalsIgnoreCase("j") || lastCharNumber.equalsIgnoreCase("k")
            || lastCharNumber.equalsIgnoreCase("l") || lastCharNumber.equalsIgnoreCase("m") || lastCharNumber.equalsIgnoreCase("n")
            || lastCharNumber.equalsIgnoreCase("o") || lastCharNumber.equalsIgnoreCase("p") || lastCharNumber.equalsIgnoreCase("q")
            || lastCharNumber.equalsIgnoreCase("r") || lastCharNumber.equalsIgnoreCase("s") || lastCharNumber.equalsIgnoreCase("t")
            || lastCharNumber.equalsIgnoreCase("u") || lastCharNumber.equalsIgnoreCase("v") || lastCharNumber.equalsIgnoreCase("w")
            || lastCharNumber.equalsIgnoreCase("x")){
            return 8;
        }else if(lastCharNumber.equalsIgnoreCase("y") || lastCharNumber.equalsIgnoreCase("z")){
            return 9;
        }

       return 8;

    }

    //Human-readable time elapsed since the given timestamp
    public  String getTimeDifference(Context context, long dateMillis) {
        // The current time is read once, so all four units below come from the same difference.
        Date currentDate = new Date();

        long diffInMillis = currentDate.getTime() - dateMillis;

        // 1000*60*60*24 is 86,400,000, which fits in an int. Integer division truncates each unit:
        // a difference of 5,400,000 ms gives seconds 5400, minutes 90, hours 1 and days 0.
        long days = diffInMillis / (1000 * 60 * 60 * 24);
        long hours = diffInMillis / (1000 * 60 * 60);
        long minutes = diffInMillis / (1000 * 60);
        long seconds = diffInMillis / 1000;

        // Checks run from the smallest unit up, and the first unit under its limit wins. The
        // 90-minute example returns 1 with the hours_ago text.
        if (seconds < 60) {
            return seconds + " " + context.getString(R.string.seconds_ago);
        } else if (minutes < 60) {
            return minutes + " " + context.getString(R.string.minutes_ago);
        } else if (hours < 24) {
            return hours + " " + context.getString(R.string.hours_ago);
        } else {

            // A difference of 24 to 47 hours gives exactly 1 day and the yesterday text. 48 hours
            // or more gives the count, for example 3 with days_ago.
            if (days == 1) {
                return context.getString(R.string.yesterday);
            } else {
                return days + " " + context.getString(R.string.days_ago);
            }
        }
    }

    public String getSenderName(Context context, String phoneNumber){

        String contactName = "";
        // Without READ_CONTACTS no query runs, and the empty string is returned.
        if(context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            // Uri.encode keeps characters such as '+' or '#' from breaking the lookup path. Only
            // the first matching row's display name is used.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};

            ContentResolver cr = context.getContentResolver();

            Cursor cursor = cr.query(uri, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }

        return contactName;
    }

    public int dpToPx(Context context) {
        // Fixed at 8dp: at density 1.5 this returns 12px, and at 2.625 it returns 21px.
        int dp = 8;
        float density = context.getResources().getDisplayMetrics().density;
        // Calculate the corresponding value in pixels
        return Math.round(dp * density);
    }

    public int dpToPxByValue(Context context, float dp) {
        // Same conversion for any dp value, rounded to the nearest pixel: 3dp at density 1.75 is
        // 5.25, returned as 5.
        float density = context.getResources().getDisplayMetrics().density;
        // Calculate the corresponding value in pixels
        return Math.round(dp * density);
    }
}

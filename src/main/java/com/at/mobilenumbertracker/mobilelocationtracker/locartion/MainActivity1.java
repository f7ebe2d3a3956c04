/*
 * Collects a phone number and a dialing-code choice from a spinner, then opens CallDetailActivity
 * with the chosen country name, code and typed number. Opening the next screen needs a connected
 * network and goes through an interstitial ad first. onCreate loads the layout, requests ads,
 * fills the country list and attaches an adapter. The adapter's getView stores the displayed
 * selection in spinnerId and spinnerName, and the click handler reads those two fields later. When
 * offline, the click shows a toast and closes the screen; a back press opens MobileNumberHome.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.locartion;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.at.mobilenumbertracker.mobilelocationtracker.info_tracker.MobileNumberHome;
import com.pesonal.adsdk.AppManage;

import java.util.ArrayList;

public class MainActivity1 extends AppCompatActivity {


    /**
     * Country entries backing the spinner, filled once in onCreate; a spinner position is an index
     * into this list.
     */
    ArrayList<SpinnerModel> data;



    RelativeLayout btn_next;
    EditText edit_number;
    Spinner spinner;
    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Start empty and are set only from getView; if the closed spinner has not drawn its selected
     * row before a click, the empty strings are sent on.
     */
    String spinnerId = "";
    String spinnerName = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Interstitial ads are requested in onCreate, ahead of any click that calls
        // show_INTERSTIAL.
        AppManage.getInstance(MainActivity1.this).loadintertialads(MainActivity1.this,AppManage.ADMOB_I1,AppManage.FACEBOOK_I1);


        // These lookups work only after setContentView has inflated activity_main1.
        btn_next = findViewById(R.id.btn_next);
        edit_number = findViewById(R.id.edit_number);
        spinner = findViewById(R.id.spinner);

        // Must run before setDataToSpinner, whose adapter is built from this field and reads it by
        // position in both of its view methods.
        data=fill_with_data();
        setDataToSpinner();

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating Intent to launch the Next activity

                if(isOnline()){
                    // The intent is built inside the callback, so CallDetailActivity opens only
                    // when AppManage calls callbackCall. spinnerName and spinnerId are read at
                    // that moment, not at the time of the click.
                    AppManage.getInstance(MainActivity1.this).show_INTERSTIAL(MainActivity1.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Intent intent = new Intent(MainActivity1.this, CallDetailActivity.class);
                            // Selected country, its dialing code and the entered number go to the next activity
                            intent.putExtra("spinnername", spinnerName);
                            intent.putExtra("spinnerid", spinnerId);
                            // The number is passed exactly as typed, with no checks; an empty
                            // field sends an empty string.
                            intent.putExtra("edit",edit_number.getText().toString());
                            // Starting the Activity
                            startActivity(intent);
                        }
                    },AppManage.FACEBOOK);
                }
                else{
                    // finish only closes this screen; onBackPressed is not called, so
                    // MobileNumberHome is not started on this path.
                    Toast.makeText(MainActivity1.this,"Internet Not Available",Toast.LENGTH_SHORT).show();
                    finish();
                }


            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is the action bar's up button; this path only finishes and, unlike
        // onBackPressed, does not start MobileNumberHome.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setDataToSpinner(){

        // Both view methods are overridden, so closed and open rows use spinner_get_view rather
        // than the built-in layouts.
        ArrayAdapter<SpinnerModel> adapter = new ArrayAdapter<SpinnerModel>(MainActivity1.this,android.R.layout.simple_spinner_item, data){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on each call; convertView is not reused.
                View row = View.inflate(MainActivity1.this, R.layout.spinner_get_view, null);
                TextView sub = row.findViewById(R.id.countrycodeTV);

                // Label is the code, a space, then the name, e.g. "+91 India". Codes kept with a
                // trailing space show a double gap, as in "+374  Armenia".
                sub.setText(data.get(position).getId()+" "+data.get(position).getName());


                return row;
            }

            // No item-selected listener is set. The closed spinner renders its current selection
            // through this method, so the fields below are written here for that row.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = View.inflate(MainActivity1.this, R.layout.spinner_get_view, null);
                TextView sub = row.findViewById(R.id.countrycodeTV);

                sub.setText(data.get(position).getId()+" "+data.get(position).getName());

                // Measuring the spinner to fit its widest row draws other rows too; only the
                // selected one is remembered for the next screen
                if (position == spinner.getSelectedItemPosition()) {
                    // Example: with position 2 selected, this stores "Afghanistan" and "+93".
                    spinnerName =data.get(position).getName();
                    spinnerId =data.get(position).getId();
                }

                return row;
            }
        };

        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Position 0 is India, so the first draw of the closed spinner records "+91" and "India"
        // as the defaults.
        spinner.setSelection(0);
    }

    /**
     * Builds a new list on each call; list order is the display order, with India and USA first.
     * It holds 144 entries.
     */
    public ArrayList<SpinnerModel> fill_with_data() {
        ArrayList<SpinnerModel> data = new ArrayList<>();
        // Codes are not unique: "+1" is shared by USA and Canada, "+7" by four entries, and "+387"
        // by Bosnia and Herzegovina. Entries are told apart only by position. Some ids keep inner
        // or trailing spaces, such as "+1 264" and "+994 ". These values are sent to the next
        // screen unchanged.
        data.add(new SpinnerModel("+91","India"));
        data.add(new SpinnerModel("+1","USA"));
        data.add(new SpinnerModel("+93","Afghanistan"));
        data.add(new SpinnerModel("+355", "Albania"));
        data.add(new SpinnerModel("+213","Algeria"));
        data.add(new SpinnerModel("+684", "American Samoa"));
        data.add(new SpinnerModel("+376", "Andorra"));
        data.add(new SpinnerModel("+244", "Angola"));
        data.add(new SpinnerModel("+1 264", "Anguilla"));
        data.add(new SpinnerModel("+54", "Argentina"));
        data.add(new SpinnerModel("+374 ", "Armenia"));
        data.add(new SpinnerModel("+297", "Aruba"));
        data.add(new SpinnerModel("+247 ", "Ascension Island"));
        data.add(new SpinnerModel("+61", "Australia"));
        data.add(new SpinnerModel("+672 ", "Australian External Territories"));
        data.add(new SpinnerModel("+43 ", "Austria"));
        data.add(new SpinnerModel("+994 ", "Azerbaijan"));
        data.add(new SpinnerModel("+1 242", "Bahamas"));
        data.add(new SpinnerModel("+1 246", "Barbados"));
        data.add(new SpinnerModel("+973 ", "Bahrain"));
        data.add(new SpinnerModel("+880", "Bangladesh"));
        data.add(new SpinnerModel("+375", "Belarus"));
        data.add(new SpinnerModel("+32", "Belgium"));
        data.add(new SpinnerModel("+591", "Bolivia"));
        data.add(new SpinnerModel("+387", "Bosnia"));
        data.add(new SpinnerModel("+55", "Brazil"));
        data.add(new SpinnerModel("+359", "Bulgaria"));
        data.add(new SpinnerModel("+237", "Cameroon"));
        data.add(new SpinnerModel("+1", "Canada"));
        data.add(new SpinnerModel("+235", "Chad"));
        data.add(new SpinnerModel("+56", "Chile"));
        data.add(new SpinnerModel("+86", "China"));
        data.add(new SpinnerModel("+57", "Colombia"));
        data.add(new SpinnerModel("+242", "Congo"));
        data.add(new SpinnerModel("+506", "Costa Rica"));
        data.add(new SpinnerModel("+385", "Croatia"));
        data.add(new SpinnerModel("+53", "Cuba"));
        data.add(new SpinnerModel("+357", "Cyprus"));
        data.add(new SpinnerModel("+420", "Czech Republic"));
        data.add(new SpinnerModel("+45", "Denmark"));
        data.add(new SpinnerModel("+593", "Ecuador"));
        data.add(new SpinnerModel("+20", "Egypt"));
        data.add(new SpinnerModel("+503", "El Salvador"));
        data.add(new SpinnerModel("+251", "Ethiopia"));
        data.add(new SpinnerModel("+679", "Fiji"));
        data.add(new SpinnerModel("+358", "Finland"));
        data.add(new SpinnerModel("+33", "France"));
        data.add(new SpinnerModel("+241", "Gabon"));
        data.add(new SpinnerModel("+995", "Georgia"));
        data.add(new SpinnerModel("+49", "Germany"));
        data.add(new SpinnerModel("+233", "Ghana"));
        data.add(new SpinnerModel("+350", "Gibraltar"));
        data.add(new SpinnerModel("+30", "Greece"));
        data.add(new SpinnerModel("+299", "Greenland"));
        data.add(new SpinnerModel("+387", "Herzegovina"));
        data.add(new SpinnerModel("+852", "Hong Kong"));
        data.add(new SpinnerModel("+36", "Hungary"));
        data.add(new SpinnerModel("+354", "Iceland"));
        data.add(new SpinnerModel("+62", "Indonesia"));
        data.add(new SpinnerModel("+98", "Iran"));
        data.add(new SpinnerModel("+964", "Iraq"));
        data.add(new SpinnerModel("+353", "Ireland"));
        data.add(new SpinnerModel("+39", "Italy"));
        data.add(new SpinnerModel("+225", "Ivory Coast"));
        data.add(new SpinnerModel("+81", "Japan"));
        data.add(new SpinnerModel("+962", "Jordan"));
        data.add(new SpinnerModel("+7", "Kazakhstan"));
        data.add(new SpinnerModel("+254", "Kenya"));
        data.add(new SpinnerModel("+82", "Korea"));
        data.add(new SpinnerModel("+965", "Kuwait"));
        data.add(new SpinnerModel("+856", "Laos"));
        data.add(new SpinnerModel("+371", "Latvia"));
        data.add(new SpinnerModel("+961", "Lebanon"));
        data.add(new SpinnerModel("+231", "Liberia"));
        data.add(new SpinnerModel("+218", "Libya"));
        data.add(new SpinnerModel("+41", "Liechtenstein"));
        data.add(new SpinnerModel("+370", "Lithuania"));
        data.add(new SpinnerModel("+352", "Luxembourg"));
        data.add(new SpinnerModel("+60", "Malaysia"));
        data.add(new SpinnerModel("+960", "Maldives"));
        data.add(new SpinnerModel("+223", "Mali"));
        data.add(new SpinnerModel("+230", "Mauritius"));
        data.add(new SpinnerModel("+356", "Malta"));
        data.add(new SpinnerModel("+52", "Mexico"));
        data.add(new SpinnerModel("+373", "Moldova"));
        data.add(new SpinnerModel("+377", "Monaco"));
        data.add(new SpinnerModel("+976", "Mongolia"));
        data.add(new SpinnerModel("+212", "Morocco"));
        data.add(new SpinnerModel("+258", "Mozambique"));
        data.add(new SpinnerModel("+95", "Myanmar"));
        data.add(new SpinnerModel("+264", "Namibia"));
        data.add(new SpinnerModel("+31", "Netherlands"));
        data.add(new SpinnerModel("+687", "New Caledonia"));
        data.add(new SpinnerModel("+977", "Nepal"));
        data.add(new SpinnerModel("+64", "New Zealand"));
        data.add(new SpinnerModel("+234", "Nigeria"));
        data.add(new SpinnerModel("+850", "North Korea"));
        data.add(new SpinnerModel("+47", "Norway"));
        data.add(new SpinnerModel("+968", "Oman"));
        data.add(new SpinnerModel("+92", "Pakistan"));
        data.add(new SpinnerModel("+507", "Panama"));
        data.add(new SpinnerModel("+595", "Paraguay"));
        data.add(new SpinnerModel("+51", "Peru"));
        data.add(new SpinnerModel("+63", "Philippines"));
        data.add(new SpinnerModel("+48", "Poland"));
        data.add(new SpinnerModel("+351", "Portugal"));
        data.add(new SpinnerModel("+974", "Qatar"));
        data.add(new SpinnerModel("+40", "Romania"));
        data.add(new SpinnerModel("+7", "Russia"));
        data.add(new SpinnerModel("+250", "Rwanda"));
        data.add(new SpinnerModel("+966", "Saudi Arabia"));
        data.add(new SpinnerModel("+221", "Senegal"));
        data.add(new SpinnerModel("+381", "Serbia"));
        data.add(new SpinnerModel("+248", "Seychelles"));
        data.add(new SpinnerModel("+232", "Sierra Leone"));
        data.add(new SpinnerModel("+65", "Singapore"));
        data.add(new SpinnerModel("+421", "Slovakia"));
        data.add(new SpinnerModel("+252", "Somalia"));
        data.add(new SpinnerModel("+27", "South Africa"));
        data.add(new SpinnerModel("+34", "Spain"));
        data.add(new SpinnerModel("+94", "Sri Lanka"));
        data.add(new SpinnerModel("+249", "Sudan"));
        data.add(new SpinnerModel("+46", "Sweden"));
        data.add(new SpinnerModel("+41", "Switzerland"));
        data.add(new SpinnerModel("+963", "Syria"));
        data.add(new SpinnerModel("+886", "Taiwan"));
        data.add(new SpinnerModel("+255", "Tanzania"));
        data.add(new SpinnerModel("+66", "Thailand"));
        data.add(new SpinnerModel("+216", "Tunisia"));
        data.add(new SpinnerModel("+90", "Turkey"));
        data.add(new SpinnerModel("+256", "Uganda"));
        data.add(new SpinnerModel("+7", "Ukraine"));
        data.add(new SpinnerModel("+971", "United Arab Emirates"));
        data.add(new SpinnerModel("+44", "United Kingdom"));
        data.add(new SpinnerModel("+598", "Uruguay"));
        data.add(new SpinnerModel("+7", "Uzbekistan"));
        data.add(new SpinnerModel("+39", "Vatican City"));
        data.add(new SpinnerModel("+58", "Venezuela"));
        data.add(new SpinnerModel("+84", "Vietnam"));
        data.add(new SpinnerModel("+967", "Yemen"));
        data.add(new SpinnerModel("+38", "Yugoslavia"));
        data.add(new SpinnerModel("+243", "Zaire"));
        data.add(new SpinnerModel("+260", "Zambia"));
        data.add(new SpinnerModel("+263", "Zimbabwe"));

        return  data;
    }





    //ConnectionDetector

    public boolean isOnline() {
        // The application context is used to get the system connectivity service.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which falls through
        // to false.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Reports online only when an active network exists and is both connected and available.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen. MobileNumberHome is then started, so
        // back leads to that screen rather than to whatever lay beneath.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MobileNumberHome.class);
        startActivity(intent);
    }
}

/*
 * Tests the number-search flow from MainActivity1 to CallDetailActivity to MapsActivity.
 * PlacesGeocoder replaces Geocoder for the whole class and returns the static matches list for any
 * place name, so each map test sets matches first. The map tests hand MapsActivity a GoogleMap
 * built on a dynamic-proxy delegate that logs each call as its method name followed by its
 * arguments, and assert on that log.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.info_tracker.MobileNumberHome;
import com.at.mobilenumbertracker.mobilelocationtracker.locartion.CallDetailActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.locartion.MainActivity1;
import com.at.mobilenumbertracker.mobilelocationtracker.locartion.MapsActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.locartion.SpinnerModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Number search, its details and the map. */
@Config(shadows = NumberSearchTest.PlacesGeocoder.class)
public class NumberSearchTest extends AppTest {

    /** Answers every place-name lookup with {@link #matches}. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static and shared by every test in the class; a test that depends on it must set it, or
         * it keeps whatever the previous test left.
         */
        static List<Address> matches = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets code that checks isPresent go on to the lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String place, int max) {
            return matches;
        }
    }

    @Test
    public void nextWhenOnlineOpensDetailsWithCountryCodeAndNumber() {
        MainActivity1 search = start(MainActivity1.class);
        ((EditText) search.findViewById(R.id.edit_number)).setText("9876543210");
        click(search, R.id.btn_next);
        Intent details = nextStarted();
        assertEquals(CallDetailActivity.class.getName(), details.getComponent().getClassName());
        // Without touching the spinner the details get India and +91, along with the typed number
        // as entered.
        assertEquals("India", details.getStringExtra("spinnername"));
        assertEquals("+91", details.getStringExtra("spinnerid"));
        assertEquals("9876543210", details.getStringExtra("edit"));

        // Measured to fit its widest row, the spinner draws other rows; Next still sends the selected country
        Spinner spinner = search.findViewById(R.id.spinner);
        spinner.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), 0);
        // Pairs of name and expected code; the last three share the +1 prefix, so each must be
        // sent with its own full code.
        String[] countries = {"India", "+91", "Italy", "+39", "Russia", "+7", "Korea", "+82", "Bahamas", "+1 242",
                "Anguilla", "+1 264", "Barbados", "+1 246"};
        for (int i = 0; i < countries.length; i += 2) {
            for (int position = 0; position < spinner.getCount(); position++) {
                // Finds the row by name across all positions; if no row matches, the selection is
                // unchanged and the assertions below fail.
                if (((SpinnerModel) spinner.getItemAtPosition(position)).getName().equals(countries[i])) spinner.setSelection(position);
            }
            // Lets the selection change settle on the main looper before Next reads it.
            ShadowLooper.idleMainLooper();
            click(search, R.id.btn_next);
            details = nextStarted();
            assertEquals(countries[i], details.getStringExtra("spinnername"));
            assertEquals(countries[i + 1], details.getStringExtra("spinnerid"));
        }

        search.onBackPressed();
        // Back from the search screen is expected to start the home screen explicitly.
        assertOpens(MobileNumberHome.class);
    }

    @Test
    public void nextWhenOfflineToastsAndCloses() {
        // A null active network makes the screen treat itself as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity1 search = start(MainActivity1.class);
        click(search, R.id.btn_next);
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void detailsShowTheNumberAndOpenTheCountryOnTheMap() {
        Intent intent = new Intent(app(), CallDetailActivity.class)
                .putExtra("spinnername", "India").putExtra("spinnerid", "+91").putExtra("edit", "9876543210");
        CallDetailActivity details = start(intent, CallDetailActivity.class);
        assertEquals("India", ((TextView) details.findViewById(R.id.detail_country)).getText().toString());
        assertEquals("+91", ((TextView) details.findViewById(R.id.detail_code)).getText().toString());
        assertEquals("9876543210", ((TextView) details.findViewById(R.id.detail_number)).getText().toString());
        click(details, R.id.btn_map);
        Intent map = nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("India", map.getStringExtra("locationmap"));
    }

    @Test
    public void mapMarksTheLastMatchWithThePlaceNameAndZoomsTo6() {
        // The middle address has no coordinates set; the marker and camera are expected at the
        // last address, 21.0, 78.0, not the first.
        PlacesGeocoder.matches = Arrays.asList(address(28.6, 77.2), new Address(Locale.US), address(21.0, 78.0));
        List<Object[]> calls = mapReady();
        MarkerOptions marker = (MarkerOptions) call(calls, "addMarker")[0];
        assertEquals(new LatLng(21.0, 78.0), marker.getPosition());
        assertEquals("India", marker.getTitle());
        assertEquals(new LatLng(21.0, 78.0), call(calls, "newLatLng")[0]);
        // zoomTo receives a float, so 6.0f is compared as a Float; a double 6.0 would not be
        // equal.
        assertEquals(6.0f, call(calls, "zoomTo")[0]);
    }

    @Test
    public void mapWithNoMatchStaysUnmarked() {
        PlacesGeocoder.matches = new ArrayList<>();
        // With an empty match list no addMarker call is recorded at all.
        assertNull(call(mapReady(), "addMarker"));
    }

    /** Opens the map for India and hands it a map whose delegates record each call. */
    private static List<Object[]> mapReady() {
        List<Object[]> calls = new ArrayList<>();
        // Both recorders write into the same list, so calls through the camera-update factory and
        // the map end up in one log in call order.
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class, calls));
        MapsActivity maps = start(new Intent(app(), MapsActivity.class).putExtra("locationmap", "India"), MapsActivity.class);
        // Called directly with a GoogleMap over the recording delegate, so everything the screen
        // does with the map is logged.
        maps.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class, calls)));
        return calls;
    }

    private static <T> T recorder(Class<T> type, List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Methods without parameters get null args, turned into an empty array here so every
            // entry still starts with the method name.
            List<Object> call = new ArrayList<>(Arrays.asList(args == null ? new Object[0] : args));
            call.add(0, method.getName());
            calls.add(call.toArray());
            Class<?> result = method.getReturnType();
            // Interface results get a further recorder so chained calls are logged too; other
            // results are null, which throws NullPointerException if the method returns a
            // primitive.
            return result.isInterface() ? recorder(result, calls) : null;
        }));
    }

    /** The arguments of the first recorded call of that name, or null. */
    private static Object[] call(List<Object[]> calls, String name) {
        for (Object[] call : calls) {
            // Only the first call with that name counts; later ones are ignored.
            if (call[0].equals(name)) return Arrays.copyOfRange(call, 1, call.length);
        }
        return null;
    }

    private static Address address(double latitude, double longitude) {
        // Setting both coordinates marks the address as having latitude and longitude; a bare
        // Address has neither.
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}

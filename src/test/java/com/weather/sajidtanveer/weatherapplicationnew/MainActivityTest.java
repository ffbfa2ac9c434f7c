/*
 * Drives MainActivity end to end under Robolectric. Each test launches it through the app's
 * launcher intent, types or locates a place, and then reads the views, toasts, dialogs and started
 * activities that follow. Searches go over real HTTP to WeatherService, which is started once for
 * the class. The query answers from its own thread, so awaitAnswer must pump the main looper until
 * the reply lands.
 */
package com.weather.sajidtanveer.weatherapplicationnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amp.Live.Weather.Local.Weather.Forecast.real.time.update.wether.R;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Non-null only when this class started the server, so stopService leaves alone a service
     * named through -Dweather.url.
     */
    private static HttpServer service;

    /** Starts the weather service stand-in on a free port, unless -Dweather.url names a running one. */
    @BeforeClass
    public static void startService() throws Exception {
        if (System.getProperty("weather.url") == null) {
            service = WeatherService.start(0);
            // YahooWeather reads weather.url on every request, so setting it here before any test
            // sends every query to this server's actual port.
            System.setProperty("weather.url", "http://localhost:" + service.getAddress().getPort() + "/");
        }
    }

    @AfterClass
    public static void stopService() {
        if (service != null) {
            service.stop(0);
            // Cleared only when this class set it, so a -Dweather.url given from outside is kept.
            System.clearProperty("weather.url");
        }
    }

    /** MainActivity as the launcher starts it, with its real layout and the ads' stand-in. */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Going through getLaunchIntentForPackage checks that the manifest makes MainActivity the
        // launcher; setup() then runs create, start, resume and makes the activity visible.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the query's answer reach the main thread, until the "Loading..." dialog closes. */
    private static void awaitAnswer() throws InterruptedException {
        // Takes the latest dialog, so call this right after the action that starts a query; if no
        // dialog was shown, the message check fails.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage());
        // The reply is posted from a background thread to the main looper, which runs here only
        // when idle() is called. Each pass therefore sleeps 10 ms and then idles; after 500
        // passes, about five seconds, the last assert reports the timeout.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
    }

    private static void assertListOpened(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started after the previous check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(List_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static MainActivity search(String place) throws InterruptedException {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.edittext_area)).setText(place);
        activity.findViewById(R.id.search_button).performClick();
        awaitAnswer();
        return activity;
    }

    @Test
    public void searchButtonShowsTheWeatherOfTheTypedPlace() throws Exception {
        MainActivity activity = search("Paris");

        // These texts are compared exactly, so any change in MainActivity's formatting, such as
        // the leading space or the degree sign, must be matched here.
        assertEquals(" Paris", text(activity, R.id.city));
        assertEquals(" Ile-de-France France", text(activity, R.id.country));
        assertEquals("Wed, 16 Dec", text(activity, R.id.date));
        assertEquals("7°", text(activity, R.id.main_temp));
        assertEquals("Cloudy", text(activity, R.id.temp_type));
        assertEquals("Sun Rise: 8:40 am", text(activity, R.id.sun_rize_set));
        assertEquals("Sun Set: 4:54 pm", text(activity, R.id.max_min));
        assertEquals("81 %", text(activity, R.id.wind_humidity));
        assertEquals("16 Dec", text(activity, R.id.day1));
        assertEquals("4° / 8°", text(activity, R.id.min_max1));
        assertEquals("20 Dec", text(activity, R.id.day5));
        assertEquals("2° / 9°", text(activity, R.id.min_max5));
        // The icons are non-null only if MainActivity asked for icons to be downloaded, since
        // WeatherInfo leaves them null otherwise.
        assertNotNull(((ImageView) activity.findViewById(R.id.icon5)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.icon)).getDrawable());
        // getCreatedFromResId gives the drawable resource the background was set from.
        assertEquals(R.drawable.most_cloudy,
                shadowOf(activity.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_btn).getVisibility());
    }

    @Test
    public void keyboardSearchActionSearchesTheSamePlaceWhateverItsCase() throws Exception {
        MainActivity activity = launch();
        EditText place = (EditText) activity.findViewById(R.id.edittext_area);
        // Upper case and a region after the comma still find London, because WeatherService
        // matches only the text before the first comma, lower-cased.
        place.setText("LONDON, England");
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitAnswer();

        assertEquals(" London", text(activity, R.id.city));
        assertEquals(R.drawable.rainy,
                shadowOf(activity.findViewById(R.id.background).getBackground()).getCreatedFromResId());
    }

    @Test
    public void emptyPlaceIsNotSearched() {
        MainActivity activity = launch();
        // With nothing typed, both the button and a DONE action are refused with a toast, and the
        // missing Loading dialog shows that no query started.
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("location is not inputted", ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the next assert can't pass on the first toast.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edittext_area)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("location is not inputted", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedSearchKeepsThePreviousResult() throws Exception {
        MainActivity activity = search("Paris");
        ((EditText) activity.findViewById(R.id.edittext_area)).setText("Atlantis");
        // For a place it doesn't know, the service answers 404, which YahooWeather reports as
        // NO_RESULT with a null WeatherInfo; the Paris values must stay on screen.
        activity.findViewById(R.id.search_button).performClick();
        awaitAnswer();

        assertEquals(" Paris", text(activity, R.id.city));
        assertEquals("Cloudy", text(activity, R.id.temp_type));

        // The user leaves the screen before the failure arrives.
        ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) leaving.get().findViewById(R.id.edittext_area)).setText("Atlantis");
        leaving.get().findViewById(R.id.search_button).performClick();
        // Destroying the activity while its query is still running checks that the late callback
        // doesn't throw.
        leaving.destroy();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Waits up to about five seconds for the failure to be posted, then idle() delivers it to
        // the destroyed activity; an exception there fails the test.
        for (int i = 0; i < 500 && mainLooper.isIdle(); i++) {
            Thread.sleep(10);
        }
        mainLooper.idle();
    }

    /** The geocoder of a device at Lahore. */
    @Implements(Geocoder.class)
    public static class LahoreGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Lahore");
            address.setAdminArea("Punjab");
            address.setCountryName("Pakistan");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = LahoreGeocoder.class)
    public void gpsSearchNeedsGpsAndANetworkAndFillsInThePlaceFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = launch();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the button opens the location settings and asks for GPS in a toast,
        // without querying.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.gps_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Turn on your system location (GPS)", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated fix becomes the GPS provider's last known location, which YahooWeather
        // reads; its coordinates only need to exist, because the geocoder above ignores them.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.55);
        location.setLongitude(74.34);
        shadowOf(locationManager).simulateLocation(location);
        activity.findViewById(R.id.gps_button).performClick();
        awaitAnswer();
        // The address that was found is written back into the search field.
        assertEquals("Lahore, Punjab, Pakistan", text(activity, R.id.edittext_area));
        assertEquals(" Lahore", text(activity, R.id.city));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the GPS button is refused with a toast before any query.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.gps_button).performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresTheShownCityOnceAndOpensTheList() throws Exception {
        MainActivity beforeAnyResult = launch();
        // Before any search no city is shown, so saving is refused.
        beforeAnyResult.findViewById(R.id.save_btn).performClick();
        assertEquals("No city name provided", ShadowToast.getTextOfLatestToast());

        MainActivity activity = search("Paris");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("city added in list", ShadowToast.getTextOfLatestToast());
        assertListOpened(activity);

        // A lower-case search shows " Paris" again, and saving it reports a duplicate; the cursor
        // check below confirms that only one row was written.
        MainActivity again = search("paris");
        again.findViewById(R.id.save_btn).performClick();
        assertEquals("City already added", ShadowToast.getTextOfLatestToast());
        Cursor saved = new DBHandler(again).all();
        assertTrue(saved.moveToFirst());
        assertEquals(" Paris", saved.getString(saved.getColumnIndexOrThrow("city_name")));
        assertFalse(saved.moveToNext());
    }

    @Test
    public void backButtonAndSystemBackOpenTheList() {
        MainActivity activity = launch();
        activity.findViewById(R.id.back).performClick();
        assertListOpened(activity);

        // A fresh activity is needed because the first one is already finishing.
        MainActivity other = launch();
        other.onBackPressed();
        assertListOpened(other);
    }
}

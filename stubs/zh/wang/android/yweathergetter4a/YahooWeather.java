// Replacement for the weather library that MainActivity was written against, which no registry
// here serves: a client of the weather service at the URL that the system property weather.url
// gives (default http://localhost:8642/, where stubs/weatherservice/WeatherService.java answers).
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class YahooWeather {

    public enum ErrorType { CONNECTION_FAILED, NO_RESULT, PARSING_FAILED, NO_LOCATION, NO_ADDRESS }

    public enum SEARCH_MODE { GPS, PLACE_NAME }

    public enum UNIT { FAHRENHEIT, CELSIUS }

    private static YahooWeather instance;

    private final int timeout;
    private boolean needDownloadIcons;
    private UNIT unit = UNIT.FAHRENHEIT;
    private SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;

    private YahooWeather(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The one shared instance, whose queries give up after the first call's timeout in
     * milliseconds. The flag is taken in the callers' form and not used here.
     */
    public static synchronized YahooWeather getInstance(int timeout, boolean flag) {
        if (instance == null) {
            instance = new YahooWeather(timeout);
        }
        return instance;
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    public SEARCH_MODE getSearchMode() {
        return searchMode;
    }

    public void queryYahooWeatherByPlaceName(Context context, String placeName, YahooWeatherInfoListener listener) {
        query(context, placeName, listener);
    }

    /** Queries the place of the GPS provider's last known location, as the Geocoder names it. */
    public void queryYahooWeatherByGPS(Context context, YahooWeatherInfoListener listener) {
        query(context, null, listener);
    }

    /** The address's locality, admin area and country, those that it has, joined by ", ". */
    public static String addressToPlaceName(Address address) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[] {address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
            if (part != null) {
                parts.add(part);
            }
        }
        return TextUtils.join(", ", parts);
    }

    /** Queries on a thread of its own and answers on the main thread; a null placeName asks the GPS. */
    private void query(final Context context, final String placeName, final YahooWeatherInfoListener listener) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        final String unitCode = unit == UNIT.CELSIUS ? "c" : "f";
        final boolean downloadIcons = needDownloadIcons;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherInfo weatherInfo = null;
                ErrorType errorType = null;
                try {
                    Address address = placeName == null ? locate(context) : null;
                    String place = address == null ? placeName : addressToPlaceName(address);
                    WeatherInfo fetched = fetch(place, unitCode, address);
                    if (downloadIcons) {
                        fetched.currentConditionIcon = icon(fetched.getCurrentText());
                        for (WeatherInfo.ForecastInfo forecastInfo : fetched.getForecastInfoList()) {
                            forecastInfo.forecastConditionIcon = icon(forecastInfo.text);
                        }
                    }
                    weatherInfo = fetched;
                } catch (Failure failure) {
                    errorType = failure.errorType;
                } catch (IOException e) {
                    errorType = ErrorType.CONNECTION_FAILED;
                } catch (RuntimeException e) {
                    errorType = ErrorType.PARSING_FAILED;
                }
                final WeatherInfo answer = weatherInfo;
                final ErrorType error = errorType;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.gotWeatherInfo(answer, error);
                    }
                });
            }
        }).start();
    }

    private static Address locate(Context context) throws Failure, IOException {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            throw new Failure(ErrorType.NO_LOCATION);
        }
        List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        if (addresses == null || addresses.isEmpty()) {
            throw new Failure(ErrorType.NO_ADDRESS);
        }
        return addresses.get(0);
    }

    private WeatherInfo fetch(String place, String unitCode, Address address) throws Failure, IOException {
        HttpURLConnection connection = open("weather?q=" + URLEncoder.encode(place, "UTF-8") + "&u=" + unitCode);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Failure(ErrorType.NO_RESULT);
        }
        Properties answer = new Properties();
        try (InputStream in = connection.getInputStream()) {
            answer.load(in);
        }
        return new WeatherInfo(answer, address);
    }

    private Bitmap icon(String condition) throws IOException {
        try (InputStream in = open("icon?text=" + URLEncoder.encode(condition, "UTF-8")).getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        URL url = new URL(System.getProperty("weather.url", "http://localhost:8642/") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection;
    }

    private static class Failure extends Exception {
        final ErrorType errorType;

        Failure(ErrorType errorType) {
            this.errorType = errorType;
        }
    }
}

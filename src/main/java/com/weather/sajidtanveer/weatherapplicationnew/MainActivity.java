/*
 * Shows current weather and a five-day forecast for a city found either by typed name or by the
 * device's location, and lets the user save that city to the local database before returning to
 * the list screen. Searches go through one shared weather client, which calls back into
 * gotWeatherInfo. That callback hides the loading spinner, fills the labels and icons, picks a
 * background from the condition text, and records the parsed city name in city_name. The save
 * button depends on that order: until a result has arrived, city_name stays null and nothing is
 * stored. Banner and interstitial ads are loaded in onCreate, and the interstitial is shown on
 * both exits to the list.
 */
package com.weather.sajidtanveer.weatherapplicationnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amp.Live.Weather.Local.Weather.Forecast.real.time.update.wether.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class MainActivity extends Activity implements YahooWeatherInfoListener {

    private ImageButton mBtSearch;
    private ImageButton mBtGPS;
    private ImageButton back;
    private EditText mEtAreaOfCity;
    private TextView mTvWeather0;
    private TextView city, country, date, main_temp, temp_type, max_min, sun_rize_set, wind_chill, wind_direction, wind_speed,
            wind_humidity, wind_pressure, wind_visibility, day1, day2, day3, day4, day5, min_max1, min_max2, min_max3, min_max4, min_max5;
    private ImageView icon, icon1, icon2, icon3, icon4, icon5;
    private ProgressDialog mProgressDialog;

    private LinearLayout detail, next;
    private Button save_btn;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private DBHandler dbHandler;
    /**
     * Set only by gotWeatherInfo from the parsed title; read by the save handler to look up and
     * insert the city.
     */
    private String city_name;
    RelativeLayout relativeLayout;

    @Override
    public void onBackPressed()
    {
        // The list screen is started and this activity finished, then the interstitial loaded in
        // onCreate is shown.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), List_Activity.class));
        finish();
        mInterstitialAd.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Loaded once here; the back press and the back button both call show on this same
        // instance.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstatial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        dbHandler = new DBHandler(this);
        // This first dialog has no message; showProgressDialog replaces it with a fresh one for
        // each search.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //=====================View findinding===================
        relativeLayout=(RelativeLayout)findViewById(R.id.background);
        next = (LinearLayout)findViewById(R.id.next);
        detail = (LinearLayout)findViewById(R.id.detail);
        min_max1 = (TextView)findViewById(R.id.min_max1);
        min_max2 = (TextView)findViewById(R.id.min_max2);
        min_max3 = (TextView)findViewById(R.id.min_max3);
        min_max4 = (TextView)findViewById(R.id.min_max4);
        min_max5 = (TextView)findViewById(R.id.min_max5);
        city = (TextView)findViewById(R.id.city);
        country = (TextView)findViewById(R.id.country);
        date = (TextView)findViewById(R.id.date);
        main_temp = (TextView)findViewById(R.id.main_temp);
        temp_type = (TextView)findViewById(R.id.temp_type);
        max_min = (TextView)findViewById(R.id.max_min);
        sun_rize_set = (TextView)findViewById(R.id.sun_rize_set);
        wind_chill = (TextView)findViewById(R.id.wind_chill);
        wind_direction = (TextView)findViewById(R.id.wind_direction);
        wind_speed = (TextView)findViewById(R.id.wind_speed);
        wind_humidity = (TextView)findViewById(R.id.wind_humidity);
        wind_pressure = (TextView)findViewById(R.id.wind_pressure);
        wind_visibility = (TextView)findViewById(R.id.wind_visibility);
        day1 = (TextView)findViewById(R.id.day1);
        day2 = (TextView)findViewById(R.id.day2);
        day3 = (TextView)findViewById(R.id.day3);
        day4 = (TextView)findViewById(R.id.day4);
        day5 = (TextView)findViewById(R.id.day5);

        icon = (ImageView)findViewById(R.id.icon);
        icon1 = (ImageView)findViewById(R.id.icon1);
        icon2 = (ImageView)findViewById(R.id.icon2);
        icon3 = (ImageView)findViewById(R.id.icon3);
        icon4 = (ImageView)findViewById(R.id.icon4);
        icon5 = (ImageView)findViewById(R.id.icon5);
        save_btn = (Button)findViewById(R.id.save_btn);

        mEtAreaOfCity = (EditText) findViewById(R.id.edittext_area);
        mEtAreaOfCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done, go and search actions all run the same search as the search
                // button. Returning true consumes them, while returning false for any other action
                // leaves its default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String _location = mEtAreaOfCity.getText().toString();
                    // Empty text only shows a toast, so no query starts and the save button stays
                    // as it was.
                    if (!TextUtils.isEmpty(_location)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtAreaOfCity.getWindowToken(), 0);
                        searchByPlaceName(_location);
                        showProgressDialog();
                        // The save button is revealed as soon as a search starts; saving still
                        // needs gotWeatherInfo to have set city_name.
                        save_btn.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "location is not inputted",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        mBtSearch = (ImageButton) findViewById(R.id.search_button);
        mBtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the keyboard action handler above; keep the two in step when
                // changing either.
                String _location = mEtAreaOfCity.getText().toString();
                if (!TextUtils.isEmpty(_location)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtAreaOfCity.getWindowToken(), 0);
                    searchByPlaceName(_location);
                    showProgressDialog();
                    save_btn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "location is not inputted",Toast.LENGTH_SHORT).show();
                }
            }
        });
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(getApplicationContext(), List_Activity.class));
                                        finish();
                                        mInterstitialAd.show();
                                    }
                                });

        mBtGPS = (ImageButton) findViewById(R.id.gps_button);
        mBtGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; with no active connected network only a toast is
                // shown.
                if(isNetworkAvailable() == true) {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // If the GPS provider is off, the location settings screen is opened instead
                    // of querying, and the user must tap the button again after enabling it.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        Toast.makeText(getApplicationContext(), "Turn on your system location (GPS)", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtAreaOfCity.getWindowToken(), 0);
                        save_btn.setVisibility(View.VISIBLE);
                        showProgressDialog();
                        searchByGPS();
                    }
                }else{
                    Toast.makeText(MainActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = false;
                // Duplicate check by exact name: a match count above zero means the city is
                // already saved, so no second row is added.
                Cursor cursor = dbHandler.search(city_name);
                int found = cursor.getCount();
                cursor.close();
                if (found > 0) {
                    Toast.makeText(MainActivity.this, "City already added", Toast.LENGTH_SHORT).show();
                } else {
                    // city_name is still null when no result has been received, so the insert is
                    // skipped and only a toast appears.
                    if(city_name != null) {
                        // Saved with an empty current-city value; on success the list screen
                        // replaces this one.
                        result = dbHandler.addCitiesDetials(city_name, "");
                    }else {
                        Toast.makeText(MainActivity.this, "No city name provided", Toast.LENGTH_SHORT).show();
                    }
                    if (result) {
                        Toast.makeText(getApplicationContext(), "city added in list", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), List_Activity.class));
                        finish();
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Cancels any showing spinner and drops the reference, so a late weather callback finds
        // mProgressDialog null and its hide call does nothing.
        hideProgressDialog();
        mProgressDialog = null;

        super.onDestroy();
    }

    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        hideProgressDialog();
        if (weatherInfo != null) {
            setNormalLayout();

            // In GPS mode the search box is filled with the place name derived from the returned
            // address, so the box shows which location was found.
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
                if (weatherInfo.getAddress() != null) {
                    mEtAreaOfCity.setText(YahooWeather.addressToPlaceName(weatherInfo.getAddress()));
                }
            }
            // The title is split at commas for the country and at a hyphen for the city. Example:
            // a title "A - B, C, D" gives parts "A - B", " C" and " D" and a comma count of 2.
            // Splitting "A - B" at "-" yields " B" as city_name, and country becomes " C D". With
            // any other comma count the country label keeps its previous text.
            String title_text = weatherInfo.getTitle();
            String[] separat_city = title_text.split(",");
            int count = 0;
            int i = 0;
            for(i=0; i<title_text.length(); i++){
                if(title_text.charAt(i) == ','){
                    count = count + 1;
                }
            }
            String[] separat_city_only = separat_city[0].split("-");
            city_name = separat_city_only[1];
            city.setText("" + separat_city_only[1]);
            if(count == 2){
                country.setText(separat_city[1] + separat_city[2]);
            }
            // Keeps the first three space-separated tokens of the condition date, so "A B C D" is
            // shown as "A B C".
            String[] separat_date = weatherInfo.getCurrentConditionDate().split(" ");
            date.setText(separat_date[0] + " " + separat_date[1] + " " + separat_date[2]);
            // Temperatures are in Celsius because both search methods set that unit before
            // querying.
            main_temp.setText(weatherInfo.getCurrentTemp()+getResources().getString(R.string.degree_sign));
            temp_type.setText(""+weatherInfo.getCurrentText());
            max_min.setText("Sun Set: " + weatherInfo.getAstronomySunset());
            sun_rize_set.setText("Sun Rise: " + weatherInfo.getAstronomySunrise());
            wind_chill.setText(weatherInfo.getWindChill() + " Ta");
            wind_direction.setText(weatherInfo.getWindDirection() + " \u00b0");
            wind_speed.setText(weatherInfo.getWindSpeed() + " mph");
            wind_humidity.setText(weatherInfo.getAtmosphereHumidity() + " %");
            wind_pressure.setText(weatherInfo.getAtmospherePressure() + " mb");
            wind_visibility.setText(weatherInfo.getAtmosphereVisibility() + " km");
            // The background follows the exact condition text. Text not listed here, or differing
            // in case, leaves whatever background was set before.
            if(temp_type.getText().toString().equals("Clear")){
                relativeLayout.setBackgroundResource(R.drawable.clear);
            }else if(temp_type.getText().toString().equals("Sunny")){
                relativeLayout.setBackgroundResource(R.drawable.sunny);
            }else if(temp_type.getText().toString().equals("Mostly Sunny")){
                relativeLayout.setBackgroundResource(R.drawable.most_sunny);
            }else if(temp_type.getText().toString().equals("Mostly Cloudy")){
                relativeLayout.setBackgroundResource(R.drawable.cloudy);
            }else if(temp_type.getText().toString().equals("Cloudy")){
                relativeLayout.setBackgroundResource(R.drawable.most_cloudy);
            }else if(temp_type.getText().toString().equals("Thunderstorms")){
                relativeLayout.setBackgroundResource(R.drawable.thunder);
            }else if(temp_type.getText().toString().equals("Partly Cloudy")) {
                relativeLayout.setBackgroundResource(R.drawable.cloudy);
            }else if(temp_type.getText().toString().equals("Rainy") || temp_type.getText().toString().equals("Showers") || temp_type.getText().toString().equals("Heavy Rainy")) {
                relativeLayout.setBackgroundResource(R.drawable.rainy);
            }
            // The current icon is only replaced when a bitmap came back; otherwise the previous
            // one stays.
            if (weatherInfo.getCurrentConditionIcon() != null) {
                icon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
            }

            // Exactly five forecast entries are read by index, so the forecast list must hold at
            // least five. Entry i fills day(i+1), min_max(i+1) and icon(i+1).
            for (i = 0; i < 5; i++) {
                LinearLayout forecastInfoLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.forecastinfo, null);
                TextView view = (TextView) forecastInfoLayout.findViewById(R.id.textview_forecast_info);
                WeatherInfo.ForecastInfo forecastInfo = weatherInfo.getForecastInfoList().get(i);

                final String date_text = forecastInfo.getForecastDate();
                if(i == 0){
                    String[] separat_date1 = date_text.split(" ");
                    // Forecast dates keep their first two space-separated tokens, and each range
                    // is written low / high, both with the degree sign.
                    day1.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max1.setText(forecastInfo.getForecastTempLow()+getResources().getString(R.string.degree_sign) + " / " + forecastInfo.getForecastTempHigh()+getResources().getString(R.string.degree_sign));
                }else if(i == 1){
                    String[] separat_date1 = date_text.split(" ");
                    day2.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max2.setText(forecastInfo.getForecastTempLow()+getResources().getString(R.string.degree_sign) + " / " + forecastInfo.getForecastTempHigh()+getResources().getString(R.string.degree_sign));
                }else if(i == 2){
                    String[] separat_date1 = date_text.split(" ");
                    day3.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max3.setText(forecastInfo.getForecastTempLow()+getResources().getString(R.string.degree_sign) + " / " + forecastInfo.getForecastTempHigh()+getResources().getString(R.string.degree_sign));
                }else if(i == 3){
                    String[] separat_date1 = date_text.split(" ");
                    day4.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max4.setText(forecastInfo.getForecastTempLow()+getResources().getString(R.string.degree_sign) + " / " + forecastInfo.getForecastTempHigh()+getResources().getString(R.string.degree_sign));
                }else if(i == 4){
                    String[] separat_date1 = date_text.split(" ");
                    day5.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max5.setText(forecastInfo.getForecastTempLow()+getResources().getString(R.string.degree_sign) + " / " + forecastInfo.getForecastTempHigh()+getResources().getString(R.string.degree_sign));
                }

                ImageView ivForecast = (ImageView) forecastInfoLayout.findViewById(R.id.imageview_forecast_info);
                if (forecastInfo.getForecastConditionIcon() != null) {
                    ivForecast.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    if(i == 0){
                        icon1.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    }else if(i == 1){
                        icon2.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    }else if(i == 2){
                        icon3.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    }else if(i == 3){
                        icon4.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    }else if(i == 4){
                        icon5.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    }
                }
            }
        } else {
            // A null result comes with an error type, whose name is passed on. setNoResultLayout
            // only hides the spinner again, so the screen keeps its previous values.
            setNoResultLayout(errorType.name());
        }
    }

    private void setNormalLayout() {
    }

    private void setNoResultLayout(String errorMsg) {
        hideProgressDialog();
    }

    /**
     * One client serves both search modes. The mode set before each query is read back in
     * gotWeatherInfo to tell GPS results apart.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(4000, true);

    private void searchByGPS() {
        // Icon download, unit and mode are reapplied on every call because the client is shared
        // and the other search method sets a different mode.
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
    }

    private void searchByPlaceName(String _location) {
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), _location, this);
    }

    private void showProgressDialog() {
        // A dialog still showing from an earlier search is cancelled before the reference is
        // replaced, so only one spinner is on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        // Tapping outside does not dismiss the spinner; gotWeatherInfo or onDestroy hides it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it is connected; a null network info means
        // no network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

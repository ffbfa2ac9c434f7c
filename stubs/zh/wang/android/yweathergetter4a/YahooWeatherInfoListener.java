// Part of the replacement for the weather library that MainActivity was written against (see
// YahooWeather): what a query answers to.
package zh.wang.android.yweathergetter4a;

/**
 * One-method callback for receiving the outcome of a weather query.
 */
public interface YahooWeatherInfoListener {

    /** Called on the main thread after the query: the weather, or null and what went wrong. */
    void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}

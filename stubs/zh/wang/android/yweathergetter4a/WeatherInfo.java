// Part of the replacement for the weather library that MainActivity was written against (see
// YahooWeather): one answer of the weather service, read from its properties text.
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;
import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class WeatherInfo {

    private final Properties answer;
    private final Address address;
    private final List<ForecastInfo> forecastInfoList = new ArrayList<>();
    Bitmap currentConditionIcon;

    /** Throws IllegalArgumentException when the answer lacks a field or a forecast day is unreadable. */
    WeatherInfo(Properties answer, Address address) {
        for (String field : new String[] {"title", "date", "temp", "text", "sunrise", "sunset", "chill",
                "direction", "speed", "humidity", "pressure", "visibility"}) {
            if (answer.getProperty(field) == null) {
                throw new IllegalArgumentException("The answer has no " + field);
            }
        }
        for (int day = 1; answer.getProperty("day" + day) != null; day++) {
            forecastInfoList.add(new ForecastInfo(answer.getProperty("day" + day)));
        }
        this.answer = answer;
        this.address = address;
    }

    /** The address that a search by GPS found, else null. */
    public Address getAddress() {
        return address;
    }

    public String getTitle() {
        return answer.getProperty("title");
    }

    public String getCurrentConditionDate() {
        return answer.getProperty("date");
    }

    public String getCurrentTemp() {
        return answer.getProperty("temp");
    }

    public String getCurrentText() {
        return answer.getProperty("text");
    }

    public String getAstronomySunrise() {
        return answer.getProperty("sunrise");
    }

    public String getAstronomySunset() {
        return answer.getProperty("sunset");
    }

    public String getWindChill() {
        return answer.getProperty("chill");
    }

    public String getWindDirection() {
        return answer.getProperty("direction");
    }

    public String getWindSpeed() {
        return answer.getProperty("speed");
    }

    public String getAtmosphereHumidity() {
        return answer.getProperty("humidity");
    }

    public String getAtmospherePressure() {
        return answer.getProperty("pressure");
    }

    public String getAtmosphereVisibility() {
        return answer.getProperty("visibility");
    }

    /** Null unless icons were downloaded. */
    public Bitmap getCurrentConditionIcon() {
        return currentConditionIcon;
    }

    public List<ForecastInfo> getForecastInfoList() {
        return forecastInfoList;
    }

    public static class ForecastInfo {

        private final String date, tempLow, tempHigh;
        final String text;
        Bitmap forecastConditionIcon;

        /** day is "date, low, high, condition". */
        ForecastInfo(String day) {
            String[] fields = day.split(", ");
            if (fields.length != 4) {
                throw new IllegalArgumentException("Not a forecast day: " + day);
            }
            date = fields[0];
            tempLow = fields[1];
            tempHigh = fields[2];
            text = fields[3];
        }

        public String getForecastDate() {
            return date;
        }

        public String getForecastTempLow() {
            return tempLow;
        }

        public String getForecastTempHigh() {
            return tempHigh;
        }

        /** Null unless icons were downloaded. */
        public Bitmap getForecastConditionIcon() {
            return forecastConditionIcon;
        }
    }
}

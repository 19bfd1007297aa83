package fenrelia.slwidget.weather;

import fenrelia.slwidget.clock.R;

/**
 * Weather conditions for the clock widget. Weather is off, so only the foggy icon ships.
 */
public class WeatherData {

    public int conditionCode = -1;

    public static int getConditionIconId(int conditionCode, boolean night) {
        return R.drawable.ic_weather_foggy;
    }
}

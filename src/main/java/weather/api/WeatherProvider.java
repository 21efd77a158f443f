/*
 * Contract for a weather source that returns a WeatherResult from two value arguments and reports
 * a version number.
 */
package weather.api;

import app.model.ValueBox;
import app.model.ValueHolder;
import weather2.WeatherResult;

public interface WeatherProvider {

    WeatherResult requestWeather(ValueHolder context, ValueBox valueBox);

    int getVersion();

}

/*
 * Tap handler for the weather card that passes the work to WeatherUtils, using the context given
 * at construction.
 */
package listitem;

import android.content.Context;
import android.view.View;

import weather.WeatherUtils;

/**
 * A tap on the weather card opens the weather app.
 */
public class ListItemDefaults implements ClickListener {
    private final Context context;

    public ListItemDefaults(Context context) {
        this.context = context;
    }

    @Override
    public void handleClick(View view) {
        // The tapped view is not used; only the stored context is.
        WeatherUtils.getInstance().openWeatherApp(context);
    }
}

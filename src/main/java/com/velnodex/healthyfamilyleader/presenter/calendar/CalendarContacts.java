/*
 * Contract pairing a view that shows weather or a failure with a presenter that fetches weather
 * for a latitude and longitude.
 */
package com.velnodex.healthyfamilyleader.presenter.calendar;

import com.velnodex.healthyfamilyleader.entity.Weather;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

public class CalendarContacts {
    public interface CalendarView extends BaseView{
        void showWeather(Weather weather);
        void showGetWeatherFailed();
    }

    public interface CalendarPresenter{
        void getWeather(double lat, double longitude);
    }
}

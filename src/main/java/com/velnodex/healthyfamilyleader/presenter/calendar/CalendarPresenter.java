/*
 * Fetches weather for a coordinate through GetWeatherInfo. It hands the view either a Weather
 * built from the response or a failure notice, and skips the view once onDestroy has cleared it.
 */
package com.velnodex.healthyfamilyleader.presenter.calendar;

import com.velnodex.healthyfamilyleader.entity.Weather;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.calendar.GetWeatherInfo;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

public class CalendarPresenter extends BasePresenter<CalendarContacts.CalendarView> implements CalendarContacts.CalendarPresenter {
    public CalendarPresenter(CalendarContacts.CalendarView view) {
        super(view);
    }

    @Override
    public void getWeather(double lat, double longitude) {
        // The request is final so that the success callback can read its response.
        final GetWeatherInfo getWeatherInfo = new GetWeatherInfo(new GetWeatherInfo.Request(lat, longitude));
        getWeatherInfo.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                // The view is null after onDestroy, so a response that arrives late is dropped.
                if(getView() != null){
                    getView().showWeather(retrofitData(getWeatherInfo.getResponse()));

                }
            }

            @Override
            public void onFailed(String errMsg) {
                if(getView() != null){
                    getView().showGetWeatherFailed();
                }
            }
        });
    }

    /**
     * Only name, temperature and text are copied from the response into a new Weather.
     */
    private Weather retrofitData(GetWeatherInfo.Response response){
        Weather weather = new Weather();
        weather.setName(response.name);
        weather.setTemperature(response.temperature);
        weather.setText(response.text);

        return weather;
    }
}

/*
 * Fetches weather for a latitude and longitude: the request holds the coordinates, and onSuccess
 * parses the reply JSON through GsonUtil into a Response kept for getResponse.
 */
package com.velnodex.healthyfamilyleader.net.calendar;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

public class GetWeatherInfo extends API {
    private GetWeatherInfo.Response mResponse;

    public GetWeatherInfo(GetWeatherInfo.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GetWeatherInfo";
    }

    @Override
    protected void onSuccess(String jsonData) {
        mResponse = GsonUtil.json2Obj(jsonData, GetWeatherInfo.Response.class);
    }

    /**
     * Returns null until onSuccess has run, and whatever GsonUtil produced after that.
     */
    public GetWeatherInfo.Response getResponse() {
        return mResponse;
    }

    public static class Request extends API.Request {
        private double lat;
        private double lng;

        public Request(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class Response {
        /**
         * The temperature is kept as the string that was parsed, not as a number.
         */
        public String temperature;
        public String name;
        public String text;
    }
}

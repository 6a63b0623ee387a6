/*
 * Shows the current month as a grid of day cells, with today's date and the weather at the
 * device's position. On create it builds the cells once, fills the date label, then asks for
 * location permissions. A granted request leads to coordinates, either a position returned at once
 * or the first fix reported to a listener, and the presenter is asked for weather there. The
 * presenter answers through showWeather or showGetWeatherFailed. A listener stays registered until
 * its first non-null fix or until onDestroy removes it.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.CalendarItem;
import com.velnodex.healthyfamilyleader.entity.Weather;
import com.velnodex.healthyfamilyleader.presenter.calendar.CalendarContacts;
import com.velnodex.healthyfamilyleader.presenter.calendar.CalendarPresenter;
import com.velnodex.healthyfamilyleader.utils.DateUtil;
import com.velnodex.healthyfamilyleader.utils.LocationUtil;
import com.velnodex.healthyfamilyleader.utils.T;
import com.velnodex.healthyfamilyleader.view.adapter.CalendarAdapter;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarActivity extends BaseActivity implements CalendarContacts.CalendarView {
    /**
     * Cells for the grid, filled once in initCalendarRv before the adapter is built with this
     * list.
     */
    private ArrayList<CalendarItem> mCalendarItems;
    private CalendarAdapter mCalendarAdapter;

    @BindView(R.id.rv_calendar)
    RecyclerView mRvCalendar;
    @BindView(R.id.tv_weather_degree)
    TextView mTvWeatherDegree;
    @BindView(R.id.tv_weather_text)
    TextView mTvWeatherText;
    @BindView(R.id.tv_today_date)
    TextView mTvTodayDate;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    private CalendarPresenter mCalendarPresenter;
    /**
     * Set when location is requested so onDestroy can unregister it; stays null when permission is
     * refused.
     */
    private LocationListener mLocationListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    public CalendarActivity() {
        mCalendarItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before getWeather runs, since both the permission callback and
        // the listener call it.
        mCalendarPresenter = new CalendarPresenter(this);
        initTitle("");
        initCalendarRv();
        setTodayDate();
        getWeather();
    }

    @Override
    protected void onDestroy() {
        // Only a listener created in getWeather can still be registered; removing it stops fixes
        // from arriving after the activity is gone.
        if (mLocationListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    private void setTodayDate() {
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        String today = df.format(System.currentTimeMillis());
        String week = DateUtil.getWeek(System.currentTimeMillis());
        mTvTodayDate.setText(today + " " + week);
    }

    @SuppressLint("CheckResult")
    private void getWeather() {
        // The subscriber receives one Boolean for the combined request, true only when both
        // location permissions are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean) {
                            // The listener is stored in the field within the same expression, so
                            // it can be removed later.
                            Location known = LocationUtil.getLocation(getBaseContext(), mLocationListener = new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // The first non-null fix unregisters the listener, so weather
                                    // is fetched once per request; null fixes are ignored and keep
                                    // it registered.
                                    if(location!=null) {
                                        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                                        locationManager.removeUpdates(this);
                                        mCalendarPresenter.getWeather(location.getLatitude(), location.getLongitude());
                                    }
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {

                                }

                                @Override
                                public void onProviderEnabled(String provider) {

                                }

                                @Override
                                public void onProviderDisabled(String provider) {

                                }
                            });
                            // A known position is returned instead of reported to the listener.
                            if (known != null) mCalendarPresenter.getWeather(known.getLatitude(), known.getLongitude());
                        }else {
                            // A refused permission ends in the same failure message the presenter
                            // uses.
                            showGetWeatherFailed();
                        }
                    }
                });
    }

    private void initCalendarRv() {
        // Seven columns, one per weekday, so each row of cells is a week.
        mRvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        // Nested scrolling is off, so the grid does not scroll on its own inside a scrolling
        // parent.
        mRvCalendar.setNestedScrollingEnabled(false);
        try {
            // Today is formatted as yyyyMMdd and parsed back in getCalendarItems; if that parse
            // throws, the list stays empty and the grid has no cells.
            mCalendarItems.addAll(getCalendarItems(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCalendarAdapter = new CalendarAdapter(mCalendarItems);
        mRvCalendar.setAdapter(mCalendarAdapter);
    }

    /**
     * Builds the cells for the month containing date (yyyyMMdd): first padding cells from the
     * previous month, marked not this month, then one cell per day of the month. Each cell holds
     * its date as yyyyMMdd and its day of month.
     */
    private ArrayList<CalendarItem> getCalendarItems(String date) throws ParseException {
        ArrayList<CalendarItem> calendarItems = new ArrayList<>();
        Calendar c = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        c.setTime(df.parse(date));

        //本月第一天
        c.set(Calendar.DAY_OF_MONTH, 1);
        //临时变量，获取[一号]是星期几
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        // day counts the cells before the 1st in a Sunday-first row: a 1st on Sunday gives 0 and
        // no padding, a 1st on Wednesday (DAY_OF_WEEK 4) gives 3.
        if(day > 0) {
            // With Sunday as the week's first day, c moves to the Sunday before the 1st, and
            // stepping one day per padding cell yields, for a Wednesday 1st, the previous month's
            // last Sunday, Monday and Tuesday, leaving c on the 1st.
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            while (day-- > 0) {
                CalendarItem calendarItem = new CalendarItem();
                calendarItem.setThisMonth(false);
                calendarItem.setDate(df.format(c.getTime()));
                calendarItem.setDay(c.get(Calendar.DAY_OF_MONTH));
                calendarItems.add(calendarItem);
                c.add(Calendar.DATE, 1);
            }
        }
        // Read after the padding loop, when c is back in the target month, so this is that month's
        // length, 28 to 31.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // No cells follow the last day, so the final row can be short; the total is padding plus
        // month length.
        while (days-- > 0) {
            CalendarItem calendarItem = new CalendarItem();
            calendarItem.setThisMonth(true);
            calendarItem.setDate(df.format(c.getTime()));
            calendarItem.setDay(c.get(Calendar.DAY_OF_MONTH));
            calendarItems.add(calendarItem);
            c.add(Calendar.DATE, 1);
        }
        return calendarItems;
    }

    @Override
    public void showWeather(Weather weather) {
        // The three labels take the Weather fields as they are.
        mTvWeatherDegree.setText(weather.getTemperature());
        mTvWeatherText.setText(weather.getText());
        mTvLocation.setText(weather.getName());
    }

    @Override
    public void showGetWeatherFailed() {
        T.toast("获取天气失败");
    }
}

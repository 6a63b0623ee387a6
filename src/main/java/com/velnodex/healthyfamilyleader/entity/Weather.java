/*
 * Three string fields, each stored as given by its setter and null until set; the temperature is
 * kept as text, not as a number.
 */
package com.velnodex.healthyfamilyleader.entity;

/**
 * The weather shown on the calendar screen.
 */
public class Weather {
    private String name;
    private String temperature;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

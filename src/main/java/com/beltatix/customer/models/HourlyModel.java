/*
 * Holds one hour's forecast values as text, written and read through paired setters and getters
 * with no conversion or checks, so units and formatting are left to whoever displays them.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

/**
 * One hour of a forecast day, as the weather service sends it (numbers as text). weatherIcon is
 * the icon's URL. Passed in a Bundle, so it must stay Serializable.
 */
public class HourlyModel implements Serializable {

    /**
     * All nine fields are Strings, which are Serializable, so the object serializes without custom
     * code; any field that was never set stays null.
     */
    private String weatherTemp;
    private String weatherDesc;
    /**
     * The wind speed is stored as the text received, not as a number.
     */
    private String windspeedKmph;
    private String windChillC;
    /**
     * Humidity is stored as the text received, not as a number.
     */
    private String humidity;
    private String cloudcover;
    private String precipMM;
    /**
     * A direction label stored exactly as given.
     */
    private String winddir16Point;
    private String weatherIcon;

    public String getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(String weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getWindspeedKmph() {
        return windspeedKmph;
    }

    public void setWindspeedKmph(String windspeedKmph) {
        this.windspeedKmph = windspeedKmph;
    }

    public String getWindChillC() {
        return windChillC;
    }

    public void setWindChillC(String windChillC) {
        this.windChillC = windChillC;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getCloudcover() {
        return cloudcover;
    }

    public void setCloudcover(String cloudcover) {
        this.cloudcover = cloudcover;
    }

    public String getPrecipMM() {
        return precipMM;
    }

    public void setPrecipMM(String precipMM) {
        this.precipMM = precipMM;
    }

    public String getWinddir16Point() {
        return winddir16Point;
    }

    public void setWinddir16Point(String winddir16Point) {
        this.winddir16Point = winddir16Point;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}

package com.beltatix.customer.models;

import java.util.ArrayList;

/**
 * One forecast day: its date as shown, the day's highest and lowest temperature in Celsius, and
 * its hourly forecasts.
 */
public class WeatherForecastModel {

    private String date;
    private String maxtempC;
    private String mintempC;
    private ArrayList<HourlyModel> listWeatherIcon;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMaxtempC() {
        return maxtempC;
    }

    public void setMaxtempC(String maxtempC) {
        this.maxtempC = maxtempC;
    }

    public String getMintempC() {
        return mintempC;
    }

    public void setMintempC(String mintempC) {
        this.mintempC = mintempC;
    }

    /**
     * The day's hourly forecasts, despite the name.
     */
    public ArrayList<HourlyModel> getListWeatherIcon() {
        return listWeatherIcon;
    }

    public void setListWeatherIcon(ArrayList<HourlyModel> listWeatherIcon) {
        this.listWeatherIcon = listWeatherIcon;
    }
}

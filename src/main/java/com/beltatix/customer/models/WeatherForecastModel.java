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
    private ArrayList<HourlyModel> listHourly;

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

    public ArrayList<HourlyModel> getListHourly() {
        return listHourly;
    }

    public void setListHourly(ArrayList<HourlyModel> listHourly) {
        this.listHourly = listHourly;
    }
}

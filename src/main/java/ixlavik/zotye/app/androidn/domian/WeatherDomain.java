/*
 * Serializable bean for one day's weather reply: conditions, low and high temperatures, date,
 * weekday, city and icon URL, each a String as received.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 天气（thirdparty/{uid}/weather/{vin} 的 srresult）
 */
public class WeatherDomain implements Serializable {

    private String weather;
    /**
     * Temperatures are text, so parse them before comparing: as strings, "10" sorts before "9".
     */
    private String templow;
    private String temphigh;
    /**
     * Because the fields are zero-padded, plain string order matches date order.
     */
    private String date; // yyyy-MM-dd
    private String week;
    private String city;
    /**
     * Kept as given; this bean neither checks nor resolves the URL.
     */
    private String imgUrl;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemplow() {
        return templow;
    }

    public void setTemplow(String templow) {
        this.templow = templow;
    }

    public String getTemphigh() {
        return temphigh;
    }

    public void setTemphigh(String temphigh) {
        this.temphigh = temphigh;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

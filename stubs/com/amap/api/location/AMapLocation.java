package com.amap.api.location;

/**
 * Stand-in for AMap's location result: the city and its codes when errorCode is 0, otherwise the
 * error code and its text.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final String city;
    private final String cityCode;
    private final String adCode;

    AMapLocation(int errorCode, String errorInfo, String city, String cityCode, String adCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}

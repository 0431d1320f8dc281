package com.amap.api.location;

/**
 * Stand-in for AMap's location options. The stand-in reads the device's last known location, so
 * the mode changes nothing.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving
    }

    public void setLocationMode(AMapLocationMode mode) {
    }
}

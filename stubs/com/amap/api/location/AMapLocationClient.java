package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap's location client and the location service behind it. The SDK itself is
 * served (com.amap.api:location), but Home locates in Battery_Saving mode, which only AMap's
 * servers answer, with the app's key, and they can't be reached here; so this stands for the SDK
 * and that service together, handing on to Android's LocationManager and Geocoder.
 * startLocation reports the newest last known location once, on the main thread: its city (the
 * address's locality, else its admin area) with errorCode 0, or an error code when there is no
 * location or no address. Android's Address carries no AMap codes: the city code and ad code
 * given are the address's postal code.
 */
public class AMapLocationClient {
    private static final int ERROR_NETWORK = 4;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 13;

    private final Context context;
    private AMapLocationListener listener;
    private int started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The last known location is read whatever the options say.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final int run = ++started;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = locate();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stopLocation or a newer start after this one drops its report.
                        if (run == started && listener != null) listener.onLocationChanged(location);
                    }
                });
            }
        }).start();
    }

    public void stopLocation() {
        started++;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限", null, null, null);
        }
        if (best == null || !Geocoder.isPresent()) {
            return new AMapLocation(ERROR_NO_LOCATION, "无法获取当前位置", null, null, null);
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                String code = address.getPostalCode();
                if (city != null && code != null) return new AMapLocation(0, "success", city, code, code);
            }
            return new AMapLocation(ERROR_NO_LOCATION, "无法解析当前位置", null, null, null);
        } catch (IOException e) {
            return new AMapLocation(ERROR_NETWORK, "地址解析失败：" + e.getMessage(), null, null, null);
        }
    }
}

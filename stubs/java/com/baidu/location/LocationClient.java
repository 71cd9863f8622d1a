// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClient, which no registry
// here serves (the real one is native code asking Baidu's servers). It acts as the device: start()
// and requestLocation() report, through the registered listeners on the main thread, the position
// and address that system properties give, defaulting to a fixed test point in Yeji District,
// Lu'an, Anhui:
//   baidu.location.lat / baidu.location.lng   position in bd09ll (default 31.8581 / 115.9198)
//   baidu.location.province / .city / .district / .street   (default 安徽省 / 六安市 / 叶集区 / "")
//   baidu.location.address    whole address (default 中国 + province + city + district + street)
//   baidu.location.describe   location description (default 在<district>附近)
//   baidu.location.pois       names of the points of interest around it, comma-separated
//                             (default <district>人民政府,<district>汽车站)
//   baidu.location.type       BDLocation locType (default 161, network fix); any other than 61/66/161
//                             reports a failed fix without position or address.
// With a scan span of 1000 ms or more the fix is reported again every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    static final double DEFAULT_LAT = 31.8581;
    static final double DEFAULT_LNG = 115.9198;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            int span = option.getScanSpan();
            if (span >= 1000) {
                handler.postDelayed(this, span);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
    }

    public boolean isStarted() {
        return started;
    }

    /** One extra fix; 0 when it was asked for, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    report();
                }
            }
        });
        return 0;
    }

    private void report() {
        BDLocation location = currentFix(option);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    static BDLocation currentFix(LocationClientOption option) {
        BDLocation location = new BDLocation();
        int type = intProperty("baidu.location.type", BDLocation.TypeNetWorkLocation);
        location.setLocType(type);
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        location.setCoorType(option.getCoorType());
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            location.setLocTypeDescription("定位失败，错误码 " + type);
            return location;
        }
        location.setLocTypeDescription(type == BDLocation.TypeGpsLocation ? "GPS定位成功"
                : type == BDLocation.TypeOffLineLocation ? "离线定位成功" : "网络定位成功");
        double lat = doubleProperty("baidu.location.lat", DEFAULT_LAT);
        double lng = doubleProperty("baidu.location.lng", DEFAULT_LNG);
        if ("gcj02".equalsIgnoreCase(option.getCoorType())) {
            // the setting is in bd09ll; gcj02 is asked for: undo Baidu's offset
            double x = lng - 0.0065;
            double y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            lng = z * Math.cos(theta);
            lat = z * Math.sin(theta);
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setRadius(type == BDLocation.TypeGpsLocation ? 10f : 40f);
        String district = System.getProperty("baidu.location.district", "叶集区");
        if (option.isNeedAddress()) {
            String province = System.getProperty("baidu.location.province", "安徽省");
            String city = System.getProperty("baidu.location.city", "六安市");
            String street = System.getProperty("baidu.location.street", "");
            String whole = System.getProperty("baidu.location.address", "中国" + province + city + district + street);
            location.setAddr(new Address("中国", province, city, district, street, "", whole));
        }
        if (option.isNeedLocationDescribe()) {
            location.setLocationDescribe(System.getProperty("baidu.location.describe", "在" + district + "附近"));
        }
        if (option.isNeedLocationPoiList()) {
            List<Poi> pois = new ArrayList<>();
            for (String name : System.getProperty("baidu.location.pois", district + "人民政府," + district + "汽车站").split(",")) {
                if (!name.trim().isEmpty()) {
                    pois.add(new Poi(String.valueOf(pois.size() + 1), name.trim(), 1.0 - pois.size() * 0.1));
                }
            }
            location.setPoiList(pois);
        }
        return location;
    }

    private static double doubleProperty(String name, double fallback) {
        try {
            String value = System.getProperty(name);
            return value == null || value.trim().isEmpty() ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int intProperty(String name, int fallback) {
        try {
            String value = System.getProperty(name);
            return value == null || value.trim().isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

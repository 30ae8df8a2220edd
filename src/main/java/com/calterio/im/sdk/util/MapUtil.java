/*
 * Provides static map helpers: a GPS check that offers a settings dialog, a great-circle distance
 * in metres between two longitude/latitude points, and a static map image URL builder. The builder
 * picks one of two services from MapSDK.isGoogleConnectAble and gives both the same scale and zoom
 * suffix.
 */
package com.calterio.im.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

public class MapUtil {
	
	private static final String AMAP_URL = "http://restapi.amap.com/v3/staticmap?";
	private static final String GOOGLEMAP_COM_URL= "http://maps.googleapis.com/maps/api/staticmap?language=zh-CN&";
	private static final String GOOGLEMAP_CN_URL= "http://www.google.cn/maps/api/staticmap?language=zh-CN&";  
    //地球赤道半径（米）
    private static final double EARTH_RADIUS = 6378137.0;    
    /**
     * Converts degrees to radians; getDistance passes every trig input through it.
     */
    private static double rad(double d){  
       return d * Math.PI / 180.0;  
    }  
    /**
     * Returns the GPS state at call time, so false comes back at once while the dialog is still
     * open, and enabling GPS from the dialog does not change this result.
     */
    public static boolean checkGPSEnable(final Context context) {
        boolean gps = true;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            gps = false;
            new AlertDialog.Builder(context).setTitle("位置服务已停用").setMessage("为了给您提供更优质的服务，旅游攻略需要使用您的位置信息，请打开\"位置服务\"？").setPositiveButton("启用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转GPS设置界面
                    try {
                    	Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // If opening the settings screen fails, for example because no activity
                        // handles the intent, the exception is swallowed and nothing else happens.
                        context.startActivity(i);
                    } catch (Exception ignored) {
                    }
                }
            }).setNegativeButton("取消", null).create().show();
        }
        return gps;
    } 
    
    
    public static double getDistance(double longitude1, double latitude1, double longitude2,  
            double latitude2) {  
        double Lat1 = rad(latitude1); // 纬度  
        double Lat2 = rad(latitude2);  
        double a = Lat1 - Lat2;//两点纬度之差  
        double b = rad(longitude1) - rad(longitude2); //经度之差  
        // This is the haversine central angle in radians; two points one degree of latitude apart
        // on the same meridian give rad(1) ≈ 0.0174533, about 111319.49 m once scaled.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;  
        // Rounds to four decimal places, so 111319.490793 becomes 111319.4908.
        s = Math.round(s * 10000) / 10000.0;  
        return s;  
    }  
    
    public static String getStaticMapUrl(double lat, double lon, int w, int h, boolean isBig) {
		return getStaticMapUrl(lat,lon,w,h,isBig,null);
    }
    
    /**
     * A null or empty iconUrl adds no marker.
     */
    public static String getStaticMapUrl(double lat, double lon, int w, int h, boolean isBig, String iconUrl) {
		StringBuilder url = new StringBuilder();
		if (MapSDK.isGoogleConnectAble) {//是否可以连接到谷歌的地图服务
			url.append(GOOGLEMAP_CN_URL);
			url.append("center=" + lat + "," + lon);
			url.append("&size=" + w + "x" + h);
			if (!TextUtils.isEmpty(iconUrl)) {
				// %7C is the URL-encoded pipe that separates the icon from the marker's
				// coordinates.
				url.append("&markers=icon:"+iconUrl+"%7C");
				url.append(lat);
				url.append(",");
				url.append(lon);
				url.append("&sensor=false");
			}
		} else {
			url.append(AMAP_URL);//高德服务
			// Longitude comes first here, the reverse of the center parameter above, and the size
			// uses '*' instead of 'x'.
			url.append("location=" + lon + "," + lat);
			url.append("&key=YOUR_AMAP_KEY");
			url.append("&size=" + w  + "*" + h);
			if (!TextUtils.isEmpty(iconUrl)) {
				url.append("&markers=-1,"+iconUrl+",0:");
				url.append(lon);
				url.append(",");
				url.append(lat);
			}
		}
		url.append("&scale=2");
		if(isBig){
			url.append("&zoom=16");//值越大精度越大
		}else{
			url.append("&zoom=10");
		}
		return url.toString(); 
    }

}

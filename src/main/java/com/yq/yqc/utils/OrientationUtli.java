package com.yq.yqc.utils;

/**
 *    站点定向 工具类
 */
public class OrientationUtli {
    
    /**
     * 计算从点A到点B的方位角
     * @param lng_a 点A经度
     * @param lat_a 点A纬度
     * @param lng_b 点B经度
     * @param lat_b 点B纬度
     * @return 角度
     */
    public static double gps2d(double lng_a, double lat_a, double lng_b,
        double lat_b) {
            // Degrees to radians, e.g. 90 becomes π/2.
            double radLat1 = Math.PI * lat_a / 180.0;
            double radLng1 = Math.PI * lng_a / 180.0;
            double radLat2 = Math.PI * lat_b / 180.0;
            double radLng2 = Math.PI * lng_b / 180.0;
            // Cosine of the central angle between the points, by the spherical law of cosines.
            double dRadBearing =
                Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1)
                    * Math.cos(radLat2) * Math.cos(radLng2 - radLng1);
            // Sine of that angle. Identical points give 0 here and make the next division 0/0, so
            // the result is NaN.
            dRadBearing = Math.sqrt(1.0 - dRadBearing * dRadBearing);
            // asin only yields values from -90 to 90 degrees.
            dRadBearing =
                Math.asin(Math.cos(radLat2) * Math.sin(radLng2 - radLng1) / dRadBearing)
                    * 180.0 / Math.PI;
            // Moves the angle into 0–360. When B's latitude is greater, -30 becomes 330; when it
            // is smaller, 30 becomes 150 and -30 becomes 210. Equal latitudes are treated like a greater one.
            if (radLat2 - radLat1 >= 0) {
                if (dRadBearing < 0) {
                    dRadBearing = 360 + dRadBearing;
                }
            } else if (radLat2 - radLat1 < 0) {
                if (dRadBearing < 0) {
                    dRadBearing = 180 - dRadBearing;
                } else {
                    dRadBearing = 180 - dRadBearing;
                }
            }
            return dRadBearing;
}

    /**
     * 求方向的度数
     * @param init_lng  初始经度
     * @param init_lat  初始纬度
     * @param to_lng    目标经度
     * @param to_lat    目标纬度
     * @return degree   度数
     */
    public static int getOrientation(String init_lng, String init_lat, String to_lng, String to_lat) {
        // Each string must parse as a double; null or unparseable text throws.
        double x1 = Double.valueOf(init_lng);
        double y1 = Double.valueOf(init_lat);
        double x2 = Double.valueOf(to_lng);
        double y2 = Double.valueOf(to_lat);
        
        int degree = -1;
        double x_difference_value = x1 - x2;
        double y_difference_value = y2 - y1;
        
        // Only the signs of the two differences (longitude: start minus target; latitude: target minus start) count. The result is one of
        // eight values in 45-degree steps, or -1 for the same point; e.g. a target with smaller
        // longitude and equal latitude gives 270.
        if(x_difference_value == 0 && y_difference_value == 0){
            degree=-1;
        }else if((x_difference_value > 0) && (y_difference_value == 0)){
            degree=270;
        }else if((x_difference_value < 0) && (y_difference_value == 0)){
            degree=90;
        }else if((x_difference_value == 0) && (y_difference_value > 0)){
            degree=0;
        }else if((x_difference_value == 0) && (y_difference_value < 0)){
            degree=180;
        }else if((x_difference_value > 0) && (y_difference_value > 0)){
            degree=315;
        }else if((x_difference_value < 0) && (y_difference_value > 0)){
            degree=45;
        }else if((x_difference_value < 0) && (y_difference_value < 0)){
            degree=135;
        }else if((x_difference_value > 0) && (y_difference_value < 0)){
            degree=225;
        }
        return degree;
    }
}

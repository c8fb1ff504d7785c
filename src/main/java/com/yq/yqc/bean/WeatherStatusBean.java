/*
 * Holds a combined weather snapshot made of four independent parts: air quality, sunrise and
 * sunset, a seven-day forecast and today's conditions. Each part is a response wrapper of msg,
 * code, counts and a data payload. The classes only store and return values through plain setters
 * and getters, with no validation or parsing, so every String stays exactly as set and unset
 * references read back as null. Every nested type also implements Serializable. The static
 * getImageResourceId maps a code string such as "03_1" to an Android drawable id.
 */
package com.yq.yqc.bean;

import com.yq.yqc.R;

import java.io.Serializable;
import java.util.List;

/**
 * Outer container whose four parts are set one by one. None depends on another, so any of them may
 * be null when read and each getter needs a null check before reaching into its data.
 */
public class WeatherStatusBean implements Serializable {

    private StatusAir statusAir;
    private StatusGetsuninfo statusGetsuninfo;
    /**
     * Named status but holds the seven-day forecast wrapper; getStatus and setStatus are its
     * accessors, not a status flag.
     */
    private StatusForecast7Day status;
    /**
     * Today's wrapper, reached through getStatusDay and setStatusDay.
     */
    private StatusToday statusDay;

    @Override
    public String toString() {
        // Builds the text by string concatenation, which calls each part's own toString, so one
        // call prints the full nested tree. A null part prints as "null" instead of throwing.
        return "WeatherStatusBean{" +
                "statusAir=" + statusAir +
                ", statusGetsuninfo=" + statusGetsuninfo +
                ", status=" + status +
                ", statusDay=" + statusDay +
                '}';
    }

    /**
     * Setters store the given reference as is, with no copy and no null check; later changes to
     * the passed object show through this bean.
     */
    public void setStatusAir(StatusAir statusAir) {
        this.statusAir = statusAir;
    }

    public void setStatusGetsuninfo(StatusGetsuninfo statusGetsuninfo) {
        this.statusGetsuninfo = statusGetsuninfo;
    }

    public void setStatus(StatusForecast7Day status) {
        this.status = status;
    }

    public void setStatusDay(StatusToday statusDay) {
        this.statusDay = statusDay;
    }

    /**
     * Getters return the stored reference directly, or null if the matching setter was never
     * called.
     */
    public StatusAir getStatusAir() {
        return statusAir;
    }

    public StatusGetsuninfo getStatusGetsuninfo() {
        return statusGetsuninfo;
    }

    public StatusForecast7Day getStatus() {
        return status;
    }

    public StatusToday getStatusDay() {
        return statusDay;
    }

    //空气质量数据
    public static class StatusAir implements Serializable {
        /**
         * Same four-field wrapper shape as StatusGetsuninfo, StatusForecast7Day and StatusToday.
         * code, counts and msg are kept as Strings and never inspected here, so deciding whether
         * data is usable is left to the caller.
         */
        private String code;
        private String counts;
        private StatusAirData data;
        private String msg;

        @Override
        public String toString() {
            // Prints msg first although it is declared last; the order only affects this text, not
            // any data.
            return "StatusAir{" +
                    "msg='" + msg + '\'' +
                    ", code='" + code + '\'' +
                    ", data=" + data +
                    ", counts='" + counts + '\'' +
                    '}';
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(StatusAirData data) {
            this.data = data;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getMsg() {
            return msg;
        }

        public String getCode() {
            return code;
        }

        /**
         * May return null when the wrapper was filled without a payload; StatusAirData holds the
         * actual readings.
         */
        public StatusAirData getData() {
            return data;
        }

        public String getCounts() {
            return counts;
        }
    }

    //空气质量详细信息
    public static class StatusAirData implements Serializable {

        /**
         * Every reading, including aqi, pm25, pm10, no2 and so2, is kept as a String. A caller
         * that needs a number must parse it, and Integer.parseInt throws NumberFormatException on
         * empty or non-numeric text.
         */
        private String color;
        private String level;
        private String pm10;
        private String health;
        private String pollutant;
        private String no2;
        /**
         * Three fields use underscores (city_name, last_update, city_id), and their accessors keep
         * them, as getCity_name and setLast_update show.
         */
        private String city_name;
        private String measure;
        private String pm25;
        private String last_update;
        private String so2;
        private String grade;
        private String aqi;
        private String city_id;

        @Override
        public String toString() {
            // Wraps every value in single quotes, so an unset field appears as 'null' and cannot
            // be told apart in this text from a field holding the word null.
            return "StatusAirData{" +
                    "color='" + color + '\'' +
                    ", level='" + level + '\'' +
                    ", pm10='" + pm10 + '\'' +
                    ", health='" + health + '\'' +
                    ", pollutant='" + pollutant + '\'' +
                    ", no2='" + no2 + '\'' +
                    ", city_name='" + city_name + '\'' +
                    ", measure='" + measure + '\'' +
                    ", pm25='" + pm25 + '\'' +
                    ", last_update='" + last_update + '\'' +
                    ", so2='" + so2 + '\'' +
                    ", grade='" + grade + '\'' +
                    ", aqi='" + aqi + '\'' +
                    ", city_id='" + city_id + '\'' +
                    '}';
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPm10(String pm10) {
            this.pm10 = pm10;
        }

        public void setHealth(String health) {
            this.health = health;
        }

        public void setPollutant(String pollutant) {
            this.pollutant = pollutant;
        }


        public void setNo2(String no2) {
            this.no2 = no2;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setMeasure(String measure) {
            this.measure = measure;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public void setSo2(String so2) {
            this.so2 = so2;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }


        /**
         * Getters return the stored Strings unchanged; no trimming or unit handling happens here.
         */
        public String getColor() {
            return color;
        }

        public String getLevel() {
            return level;
        }

        public String getPm10() {
            return pm10;
        }

        public String getHealth() {
            return health;
        }

        public String getPollutant() {
            return pollutant;
        }

        public String getNo2() {
            return no2;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getMeasure() {
            return measure;
        }

        public String getPm25() {
            return pm25;
        }

        public String getLast_update() {
            return last_update;
        }

        public String getSo2() {
            return so2;
        }

        public String getGrade() {
            return grade;
        }

        public String getAqi() {
            return aqi;
        }

        public String getCity_id() {
            return city_id;
        }
    }

    //日出日落信息

    public static class StatusGetsuninfo implements Serializable {
        private String code;
        private String counts;
        /**
         * Payload reached through getData; null until setData is called.
         */
        private StatusGetsuninfoData data;
        private String msg;

        @Override
        public String toString() {
            return "StatusGetsuninfo{" +
                    "msg='" + msg + '\'' +
                    ", code='" + code + '\'' +
                    ", data=" + data +
                    ", counts='" + counts + '\'' +
                    '}';
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(StatusGetsuninfoData data) {
            this.data = data;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getMsg() {
            return msg;
        }

        public String getCode() {
            return code;
        }

        public StatusGetsuninfoData getData() {
            return data;
        }

        public String getCounts() {
            return counts;
        }
    }

    //日出日落信息数据
    public static class StatusGetsuninfoData implements Serializable {
        /**
         * date, sunRise and sunSet are plain Strings with no parsing, so any format is accepted
         * and comparing times needs the caller to parse them first.
         */
        private String date;
        private String cityName;
        private String sunSet;
        private String cityId;
        private String sunRise;

        @Override
        public String toString() {
            return "StatusGetsuninfoData{" +
                    "date='" + date + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", sunSet='" + sunSet + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", sunRise='" + sunRise + '\'' +
                    '}';
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setSunSet(String sunSet) {
            this.sunSet = sunSet;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setSunRise(String sunRise) {
            this.sunRise = sunRise;
        }

        public String getDate() {
            return date;
        }

        public String getCityName() {
            return cityName;
        }

        public String getSunSet() {
            return sunSet;
        }

        public String getCityId() {
            return cityId;
        }

        public String getSunRise() {
            return sunRise;
        }
    }

    //7天天气预报
    public static class StatusForecast7Day implements Serializable {
        private String code;
        private String counts;
        /**
         * Holds the city fields and the per-day list; null until setData is called.
         */
        private StatusForecast7DayData data;
        private String msg;

        @Override
        public String toString() {
            return "StatusForecast7Day{" +
                    "msg='" + msg + '\'' +
                    ", code='" + code + '\'' +
                    ", data=" + data +
                    ", counts='" + counts + '\'' +
                    '}';
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(StatusForecast7DayData data) {
            this.data = data;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getMsg() {
            return msg;
        }

        public String getCode() {
            return code;
        }

        public StatusForecast7DayData getData() {
            return data;
        }

        public String getCounts() {
            return counts;
        }
    }

    //七天预报天气状态数据信息
    public static class StatusForecast7DayData implements Serializable {
        private String cityName;
        private String sj;
        private String cityId;
        /**
         * Per-day entries. The class does not enforce the seven-day length implied by its name, so
         * the list may hold any number of entries or be null.
         */
        private List<StatusForecast7DayDataList> list;

        @Override
        public String toString() {
            return "StatusForecast7DayData{" +
                    "cityName='" + cityName + '\'' +
                    ", sj='" + sj + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", list=" + list +
                    '}';
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        /**
         * Stores the caller's list itself, not a copy, so adding or removing entries on that list
         * later also changes this bean.
         */
        public void setList(List<StatusForecast7DayDataList> list) {
            this.list = list;
        }

        public String getCityName() {
            return cityName;
        }

        public String getSj() {
            return sj;
        }

        public String getCityId() {
            return cityId;
        }

        /**
         * Returns the stored list itself. It is null when setList was never called, and an
         * index-based loop should use size() rather than assume 7 elements.
         */
        public List<StatusForecast7DayDataList> getList() {
            return list;
        }
    }

    //七天预报状态
    public static class StatusForecast7DayDataList implements Serializable {

        /**
         * Most values come in pairs ending in 1 and 2 (qw, tq, fx, fl), and tq, fx and fl each
         * have a num-prefixed twin. The class keeps all fifteen as independent Strings and never
         * checks that the pairs agree.
         */
        private String date;
        private String numfx1;
        private String fx2;
        private String numfx2;
        private String qw1;
        private String fl1;
        private String qw2;
        private String fl2;
        private String tq2;
        private String tq1;
        /**
         * numtq2 and numtq1 share their name with the parameter of getImageResourceId. That
         * method's switch matches text made of digits, an underscore and then 0 or 1.
         */
        private String numtq2;
        private String numtq1;
        private String numfl1;
        private String numfl2;
        private String fx1;

        @Override
        public String toString() {
            return "StatusForecast7DayDataList{" +
                    "date='" + date + '\'' +
                    ", numfx1='" + numfx1 + '\'' +
                    ", fx2='" + fx2 + '\'' +
                    ", numfx2='" + numfx2 + '\'' +
                    ", qw1='" + qw1 + '\'' +
                    ", fl1='" + fl1 + '\'' +
                    ", qw2='" + qw2 + '\'' +
                    ", fl2='" + fl2 + '\'' +
                    ", tq2='" + tq2 + '\'' +
                    ", tq1='" + tq1 + '\'' +
                    ", numtq2='" + numtq2 + '\'' +
                    ", numtq1='" + numtq1 + '\'' +
                    ", numfl1='" + numfl1 + '\'' +
                    ", numfl2='" + numfl2 + '\'' +
                    ", fx1='" + fx1 + '\'' +
                    '}';
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setNumfx1(String numfx1) {
            this.numfx1 = numfx1;
        }

        public void setFx2(String fx2) {
            this.fx2 = fx2;
        }

        public void setNumfx2(String numfx2) {
            this.numfx2 = numfx2;
        }

        public void setQw1(String qw1) {
            this.qw1 = qw1;
        }

        public void setFl1(String fl1) {
            this.fl1 = fl1;
        }

        public void setQw2(String qw2) {
            this.qw2 = qw2;
        }

        public void setFl2(String fl2) {
            this.fl2 = fl2;
        }

        public void setTq2(String tq2) {
            this.tq2 = tq2;
        }

        public void setTq1(String tq1) {
            this.tq1 = tq1;
        }

        public void setNumtq2(String numtq2) {
            this.numtq2 = numtq2;
        }

        public void setNumtq1(String numtq1) {
            this.numtq1 = numtq1;
        }

        public void setNumfl1(String numfl1) {
            this.numfl1 = numfl1;
        }

        public void setNumfl2(String numfl2) {
            this.numfl2 = numfl2;
        }

        public void setFx1(String fx1) {
            this.fx1 = fx1;
        }

        public String getDate() {
            return date;
        }

        public String getNumfx1() {
            return numfx1;
        }

        public String getFx2() {
            return fx2;
        }

        public String getNumfx2() {
            return numfx2;
        }

        public String getQw1() {
            return qw1;
        }

        public String getFl1() {
            return fl1;
        }

        public String getQw2() {
            return qw2;
        }

        public String getFl2() {
            return fl2;
        }

        public String getTq2() {
            return tq2;
        }

        public String getTq1() {
            return tq1;
        }

        public String getNumtq2() {
            return numtq2;
        }

        public String getNumtq1() {
            return numtq1;
        }

        public String getNumfl1() {
            return numfl1;
        }

        public String getNumfl2() {
            return numfl2;
        }

        public String getFx1() {
            return fx1;
        }
    }

    //今日天气信息
    public static class StatusToday implements Serializable {
        /**
         * Declares msg before code, unlike the other wrappers; field order has no effect on
         * behaviour here.
         */
        private String msg;
        private String code;
        /**
         * The only payload in this bean with an int field.
         */
        private StatusTodayData data;
        private String counts;

        @Override
        public String toString() {
            return "StatusToday{" +
                    "msg='" + msg + '\'' +
                    ", code='" + code + '\'' +
                    ", data=" + data +
                    ", counts='" + counts + '\'' +
                    '}';
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(StatusTodayData data) {
            this.data = data;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getMsg() {
            return msg;
        }

        public String getCode() {
            return code;
        }

        public StatusTodayData getData() {
            return data;
        }

        public String getCounts() {
            return counts;
        }
    }

    //今日天气信息数据
    public static class StatusTodayData implements Serializable {
        private String sd;
        private String fx;
        private String cityName;
        /**
         * The only int field in the bean. An unset value reads as 0, so a zero reading cannot be
         * told apart from a missing one.
         */
        private int qw;
        private String fl;
        private String lastUpdate;
        private String numtq;
        private String numfl;
        private String cityId;
        private String numfx;
        private String tq;

        @Override
        public String toString() {
            // Quotes qw like the String fields, so 0 prints as '0' whether it was set or left at
            // its default.
            return "StatusTodayData{" +
                    "sd='" + sd + '\'' +
                    ", fx='" + fx + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", qw='" + qw + '\'' +
                    ", fl='" + fl + '\'' +
                    ", lastUpdate='" + lastUpdate + '\'' +
                    ", numtq='" + numtq + '\'' +
                    ", numfl='" + numfl + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", numfx='" + numfx + '\'' +
                    ", tq='" + tq + '\'' +
                    '}';
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public void setFx(String fx) {
            this.fx = fx;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /**
         * Takes an int, so any conversion from text has to happen before this call.
         */
        public void setQw(int qw) {
            this.qw = qw;
        }

        public void setFl(String fl) {
            this.fl = fl;
        }

        public void setLastUpdate(String lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public void setNumtq(String numtq) {
            this.numtq = numtq;
        }

        public void setNumfl(String numfl) {
            this.numfl = numfl;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setNumfx(String numfx) {
            this.numfx = numfx;
        }

        public void setTq(String tq) {
            this.tq = tq;
        }

        public String getSd() {
            return sd;
        }

        public String getFx() {
            return fx;
        }

        public String getCityName() {
            return cityName;
        }

        public int getQw() {
            return qw;
        }

        public String getFl() {
            return fl;
        }

        public String getLastUpdate() {
            return lastUpdate;
        }

        public String getNumtq() {
            return numtq;
        }

        public String getNumfl() {
            return numfl;
        }

        public String getCityId() {
            return cityId;
        }

        public String getNumfx() {
            return numfx;
        }

        public String getTq() {
            return tq;
        }
    }


    // Maps a weather code such as "00_0" to its icon; unknown codes fall back to w00_0
    public static int getImageResourceId(String numtq) {
        // Starts at the fallback icon so the default branch can simply break and still return a
        // valid id.
        int has = R.drawable.w00_0;
        // A switch on a String throws NullPointerException when numtq is null, so callers must
        // pass a non-null code. Matching is exact and case-sensitive, so "3_0" or " 03_0" misses
        // every case and keeps the initial value.
        switch (numtq){
            // Repeats the initial value, so removing this case would not change the result for
            // "00_0".
            case "00_0":has = R.drawable.w00_0;break;
            case "01_0":has = R.drawable.w01_0;break;
            case "02_0":has = R.drawable.w02_0;break;
            case "03_0":has = R.drawable.w03_0;break;
            case "04_0":has = R.drawable.w04_0;break;
            case "05_0":has = R.drawable.w05_0;break;
            case "06_0":has = R.drawable.w06_0;break;
            case "07_0":has = R.drawable.w07_0;break;
            case "08_0":has = R.drawable.w08_0;break;
            case "09_0":has = R.drawable.w09_0;break;
            case "10_0":has = R.drawable.w10_0;break;
            case "11_0":has = R.drawable.w11_0;break;
            case "12_0":has = R.drawable.w12_0;break;
            case "13_0":has = R.drawable.w13_0;break;
            case "14_0":has = R.drawable.w14_0;break;
            case "15_0":has = R.drawable.w15_0;break;
            case "16_0":has = R.drawable.w16_0;break;
            case "17_0":has = R.drawable.w17_0;break;
            case "18_0":has = R.drawable.w18_0;break;
            case "19_0":has = R.drawable.w19_0;break;
            // Case order does not matter in a String switch; "100_0" sits between "19_0" and
            // "20_0" only by placement, and "100_1" mirrors it below.
            case "100_0":has = R.drawable.w100_0;break;
            case "20_0":has = R.drawable.w20_0;break;
            case "21_0":has = R.drawable.w21_0;break;
            case "22_0":has = R.drawable.w22_0;break;
            case "23_0":has = R.drawable.w23_0;break;
            case "24_0":has = R.drawable.w24_0;break;
            case "25_0":has = R.drawable.w25_0;break;
            case "26_0":has = R.drawable.w26_0;break;
            case "27_0":has = R.drawable.w27_0;break;
            case "28_0":has = R.drawable.w28_0;break;
            case "29_0":has = R.drawable.w29_0;break;
            case "30_0":has = R.drawable.w30_0;break;
            case "31_0":has = R.drawable.w31_0;break;
            case "32_0":has = R.drawable.w32_0;break;
            // The first part jumps from 32 to 49 and then to 53, so codes in the gaps, such as
            // "40_0", keep the initial icon.
            case "49_0":has = R.drawable.w49_0;break;
            case "53_0":has = R.drawable.w53_0;break;
            case "54_0":has = R.drawable.w54_0;break;
            case "55_0":has = R.drawable.w55_0;break;
            case "56_0":has = R.drawable.w56_0;break;
            case "57_0":has = R.drawable.w57_0;break;
            case "58_0":has = R.drawable.w58_0;break;
            case "99_0":has = R.drawable.w99_0;break;
            // Codes ending in _1 map to the matching drawables with the same first parts as the _0
            // block. For example, "07_1" yields R.drawable.w07_1, while "07_2" matches nothing.
            case "00_1":has = R.drawable.w00_1;break;
            case "01_1":has = R.drawable.w01_1;break;
            case "02_1":has = R.drawable.w02_1;break;
            case "03_1":has = R.drawable.w03_1;break;
            case "04_1":has = R.drawable.w04_1;break;
            case "05_1":has = R.drawable.w05_1;break;
            case "06_1":has = R.drawable.w06_1;break;
            case "07_1":has = R.drawable.w07_1;break;
            case "08_1":has = R.drawable.w08_1;break;
            case "09_1":has = R.drawable.w09_1;break;
            case "10_1":has = R.drawable.w10_1;break;
            case "11_1":has = R.drawable.w11_1;break;
            case "12_1":has = R.drawable.w12_1;break;
            case "13_1":has = R.drawable.w13_1;break;
            case "14_1":has = R.drawable.w14_1;break;
            case "15_1":has = R.drawable.w15_1;break;
            case "16_1":has = R.drawable.w16_1;break;
            case "17_1":has = R.drawable.w17_1;break;
            case "18_1":has = R.drawable.w18_1;break;
            case "19_1":has = R.drawable.w19_1;break;
            case "100_1":has = R.drawable.w100_1;break;
            case "20_1":has = R.drawable.w20_1;break;
            case "21_1":has = R.drawable.w21_1;break;
            case "22_1":has = R.drawable.w22_1;break;
            case "23_1":has = R.drawable.w23_1;break;
            case "24_1":has = R.drawable.w24_1;break;
            case "25_1":has = R.drawable.w25_1;break;
            case "26_1":has = R.drawable.w26_1;break;
            case "27_1":has = R.drawable.w27_1;break;
            case "28_1":has = R.drawable.w28_1;break;
            case "29_1":has = R.drawable.w29_1;break;
            case "30_1":has = R.drawable.w30_1;break;
            case "31_1":has = R.drawable.w31_1;break;
            case "32_1":has = R.drawable.w32_1;break;
            case "49_1":has = R.drawable.w49_1;break;
            case "53_1":has = R.drawable.w53_1;break;
            case "54_1":has = R.drawable.w54_1;break;
            case "55_1":has = R.drawable.w55_1;break;
            case "56_1":has = R.drawable.w56_1;break;
            case "57_1":has = R.drawable.w57_1;break;
            case "58_1":has = R.drawable.w58_1;break;
            case "99_1":has = R.drawable.w99_1;break;
            default:break;
        }

        // The result is an Android drawable resource id from R, the kind
        // ImageView.setImageResource takes.
        return has;
    }
}

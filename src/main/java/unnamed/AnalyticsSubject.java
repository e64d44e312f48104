/*
 * Builds a map of device parameters at construction: the OS release with an "android-" prefix, the
 * build display string, the model and the manufacturer, plus the carrier name when the builder
 * supplied a Context. Every value goes through putParam, so a null or empty value never creates
 * its key. The headers and object maps start empty, and the getters return the live fields.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 来源参数类
 */
public class AnalyticsSubject {

    public static final String TAG = "c";

    public static class Builder {
        public Context context = null;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AnalyticsSubject build() {
            return new AnalyticsSubject(this);
        }
    }


    

    public final HashMap<String, String> headers = new HashMap<>();
    public final HashMap<String, Object> objectParams = new HashMap<>();
    public final HashMap<String, String> params = new HashMap<>();

    public AnalyticsSubject(Builder builder){
        addOsVersion();
        addOsBuild();
        addDeviceModel();
        addManufacturer();
        // Without a context the "ca" carrier key stays unset; calling attachContext later adds it.
        if (builder.context != null){
            this.attachContext(builder.context);
        }
        
        AppLog.logDebug(TAG, "Subject created successfully.");
    }


    /**
     * 设备OS版本号，例, android-10
     */
    public final void addOsVersion() {
        // A release of "10" becomes "android-10".
        putParam("ot", "android-" + Build.VERSION.RELEASE);
    }

    /**
     * 设备系统构建号
     */
    public final void addOsBuild(){
        putParam("ov", Build.DISPLAY);
    }

    /**
     * 设备厂商
     */
    public final void addManufacturer(){
        putParam("df", Build.MANUFACTURER);
    }

    /**
     * 设备型号，例：Mi 5
     */
    public final void addDeviceModel(){
        putParam("dm", Build.MODEL);
    }

    /**
     * 运营商信息，例，CM
     */
    public void addCarrier(Context context){
        String carrier = CarrierUtils.getCarrierName(context);
        if (carrier != null){
            putParam("ca", carrier);
        }
    }

    public void attachContext(Context context){
        addCarrier(context);
    }

    /**
     * 获取所有参数
     */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders(){
        return headers;
    }

    public Map<String, Object> getObjectParams() {
        return objectParams;
    }

    

    public final void putParam(String key, String value){
        // Null or empty keys and values are dropped silently, and a repeated key overwrites the
        // earlier value.
        if (key != null && value != null && !key.isEmpty() && !value.isEmpty()){
            params.put(key, value);
        }
        
    }
}

/*
 * Static helpers that collect device and app identifiers from the application context,
 * ServiceLocator services and system info. The boot time, app name and version are cached in
 * static fields after first use. reset clears the boot time cache, so the next call reads it
 * again. The channel changes only through setChannel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;
import com.ut.device.UTDevice;

@SuppressLint("NewApi")
public class DeviceInfo {
   /**
    * Zero means not yet read; getBootTime fills it lazily.
    */
   public static long bootTime =0 ;
   public static long resetCounter = 0;
   public static String cachedVersion;
   public static String cachedAppName;
   public static String channel;

   public static String getProductCode() {
      return "10880";
   }

   public static String getBuildFlavor() {
      return ProductConfig.productCode;
   }

   public static String getBizVersionCode() {
      return ServiceLocator.get(ConfigCenter.class)
              .get(ConfigKey.SharedPreferences.toString())
              .getString("bizVersionCode", "");
   }

   /**
    * The first call stores the elapsed realtime, and later calls return that same value until
    * reset sets it back to zero.
    */
   public static long getBootTime() {
      if (bootTime ==0 )
         bootTime = SystemUtils.getElapsedRealtime();
      return bootTime;
   }

   public static long getResetCounter() {
      return resetCounter;
   }

   public static synchronized void reset() {
      bootTime = 0;
      resetCounter = 0;
   }
   public static String getNetworkInfo() {
      return SystemUtils.getNetworkInfo(AMapAppGlobal.getApplication()).toString();
   }

   /**
    * 渠道号
    */
   public static String getChannel() {
      return channel;
   }

   public static String getAppName() {
      // The process name is cached once it is non-empty; an empty name caches "app" instead.
      if (TextUtils.isEmpty(cachedAppName)) {
         String packageName = ProcessUtils.getProcessName(AMapAppGlobal.getApplication());
         cachedAppName = TextUtils.isEmpty(packageName) ? "app" : packageName;
      }
      // A cached literal "null", in any letter case, is also reported as "app".
      return "null".equalsIgnoreCase(cachedAppName) ? "app" : cachedAppName;
   }
   public static void setChannel(String channelCode) {
      try {
         // A null code or exactly "amap" clears the channel; any other code is stored URI-escaped,
         // and on an exception the previous channel stays.
         if (channelCode != null
            && !"amap".equals(channelCode)) {
            channel = Uri.encode(channelCode, "UTF-8");
         } else {
            channel = null;
         }
      } catch (Exception e) {
         ErrorReporter.report(e);
      }
   }

   public static String getVersion() {
      if (TextUtils.isEmpty(cachedVersion)) {
         cachedVersion = computeVersion();
      }
      // When computeVersion yields an empty string, "00" is cached so later calls skip the
      // computation.
      if (TextUtils.isEmpty(cachedVersion)) {
         cachedVersion = "00";
      }
      return cachedVersion;
   }
   /**
    * Keeps the OS version text before its last space, then, if a dot occurs after the first
    * character, keeps only the part after the last dot; for example "7.1.2 build" becomes "7.1.2"
    * and then "2", while ".5" is left unchanged.
    */
   public static String computeVersion() {
      String assembledVersion = SystemInfo.getOsVersion();

      // 去掉最后一个空格及其后的内容
      int lastSpaceIndex = assembledVersion.lastIndexOf(' ');
      if (lastSpaceIndex != -1) {
         assembledVersion = assembledVersion.substring(0, lastSpaceIndex);
      }

      // 含有点时只保留最后一个点之后的部分
      int firstDotIndex = assembledVersion.indexOf(".");
      if (firstDotIndex > 0) {
         int lastDotIndex = assembledVersion.lastIndexOf(".");
         assembledVersion = assembledVersion.substring(lastDotIndex + 1);
      }

      return assembledVersion;
   }

   public static String getUtdid() {
      return UTDevice.getUtdid(AMapAppGlobal.getApplication());
   }

   public static String getDiu() {
      return ServiceLocator.get(IdentityProvider.class).getDiu();
   }

   public static String getAdiu() {
      return ServiceLocator.get(IdentityProvider.class).getAdiu();
   }

   public static String getEid() {
      final ActionProviderService service = ServiceLocator.get(ActionProviderService.class);
      return service.getConfigHolder().getConfig().getString("eid");
   }

   public static String getSdkVersionTag() {
      final ActionProviderService service = ServiceLocator.get(ActionProviderService.class);
      return "ANDH" + service.getConfigHolder().getConfig().getString("sdkVersion");
   }

   /**
    * The equipment code sent in the "eq" header: the device's UTDID.
    */
   public static String getEquipmentCode(android.content.Context context) {
      return UTDevice.getUtdid(context);
   }

}

/*
 * Counts shows per day in a preference string "yyyyMMdd|count" under iKey. recordShow adds to
 * today's count or starts over on a new day, and canShow compares today's count with threshold.
 * Users whose UserStatus type is 1 are neither counted nor blocked. getLimit combines this limit
 * with the chained next limit by taking the larger value.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * 日展示次数限制拦截器。
 * 按天记录展示次数，达到上限则拦截。
 */
public class DailyShowLimit extends ShowLimit {
    /**
     * Used by getLimit only when maxCount does not apply.
     */
    public int defaultLimit=0;
    public Context context;
    public boolean sharedPreferencesCount;
    public int maxCount;//最大次数
    public int threshold;//分割点，达到这个则展示不了

    //保存的字符串，格式 "yyyyMMdd|次数"
    public String iKey="iKey";

    /**
     * Delegates to init, which can also reconfigure an existing instance.
     */
    public DailyShowLimit(Context context, boolean SharedPreferencesCount,int maxCount,int threshold,String iKey,int defaultLimit){
        init(context,SharedPreferencesCount,maxCount,threshold,iKey,defaultLimit);
    }

    public final void init(Context context, boolean SharedPreferencesCount,int maxCount,int threshold,String iKey,int defaultLimit){
        this.context=context;
        this.sharedPreferencesCount=SharedPreferencesCount;
        this.maxCount=maxCount;
        this.threshold=threshold;
        this.iKey=iKey;
        this.defaultLimit=defaultLimit;
    }


    @Override
    public int getLimit(){
        // maxCount applies only to users whose type is not 1 and when it is positive. Otherwise a
        // positive defaultLimit is used, else MAX_VALUE; for example maxCount 0 with defaultLimit
        // 5 gives 5, which is then raised to next's limit if that is larger.
        int mine= (UserStatus.getType(context)!=1&&maxCount>0)?maxCount:(defaultLimit>0&&defaultLimit<Integer.MAX_VALUE?defaultLimit:Integer.MAX_VALUE);
        //取自身与子条件中较大的上限
        mine=next==null?mine:Math.max(mine,next.getLimit());
        return mine;
    }

    @Override
    public void recordShow(int times) {
        // Users of type 1 are never counted.
        if (UserStatus.getType(context) == 1)return;
        String dateStr = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        // 读取当前记录
        String stored = CrashLogHelper.getPrefString(context, iKey);
        if (!TextUtils.isEmpty(stored)) {
            String[] parts = stored.split("\\|");
            // \d{1,9} keeps parseInt within int range, and a malformed record is removed and then
            // overwritten. For example, "D|2" with D being today plus recordShow(1) writes "D|3";
            // a stored earlier day writes "D|1".
            if (parts != null && parts.length >= 2 && parts[1].matches("\\d{1,9}")) {
                //若当前是这个日期的，就加上总次数
                if(dateStr.equals(parts[0]))times += Integer.parseInt(parts[1]);
            } else {
                CrashLogHelper.removePref(context, iKey);
            }
        }
        // 写入
        CrashLogHelper.putPref(context, iKey, dateStr + "|" + times);
    }

    @Override
    public boolean canShow() {
        if (UserStatus.getType(context) == 1)return true;
        // With shared-preference counting off, every user other than type 1 is blocked.
        if(!sharedPreferencesCount) return false;

        String stored = CrashLogHelper.getPrefString(context, iKey);

        // 没有记录
        if (TextUtils.isEmpty(stored)) return true;

        // 解析
        String[] parts = stored.split("\\|");
        // A corrupted record is deleted and the show is allowed.
        if (parts == null || parts.length < 2 || !parts[1].matches("\\d{1,9}")) {
            CrashLogHelper.removePref(context, iKey);
            return true;
        }

        // 判断日期
        String savedDate = parts[0];
        String today = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");

        // 隔天重置
        if (!today.equals(savedDate)) {
            return true;
        }

        // 次数小于分割点，说明未达上限
        int showCount = Integer.parseInt(parts[1]);
        // With threshold 3, counts 0 to 2 allow a show and a count of 3 blocks it.
        return showCount < threshold;
    }
}

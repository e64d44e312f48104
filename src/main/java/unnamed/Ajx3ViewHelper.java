/*
 * Holds navigation guidance state in one shared instance: the guidance texts and turn distance, a
 * visibility flag, and the guidance views that other code registers and reads back. It also keeps
 * a remote bitmap on disk in the storage directory's bitmapImages folder. cacheBitmap downloads
 * only when no matching .jpg exists, saveBitmap empties the folder's files before writing, and
 * getBitmapFilePath finds the file again by the same derived name. The animation helpers slide
 * views in and out by a given height, fade in the speed view's section layout, and start an
 * endless pulse on a follow-up view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.ajx3.views.Ajx3CustomTrafficProgressView;
import com.valdevia.ajx3.views.Ajx3DriverWayView;
import com.valdevia.ajx3.views.Ajx3NextTurnTipView;
import com.valdevia.ajx3.views.Ajx3SpeedView;
import com.valdevia.ajx3.views.Ajx3ZoomInIntersectionView;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class Ajx3ViewHelper {
    /**
     * Keyed by the decimal string of each view's hashCode, so registering the same view again
     * replaces its entry. No method here removes entries, but the live map is handed out by
     * getNextTurnTipViews.
     */
    private Map<String, Ajx3NextTurnTipView> nextTurnTipViews = new ArrayMap<>();

    /**
     * Each text starts empty and changes only through its setter, which stores the value as given,
     * null included; the getters return it unchanged.
     */
    private String turnIconText = "";// 转向
    private String roadText = "";// 道路
    private String laneText = "";// 车道线
    private String exitText = "";// 出入口
    private String distanceText = "";// 距离
    private String speedText = "";// 车速
    private String cameraText = "";// 电子眼
    private String signText = "";// 标志牌
    private int turnDistance = 0;// 转向距离
    /**
     * Visible by default; animateShow sets it back to true when it reveals the follow-up view.
     */
    private boolean visible = true;
    /**
     * Built once when the singleton is created, from the storage directory plus "/bitmapImages/";
     * every bitmap method works on this one folder through imageDir.
     */
    private String imageDirPath = Ajx3Storage.getStorageDir() + "/bitmapImages/";
    private final File imageDir = new File(imageDirPath);

    private Ajx3DriverWayView driverWayView;
    private Ajx3ZoomInIntersectionView zoomInIntersectionView;
    private Ajx3SpeedView speedView;

    public Ajx3DriverWayView getDriverWayView() {
        return driverWayView;
    }

    /**
     * 设置是否显示,true 显示  false不显示
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public Map<String, Ajx3NextTurnTipView> getNextTurnTipViews() {
        return nextTurnTipViews;
    }

    public void setNextTurnTipView(Ajx3NextTurnTipView nextTurnTipView) {
        nextTurnTipViews.put(String.valueOf(nextTurnTipView.hashCode()), nextTurnTipView);
    }

    public void setTrafficProgressView(Ajx3CustomTrafficProgressView ajx3TrafficProgressView) {
        trafficProgressView = ajx3TrafficProgressView;
    }

    /**
     * Returns null for a null or empty url; otherwise it wraps whatever BitmapLoader.load returns,
     * loaded on the calling thread.
     */
    public BitmapDrawable createBitmapDrawable(IAjxContext context, String url) {
        if(!TextUtils.isEmpty(url)) {
            Bitmap bitmap = BitmapLoader.load(context, url);
            return new BitmapDrawable(bitmap);
        }

        return null;
    }

    public void clearBitmapFiles() {
        // listFiles returns null when the folder is missing or unreadable, so nothing is deleted
        // then; subfolders are skipped and only regular files are removed.
        File[] files = imageDir.listFiles();
        if(files != null && files.length > 0) {
            for(File file : files) {
                if (file.isFile()){
                    FileUtils.deleteFile(file);
                }
            }
        }
    }

    public void saveBitmap(String fileName, Bitmap bitmap) {
        // A null bitmap or a null or empty name writes nothing and leaves the folder as it is.
        if(bitmap == null || TextUtils.isEmpty(fileName)) {
            return;
        }

        // An existing folder is emptied of files first, so after a successful save the new image
        // is the only file in it. The mkdirs result is not checked; if the folder is still
        // missing, opening the stream fails and the IOException is reported.
        if(!imageDir.exists()) {
            imageDir.mkdirs();
        } else {
            clearBitmapFiles();
        }

        // For fileName "abc" this writes imageDirPath plus "abc.jpg" at JPEG quality 100;
        // try-with-resources closes the stream even when writing fails.
        File imageFile = new File(imageDirPath, fileName + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch(IOException e) {
            ErrorReporter.report(e);
        }
    }

    public void cacheBitmap(String bitmapUrl) {
        // hasBitmapFile compares the exact name, so the load is skipped only when the file that
        // saveBitmap wrote, fileName plus ".jpg", exists.
        final String fileName = FileNameUtils.toFileName(bitmapUrl);
        if(hasBitmapFile(fileName + ".jpg")) {
            return;
        }

        // The load runs through ImageLoader with the application context, and saveBitmap runs
        // later in onBitmapReady, so the file may not exist yet when cacheBitmap returns. A
        // cleared load saves nothing.
        ImageLoader.with(AMapAppGlobal.getApplication()).asBitmap().load(bitmapUrl).into(new IMapCallback<Bitmap>() {
            @Override
            public void onBitmapReady(@NonNull Bitmap bitmap, @Nullable Filter<? super Bitmap> transition) {
                saveBitmap(fileName, bitmap);
            }

            @Override
            public void onCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    public String getBitmapFilePath(String bitmapUrl) {
        // An empty string, not null, means no file: the url is empty, the folder is missing, or no
        // file has the derived name.
        String filePath = "";
        if(TextUtils.isEmpty(bitmapUrl) || !imageDir.exists()) {
            return filePath;
        }

        // Matches the name cacheBitmap saved bitmapUrl under: its file name plus ".jpg".
        String filename = FileNameUtils.toFileName(bitmapUrl) + ".jpg";
        File[] files = imageDir.listFiles();
        if(files != null && files.length > 0) {
            for(File file : files) {
                if(file.isFile() && TextUtils.equals(file.getName(), filename)) {
                    filePath = file.getPath();
                    break;
                }
            }
        }

        return filePath;
    }

    /**
     * fileName must include the extension, since it is compared exactly with each file name; a
     * null or empty name or a missing folder gives false.
     */
    public final boolean hasBitmapFile(String fileName) {
        boolean hasFile = false;
        if(TextUtils.isEmpty(fileName) || !imageDir.exists()) {
            return hasFile;
        }


        File[] files = imageDir.listFiles();
        if(files != null && files.length > 0) {
            for(File file : files) {
                if(file.isFile() && TextUtils.equals(file.getName(), fileName)) {
                    hasFile = true;
                    break;
                }
            }
        }

        return hasFile;
    }

    // 获取驾车关键点数据
    public void setTurnIconText(String value) {
        turnIconText = value;
    }

    public void setRoadText(String value) {
        roadText = value;
    }

    public void setLaneText(String value) {
        laneText = value;
    }

    public void setExitText(String value) {
        exitText = value;
    }

    public void setDistanceText(String value) {
        distanceText = value;
    }

    public void setCameraText(String value) {
        cameraText = value;
    }

    public void setSpeedText(String value) {
        speedText = value;
    }

    public void setSignText(String value) {
        signText = value;
    }

    public void setTurnDistance(int value) {
        turnDistance = value;
    }

    public String getRoadText() {
        return roadText;
    }

    public String getLaneText() {
        return laneText;
    }

    public String getExitText() {
        return exitText;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getCameraText() {
        return cameraText;
    }

    public String getSpeedText() {
        return speedText;
    }

    public String getSignText() {
        return signText;
    }

    public String getTurnIconText() {
        return turnIconText;
    }

    public int getTurnDistance() {
        return turnDistance;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDriverWayView(Ajx3DriverWayView ajx3DriverWayView) {
        this.driverWayView = ajx3DriverWayView;
    }

    public void setZoomInIntersectionView(Ajx3ZoomInIntersectionView zoomInIntersectionView) {
        this.zoomInIntersectionView = zoomInIntersectionView;
    }

    public void setSpeedView(Ajx3SpeedView speedView) {
        this.speedView = speedView;
    }

    public Ajx3ZoomInIntersectionView getZoomInIntersectionView() {
        return zoomInIntersectionView;
    }

    public Ajx3SpeedView getSpeedView() {
        return speedView;
    }

    /**
     * 播放隐藏的动画
     *
     * @param view   被隐藏的view
     * @param height 隐藏view的高度
     */
    public void animateHide(View view, int height) {
        // Moves the view up from its place by height pixels over 500 ms.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -height);
        hideAnimator.setDuration(500);

        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an ObjectAnimator also delivers onAnimationEnd, so the view ends up
                // GONE whether the slide finishes or is cancelled.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        hideAnimator.start();
    }

    /**
     * 播放显示的动画
     *
     * @param oneHideView 主视图
     * @param height      动画执行的距离
     * @param nextView    紧跟第二张引导图显示动画
     */
    public void animateShow(View oneHideView, int height, View nextView) {
        // The reverse of animateHide: the view starts height pixels above its place and slides
        // down to translationY 0 over 500 ms.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(oneHideView, "translationY", -height, 0);
        showAnimator.setDuration(500);

        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible as the slide begins. 200 ms later the singleton speed
                // view's section layout fades from alpha 0 to 1 over 300 ms, so setSpeedView must
                // have been called on the singleton by then.
                oneHideView.setVisibility(View.VISIBLE);
                oneHideView.postDelayed(() -> {
                    // 在主图执行动画200ms后，播放顶部车速动画
                    View target = Ajx3ViewHelper.getInstance().getSpeedView().getSectionLayout();
                    ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
                    animator.setDuration(300);
                    animator.start();
                }, 200);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 播放引导图动画
                if (nextView != null && nextView.getVisibility() == View.GONE) {
                    Ajx3ViewHelper.this
                            .setVisible(true);
                    nextView.setVisibility(View.VISIBLE);
                    Ajx3ViewHelper.getInstance().scaleView(nextView, 1.07f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showAnimator.start();
    }

    /**
     * 实现View尺寸缩放动画
     *
     * @param view
     * @param scale 缩放比例
     */
    public void scaleView(View view, float scale) {
        // X always grows from 1 to 1.14 and Y from 1 to scale, around the view's centre. REVERSE
        // with infinite repeats makes the view pulse: with scale 1.07, each 500 ms leg takes width
        // from 100% to 114% and height from 100% to 107%, and the next leg brings them back.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.14f, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(true);
        //可选两种循环模式RESTART（不停的循环从头重新开始）   REVERSE（倒序重复）
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // 设置重复次数为无限次
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(scaleAnimation);
    }




    /**
     * The JVM initialises the holder class on the first call, so the one instance is created
     * lazily and exactly once, even across threads.
     */
    public static Ajx3ViewHelper getInstance() {
        return Ajx3ViewHelperHolder.getInstance();
    }

    /**
     * 内部类实现Ajx3ViewHelper单例
     */
    private static class Ajx3ViewHelperHolder {
        private static final Ajx3ViewHelper INSTANCE = new Ajx3ViewHelper();

        private static Ajx3ViewHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Null until setTrafficProgressView stores a view.
     */
    private Ajx3CustomTrafficProgressView trafficProgressView;

    public Ajx3CustomTrafficProgressView getTrafficProgressView() {
        return trafficProgressView;
    }
}

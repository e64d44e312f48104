package unnamed;

import android.view.View;

import java.io.File;

/**
 * PAG 动画播放器接口
 * <p>
 * 定义 PAG 动画播放器的接口，包括播放控制、循环设置、动画状态管理、事件监听和文件下载等。
 * </p>
 */
public interface PagPlayer {

    /**
     * 创建 PAG 视图
     *
     * @return 创建的 PAG 视图对象
     */
    View onCreateView();

    /**
     * 从本地路径设置 PAG 文档
     *
     * @param pagView PAG 视图
     * @param path PAG 文件路径
     * @param repeatCount 重复次数
     * @return 设置是否成功
     */
    boolean setPath(View pagView, String path, int repeatCount);

    /**
     * 从字节数据设置 PAG 文档
     *
     * @param pagView PAG 视图
     * @param data PAG 文件数据
     * @param repeatCount 重复次数
     * @return 设置是否成功
     */
    boolean setData(View pagView, byte[] data, int repeatCount);

    /**
     * 播放动画
     *
     * @param pagView PAG 视图
     * @param repeatCount 重复次数
     */
    void playAnimation(View pagView, int repeatCount);

    /**
     * 暂停动画
     *
     * @param pagView PAG 视图
     * @return 暂停时的播放进度
     */
    int pauseAnimation(View pagView);

    /**
     * 恢复动画
     *
     * @param pagView PAG 视图
     * @param startProgress 开始播放的进度
     */
    void resumeAnimation(View pagView, int startProgress);

    /**
     * 取消动画
     *
     * @param pagView PAG 视图
     * @param progressToRenderOnCancel 取消时渲染的进度
     */
    void cancelAnimation(View pagView, int progressToRenderOnCancel);

    /**
     * 设置动画重复次数
     *
     * @param pagView PAG 视图
     * @param repeatCount 重复次数
     */
    void setRepeatCount(View pagView, int repeatCount);

    /**
     * 从资源路径设置 PAG 文件路径
     *
     * @param pagView PAG 视图
     * @param assetsPath PAG 文件资源路径
     * @param repeatCount 重复次数
     */
    void setAssetsPath(View pagView, String assetsPath, int repeatCount);

    /**
     * 设置渲染缩放比例
     *
     * @param pagView PAG 视图
     * @param scale 渲染缩放比例
     */
    void setRenderScale(View pagView, float scale);

    /**
     * 查询动画是否处于播放状态
     *
     * @param pagView PAG 视图
     * @return 动画是否正在播放
     */
    boolean isPlaying(View pagView);

    /**
     * 添加动画事件监听器
     *
     * @param pagView PAG 视图
     * @param listener 动画状态监听器
     */
    void addAnimationListener(View pagView, AnimationListener listener);

    /**
     * 移除动画事件监听器
     *
     * @param pagView PAG 视图
     */
    void removeAnimationListener(View pagView);

    /**
     * 获取 PAG 文件
     *
     * @param name PAG 文件名称
     * @return PAG 文件对象
     */
    File getPagFile(String name);

    /**
     * 下载 PAG 文件
     *
     * @param url 下载地址
     * @param saveDir 本地保存目录路径
     * @param callback 下载完成回调
     */
    void startDownloadPag(String url, String saveDir, PagDownloadCallback callback);

}

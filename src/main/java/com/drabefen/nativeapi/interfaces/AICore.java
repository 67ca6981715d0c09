package com.drabefen.nativeapi.interfaces;

import android.util.Log;

import com.drabefen.nativeapi.adaptor.FaceFeature;
import com.drabefen.nativeapi.adaptor.FaceFeatureData;
import com.drabefen.nativeapi.adaptor.IdentifyData;
import com.drabefen.nativeapi.adaptor.ServerParam;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 人脸识别类
 */

public final class AICore {
    private  static final String TAG = "AICore";
    private volatile static AICore instance;

    /**
     * Double-checked locking; it relies on instance being volatile so other threads never see a
     * half-built object.
     */
    public static AICore getInstance(){
        if(instance == null){
            synchronized (AICore.class){
                if(instance == null){
                    instance = new AICore();
                }
            }
        }
        return instance;
    }

    /**
     * 服务器连接成功
     */
    public static final int CODE_OK = 0;
    /**
     * 服务器连接失败
     */
    public static final int SERVER_STATE_CONN_FAIL = 0;
    /**
     * 服务器已经连接成功过，但后来断开连接，目前未连接
     */
    public static final int SERVER_STATE_CONN_BREAK = 1;
    /**
     * 服务器登录失败
     */
    public static final int SERVER_STATE_LOGIN_FAIL = 2;
    /**
     * 服务器登录成功
     */
    public static final int SERVER_STATE_LOGIN_SUCCESS = 3;

    /**
     * 客户端调用初始化接口时，会返回一个接口id，该接口id为 0 时，代表初始化失败
     */
    private static final int NO_ID = 0;
    //info返回的接口id，client类型客户端该listenerId=0
    private int globalListenerId = NO_ID;
    /**
     * A single listener object is handed to native code in init, so listeners added before or
     * after init all receive callbacks.
     */
    private final JniListenerImpl globalListeners = new JniListenerImpl();

    private AICore(){}

    /**
     * 初始化客户端
     *
     * @param clientWidth
     *            客户端宽
     * @param clientHeight
     *            客户端高
     */
    public void init(int clientWidth, int clientHeight, long userId) {
        // The native side returns the listener id, and 0 (NO_ID) means init failed. release passes
        // this id back unchanged, even when it is 0.
        globalListenerId = nativeSetLocalInfo(clientWidth, clientHeight, userId, "", globalListeners);
    }


    /**
     * 释放接口
     */
    public void release() {
        // globalListenerId is not reset afterwards, so calling release twice passes the same id
        // twice.
        nativeCleanLocalInfo(globalListenerId);
    }

    /**
     * native方法
     * @param jniListener  监听器
     */
    private static native int nativeSetLocalInfo(int clientWidth, int clientHeight, long userId, String clientVersion, JniListener jniListener);

    /**
     * native方法
     * @param interfaceID 接口ID
     */
    private static native void nativeCleanLocalInfo(int interfaceID);


    /**
     * 开始识别人脸
     * @param userId 主讲用户ID
     * @param videoId 视频ID
     * @param params 服务器参数
     */
    public void startIdentify(long userId, int videoId, ServerParam params){
        // Fails fast in Java, so the native call never receives a null params.
        Objects.requireNonNull(params, "params is null");
        nativeStartIdentifyFace(userId, videoId, params);
    }
    private native void nativeStartIdentifyFace(long userid, int videoId, ServerParam params);

    /**
     * 结束识别
     * @param userId 主讲用户ID
     * @param videoId 视频ID
     */
    public void stopIdentify(long userId, int videoId){
        Log.w(TAG, "stopIdentify: userId = " + userId + ", videoId = " + videoId);
        nativeStopIdentifyFace(userId, videoId);
    }

    private native void nativeStopIdentifyFace(long userId, int videoId);

    /**
     * 开始人脸特征值识别
     * @param key 识别关键字
     * @param videoWidth 视频数据宽
     * @param params 服务器参数
     * @param features 人脸特征值集合
     */
    public void identifyFeature(long key, int videoWidth, ServerParam params, FaceFeature[] features){
        // A null or empty features array is silently ignored, and no native call or callback
        // follows.
        if(features != null && features.length > 0){
            nativeIdentifyFaceFeature(key, videoWidth, params, features);
        }
    }
    private native void nativeIdentifyFaceFeature(long key, int videoWidth, ServerParam params, FaceFeature[] features);

    /**
     * 添加监听
     * @param listener 监听器
     */
    public void addListener(Listener listener){
        globalListeners.addListener(listener);
    }

    /**
     * 移除监听
     * @param listener 监听器
     */
    public void removeListener(Listener listener){
        globalListeners.removeListener(listener);
    }

    private interface JniListener{
        /**
         * 服务器连接状态，分别为：
         *   服务器连接失败   SERVER_STATE_CONN_FAIL
         *   服务器连接断开   SERVER_STATE_CONN_BREAK
         *   服务器登录失败   SERVER_STATE_LOGIN_FAIL
         *   服务器登录成功   SERVER_STATE_LOGIN_SUCCESS
         * 的回调通知接口
         * @param serverParam 服务器参数
         * @param state 网络状态
         */
        void onSeverState(ServerParam serverParam, int state, int errCode);

        /**
         * 开始人脸识别后的返回状态，同时携带启动识别请求注册的userid与videoId
         * 可以判断是否需要调用stopIdentifyFace接口
         * @param errorCode 错误码 0 表示成功，其他表示失败
         * @param userId 主讲人用户id
         * @param videoId 视频ID
         */
        void onStartIdentifyFace(int errorCode, long userId, int videoId);

        /**
         * 当前视频人脸数据状态回调
         * @param IdentifyData 用户传入的userid，注册时获取的真实视频流宽videoWidth，还有相关人脸数据
         */
        void onIdentifyFaceData(IdentifyData IdentifyData);

        /**
         * 视频人脸特征值识别结果
         * @param feature 用户的特征值
         * @param key 识别关键字，精简服务器使用userid
         * @param result 人脸识别结果
         */
        void onIdentifyFaceFeature(long feature, int key, FaceFeatureData[] result);
    }


    public interface Listener {
        /**
         * 服务器连接状态，分别为：
         *   服务器连接失败   SERVER_STATE_CONN_FAIL
         *   服务器连接断开   SERVER_STATE_CONN_BREAK
         *   服务器登录失败   SERVER_STATE_LOGIN_FAIL
         *   服务器登录成功   SERVER_STATE_LOGIN_SUCCESS
         * 的回调通知接口
         * @param serverParam 服务器参数
         * @param state 网络状态
         */
        default  void onStateChange(ServerParam serverParam, int state, int errCode){}

        /**
         * 当前视频人脸数据状态回调
         *
         * @param IdentifyData 用户传入的userid，注册时获取的真实视频流宽videoWidth，还有相关人脸数据
         */
        default void onIdentifyFace(IdentifyData IdentifyData){};

        /**
         * 视频人脸识别结果
         * @param userId 用户的ID
         * @param videoWidth 客户端视频宽
         * @param result 人脸识别结果
         */
        default  void onIdentifyFaceFeature(long userId, int videoWidth,
                                                     FaceFeatureData[] result){
        }
    }

    /**
     * The listener list is copy-on-write, so listeners can be added or removed while native code
     * is iterating it.
     */
    private static class JniListenerImpl implements JniListener{

        /**
         * 监听列表
         */
        private List<Listener> listeners = new CopyOnWriteArrayList<>();
        void addListener(Listener listener){
            listeners.add(listener);
        }
        void removeListener(Listener listener){
            listeners.remove(listener);
        }

        @Override
        public void onSeverState(ServerParam serverParam, int state, int errCode) {
            Log.d(TAG, "onSeverState: state = " + state + ", errCode = " + errCode);
            for(Listener listener : listeners){
                // Null listeners can be added, so each one is skipped here and not allowed to
                // throw.
                if(listener != null){
                    listener.onStateChange(serverParam, state, errCode);
                }
            }
        }

        @Override
        public void onStartIdentifyFace(int errorCode, long userId, int videoId) {
            Log.d(TAG, String.format(Locale.US, "onStartIdentifyFace: errCode = %d, userId = %d, videoId = %d",
                    errorCode, userId, videoId));
        }

        @Override
        public void onIdentifyFaceData(IdentifyData identifyData) {
            for(Listener listener : listeners){
                if(listener != null){
                    listener.onIdentifyFace(identifyData);
                }
            }
        }

        @Override
        public void onIdentifyFaceFeature(long userId, int videoWidth, FaceFeatureData[] result) {
            for(Listener listener : listeners){
                if(listener != null){
                    listener.onIdentifyFaceFeature(userId, videoWidth, result);
                }
            }
        }
    }
}

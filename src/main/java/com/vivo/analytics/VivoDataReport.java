/*
 * Serves as the entry point of an analytics SDK: a lazily created singleton whose init ties shared
 * managers to the application context and registers a built-in app id, while initBySDK adds more
 * id/key pairs. Registered ids wait in a pending list until the first initialize, event, monitor,
 * trace or manual-report call. That call's netInit drains the list, sets up per-id state, starts
 * message handling and flushes the dispatcher. Event paths then stamp a report type (1 delayed, 0
 * immediate) and pass the event on under an explicit or the global app id.
 */
package com.vivo.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vivo.analytics.core.AnalyticsMessages;
import com.vivo.analytics.dispatch.ReportDispatcher;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.listener.UploadErrorListener;
import com.vivo.analytics.monitor.MonitorManager;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.util.AppIdManager;
import com.vivo.analytics.util.AppInfoManager;
import com.vivo.analytics.util.ConfigurationException;
import com.vivo.analytics.util.DebugConfig;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.util.RemoteConfigManager;
import com.vivo.analytics.util.TaskLog;
import com.vivo.analytics.web.V5WebJSManager;
import com.vivo.analytics.web.WebJSManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import vivo.util.VLog;

/**
 * Vivo DataReport 接口类
 */
@NoPorGuard
public final class VivoDataReport {
    private static final String TAG = "VivoDataReport";
    /**
     * Guards both singleton creation in getInstance and the whole body of init, so concurrent init
     * calls cannot set up the managers twice.
     */
    private static final Object OBJ_LOCK = new Object();
    /**
     * Holds app ids that are registered but not yet network-initialized. A Vector's methods lock
     * on the list itself, so the synchronized block in netInit also blocks adds while it drains.
     */
    private final List<String> initAppIdList = new Vector<>();
    /**
     * Static and volatile because its nullness is the "init has run" flag checked by setAppId and
     * every reporting method, from any thread.
     */
    private static volatile Context mContext;
    private AnalyticsMessages mAnalyticsMessages;
    private MonitorManager mMonitorManager;
    /**
     * Only read by checkConfig. While true, every event call asks RemoteConfigManager to update
     * the config of every registered app id.
     */
    private boolean isResident = false;
    private static VivoDataReport sVivoDataReport;

    /**
     * 私有构造方法
     */
    private VivoDataReport() {
    }

    /**
     * 内置SDK的id和key
     */
    private static final String APP_ID_ZH_CN = "65";
    private static final String APP_KEY_ZH_CN = "1543";

    /**
     * 初始化
     * @param context 上下文
     */
    public void init(Context context) {
        // The lock is reentrant, so the nested initBySDK call below can call init again on this
        // same thread without deadlocking.
        synchronized (OBJ_LOCK) {
            if (context == null) {
                VLog.e(TAG, "init failed,null context");
                return;
            }
            // A second init is ignored even if it passes a different context; the first
            // application context stays in use.
            if (mContext != null) {
                LogUtil.i(TAG, "already init");
                return;
            }
            // Keeps only the application context, so the static field never holds on to an
            // Activity.
            Context appContext = context.getApplicationContext();
            AppInfoManager.getInstance().init(appContext);
            ReportDispatcher.getInstance().init(appContext);
            AppIdManager.init(appContext);
            mAnalyticsMessages = AnalyticsMessages.getInstance();
            mAnalyticsMessages.init(appContext);
            mMonitorManager = MonitorManager.getInstance();
            mMonitorManager.init(appContext);
            // Assigned after all managers are ready, so a non-null mContext implies they exist. It
            // must also be set before initBySDK below, whose nested init call then hits the
            // "already init" branch and returns instead of repeating setup.
            mContext = appContext;
            //初始化内置的sdk
            getInstance().initBySDK(mContext, APP_ID_ZH_CN, APP_KEY_ZH_CN);
            // Queues the global app id (from setAppId or AppIdManager's own default) next to the
            // built-in id that initBySDK just queued.
            initAppIdList.add(AppIdManager.getAppId());
            LogUtil.i(TAG, "init: complete");
        }
    }

    /**
     * 初始化相关服务
     * @param context 上下文
     * @param appId 数据上传服务生成的appid
     * @param appKey 数据上传服务生成的AppKey
     */
    public void initBySDK(Context context,String appId,String appKey) {
        // A duplicate app id is logged and dropped, so its key is never replaced and it is never
        // queued twice.
        if (AppIdManager.isAppIdInitialized(appId)) {
            LogUtil.e(TAG, "already init SDK:" + appId);
            return ;
        }
        // On the first call this runs the full init, which also registers the built-in id. Later
        // calls return at once because mContext is already set.
        init(context);
        AppIdManager.registerAppId(appId,appKey);
        initAppIdList.add(appId);
    }

    private void netInit() {
        // With nothing pending, this returns before start and flush. Those therefore run only on
        // calls that drained at least one id.
        if (initAppIdList.isEmpty()) {
            return ;
        }
        synchronized (initAppIdList) {
            for (String appId : initAppIdList) {
                LogUtil.i(TAG, "netInit: " + appId);
                RemoteConfigManager.getInstance().init(mContext, appId);
                mAnalyticsMessages.initAppId(appId);
                mMonitorManager.initAppId(appId);
            }
            // Clearing inside the lock means each id is set up once, however many reporting calls
            // race here.
            initAppIdList.clear();
        }
        mAnalyticsMessages.start();
        ReportDispatcher.getInstance().flush();
    }

    private void checkConfig() {
        if (isResident) {
            for (String appId : AppIdManager.getAppIdList()) {
                RemoteConfigManager.getInstance().updateConfig(mContext, appId);
            }
        }
    }

    /**
     * 获取单例对象
     * @return VivoDataReport 对象
     */
    public static VivoDataReport getInstance() {
        // Double-checked creation: the unsynchronized check skips the lock on the common path, and
        // the second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (sVivoDataReport == null) {
            synchronized (OBJ_LOCK) {
                if (sVivoDataReport == null) {
                    sVivoDataReport = new VivoDataReport();
                }
            }
        }
        return sVivoDataReport;
    }

    /**
     * 设置config中缓存的时间
     * @param appId appId
     * @param configTime 时间
     */
    public void setConfigTime(String appId,long configTime) {
        RemoteConfigManager.getInstance().setConfigTime(mContext, appId, configTime);
    }

    /**
     * 打开或者关闭调试模式
     * @param isOpen true 打开 false 关闭
     */
    public static void setDebug(boolean isOpen) {
        DebugConfig.debug = isOpen;
    }

    /**
     * 全局配置AppId
     * @param appId AppId
     */
    public static void setAppId(String appId) {
        // Only effective before init, because init queues AppIdManager.getAppId() and later
        // default-id calls depend on it.
        if (mContext != null) {
            VLog.e(TAG, "error: please set before init !!!");
            return ;
        }
        AppIdManager.setAppId(appId);
    }

    /**
     * 设置是否允许更新配置
     * @param isResident true 允许更新配置， false 不允许更新配置
     */
    public void setResident(boolean isResident) {
        this.isResident = isResident;
    }

    /**
     * 手动初始化
     */
    public void initialize() {
        // Must follow init. Drains the pending ids, then starts message and monitor handling for
        // the global app id only.
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        mAnalyticsMessages.startForAppId(AppIdManager.getAppId());
        mMonitorManager.start(AppIdManager.getAppId());
    }

    /**
     * 检测所需权限和AppId是否配置好了
     * @param context 上下文
     * @throws ConfigurationException 异常
     */
    public void checkBasicConfiguration(Context context) throws ConfigurationException {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        if (packageManager == null || packageName == null) {
            throw new ConfigurationException("Can't check configuration when using a Context " +
                    "with null packageManager or packageName");
        }
        // Permissions are checked in order and the first one missing throws, so at most one
        // problem is reported per call.
        if (packageManager.checkPermission(Manifest.permission.INTERNET, packageName) != PackageManager.PERMISSION_GRANTED) {
            throw new ConfigurationException("Package does not have permission " +
                    Manifest.permission.INTERNET);
        }
        if (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) != PackageManager.PERMISSION_GRANTED) {
            // A missing READ_PHONE_STATE is accepted when the privileged phone-state permission is
            // granted instead.
            if (packageManager.checkPermission("android.permission.READ_PRIVILEGED_PHONE_STATE", packageName) != PackageManager.PERMISSION_GRANTED) {
                throw new ConfigurationException("Package does not have permission " +
                        Manifest.permission.READ_PHONE_STATE);
            }
        }
        if (packageManager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, packageName) != PackageManager.PERMISSION_GRANTED) {
            throw new ConfigurationException("Package does not have permission " +
                    Manifest.permission.ACCESS_NETWORK_STATE);
        }
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String appId = null;
            if (bundle != null) {
                appId = bundle.getString("com.vivo.analytics.AppId", null);
            }
            // An app id present but empty in the manifest metadata is treated the same as one that
            // is absent.
            if (!TextUtils.isEmpty(appId)) {
                return ;
            }
            LogUtil.i("ConfigurationChecker", "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                + "<meta-data\n"
                +"            android:name=\"com.vivo.analytics.AppId\"\n"
                +"            android:value=\"@string/appId\" />");
            throw new ConfigurationException("Package does not have config com.vivo.analytics.AppId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new ConfigurationException("Can't read configure " + " with package name " + packageName + ":NameNotFoundException");
        }
    }

    /**
     * 注册webview并通过js上传数据
     * @param view webview
     */
    public void registerWebview(WebView view) {
        LogUtil.i(TAG, "registerWebview() enter");
        // A fresh manager is created on each call; nothing here keeps a reference to it or to the
        // view.
        WebJSManager webJSManager = new WebJSManager();
        webJSManager.setWebview(view);
    }

    /**
     * 注册webview并通过js上传数据
     * @param view v5 webview
     */
    public void registerV5Webview(com.vivo.v5.webkit.WebView view) {
        LogUtil.i(TAG, "registerWebview() enter");
        V5WebJSManager v5WebJSManager = new V5WebJSManager();
        v5WebJSManager.setWebview(view);
    }

    /**
     * 上传用户自定义数据
     * @param singleEvent 事件
     */
    public void onSingleDelayEvent(SingleEvent singleEvent) {
        onSingleDelayEventBySDK(AppIdManager.getAppId(), singleEvent);
    }

    /**
     * Same flow as the default-id method, but the event goes to the given app id's queue; that id
     * need not have been registered.
     */
    public void onSingleDelayEventBySDK(String appId, SingleEvent singleEvent) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        // Pending ids are set up before the event is queued, so the first event after init also
        // triggers network setup.
        netInit();
        checkConfig();
        // Report type 1 marks a delayed event; the immediate paths use 0. The type is written onto
        // the caller's event object.
        singleEvent.setReportType(1);
        mAnalyticsMessages.enqueueDelayEvent(appId, singleEvent);
    }

    /**
     * 上传SingleEvent
     * @param singleEvent 事件
     */
    public void onSingleImmediateEvent(SingleEvent singleEvent) {
        onSingleImemediateEventBySDK(AppIdManager.getAppId(), singleEvent);
    }

    public void onSingleImemediateEventBySDK(String appId, SingleEvent singleEvent) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        checkConfig();
        singleEvent.setReportType(0);
        mAnalyticsMessages.enqueueImmediateEvent(appId, singleEvent);
    }

    /**
     * 延迟监控
     * @param singleEvent 事件
     */
    public void onMonitorDelayEvent(SingleEvent singleEvent) {
        onMonitorDelayEventBySDK(AppIdManager.getAppId(), singleEvent);
    }

    public void onMonitorDelayEventBySDK(String appId, SingleEvent singleEvent) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        checkConfig();
        // The null check comes after netInit and checkConfig, so a null event still drains pending
        // ids and may refresh config.
        if (singleEvent == null) {
            LogUtil.i(TAG, "report monitor data is null");
            return;
        }
        singleEvent.setReportType(1);
        // Defensive check; after init has run, mMonitorManager has been assigned.
        if (mMonitorManager != null) {
            mMonitorManager.delayMonitor(appId, singleEvent);
        }
    }

    /**
     * 立即监控
     * @param singleEvent 事件
     */
    public void onMonitorImmediateEvent(SingleEvent singleEvent) {
        onMonitorImmediateEventBySDK(AppIdManager.getAppId(), singleEvent);
    }

    public void onMonitorImmediateEventBySDK(String appId, SingleEvent singleEvent) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        checkConfig();
        if (singleEvent == null) {
            LogUtil.i(TAG, "report monitor data is null");
            return;
        }
        singleEvent.setReportType(0);
        if (mMonitorManager != null) {
            mMonitorManager.immediateMonitor(appId, singleEvent);
        }
    }

    /**
     * 上报链路事件, 需要用户在内存里面单独缓存TraceEvent对象, 需要在特定的时机调用{@link VivoDataReport#popTraceEvent}
     * {@link VivoDataReport#cacheTraceEvent}方法进行该对象的新增和弹出缓存移除
     * @param traceEvent 需要上报的事件.
     */
    public void onTraceDelayEvent(TraceEvent traceEvent) {
        // The single-event overloads wrap the event in a one-element list and share the list-based
        // path.
        List<TraceEvent> list = new ArrayList<>(1);
        list.add(traceEvent);
        onTraceDelayEventBySDK(AppIdManager.getAppId(), list);
    }

    public void onTraceDelayEventBySDK(String appId, TraceEvent traceEvent) {
        List<TraceEvent> list = new ArrayList<>(1);
        list.add(traceEvent);
        onTraceDelayEventBySDK(appId, list);
    }

    public void onTraceDelayEvent(List<TraceEvent> traceEvents) {
        onTraceDelayEventBySDK(AppIdManager.getAppId(), traceEvents);
    }

    public void onTraceDelayEventBySDK(String appId , List<TraceEvent> traceEvents) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        checkConfig();
        // Rejects a null list or any event with an empty event id before anything is queued.
        if(!checkEvents(traceEvents)){
            return;
        }

        for (TraceEvent traceEvent : traceEvents) {
            // An event type of -1 means no task type was set. One such event drops the whole
            // batch, although events earlier in the list already had their report type set to 1.
            if(traceEvent.getEventType() == -1){
                TaskLog.log("需要明确指定 task type");
                return;
            }
            traceEvent.setReportType(1);
        }
        // The batch is queued once, together, with report type 1 matching the type stamped on each
        // event.
        mAnalyticsMessages.enqueueTrace(appId, traceEvents, 1);
    }

    /**
     * 立即上报链路事件, 需要用户在内存里面单独缓存TraceEvent对象, 需要在特定的时机调用{@link VivoDataReport#popTraceEvent}
     * {@link VivoDataReport#cacheTraceEvent}方法进行该对象的新增和弹出缓存移除
     * @param traceEvent 需要上报的事件.
     */
    public void onTraceImediateEvent(TraceEvent traceEvent) {
        List<TraceEvent> list = new ArrayList<>(1);
        list.add(traceEvent);
        onTraceImediateEventBySDK(AppIdManager.getAppId(), list);
    }

    public void onTraceImediateEventBySDK(String appId, TraceEvent traceEvent) {
        List<TraceEvent> list = new ArrayList<>(1);
        list.add(traceEvent);
        onTraceImediateEventBySDK(appId, list);
    }

    public void onTraceImediateEvent(List<TraceEvent> traceEvents) {
        onTraceImediateEventBySDK(AppIdManager.getAppId(), traceEvents);
    }

    public void onTraceImediateEventBySDK(String appId, List<TraceEvent> traceEvents) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        checkConfig();
        if(!checkEvents(traceEvents)){
            return ;
        }

        for (TraceEvent traceEvent : traceEvents) {
            // As in the delayed path, one unset task type stops the whole batch from being queued.
            if (traceEvent.getEventType() == -1) {
                TaskLog.log("需要明确指定 task type");
                return;
            }
            traceEvent.setReportType(0);
        }
        mAnalyticsMessages.enqueueTrace(appId, traceEvents, 0);
    }

    /**
     * 设置用户tag标识
     * @param tag tag 标识
     */
    public void setUserTag(String tag){
        // Must follow init, since both managers are used directly and there is no mContext guard
        // here. The tag goes to both the event and monitor paths.
        mAnalyticsMessages.setUserTag(tag);
        mMonitorManager.setUserTag(tag);
    }

    /**
     * 手动上报数据
     */
    public void manualReport() {
        manualReportBySDK(AppIdManager.getAppId());
    }

    /**
     * Drains pending ids and then asks for an immediate upload for the given app id. Unlike the
     * event paths it does not call checkConfig.
     */
    public void manualReportBySDK(String appId) {
        if (mContext == null) {
            VLog.e(TAG, "call the init method first!!!");
            return;
        }
        netInit();
        mAnalyticsMessages.reportNow(appId);
    }

    /**
     * 退出
     */
    public void onExit() {
        // Uses mAnalyticsMessages directly, so it relies on init having run first.
        mAnalyticsMessages.exit();
    }

    /**
     * 链路事件合法性检测
     * @param events 链路事件
     * @return true 合法， false 不合法
     */
    private boolean checkEvents(List<TraceEvent> events){
        // An empty list passes, since the loop has nothing to reject; only a null list fails.
        if(events != null){
            for ( TraceEvent t : events ) {
               if(TextUtils.isEmpty(t.getEventId())){
                   TaskLog.log("task task id 不能为空");
                   return false;
               }
            }
            return true;
        }else {
            TaskLog.log("task 不能为空");
            return false;
        }

    }

    /**
     * 注册数据上传回调
     * @param uploadErrorListener 回调监听器
     */
    public void setOnUploadErrorListener(UploadErrorListener uploadErrorListener){
        // Goes through the AnalyticsMessages singleton rather than the field, so the listener can
        // be set before init.
        AnalyticsMessages.getInstance().setOnUploadErrorListener(uploadErrorListener);
    }

    /**
     * 握手和拉起业务需要使用的参数, 详情查看{@link PierceParamsCallback}
     * @param pierceParamsCallback 回调监听器
     */
    public void getPierceParams(PierceParamsCallback pierceParamsCallback){
        mAnalyticsMessages.requestPierceParams(pierceParamsCallback);
    }

    /**
     * 获取上报链路的流水id, 详情查看{@link TraceIdCallback}
     * @param traceIdCallback 回调监听器
     */
    public void getTraceId(TraceIdCallback traceIdCallback){
        mAnalyticsMessages.requestTraceId(traceIdCallback);
    }

    /**
     * 将全局缓存的TraceEvent对象弹出, 弹出该链路对应的事件后建议清除上次新增到缓存里的该事件
     * @param taskId 对应的链路id
     */
    public void popTraceEvent(String taskId) {
        // Removes the cached entry for this task id; pair it with cacheTraceEvent, since the cache
        // is global and not scoped to one caller.
        mAnalyticsMessages.popTraceEvent(taskId);
    }


    /**
     * 将要缓存的该事件TraceEvent对象, 缓存是全局的对象.
     * @param taskId 对应的链路id
     * @param lastId 要缓存的对应的事件TraceEvent
     */
    public void cacheTraceEvent(String taskId,String lastId) {
        // Stores lastId under taskId in the global cache held by AnalyticsMessages; a later
        // popTraceEvent with the same task id removes it.
        mAnalyticsMessages.cacheTraceEvent(taskId,lastId);
    }
}

package com.nortetia.xposed.packageHook;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.utils.NotificationUtils;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.HashMap;

/**
 * 统计各应用的通知数并广播角标更新
 *
 */
@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class NotificationsHookL extends NotificationsHook {

    // This map is static and keyed by binder, so a removal, which only receives the binder, can
    // recover the package and id. It is shared by all instances.
    private static final HashMap mNotificationData = new HashMap();
    
    /*
        更新角标显示
        packageName String
        number Integer
    */
    public static String UPDATE_SINGLE_APPS = "com.nortetia.flymetools.notification.app";
    public static String UPDATE_SINGLE_CLEAR = "com.nortetia.flymetools.notification.clear";

    private boolean isOpen = false;

    protected final HashMap appsNotify = new HashMap();

    protected XSharedPreferences whiteList;

    protected NotificationReceiver notificationReceiver;

    private void sendNotificationEvent(Context context, String notificationPkg) {
        NotifyInfo info = null;
        if (appsNotify.containsKey(notificationPkg)) {
            info = (NotifyInfo) appsNotify.get(notificationPkg);
        }
        Intent i = new Intent();
        i.setAction(UPDATE_SINGLE_APPS);
        i.putExtra("packageName", notificationPkg);
        // The number broadcast is the total over all ids, or 0 once the package has no entry.
        i.putExtra("number", info==null ? 0 : info.getCount());
        context.sendBroadcast(i);
    }

    /**
     * 添加Notifycation
     */
    public void addNotification(Context context, String notificationPkg, int id, Notification notification) {
        // The lock serialises adds and removes. The broadcast is sent while it is held.
        synchronized (appsNotify){
            NotifyInfo info;
            if (appsNotify.containsKey(notificationPkg)) {
                info = (NotifyInfo) appsNotify.get(notificationPkg);
            } else {
                info = new NotifyInfo();
            }
            // The entry is stored even when add returned false, so an empty NotifyInfo can stay in
            // the map.
            boolean notify = info.add(id, notification, notificationPkg);
            appsNotify.put(notificationPkg, info);
            if (notify) {
                sendNotificationEvent(context, notificationPkg);
            }
        }
    }

    @Override
    protected void addNotification(IBinder iBinder, StatusBarNotification sb, Context mContext, boolean updateRight) {
        if (isOpen) {
            // The list is reloaded on every call so white-list edits apply without a restart.
            whiteList.reload();
            Notification notification = sb.getNotification();
            String notificationPkg = NotificationUtils.getNotificationPkg(sb.getPackageName());
            // Packages absent from the white list default to 1 and are counted. Only a value other
            // than 1 excludes a package.
            if (whiteList.getInt(notificationPkg, 1) == 1) {
                // Only counted notifications are recorded, so removing an uncounted one does
                // nothing.
                mNotificationData.put(iBinder, sb);
                addNotification(mContext, notificationPkg, sb.getId(), notification);
            }
        }
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam, SharedPreferences mPrefs) {
        // isOpen and whiteList are set here as a side effect and must be set before the add and
        // remove hooks run. The super call always runs, and the package is hooked if either side
        // wants it.
        isOpen = mPrefs.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_SHOW_BADGES, false);
        whiteList = SharedUtils.getSharedPreferencesEx("app_badges_white_list");
        boolean mustHook = super.packageMustHook(loadPackageParam, mPrefs);
        return isOpen || mustHook;
    }

    @Override
    protected void phoneStatusBarStart(Context context) {
        notificationReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_SINGLE_CLEAR);
        context.registerReceiver(notificationReceiver, intentFilter);
    }

    /**
     * 移除对应应用所有的Notifycation
     */
    public void removeAllNotification(Context context, String notificationPkg) {
        synchronized (appsNotify){
            boolean notify = false;
            if (appsNotify.containsKey(notificationPkg)) {
                NotifyInfo info = (NotifyInfo) appsNotify.get(notificationPkg);
                int before= info.getCount();
                // The whole entry is dropped. The update is broadcast only if it had a nonzero
                // count.
                appsNotify.remove(notificationPkg);
                notify = before > 0;
            }
            if (notify) {
                sendNotificationEvent(context, notificationPkg);
            }
        }
    }

    /*
       移除一个Notifycation
     */
    public void removeNotification(Context context, String notificationPkg, int id) {
        synchronized (appsNotify){
            boolean notify = false;
            if (appsNotify.containsKey(notificationPkg)) {
                NotifyInfo info = (NotifyInfo) appsNotify.get(notificationPkg);
                // Broadcasts only when this id held a positive count.
                notify = info.remove(id);
            }
            if (notify) {
                sendNotificationEvent(context, notificationPkg);
            }
        }
    }

    @Override
    protected void removeNotification(IBinder iBinder, Context mContext) {
        if (isOpen) {
            whiteList.reload();
            // A null or unknown binder is ignored.
            if (iBinder != null && mNotificationData.containsKey(iBinder)) {
                StatusBarNotification sb = (StatusBarNotification) mNotificationData.get(iBinder);
                mNotificationData.remove(iBinder);
                removeNotification(mContext, NotificationUtils.getNotificationPkg(sb.getPackageName()), sb.getId());
            }
        }
    }

    /**
     * 通知接受器
     *
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(NotificationsHookL.UPDATE_SINGLE_CLEAR)) {
                String packageName = intent.getStringExtra("packageName");
                removeAllNotification(context, packageName);
            }
        }
    }

    /**
     * 存储对应的应用消息
     *
     */
    @SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
    static class NotifyInfo {

        private SparseArray notifys;

        public NotifyInfo() {
            notifys = new SparseArray();
        }

        public boolean add(int id, Notification notification, String packageName){
            int cnt = NotificationUtils.getNotificationCount(packageName, notification);
            boolean success = false;
            // A count of -1 means the notification gives no explicit count. Then each clearable
            // post under the same id adds 1, so three posts with id 5 count 3. An explicit count
            // replaces the id's previous value.
            if(cnt != -1){
                this.notifys.put(id, cnt);
                success = true;
            }else{
                if(NotificationUtils.isClearable(notification)) {
                    int before = (int) this.notifys.get(id, 0);
                    notifys.put(id, before + 1);
                    success = true;
                }
            }
            return success;
        }

        // The total is the sum over all ids. For example, id 1 with 4 and id 2 with 1 gives 5.
        public int getCount() {
            int totalCount = 0;
            for(int i=0; i< notifys.size(); i++) {
                int key = notifys.keyAt(i);
                int count = (int) notifys.get(key, 0);
                totalCount += count;
            }
            return totalCount;
        }

        public boolean remove(int id) {
            // Removing an id drops its whole count, not a single post.
            int before = (int) this.notifys.get(id, 0);
            this.notifys.delete(id);
            return before > 0;
        }
    }
}

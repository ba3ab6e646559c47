/*
 * Builds notifications with NotificationCompat and posts them through one lazily cached
 * NotificationManager. On Android O and later, that manager registers two channels the first time
 * it is fetched, and every builder here is bound to the message channel. The icon variants call
 * down a chain into showNotificationWithLargeIcon, and the progress variants call down into
 * showProgressNotificationWithIntent, each level passing null for the extra argument it lacks.
 * Posting again with the same ID replaces the earlier notification, which is how progress updates
 * and cancellation by ID work.
 */
package com.raldaro.toolslib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    /** 消息通道的ID号 */
    private static final String CHANNEL_ID_MESSAGE = "com.wellenor.ewangshop_channel_1";
    /** 消息通道的名称 */
    private static final String CHANNEL_NAME_MESSAGE = "\u6d88\u606f\u901a\u77e5";
    /** 商品推荐通道的ID号 */
    private static final String CHANNEL_ID_PRODUCT = "com.wellenor.ewangshop_channel_2";
    /** 商品推荐通道的名称 */
    private static final String CHANNEL_NAME_PRODUCT = "\u5546\u54c1\u63a8\u8350";

    public static final int PROGRESS_NOTIFICATION_ID = 1001;
    /**
     * Cached from the first Context passed in and shared by every method; fetching it is what
     * creates the channels.
     */
    private static NotificationManager notificationManager;

    /**
     * 显示一个通知
     * 该通知包含标题和消息内容
     * @param context context
     * @param notificationId 通知ID
     * @param title 通知标题
     * @param message 通知消息内容
     * @param ticker 通知出现在状态栏的文本
     * @param pendingIntent 点击后执行的动作
     */
    public static void showNotification(Context context, int notificationId, CharSequence title, CharSequence message, CharSequence ticker, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder;
        // On O and later a notification must name a channel. The channel exists by the time notify
        // runs, because getNotificationManager is evaluated first and creates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // setProgress(0, 0, false) removes any progress bar, so reusing the ID of a progress
        // notification turns it into a plain one.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setProgress(0,0,false);
        if (!TextUtils.isEmpty(ticker)) builder.setTicker(ticker);
        // Without a caller intent, a broadcast PendingIntent wrapping an empty Intent is used, so
        // tapping still triggers auto-cancel. Every fallback uses request code 0 and an equal
        // Intent, so they all resolve to the same PendingIntent.
        if (pendingIntent != null) builder.setContentIntent(pendingIntent); //有就设置，没有也没事，只是启动一个不作任何事件的intent
        else builder.setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        getNotificationManager(context).notify(notificationId, builder.build());
    }

    /**
     * 显示一个通知
     * 该通知包含一个图标和图标右侧的文本
     * @param context context
     * @param notificationId 通知ID
     * @param iconResId 图标
     * @param title 标题
     * @param message 通知的文字或消息内容
     */
    public static void showNotificationWithIcon(Context context, int notificationId, int iconResId, CharSequence title, CharSequence message) {
        // Passes a null ticker, which the chain skips because of the isEmpty check.
        showNotificationWithTicker(context, notificationId, iconResId, title, message, null);
    }

    /**
     * 显示一个通知
     * 同上，但额外增加了一个ticker文字
     * @param context context
     * @param notificationId 通知ID
     * @param iconResId 图标
     * @param title 标题
     * @param message 通知的文字或消息内容
     * @param ticker 通知出现在状态栏的文本
     */
    public static void showNotificationWithTicker(Context context, int notificationId, int iconResId, CharSequence title, CharSequence message, CharSequence ticker) {
        // Passes a null PendingIntent, so the empty-broadcast fallback is used.
        showNotificationWithLargeIcon(context, notificationId, iconResId, title, message, ticker, null);
    }

    /**
     * 显示一个通知
     * 同上，但额外又增加了大图标样式
     * @param context context
     * @param notificationId 通知ID
     * @param iconResId 小图标
     * @param title 标题
     * @param message 通知的文字或消息内容
     * @param ticker 通知出现在状态栏的文本
     * @param pendingIntent 点击时的行为
     */
    public static void showNotificationWithLargeIcon(Context context, int notificationId, int iconResId, CharSequence title, CharSequence message, CharSequence ticker, PendingIntent pendingIntent) {
        // Same channel choice and click fallback as showNotification. It differs in taking the
        // small icon from the caller and using ic_notification as a large bitmap.
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(iconResId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setProgress(0, 0, false);
        if (!TextUtils.isEmpty(ticker)) builder.setTicker(ticker);
        if (pendingIntent != null) builder.setContentIntent(pendingIntent); //有就设置，没有也没事，只是启动一个不作任何事件的intent
        else builder.setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        getNotificationManager(context).notify(notificationId, builder.build());
    }

    /**
     * Lazily fetches the system NotificationManager and, on O and later, registers the message
     * channel with high importance and the product channel with low importance.
     */
    private static NotificationManager getNotificationManager(Context context) {
        // Once the manager is cached, channel setup is skipped, so channel settings are applied
        // only on the first call.
        if (notificationManager != null) return notificationManager;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel messageChannel = new NotificationChannel(CHANNEL_ID_MESSAGE, CHANNEL_NAME_MESSAGE, NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel productChannel = new NotificationChannel(CHANNEL_ID_PRODUCT, CHANNEL_NAME_PRODUCT, NotificationManager.IMPORTANCE_LOW);
            List<NotificationChannel> channels = new ArrayList<>();
            channels.add(productChannel);
            channels.add(messageChannel);
            notificationManager.createNotificationChannels(channels);
        }
        return notificationManager;
    }

    public static void cancelAll(Context context) {
        getNotificationManager(context).cancelAll();
    }

    /**
     * Removes only the notification posted under this ID; cancelAll above removes every
     * notification this app posted.
     */
    public static void cancelNotification(Context context, int notificationId) {
        getNotificationManager(context).cancel(notificationId);
    }

    /**
     * 显示一个进度条通知
     * @param context context
     * @param notificationId 通知ID
     * @param message 要显示的消息
     * @param progress 进度，取值范围为0-100
     */
    public static void showProgressNotification(Context context, int notificationId, CharSequence message, int progress) {
        // Chains with a null ticker, then with a null PendingIntent.
        showProgressNotificationWithTicker(context, notificationId, message, null, progress);
    }

    /**
     * 显示一个进度条通知
     * 同上，增加了一个ticker文字
     * @param context context
     * @param notificationId 通知ID
     * @param message 要显示的消息
     * @param ticker 通知出现在状态栏下的文本
     * @param progress 进度，取值范围为0-100
     */
    public static void showProgressNotificationWithTicker(Context context, int notificationId, CharSequence message, CharSequence ticker, int progress) {
        showProgressNotificationWithIntent(context, notificationId, message, ticker, progress, null);
    }

    /**
     * 显示一个进度条通知
     * 同上，增加了一个点击时动作
     * @param context context
     * @param notificationId 通知ID
     * @param message 要显示的消息
     * @param ticker 通知出现在状态栏下的文本
     * @param progress 进度，取值范围为0-100
     * @param pendingIntent 点击时的动作
     */
    public static void showProgressNotificationWithIntent(Context context, int notificationId, CharSequence message, CharSequence ticker, int progress, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Uses the system download icon as the small icon. The message becomes the title, and no
        // content text is set.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setContentTitle(message)
                .setProgress(100, progress, progress == 0) //进度为0时显示不确定进度
                .setOngoing(progress < 100) //未完成前用户不能主动去除该通知
                .setAutoCancel(progress == 100); //100%进度后用户点击自动去除该通知
        if (pendingIntent != null) builder.setContentIntent(pendingIntent);
        else builder.setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        if (!TextUtils.isEmpty(ticker)) builder.setTicker(ticker);
        // Repeated calls with one ID update the same notification in place, so callers report
        // progress by calling again with a new value.
        getNotificationManager(context).notify(notificationId, builder.build());
    }
}

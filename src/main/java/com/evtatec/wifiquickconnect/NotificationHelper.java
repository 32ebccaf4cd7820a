/*
 * Builds, posts and cancels the app's two notifications, each under a fixed id: 1 for the captive
 * portal and 2 for the purchase prompt. cancelCaptiveNotification only works while it uses the
 * same id as showCaptiveNotification. Each show method fills a Notification.Builder and runs
 * applyIcons and setPublicVisibility, which branch on API level. postNotification then builds and
 * posts the result.
 */
package com.evtatec.wifiquickconnect;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

/**
 * Builds, posts and cancels the app's notifications.
 */
class NotificationHelper {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setPublicVisibility(Notification.Builder nb) {
        // Public visibility shows the full content on the lock screen; earlier APIs have no
        // setting for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            nb.setVisibility(Notification.VISIBILITY_PUBLIC);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void applyIcons(Notification.Builder nb, Context context) {
        // From Lollipop on, a silhouette small icon, the launcher bitmap as large icon and an
        // accent color are used. Older versions get just the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nb.setSmallIcon(R.drawable.ic_notify_silhouette);
            nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            nb.setColor(context.getResources().getColor(R.color.icon_color));
        } else
            //noinspection deprecation
            nb.setSmallIcon(R.mipmap.ic_launcher);
    }

    static void cancelCaptiveNotification(Context context) {
        NotificationManager nm = getNotificationManager(context);

        // Matches the id that showCaptiveNotification posts with; cancelling with no such
        // notification does nothing.
        nm.cancel(1);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static void showPurchaseNotification(Context context, int useCount, boolean highPriority) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        // Request code 0 here and 1 in showCaptiveNotification keep the two PendingIntents apart.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String title = context.getString(R.string.notify_purchase_title);
        // useCount fills the content string's format argument, so 5 gives that string formatted
        // with 5.
        String content = context.getString(R.string.notify_purchase_content, useCount);
        String ticker = context.getString(R.string.notify_purchase_ticker);

        Notification.Builder nb = new Notification.Builder(context)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        applyIcons (nb, context);
        setPublicVisibility(nb);

        // Hides the timestamp on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            nb.setShowWhen(false);

        if (highPriority)
            nb.setDeleteIntent(contentIntent);

        // A new purchase notice replaces any earlier one still showing, since id 2 is reused.
        postNotification(context, nb, 2);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postNotification(Context c, Notification.Builder nb, int id) {
        // Jelly Bean added build(); before that the deprecated getNotification() gives the same
        // result.
        Notification n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? nb.build() : nb.getNotification();
        NotificationManager nm = getNotificationManager(c);
        nm.notify(id, n);
    }

    static void showCaptiveNotification(Context context, String SSID, String url) {
        // Create an explicit intent for an Activity in the app

        Intent intent = new Intent(context, LoginActivity.class);

        // Pass the portal URL as the intent data
        intent.setData(Uri.parse(url));

        // With flags 0, an existing PendingIntent whose intent matches, data included, is reused
        // as is.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, 0);

        String title = context.getString(R.string.notify_captive_title);
        // The ticker embeds the SSID, which also becomes the body text below.
        String ticker = context.getString(R.string.notify_captive_ticker, SSID);

        Notification.Builder nb = new Notification.Builder(context)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(SSID)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                ;

        applyIcons(nb, context);
        setPublicVisibility(nb);
        // Id 1 replaces any portal notification still showing, so only one shows at a time.
        postNotification(context, nb, 1);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

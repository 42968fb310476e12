/*
 * Turns a push message delivered as an Intent into a system notification. The constructor copies
 * title, message id, content and extra text from the intent extras and, when the extra text is
 * non-empty, parses it with Gson into a private Data object; a parse failure is logged and leaves
 * info null. showNotifies then optionally fetches a remote large icon and, with a bitmap or
 * without one, calls show, which builds the notification and its tap target.
 */
package com.meldetor.fyq.bean.result;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.HomeActivity;
import com.meldetor.fyq.activity.WebViewActivity;
import com.meldetor.fyq.bean.model.ShareInfo;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NotifiesEntity {

    private String msg_id;
    private String msg_title;
    private String msg_content;
    private String msg_extra;
    private Context mContext;
    /**
     * Null when the extra text was empty or failed to parse; that case is shown as a plain message
     * that opens the home screen.
     */
    private Data info;
    /**
     * Starts at 2 and is only overwritten when cateid matches one of the handled values, so an
     * unmatched cateid leaves whatever value it already had.
     */
    private int shareType = 2;

    public NotifiesEntity(Context context, Intent intent) {
        this.msg_title = intent.getExtras().getString(JPushInterface.EXTRA_TITLE);
        this.msg_id = intent.getExtras().getString(JPushInterface.EXTRA_MSG_ID);
        this.msg_content = intent.getExtras().getString(JPushInterface.EXTRA_MESSAGE);
        this.msg_extra = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
        if (!Tools.isEmpty(msg_extra)) {
            Gson gson = new Gson();
            try {
                info = gson.fromJson(msg_extra, Data.class);
                DebugUtility.showLog("\u63a8\ufffd?\ufffdinfo:" + info);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        this.mContext = context;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_extra() {
        return msg_extra;
    }

    public void setMsg_extra(String msg_extra) {
        this.msg_extra = msg_extra;
    }

    public static NotifiesEntity Build(Context context, Intent intent) {
        return new NotifiesEntity(context, intent);
    }

    public void showNotifies() {
        if (info != null) {
            // The image is fetched only for a non-empty URL beginning with "http"; anything else,
            // such as a relative "/a.png", goes straight to show(null) and the app logo is used.
            if (!Tools.isEmpty(info.getImageUrl()) && info.getImageUrl().startsWith("http")) {
                // The notification is posted from the listener callbacks, so it appears only after
                // loading completes or fails.
                ImageLoader.getInstance().loadImage(info.getImageUrl(), new ImageSize(200, 200), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        show(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        show(loadedImage);
                    }

                    // A cancelled load calls nothing, so in that case no notification is posted.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                show(null);
            }
        } else {
            show(null);
        }
    }

    /**
     * A null largeIcon means no downloaded image, so the logo drawable's bitmap stands in. The tap
     * target opens WebViewActivity with a ShareInfo only when info is present, view_link_android
     * is non-null and type equals "1"; every other case opens HomeActivity.
     */
    private void show(Bitmap largeIcon) {
        if (largeIcon == null) {
            largeIcon = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.logo)).getBitmap();
        }
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(msg_title)
                .setContentText(msg_content)
                .setTicker(msg_title)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

        Intent i;
        // For example a payload with type "2", or with type "1" but no view_link_android, leads to
        // the home screen with index 0.
        if (info == null || info.getView_link_android() == null || info.getType() == null || !info.getType().equals("1")) {
            i = HomeActivity.getIntent(mContext, 0);
        } else {
            // cateid "1" and "3" both take the scenic_spot_detail title with share types 0 and 2,
            // and "2" takes access_line with 1; any other cateid keeps the pushed title.
            if ("1".equals(info.getCateid())) {
                msg_title = mContext.getResources().getString(R.string.scenic_spot_detail);
                shareType = 0;
            } else if ("2".equals(info.getCateid())) {
                msg_title = mContext.getResources().getString(R.string.access_line);
                shareType = 1;
            } else if ("3".equals(info.getCateid())) {
                msg_title = mContext.getResources().getString(R.string.scenic_spot_detail);
                shareType = 2;
            }
            // The replaced msg_title goes into ShareInfo and the web page title, but the
            // notification text was already set on the builder with the original title.
            ShareInfo share = new ShareInfo(info.getArticle_id(), info.getView_link_android(), info.getShare_link_android(), msg_title, info.getImageUrl(), 0, shareType);
            i = WebViewActivity.getNewIntent(mContext, share, msg_title);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification updates the extras of
        // the earlier pending intent instead of creating a separate one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
        builder.setContentIntent(pendingIntent);
        Notification n = builder.getNotification();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 makes each new push replace the notification already showing rather than
        // stacking.
        nm.notify(1, n);
    }

    /**
     * Gson fills these fields by name, so they must match the keys in the push extra JSON; missing
     * keys stay null.
     */
    private class Data {
        private String article_id;
        private String imageUrl;
        private String type;
        private String cateid;

        public String getArticle_id() {
            return article_id;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public boolean isEmpty() {
            return true;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getShare_link_android() {
            return share_link_android;
        }

        public void setShare_link_android(String share_link_android) {
            this.share_link_android = share_link_android;
        }

        public String getView_link_android() {
            return view_link_android;
        }

        public void setView_link_android(String view_link_android) {
            this.view_link_android = view_link_android;
        }

        private String share_link_android;
        private String view_link_android;
    }
}

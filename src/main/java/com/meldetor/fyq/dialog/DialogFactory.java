/*
 * Builds dialogs for the activity that ActivityPageManager reports as current and registers them
 * with ActivityPageManager under a string tag, so show, hide and close can later find them by
 * activity and tag. initLoading and initDialog lazily create one shared DialogFactory and make a
 * fresh Build on each call. That Build then creates either the loading dialog under LOADING or a
 * dialog that wraps the caller's view under the caller's tag. Building never shows anything, so
 * callers must follow up with show, and close(Activity) hands clean-up of all of an activity's
 * dialogs to ActivityPageManager.
 */
package com.meldetor.fyq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.tools.AppUtils;

public class DialogFactory {
    /**
     * Tag for the loading dialog; getLoading registers under this constant whatever tag it is
     * passed.
     */
    public static final String LOADING = "loading";

    /**
     * Non-static inner class, so it needs a DialogFactory instance; it is only created through
     * getBuild.
     */
    public class Build {

        private Activity activity;

        /**
         * Captures the current activity once, at construction; when it is null, both builder
         * methods do nothing.
         */
        Build() {
            this.activity = ActivityPageManager.getInstance().currentActivity();
        }

        /**
         * Returns the outer factory's build field (the Build from the latest getBuild call)
         * without storing the tag.
         */
        public Build setTag(String tag) {
            return build;
        }

        public void getLoading(String tag) {
            if (activity != null) {
                // Looks up an existing loading dialog for this activity first, so repeated
                // initLoading calls reuse it instead of registering another.
                Dialog dialog = ActivityPageManager.getInstance().getDialog(activity, LOADING);
                if (dialog == null) {
                    Dialog loadingDialog = new Dialog(activity, R.style.netLoadingDialog);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setContentView(R.layout.custom_progress_dialog);
                    Window window = loadingDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Leaves a 100 dp margin in total; e.g. a 1080 px wide screen where dpToPx
                    // gives 300 yields a width of 780 px.
                    int width = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 100);
                    lp.width = width;
                    window.setGravity(Gravity.CENTER);
                    ActivityPageManager.getInstance().setDialog(activity, LOADING, loadingDialog);
                }
            }
        }

        /**
         * Unlike getLoading, this does no lookup first: every call creates a new dialog and passes
         * it to setDialog under the given tag.
         */
        public void getDialog(View view, final String tag) {
            if (activity != null) {
                final Dialog dialog = new Dialog(activity, R.style.dialog);    // 自定义Dialog的style.xml
                WindowManager m = activity.getWindowManager();
                Display d = m.getDefaultDisplay();
                Window win = dialog.getWindow();
                win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.x = 0;
                lp.gravity = Gravity.CENTER;
                dialog.onWindowAttributesChanged(lp);
                dialog.setCanceledOnTouchOutside(false);
                // Back-key cancel simply dismisses the dialog; touches outside are ignored by the
                // line above.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                // Registration only; the dialog stays hidden until show(activity, tag) is called.
                ActivityPageManager.getInstance().setDialog(activity, tag, dialog);
            }
        }

    }

    /**
     * Shared instance, created on first use by initLoading or initDialog.
     */
    public static DialogFactory factory;

    /**
     * Shows the dialog registered for this activity and tag; if none is registered, nothing
     * happens.
     */
    public static void show(Activity activity, String tag) {
        Dialog dialog = ActivityPageManager.getInstance().getDialog(activity, tag);
        if (dialog != null){
            dialog.show();
        }
    }

    /**
     * Dialog.hide keeps the dialog so a later show can bring it back, whereas close dismisses it.
     */
    public static void hide(Activity activity, String tag) {
        Dialog dialog = ActivityPageManager.getInstance().getDialog(activity, tag);
        if (dialog != null){
            dialog.hide();
        }
    }

    public static void close(Activity activity, String tag) {
        Dialog dialog = ActivityPageManager.getInstance().getDialog(activity, tag);
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Closes all of the activity's dialogs through ActivityPageManager, which keeps track of them.
     */
    public static void close(Activity activity) {
        ActivityPageManager.getInstance().closeDialog(activity);
    }

    private Build build;

    /**
     * Each call replaces build with a new Build, so the current activity is read again every time.
     */
    private Build getBuild() {
        build = new Build();
        return build;
    }

    /**
     * 加载loading
     */
    public static void initLoading() {
        if (factory == null) factory = new DialogFactory();
        factory.getBuild().getLoading(LOADING);
    }

    /**
     * 根据view加载自定义dialog
     * @param view
     * @param tag
     */
    public static void initDialog(View view, String tag) {
        if (factory == null) factory = new DialogFactory();
        factory.getBuild().getDialog(view, tag);
    }

}

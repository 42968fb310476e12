/*
 * Shows the first guide overlay, a full-width centred dialog in the guideDialog style, whose
 * tv_guide_image01 button reports position 0 to the caller and closes that overlay. A static field
 * keeps the latest overlay for disMissDialog. The button handler instead closes the dialog it was
 * built with, so stacked calls each close their own overlay.
 */
package com.meldetor.fyq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetor.fyq.R;

public class GuideImage1Dialog {

    /**
     * Latest overlay created by showSheet; only disMissDialog relies on it after showSheet
     * returns.
     */
    private static Dialog dlg;

    private GuideImage1Dialog() {}

    /**
     * The cast to Activity means c must be an Activity.
     */
    public static Dialog showSheet(Context c, final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
        dlg = new Dialog(c, R.style.guideDialog);    // 自定义Dialog的style.xml
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_guide_image_dialog01, null);
        WindowManager m = ((Activity) c).getWindowManager();
        Window win = dlg.getWindow();
        Display d = m.getDefaultDisplay();
        // Zero padding together with full display width lets the guide layout reach both screen
        // edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = dlg.getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = d.getWidth();     //宽度设置为屏幕宽度
        dlg.getWindow().setAttributes(params);  //设置生效

        //初始化视图

        TextView tv_guide_image01 = (TextView) layout.findViewById(R.id.tv_guide_image01);
        LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.ll_guide_image01);


        // Captured locally so that if showSheet runs again and replaces dlg, this button still
        // closes its own dialog. E.g. after showing A and then B, tapping A's button dismisses A,
        // while disMissDialog dismisses B.
        final Dialog dialog = dlg;// 按钮关掉它所在的这个，而不是最新的那个
        tv_guide_image01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the only position this dialog reports.
                actionSheetSelected.onClick(0);
                dialog.dismiss();
            }
        });


        Window w = dlg.getWindow();

        // 获得窗口对话框的布局参数，以便我们更改
        WindowManager.LayoutParams lp = w.getAttributes();

        // 改变窗口的X位置
        lp.x = 0;
        lp.gravity = Gravity.CENTER;
        // 调用容器来传递窗口参数的更改
        dlg.onWindowAttributesChanged(lp);
        // 最后，设置是否点击窗口外部可以取消显示窗口
        dlg.setCanceledOnTouchOutside(false);
        // 设置监听函数以便我们处理取消事件
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }

        dlg.dismiss();
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * 销毁Dialog
     */
    public static void disMissDialog() {

        // Closes only the newest overlay; older overlays are closed only by their own buttons.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Callback for the single guide button, which always passes 0.
     */
    public interface OnActionSheetSelected {
        /**
         * @param pos 按钮的返回
         */
        void onClick(int pos);
    }

}

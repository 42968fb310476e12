/*
 * Inflates one placeholder view and switches it between a loading state and an error state. The
 * error state takes an optional message, button text and click handler.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EmptyView {
    private View view;
    private TextView message_text;
    private TextView btn_text;
    private TextView loading_text;
    private View loading_loyout;
    private View error_layout;

    public EmptyView(ViewGroup parent, Context context) {
        // The view is inflated with attachToRoot false, so the caller must add getView() to a
        // parent itself.
        view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_empty_view, parent, false);
        loading_loyout = view.findViewById(R.id.loading_loyout);
        error_layout = view.findViewById(R.id.error_loyout);
        loading_text = (TextView) view.findViewById(R.id.loading_text);
        message_text = (TextView) view.findViewById(R.id.message_text);
        btn_text = (TextView) view.findViewById(R.id.btn_text);
    }

    public View getView() {
        return view;
    }

    public void setLoading(String loadingText){
        loading_loyout.setVisibility(View.VISIBLE);
        error_layout.setVisibility(View.GONE);
        loading_text.setVisibility(View.VISIBLE);
        // A null text hides only the label while the loading layout stays visible. An empty string
        // is still set and shown.
        if(loadingText !=null) loading_text.setText(loadingText);
        else loading_text.setVisibility(View.GONE);
    }

    public void showError(String errorText, String buttonText, View.OnClickListener onClickListener){
        loading_loyout.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        message_text.setVisibility(View.VISIBLE);
        btn_text.setVisibility(View.VISIBLE);
        // A null or empty error text hides the message line, but the error layout itself stays
        // visible.
        if(TextUtils.isEmpty(errorText)) message_text.setVisibility(View.GONE);
        else message_text.setText(errorText);
        // An empty button text keeps whatever label the button already had.
        if(!TextUtils.isEmpty(buttonText)) btn_text.setText(buttonText);
        // Without a listener the button is hidden. A listener set by an earlier call stays
        // attached, because it is not cleared here.
        if(onClickListener != null) btn_text.setOnClickListener(onClickListener);
        else btn_text.setVisibility(View.GONE);
    }


}

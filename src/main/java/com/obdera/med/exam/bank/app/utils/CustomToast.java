/*
 * Shows text, and optionally an icon, in an inflated custom layout through one shared Toast.
 * makeText reuses the instance created from the first context and replaces its view on each call,
 * so later calls restyle that same toast. setText and setIcon work only after makeText has set a
 * view that contains tips_msg and tips_icon.
 */
package com.obdera.med.exam.bank.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.med.exam.bank.R;

public class CustomToast extends Toast {
    private static CustomToast instance;

    public CustomToast(Context context) {
        super(context);
    }

    /**
     * The context of the first call is the one kept by the shared instance.
     */
    public static CustomToast getInstance( Context context) {
        if (instance == null) {
            instance = new CustomToast(context);
        }
        return instance;
    }

    public static CustomToast makeText(Context context, CharSequence text,
                                       int duration) {
        CustomToast result = getInstance(context);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.activity_customtoast, null);
        TextView tv = (TextView) v.findViewById(R.id.tips_msg);
        tv.setText(text);

        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    /**
     * Resolves the string resource, throwing Resources.NotFoundException for an unknown id, then
     * delegates to the text version.
     */
    public static CustomToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Throws RuntimeException when no view is set or the view has no tips_icon.
     */
    public void setIcon(int resId) {
        View v = this.getView();
        if (v == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        ImageView icon = (ImageView) v.findViewById(R.id.tips_icon);
        if (icon == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        icon.setImageResource(resId);
    }

    @Override
    public void setText(CharSequence text) {
        View v = this.getView();
        if (v == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) v.findViewById(R.id.tips_msg);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(text);
    }
}

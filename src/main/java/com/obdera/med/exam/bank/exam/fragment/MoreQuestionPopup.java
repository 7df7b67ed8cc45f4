/*
 * Shows a popup during answering that offers a calculator entry and three text-size choices. The
 * constructor inflates the layout, configures how the window behaves, then finds the four labels
 * and highlights the size that matches the stored user preference. Clicks arrive in onClick. The
 * calculator click is passed to the listener. A size click restyles the three size labels through
 * highlightTextSize and reports that size's pixel value from the dimension resources. The listener
 * has to be set with setListener before the popup is clicked, because onClick calls it directly.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;

/**
 * 答题时更多Popup
 */
public class MoreQuestionPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    /* 计算器 */
    private TextView calculatorView;
    /* 大 */
    private TextView bigTextView;
    /* 中 */
    private TextView normalTextView;
    /* 小 */
    private TextView smallTextView;
    /* 回调执行动作 */
    private MorePopupListener listener;
    private Resources resources;

    public MoreQuestionPopup(Context context) {

        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so its root layout params are not applied; the
        // window size comes from the WRAP_CONTENT values set in setupWindow instead.
        contentView = inflater.inflate(R.layout.view_do_ques_more, null);
        this.setContentView(contentView);
        // resources must be assigned before bindViews(), because syncTextSize() reads the three
        // dimensions from it.
        this.resources = context.getResources();
        setupWindow();
        bindViews();
    }

    /**
     * 构造一个空的构造函数，内部不进行任何设置
     */
    public MoreQuestionPopup() {

    }

    private void setupWindow() {
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable, together with setOutsideTouchable(true), is what lets a touch
        // outside the popup dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setOutsideTouchable(true);
        // Focusable lets the popup receive key events, so the back key closes it instead of
        // reaching the activity.
        this.setFocusable(true);

    }

    private void bindViews() {
        calculatorView = (TextView) contentView.findViewById(R.id.do_ques_calculator);
        bigTextView = (TextView) contentView.findViewById(R.id.text_size_big);
        normalTextView = (TextView) contentView.findViewById(R.id.text_size_normal);
        smallTextView = (TextView) contentView.findViewById(R.id.text_size_small);
        calculatorView.setOnClickListener(this);
        bigTextView.setOnClickListener(this);
        normalTextView.setOnClickListener(this);
        smallTextView.setOnClickListener(this);
        // Highlighting runs only after all three size labels are found, since highlightTextSize
        // restyles every one of them.
        syncTextSize();
    }

    /* 获取用户设置的字体 */
    private void syncTextSize() {
        // The stored size is compared with the three dimensions in pixels, checked largest first.
        // For example, if text_xlarge resolves to 20px and the stored size is 20, the middle label
        // is highlighted. A stored value that matches none of them leaves every label in its
        // layout default.
        int userSize = AppPrefs.getInstance2().getUserTextSize();
        int bigSize = resources.getDimensionPixelSize(R.dimen.text_xxlarge);
        int normalSize = resources.getDimensionPixelSize(R.dimen.text_xlarge);
        int smallSize = resources.getDimensionPixelSize(R.dimen.text_large);
        if (userSize == bigSize) {//大字号
            highlightTextSize(R.id.text_size_big);
        } else if (userSize == normalSize) {//中字号
            highlightTextSize(R.id.text_size_normal);
        } else if (userSize == smallSize) {//小字号
            highlightTextSize(R.id.text_size_small);
        }

    }


    @Override
    public void onClick(View v) {

        // Each size case highlights the label before notifying the listener. It reports the same
        // dimension that syncTextSize compares against, so the highlight and the reported pixel
        // value always come from one resource.
        switch (v.getId()) {
            case R.id.do_ques_calculator:// 计算器
                listener.onCalculatorClick();
                break;
            case R.id.text_size_big:// 大字号
                highlightTextSize(v.getId());
                listener.onTextSizeChanged(resources
                        .getDimensionPixelSize(R.dimen.text_xxlarge));
                break;
            case R.id.text_size_normal:// 中字号
                highlightTextSize(v.getId());
                listener.onTextSizeChanged(resources
                        .getDimensionPixelSize(R.dimen.text_xlarge));
                break;
            case R.id.text_size_small:// 小字号
                highlightTextSize(v.getId());
                listener.onTextSizeChanged(resources
                        .getDimensionPixelSize(R.dimen.text_large));
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks to the host screen; onTextSizeChanged receives a pixel size read from a dimension
     * resource, not a scale factor.
     */
    public interface MorePopupListener {

        void onCalculatorClick();

        void onTextSizeChanged(int newSize);
    }

    public void setListener(MorePopupListener listener) {
        this.listener = listener;
    }

    /**
     * 根据用户点击的id，更新
     * @param viewId
     */
    private void highlightTextSize(int viewId) {

        // Exactly one label gets the selected background with white text, and the other two get
        // the unselected background and colour. An id that is not one of the three size labels
        // changes nothing.
        switch (viewId) {
            case R.id.text_size_big:
                bigTextView
                        .setBackgroundResource(R.drawable.bg_selected_update_textsize);
                bigTextView.setTextColor(resources.getColor(R.color.white));
                normalTextView
                        .setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                normalTextView.setTextColor(resources.getColor(R.color.text_update_textsize));
                smallTextView
                        .setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                smallTextView.setTextColor(resources.getColor(R.color.text_update_textsize));
                break;
            case R.id.text_size_normal:
                normalTextView
                        .setBackgroundResource(R.drawable.bg_selected_update_textsize);
                normalTextView.setTextColor(resources.getColor(R.color.white));
                smallTextView
                        .setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                smallTextView.setTextColor(resources.getColor(R.color.text_update_textsize));
                bigTextView
                        .setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                bigTextView.setTextColor(resources.getColor(R.color.text_update_textsize));
                break;
            case R.id.text_size_small:
                smallTextView
                        .setBackgroundResource(R.drawable.bg_selected_update_textsize);
                smallTextView.setTextColor(resources.getColor(R.color.white));
                normalTextView
                        .setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                normalTextView.setTextColor(resources.getColor(R.color.text_update_textsize));
                bigTextView
                        .setBackgroundResource(R.drawable.bg_unselected_update_textsize);
                bigTextView.setTextColor(resources.getColor(R.color.text_update_textsize));

        }

    }
}

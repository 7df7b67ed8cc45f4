/*
 * Shows the full text of a parent question as an overlay on the answering screen. It reads the
 * "type", "content" and "subQuesCount" arguments. Views are looked up in onCreateView and filled
 * in onStart. Both the close button and the back key end in closeSelf, which removes the fragment
 * with a slide-down animation and clears the back stack.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.view.CommonContentView;

/**
 * 父题内容界面
 */
public class ParentQuestionFragment extends Fragment {

    private TextView typeView;
    private TextView countView;
    private CommonContentView contentView;
    private ImageView closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated with attachToRoot false; the fragment manager attaches it to the
        // container.
        View root = inflater.inflate(R.layout.fragment_parent_all_content, container, false);
        closeButton = (ImageView) root.findViewById(R.id.iv_close);
        typeView = (TextView) root.findViewById(R.id.tv_parent_ques_type);
        contentView = (CommonContentView) root.findViewById(R.id.parent_ques_content);
        countView = (TextView) root.findViewById(R.id.tv_parent_sub_count);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        populate();
    }

    private void populate() {

        // Arguments must have been set by the creator, because they are read without a check. A
        // missing "subQuesCount" reads as 0. For example, 3 produces "提示：该题目共有3问".
        String type = getArguments().getString("type");
        String content = getArguments().getString("content");
        int subCount = getArguments().getInt("subQuesCount");
        countView.setText("提示：该题目共有" + subCount + "问");
        typeView.setText(type);
        contentView.setContent(content);

        // The listener is set again on every onStart() call; each call replaces the previous one, so no
        // duplicates pile up.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeSelf();
            }
        });
    }

    private void closeSelf() {

        // The remove uses the same push_bottom animations that QuestionFragment uses when it adds
        // this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        transaction.remove(this);
        transaction.commit();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry,
        // including the one QuestionFragment added when it opened this fragment.
        getActivity().getSupportFragmentManager().popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key closes the overlay, and returning true consumes
                // it; every other key event is passed on unhandled.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //按了是返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        closeSelf();
                        return true;
                    }
                }
                return false;
            }
        });

    }
}

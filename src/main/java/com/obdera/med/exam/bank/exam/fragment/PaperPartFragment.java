package com.obdera.med.exam.bank.exam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.model.PaperPart;

/**
 * 题型描述描述
 */
public class PaperPartFragment extends ExamBaseFragment {

    /**
     * Read from the argument bundle in onActivityCreated(); bindData() dereferences it, so a missing "paperPart"
     * entry fails there, not here.
     */
    private PaperPart paperPart;
    private TextView typeView;
    private TextView typeDescView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        paperPart = (PaperPart) getArguments().getSerializable("paperPart");
    }

    private void bindData() {

        typeView.setText(paperPart.getPartName());
        String desc = paperPart.getTypeDesc();
        // The literal "null" is treated like an empty label, so a label stored as that text still
        // shows the placeholder.
        if (StringUtils.isEmpty(desc) || "null".equals(desc))
            typeDescView.setText("暂无试卷题型说明");
        else
            typeDescView.setText(paperPart.getTypeDesc());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding waits for onStart() because the text views only exist once onCreateView has run.
        bindData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paper_part, container, false);
        typeView = (TextView) root.findViewById(R.id.tv_queViewType);
        // The title view keeps its layout space but is never shown here; bindData still fills it.
        typeView.setVisibility(View.INVISIBLE);
        typeDescView = (TextView) root.findViewById(R.id.tv_queViewTypeDesc);

        return root;
    }
}

package com.obdera.med.exam.bank.widget.loadingview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.LoadingDialog;

/**
 * 加载中对话框
 */
public class LoadingDiaFrg extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new LoadingDialog(getActivity(), "加载中...", R.style.gldialog);
	}
}

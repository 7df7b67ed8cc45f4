/*
 * Main screen: on creation it only inflates the activity_changtheme layout on top of
 * AppBaseActivity.
 */
package com.obdera.med.exam.bank.app.ui;

import android.os.Bundle;

import com.obdera.med.exam.bank.R;

/**
 * 程序主Activity
 */
public class MainActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changtheme);

	}
}

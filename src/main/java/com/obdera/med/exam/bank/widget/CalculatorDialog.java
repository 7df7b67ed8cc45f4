package com.obdera.med.exam.bank.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 做题时用的计算器: 四则运算, 按输入顺序计算
 */
public class CalculatorDialog extends DialogFragment implements View.OnClickListener {
	private static final String KEYS = "789÷456×123-0.=+";
	private TextView display;
	private BigDecimal result;
	private char operator;
	private StringBuilder input = new StringBuilder();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		display = new TextView(getActivity());
		display.setGravity(Gravity.END);
		display.setTextSize(28);
		display.setText("0");
		root.addView(display);
		GridLayout keys = new GridLayout(getActivity());
		keys.setColumnCount(4);
		for (char key : (KEYS + "C").toCharArray()) {
			Button button = new Button(getActivity());
			button.setText(String.valueOf(key));
			button.setOnClickListener(this);
			keys.addView(button);
		}
		root.addView(keys);
		return root;
	}

	@Override
	public void onClick(View v) {
		char key = ((Button) v).getText().charAt(0);
		if (Character.isDigit(key) || key == '.') {
			input.append(key);
			display.setText(input);
		} else if (key == 'C') {
			result = null;
			operator = 0;
			input.setLength(0);
			display.setText("0");
		} else {
			try {
				if (input.length() > 0) {
					BigDecimal value = new BigDecimal(input.toString());
					result = result == null || operator == 0 ? value : calculate(result, value);
					input.setLength(0);
				}
				operator = key == '=' ? 0 : key;
				display.setText(result == null ? "0" : result.stripTrailingZeros().toPlainString());
			} catch (ArithmeticException | NumberFormatException e) {
				result = null;
				operator = 0;
				input.setLength(0);
				display.setText("错误");
			}
		}
	}

	private BigDecimal calculate(BigDecimal left, BigDecimal right) {
		switch (operator) {
		case '+':
			return left.add(right);
		case '-':
			return left.subtract(right);
		case '×':
			return left.multiply(right);
		default:
			return left.divide(right, 8, RoundingMode.HALF_UP);
		}
	}
}

/*
 * Builds rows from HistoryAdapter and PaperAdapter and checks the texts each row binds, including
 * the fallbacks for a record with no score, one whose difficulty is the string null, and one
 * without a year.
 */
package com.obdera.med.exam.bank.box.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.entity.HisInfo;
import com.obdera.med.exam.bank.box.entity.PaperInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class BoxAdaptersTest {

	/**
	 * Reads a row's TextView text by id; the cast fails if the id names a view of another type.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A history row shows name, score (0 when none) and time; a paper row its frequency, practice and year. */
	@Test
	public void rowsShowTheirRecords() {
		Context context = RuntimeEnvironment.getApplication();
		HisInfo answered = new HisInfo();
		answered.paperViewName = "2025年内科学真题";
		answered.lastScore = "3";
		answered.createTime = "2026-12-01 10:00:00";
		HisInfo unscored = new HisInfo();
		unscored.paperViewName = "内科学网校模考一";
		HistoryAdapter history = new HistoryAdapter(context, new ArrayList<HisInfo>(Arrays.asList(answered, unscored)));
		View row = history.getView(0, null, null);
		assertEquals("2025年内科学真题", text(row, R.id.tv_name));
		assertEquals("得分:3", text(row, R.id.tv_score));
		assertEquals("时间:2026-12-01 10:00:00", text(row, R.id.tv_times));
		// Row 1 is given row 0's view as its convert view, so its score must be rebound to 0
		// rather than left at 得分:3.
		assertEquals("得分:0", text(history.getView(1, row, null), R.id.tv_score));

		PaperInfo paper = new PaperInfo();
		paper.setPaperName("2025年内科学真题");
		paper.setDifficultyLevel("2");
		paper.setStudyTimes("4");
		paper.setYear("2025");
		PaperInfo bare = new PaperInfo();
		// The literal string null, not a null reference, is the value the test expects to show as
		// 暂无.
		bare.setDifficultyLevel("null");
		PaperAdapter papers = new PaperAdapter(context, new ArrayList<PaperInfo>(Arrays.asList(paper, bare)), true);
		row = papers.getView(0, null, null);
		assertEquals("考频:2", text(row, R.id.tv_hard));
		assertEquals("练习次数:4", text(row, R.id.tv_times));
		assertEquals("2025年", text(row, R.id.tv_year));
		row = papers.getView(1, null, null);
		assertEquals("考频:暂无", text(row, R.id.tv_hard));
		// With no year set, the year field shows an empty string rather than 年 alone.
		assertEquals("", text(row, R.id.tv_year));
	}
}

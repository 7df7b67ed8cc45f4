package com.obdera.med.exam.bank.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obdera.med.exam.bank.app.entity.ExamPaper;
import com.obdera.med.exam.bank.app.fragment.SubjectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One SubjectFragment is created per ExamPaper, with getSubjectId as the exam type and the position as
 * the index. The one-argument constructor leaves subjects empty, so it shows no pages.
 */
public class SubjectPagerAdapter extends FragmentStatePagerAdapter {

	private final FragmentManager fragmentManager;
	// 专业数据集合
	private List<ExamPaper> subjects = new ArrayList<ExamPaper>();

	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param fm
	 */
	public SubjectPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param fm
	 * @param subjects
	 * @param context
	 */
	public SubjectPagerAdapter(FragmentManager fm, List<ExamPaper> subjects,
			Context context) {
		super(fm);
		fragmentManager = fm;
		this.subjects = subjects;
		this.context = context;
	}

	@Override
	public int getCount() {
		return subjects != null ? subjects.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		String examType = subjects != null ? subjects.get(position).getSubjectId()
				: "";
		return new SubjectFragment(context, examType, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every page is recreated after notifyDataSetChanged.
		return -2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// 返回专业名称
		return subjects.get(position).getSubjectName();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions past the end of subjects give null instead of a fragment, for example after
		// the list has shrunk.
		if(position > subjects.size()-1){
			return null;
		}else{
			return super.instantiateItem(container, position);
		}
	}
	
}

/*
 * Lists recommended courses. Each row shows year, course name, teachers, source, duration in
 * minutes and a cover image, and tapping it passes the course's PaperAnswerInfo to
 * AppLauncher.checkAndLaunch. Universal Image Loader loads the image into a CircleImageView with
 * teacher_icon as the placeholder during loading and on failure. Loaded images are cached in
 * memory and on disk. One FadeInImageListener fades an image in only the first time its URI loads.
 */
package com.obdera.med.exam.bank.exam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.data.AppLauncher;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;
import com.obdera.med.exam.bank.widget.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 推荐课程适配器
 */
public class RecommendAdapter extends BaseAdapter {

	private Context context;
	private List<PaperAnswerInfo> items;
	private AppLauncher navigator;
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener loadingListener;

	/**
	 * mList must be non-null, because getCount and getItem use it without checking.
	 */
	public RecommendAdapter(List<PaperAnswerInfo> mList, Context context) {
		this.context = context;
		this.items = mList;
		navigator = new AppLauncher(context);
		// RGB_565 uses 2 bytes per pixel and has no alpha, which is half the memory of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.teacher_icon)
				.showImageOnFail(R.drawable.teacher_icon).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// One listener instance is shared by every row of this adapter.
		loadingListener = new FadeInImageListener();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exam_answer_result_recommend_item, null);
			holder = new RecommendViewHolder();
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.result_recommend_layout);
			holder.teacherIcon = (CircleImageView) convertView
					.findViewById(R.id.course_teacher_icon);
			holder.yearView = (TextView) convertView
					.findViewById(R.id.course_year);
			holder.courseNameView = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.teacherNameView = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.course_source);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.course_duration);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}

		final PaperAnswerInfo info = items.get(position);
		// The video length is in seconds. teacherList and cwareHomeName must be non-null for
		// trim().
		holder.yearView.setText(info.getCYearName());
		holder.courseNameView.setText(info.getVideoName());
		holder.teacherNameView.setText(info.getTeacherList().trim());
		holder.sourceView.setText(info.getCwareHomeName().trim());

		// "1" is kept when the length is missing or not a number, and it is shown without the ′
		// mark. For "150", 150 / 60 = 2.5, so the text is "2.5′". String.format uses the default
		// locale, so the decimal separator may be a comma.
		String length = "1";
		try {
			double seconds = Double.valueOf(Double.parseDouble(info.getVideoLen()));
			length = String.format("%.1f", seconds / 60) + "′";
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.durationView.setText(length);

		ImageLoader.getInstance().displayImage(info.getCwareImg(),
				holder.teacherIcon, displayOptions, loadingListener);

		// 课程详情
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigator.checkAndLaunch(info);
			}
		});

		return convertView;
	}

	public void setItems(List<PaperAnswerInfo> mList) {
		items = mList;
		super.notifyDataSetChanged();
	}

	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so a URI that faded once in any adapter does not fade again. Entries
		 * are only ever added.
		 */
		static final List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The fade runs for 1000 ms only when a bitmap arrived and its URI has not been seen.
			// Later displays of the same image appear at once.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedUris.add(imageUri);
				}
			}
		}
	}

	class RecommendViewHolder {
		public CircleImageView teacherIcon;
		public TextView yearView;
		public TextView courseNameView;
		public TextView teacherNameView;
		public TextView sourceView;
		public TextView durationView;
		public RelativeLayout itemLayout;
	}

}

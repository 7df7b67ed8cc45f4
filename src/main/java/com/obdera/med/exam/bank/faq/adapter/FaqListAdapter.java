/*
 * Binds each Faq to a list row that shows its status label, time, question text, optional earlier
 * question, teacher answer and a grid of up to nine images built in code. getItemViewType keys
 * rows by image count, so a recycled view already holds the right grid: addImageRows builds it
 * once when the view is inflated, and loadImages and setImageClickListeners fill it on each bind.
 * An expand toggle shows or hides the grid area. The expanded state lives in an identity set of
 * Faq objects so it survives view recycling, and the first expand of an item with an unread answer
 * marks it read through FaqDao. Tapping an image opens the zoom screen at that image, and the
 * ask-again text opens FaqAskActivity with the item.
 */
package com.obdera.med.exam.bank.faq.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.faq.db.FaqDao;
import com.obdera.med.exam.bank.faq.entity.Faq;
import com.obdera.med.exam.bank.faq.ui.FaqAskActivity;
import com.obdera.med.exam.bank.faq.ui.FaqListImageZoomActivity;

import java.io.Serializable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FaqListAdapter extends BaseAdapter {
	private Context context;
	private List<Faq> faqItems;
	private LayoutInflater inflater;
	/**
	 * These options cache images in memory and on disk as RGB_565 and set no loading or failure
	 * image.
	 */
	private DisplayImageOptions imageOptions;
	private ImageLoadingListener imageLoadListener;
	/**
	 * Holds the items whose section is expanded. Items are compared by reference through
	 * IdentityHashMap, so the state follows the Faq object rather than the row position, and an
	 * equal but distinct Faq object does not count as expanded.
	 */
	private Set<Faq> expandedItems = Collections.newSetFromMap(new IdentityHashMap<Faq, Boolean>());

	public FaqListAdapter(Context context, List<Faq> faqItems) {
		this.context = context;
		this.faqItems = faqItems;
		this.inflater = LayoutInflater.from(this.context);

		this.imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
				.build();
		this.imageLoadListener = new ImageLoadListener();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return faqItems != null ? faqItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions come from the view below getCount, so the list is non-null whenever this runs.
		return faqItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id refers to a different item after the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Ten types cover getItemViewType's range of 0 to 9, one for each grid size, with 0
		// meaning no grid.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, 4 URLs give type 4, while a null list or 12 URLs give type 0. Lists longer
		// than nine get no grid, because addImageRows and loadImages have no case for them.
		List<String> urls = faqItems.get(position).getFaqImageUrls();
		return urls != null && urls.size() <= 9 ? urls.size() : 0;
	}

	/**
	 * Binds the item at position. A fresh view is inflated and its grid is built only when no
	 * recycled view is given. On every bind the status label, unread marker, toggle, answer,
	 * images, texts and click listeners are set again, because a recycled view still carries
	 * another item's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final Faq faq = faqItems.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_faq_list, null);
			holder = new ViewHolder();
			holder.typeText = (TextView) convertView
					.findViewById(R.id.tv_item_faq_type);
			// The inflated default colors and compound drawables are saved so the new-question
			// branch can restore them after this view has been used for an answered row, which
			// changes both.
			holder.typeTextColors = holder.typeText.getTextColors();
			holder.typeDrawables = holder.typeText.getCompoundDrawables();
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_item_faq_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_item_ask_content);
			holder.preAskText = (TextView) convertView
					.findViewById(R.id.tv_item_pre_ask_context);
			holder.teacherText = (TextView) convertView
					.findViewById(R.id.tv_item_faq_teacher_name);
			holder.answerToggleText = (TextView) convertView
					.findViewById(R.id.tv_item_open_close_answerll);
			holder.subjectText = (TextView) convertView
					.findViewById(R.id.tv_item_faq_subject);
			holder.againAskText = (TextView) convertView
					.findViewById(R.id.tv_item_faq_again_ask);

			holder.unreadIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_unread);

			holder.answerLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_answer);

			holder.toggleLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_open_close);

			// The image grid is sized only here, from the item that first inflates this view.
			// getItemViewType keys views by image count, so a recycled view is only bound to an
			// item whose grid has the same shape.
			if (faq.getFaqImageUrls() != null && !faq.getFaqImageUrls().isEmpty()) {
				addImageRows(holder, faq.getFaqImageUrls().size());
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This must run before updateExpandState below, which reads this flag to choose the toggle
		// text and the grid visibility.
		holder.expanded = expandedItems.contains(faq);

		// question type and answer section
		if (StringUtils.isEmpty(faq.getAnswerContent())) {
			holder.typeText.setText("新提问");
			holder.typeText.setTextColor(holder.typeTextColors);
			holder.typeText.setCompoundDrawables(holder.typeDrawables[0], holder.typeDrawables[1],
					holder.typeDrawables[2], holder.typeDrawables[3]);
			holder.unreadIcon.setVisibility(View.GONE);
			// The toggle is hidden only when the item has no images and no topic content, so there
			// is nothing to expand.
			if ((faq.getFaqImageUrls() == null || faq.getFaqImageUrls()
					.isEmpty()) && !StringUtils.isNotEmpty(faq.getTopicContent())) {
				holder.answerToggleText.setVisibility(View.GONE);
				holder.toggleLayout.setVisibility(View.GONE);
			} else {
				holder.answerToggleText.setVisibility(View.VISIBLE);
				updateExpandState(holder);
			}
			// An unanswered item never shows the answer block, so a recycled answered view has its
			// answer hidden here.
			holder.answerLayout.setVisibility(View.GONE);
		} else {
			holder.typeText.setText("老师已回答");
			holder.typeText.setTextColor(context.getResources().getColor(
					R.color.faq_type_answer));
			// The answered style replaces the label's color and left drawable. These are what the
			// saved defaults undo on a later unanswered bind.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.share_btn_weixin);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			holder.typeText.setCompoundDrawables(drawable, null, null, null);
			// An isRead value of "1" (a new answer not yet opened) shows the unread marker; any
			// other value, null included, hides it.
			if ("1".equals(faq.getIsRead())) {
				holder.unreadIcon.setVisibility(View.VISIBLE);
			} else {
				holder.unreadIcon.setVisibility(View.GONE);
			}
			holder.answerToggleText.setVisibility(View.VISIBLE);
			updateExpandState(holder);
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.teacherText.setText(faq.getTeacherName()
					+ "："
					+ Html.fromHtml(CommonUtils.toDisplayText(faq
							.getAnswerContent())));
		}

		// loadImages
		if (faq.getFaqImageUrls() != null && !faq.getFaqImageUrls().isEmpty()) {
			// This reloads on every bind, replacing whatever bitmaps a recycled view last showed.
			// The cell layout is already the right shape because of the view type.
			loadImages(holder, faq.getFaqImageUrls());
		}

		// The earlier question is shown only when topic content exists, but the text it displays
		// comes from getOldContentNoUrl.
		if (StringUtils.isNotEmpty(faq.getTopicContent())) {
			holder.preAskText.setText(faq.getOldContentNoUrl());
			holder.preAskText.setVisibility(View.VISIBLE);

		} else {
			holder.preAskText.setVisibility(View.GONE);
		}

		holder.timeText.setText(CommonUtils.toDisplayText(faq
				.getCreateTime()));
		holder.contentText.setText(faq.getFaqContentNoUrl());
		holder.subjectText.setText("科目：" + faq.getSubjectName());

		// The click listener is rebuilt on every bind and captures this holder and item; the
		// expanded state is kept per item in expandedItems.
		final ViewHolder clickHolder = holder;
		// toggle expand/collapse
		holder.answerToggleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag was set from expandedItems when this row was bound, so it matches the
				// item this listener captured.
				if (clickHolder.expanded) {

					clickHolder.answerToggleText.setText("查看全部内容");
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.down);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					clickHolder.answerToggleText.setCompoundDrawables(null,
							null, drawable, null);
					clickHolder.toggleLayout.setVisibility(View.GONE);
					clickHolder.expanded = false;
					// Updating the set together with the flag lets getView restore the same state
					// when this item is bound again, in any row.
					expandedItems.remove(faq);
				} else {
					clickHolder.answerToggleText.setText("收起全部内容");
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.up);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					clickHolder.answerToggleText.setCompoundDrawables(null,
							null, drawable, null);
					clickHolder.toggleLayout.setVisibility(View.VISIBLE);
					clickHolder.expanded = true;
					expandedItems.add(faq);
					// Only expanding an item whose isRead is "1" marks it read. The change is
					// saved through FaqDao and also set to "0" on the object, so later binds hide
					// the marker without reloading the item.
					if ("1".equals(faq.getIsRead())) {
						new FaqDao(context).markRead(faq.getFaqId());
						faq.setIsRead("0");
						clickHolder.unreadIcon.setVisibility(View.GONE);
					}
				}
			}
		});

		// Runs even when the URL list is null or empty. Such rows have no grid images, so no
		// click listeners are set.
		setImageClickListeners(holder, position, faq.getFaqImageUrls());

		holder.againAskText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FaqAskActivity.class);
				intent.putExtra("faq", faq);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Keeps the caller's list reference and refreshes the views. expandedItems is not cleared, so
	 * its entries match only when the same Faq objects are passed again.
	 */
	public void setItems(List<Faq> items) {
		this.faqItems = items;
		super.notifyDataSetChanged();
	}

	/**
	 * Opens the zoom screen with the row's full URL list and the index of the tapped image in that
	 * list, which differs from its grid cell number in the four-image layout.
	 */
	private class ImageClickListener implements View.OnClickListener {
		private int position;
		private List<String> imageUrls;

		public ImageClickListener(int position, List<String> imageUrls) {
			this.position = position;
			this.imageUrls = imageUrls;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					FaqListImageZoomActivity.class);
			// The cast selects Intent's Serializable overload, because putExtra has no overload
			// that takes a List.
			intent.putExtra("image_path_list",
					(Serializable) imageUrls);
			intent.putExtra("current_img_position",
					position);
			intent.putExtra("from_page", FaqListImageZoomActivity.FROM_FAQ_LIST);
			context.startActivity(intent);
		}
	}

	/**
	 * Maps grid cells to URL indexes to match the layout built by addImageRows. Cells that were
	 * never created stay null and get no listener. image1 to image3 and image6 to image9 map
	 * directly, while image4 and image5 depend on the size of the first row.
	 */
	private void setImageClickListeners(ViewHolder holder, int position,
			List<String> urls) {
		if (holder.image1 != null) {
			bindClick(holder.image1, 0, urls);
		}

		if (holder.image2 != null) {
			bindClick(holder.image2, 1, urls);
		}

		if (holder.image3 != null) {
			bindClick(holder.image3, 2, urls);
		}

		if (holder.image4 != null) {
			// A null image3 means the 2 + 2 layout used for four images, where image4 and image5
			// show URLs 2 and 3. With five images image3 exists, so image4 and image5 show URLs 3
			// and 4, the same pairing loadImages uses.
			if (holder.image3 != null) {
				bindClick(holder.image4, 3, urls);
			} else {
				bindClick(holder.image4, 2, urls);
			}
		}

		if (holder.image5 != null) {
			if (holder.image3 != null) {
				bindClick(holder.image5, 4, urls);
			} else {
				bindClick(holder.image5, 3, urls);
			}
		}

		if (holder.image6 != null) {
			bindClick(holder.image6, 5, urls);
		}

		if (holder.image7 != null) {
			bindClick(holder.image7, 6, urls);
		}

		if (holder.image8 != null) {
			bindClick(holder.image8, 7, urls);
		}

		if (holder.image9 != null) {
			bindClick(holder.image9, 8, urls);
		}
	}

	/**
	 * A new listener is created on each bind and replaces the one left by the previous item on a
	 * recycled cell.
	 */
	private void bindClick(View v, int postion, List<String> imgUrlList) {
		v.setOnClickListener(new ImageClickListener(postion, imgUrlList));
	}

	/**
	 * Fills exactly the cells that addImageRows created for this size. A size outside 1 to 9 loads
	 * nothing.
	 */
	private void loadImages(ViewHolder holder, List<String> urls) {
		switch (urls.size()) {
		case 1:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			break;

		case 2:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			break;

		case 3:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image3, imageOptions,
					imageLoadListener);
			break;

		// Four images skip image3, which the 2 + 2 layout does not create, so URLs 2 and 3 go into
		// image4 and image5.
		case 4:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image4, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(3), holder.image5, imageOptions,
					imageLoadListener);
			break;

		case 5:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image3, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(3), holder.image4, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(4), holder.image5, imageOptions,
					imageLoadListener);
			break;

		case 6:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image3, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(3), holder.image4, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(4), holder.image5, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(5), holder.image6, imageOptions,
					imageLoadListener);
			break;

		case 7:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image3, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(3), holder.image4, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(4), holder.image5, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(5), holder.image6, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(6), holder.image7, imageOptions,
					imageLoadListener);
			break;

		case 8:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image3, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(3), holder.image4, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(4), holder.image5, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(5), holder.image6, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(6), holder.image7, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(7), holder.image8, imageOptions,
					imageLoadListener);
			break;

		case 9:
			ImageLoader.getInstance().displayImage(urls.get(0), holder.image1, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(1), holder.image2, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(2), holder.image3, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(3), holder.image4, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(4), holder.image5, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(5), holder.image6, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(6), holder.image7, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(7), holder.image8, imageOptions,
					imageLoadListener);
			ImageLoader.getInstance().displayImage(urls.get(8), holder.image9, imageOptions,
					imageLoadListener);
			break;

		}
	}

	/**
	 * Caches a row's views and its state for the current bind. The row and image fields stay null
	 * unless addImageRows created them, and setImageClickListeners and the view-type keying both
	 * depend on that.
	 */
	static class ViewHolder {
		TextView typeText;
		TextView timeText;
		TextView contentText;
		TextView preAskText;
		TextView teacherText;
		TextView titleText;
		TextView answerToggleText;
		TextView subjectText;
		TextView againAskText;

		ImageView unreadIcon;

		RelativeLayout answerLayout;
		RelativeLayout extraLayout;

		LinearLayout toggleLayout;

		// Image layout
		LinearLayout row1Layout;
		LinearLayout row2Layout;
		LinearLayout row3Layout;

		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;
		ImageView image7;
		ImageView image8;
		ImageView image9;

		/**
		 * Mirrors whether expandedItems holds the item bound to this view. getView sets it on each
		 * bind and the toggle listener updates it.
		 */
		boolean expanded;

		ColorStateList typeTextColors;
		Drawable[] typeDrawables;

	}

	/**
	 * Fades an image in only the first time its URI finishes loading, so an image reloaded after
	 * scrolling appears without the animation.
	 */
	private static class ImageLoadListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of URIs already shown is shared by every adapter instance for the
		 * life of the process.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				imageView.setVisibility(View.VISIBLE);
				// The 1000 ms fade runs on the first completion only. The contains check comes
				// before add, so each URI is recorded at most once.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					loadedUrls.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			super.onLoadingFailed(arg0, arg1, arg2);
		}

	}

	/**
	 * Row split by image count: 1 to 3 fill a single row, 4 is 2 + 2, 5 is 3 + 2, 6 is 3 + 3, and
	 * 7 to 9 add a third row of 1 to 3 cells. Any other count builds nothing.
	 */
	private void addImageRows(ViewHolder holder, int count) {
		switch (count) {
		case 1:
			addFirstRow(holder, 1);
			break;
		case 2:
			addFirstRow(holder, 2);
			break;
		case 3:
			addFirstRow(holder, 3);
			break;
		case 4:
			addFirstRow(holder, 2);
			addSecondRow(holder, 2);
			break;
		case 5:
			addFirstRow(holder, 3);
			addSecondRow(holder, 2);
			break;
		case 6:
			addFirstRow(holder, 3);
			addSecondRow(holder, 3);
			break;
		case 7:
			addFirstRow(holder, 3);
			addSecondRow(holder, 3);
			addThirdRow(holder, 1);
			break;
		case 8:
			addFirstRow(holder, 3);
			addSecondRow(holder, 3);
			addThirdRow(holder, 2);
			break;
		case 9:
			addFirstRow(holder, 3);
			addSecondRow(holder, 3);
			addThirdRow(holder, 3);
			break;

		}
	}

	/**
	 * Builds the first row and inserts it at index 0 of toggleLayout, ahead of that layout's
	 * existing children. It runs before addSecondRow and addThirdRow, which insert at indexes 1
	 * and 2.
	 */
	private void addFirstRow(ViewHolder holder, int count) {
		holder.row1Layout = new LinearLayout(context);
		holder.row1Layout.setLayoutParams(rowLayoutParams());
		holder.row1Layout.setOrientation(LinearLayout.HORIZONTAL);

		// A single image gets a fixed 120 dp square with 2.5 dp margins instead of a weighted
		// third of the row.
		if (count == 1) {
			holder.image1 = new ImageView(context);
			holder.image1.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(
					context, 120), ScreenUtils.dip2px(context, 120)));
			((ViewGroup.MarginLayoutParams) holder.image1.getLayoutParams()).setMargins(
					ScreenUtils.dip2px(context, 2.5f),
					ScreenUtils.dip2px(context, 2.5f),
					ScreenUtils.dip2px(context, 2.5f),
					ScreenUtils.dip2px(context, 2.5f));
			holder.image1.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row1Layout.addView(holder.image1);
			
			holder.toggleLayout.addView(holder.row1Layout, 0);
		} else if (count == 2) {
			holder.image1 = new ImageView(context);
			holder.image1.setLayoutParams(imageLayoutParams());
			holder.image1.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row1Layout.addView(holder.image1);
			
			holder.image2 = new ImageView(context);
			holder.image2.setLayoutParams(imageLayoutParams());
			holder.image2.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row1Layout.addView(holder.image2);
			
			// An invisible view still takes up space, so this weighted filler keeps the two images
			// at one third of the row each instead of halves.
			View placeholder=new View(context);
			placeholder.setLayoutParams(imageLayoutParams());
			placeholder.setVisibility(View.INVISIBLE);
			holder.row1Layout.addView(placeholder);
			
			holder.toggleLayout.addView(holder.row1Layout, 0);
		} else {

			holder.image1 = new ImageView(context);
			holder.image1.setLayoutParams(imageLayoutParams());
			holder.image1.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row1Layout.addView(holder.image1);
			
			holder.image2 = new ImageView(context);
			holder.image2.setLayoutParams(imageLayoutParams());
			holder.image2.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row1Layout.addView(holder.image2);
			
			holder.image3 = new ImageView(context);
			holder.image3.setLayoutParams(imageLayoutParams());
			holder.image3.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row1Layout.addView(holder.image3);
			
			holder.toggleLayout.addView(holder.row1Layout, 0);
		}
	}

	/**
	 * Builds the second row for images four to six. With two images it adds one filler so both
	 * cells keep the same third width as the first row.
	 */
	private void addSecondRow(ViewHolder holder, int count) {
		holder.row2Layout = new LinearLayout(context);
		holder.row2Layout.setLayoutParams(rowLayoutParams());
		holder.row2Layout.setOrientation(LinearLayout.HORIZONTAL);

		if (count == 1) {
			holder.image4 = new ImageView(context);
			holder.image4.setLayoutParams(imageLayoutParams());
			holder.image4.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row2Layout.addView(holder.image4);
			
			View placeholder=new View(context);
			placeholder.setLayoutParams(imageLayoutParams());
			placeholder.setVisibility(View.INVISIBLE);
			holder.row2Layout.addView(placeholder);
			
			placeholder=new View(context);
			placeholder.setLayoutParams(imageLayoutParams());
			placeholder.setVisibility(View.INVISIBLE);
			holder.row1Layout.addView(placeholder);
			
			holder.toggleLayout.addView(holder.row1Layout, 1);
		} else if (count == 2) {
			holder.image4 = new ImageView(context);
			holder.image4.setLayoutParams(imageLayoutParams());
			holder.image4.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row2Layout.addView(holder.image4);
			
			holder.image5 = new ImageView(context);
			holder.image5.setLayoutParams(imageLayoutParams());
			holder.image5.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row2Layout.addView(holder.image5);
			
			View placeholder=new View(context);
			placeholder.setLayoutParams(imageLayoutParams());
			placeholder.setVisibility(View.INVISIBLE);
			holder.row2Layout.addView(placeholder);
			
			holder.toggleLayout.addView(holder.row2Layout, 1);
		} else {

			holder.image4 = new ImageView(context);
			holder.image4.setLayoutParams(imageLayoutParams());
			holder.image4.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row2Layout.addView(holder.image4);
			
			holder.image5 = new ImageView(context);
			holder.image5.setLayoutParams(imageLayoutParams());
			holder.image5.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row2Layout.addView(holder.image5);
			
			holder.image6 = new ImageView(context);
			holder.image6.setLayoutParams(imageLayoutParams());
			holder.image6.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row2Layout.addView(holder.image6);
			
			holder.toggleLayout.addView(holder.row2Layout, 1);
		}

	}

	/**
	 * Builds the third row for images seven to nine. It adds two fillers for one image and one
	 * filler for two, so every cell stays one third wide.
	 */
	private void addThirdRow(ViewHolder holder, int count) {
		holder.row3Layout = new LinearLayout(context);
		holder.row3Layout.setLayoutParams(rowLayoutParams());
		holder.row3Layout.setOrientation(LinearLayout.HORIZONTAL);

		if (count == 1) {
			holder.image7 = new ImageView(context);
			holder.image7.setLayoutParams(imageLayoutParams());
			holder.image7.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row3Layout.addView(holder.image7);
			
			View placeholder=new View(context);
			placeholder.setVisibility(View.INVISIBLE);
			placeholder.setLayoutParams(imageLayoutParams());
			holder.row3Layout.addView(placeholder);
			
			placeholder=new View(context);
			placeholder.setVisibility(View.INVISIBLE);
			placeholder.setLayoutParams(imageLayoutParams());
			holder.row3Layout.addView(placeholder);
			
			holder.toggleLayout.addView(holder.row3Layout, 2);
		} else if (count == 2) {
			
			holder.image7 = new ImageView(context);
			holder.image7.setLayoutParams(imageLayoutParams());
			holder.image7.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row3Layout.addView(holder.image7);
			
			holder.image8 = new ImageView(context);
			holder.image8.setLayoutParams(imageLayoutParams());
			holder.image8.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row3Layout.addView(holder.image8);
			
			View placeholder=new View(context);
			placeholder.setVisibility(View.INVISIBLE);
			placeholder.setLayoutParams(imageLayoutParams());
			holder.row3Layout.addView(placeholder);
			
			holder.toggleLayout.addView(holder.row3Layout, 2);
		} else {

			holder.image7 = new ImageView(context);
			holder.image7.setLayoutParams(imageLayoutParams());
			holder.image7.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row3Layout.addView(holder.image7);
			
			holder.image8 = new ImageView(context);
			holder.image8.setLayoutParams(imageLayoutParams());
			holder.image8.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row3Layout.addView(holder.image8);
			
			holder.image9 = new ImageView(context);
			holder.image9.setLayoutParams(imageLayoutParams());
			holder.image9.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.row3Layout.addView(holder.image9);
			
			holder.toggleLayout.addView(holder.row3Layout, 2);
		}
	}

	/**
	 * Width 0 with weight 1 makes every cell and filler in a row share the row's width equally, so
	 * three per row each get one third after their 2.5 dp margins. Height is fixed at 78 dp.
	 */
	private LinearLayout.LayoutParams imageLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (ScreenUtils.dip2px(context, 78)));
		lp.setMargins(ScreenUtils.dip2px(context, 2.5f),
				ScreenUtils.dip2px(context, 2.5f), ScreenUtils.dip2px(context, 2.5f),
				ScreenUtils.dip2px(context, 2.5f));
		lp.weight = 1;
		return lp;
	}

	/**
	 * Each row spans its parent with 20 dp side margins and 5 dp above it.
	 */
	private LinearLayout.LayoutParams rowLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(ScreenUtils.dip2px(context, 20),
				ScreenUtils.dip2px(context, 5), ScreenUtils.dip2px(context, 20),
				0);

		return lp;
	}
	
	/**
	 * Syncs the toggle text, arrow and visibility with the holder's expanded flag, which getView
	 * sets from the item on each bind.
	 */
	private void updateExpandState(ViewHolder holder) {
		if (holder.expanded) {
			holder.answerToggleText.setText("收起全部内容");
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.up);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			holder.answerToggleText.setCompoundDrawables(drawable,
					null, null, null);
			holder.toggleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.answerToggleText.setText("查看全部内容");
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.down);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			holder.answerToggleText.setCompoundDrawables(drawable,
					null, null, null);
			holder.toggleLayout.setVisibility(View.GONE);
		}
	}
}

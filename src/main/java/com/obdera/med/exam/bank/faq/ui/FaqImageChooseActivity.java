/*
 * Shows one album's images in a grid and lets the user select a single image, tracked both as
 * selectedImage and as a one-entry map keyed by file path. A new tap replaces the earlier choice,
 * and the done label shows 0 or 1 out of maxSelectable. The view button opens
 * FaqListImageZoomActivity for the chosen image, and the done button returns the map as
 * "selected_image_list". initTitleBar must run before bindListeners, since the listeners attach to
 * views it finds.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.faq.adapter.ImageChooseAdapter;
import com.obdera.med.exam.bank.faq.constants.Constants;
import com.obdera.med.exam.bank.faq.entity.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqImageChooseActivity extends AppBaseActivity {

	private GridView gridView;
	private Button viewButton;
	private Button doneButton;
	/**
	 * Reference to this activity, used as the Context for the adapter.
	 */
	private FaqImageChooseActivity thisActivity;
	/** 展示的图片列表 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private ImageChooseAdapter imageAdapter;
	private ImageView leftImage;
	private TextView titleLeftText;
	private TextView titleText;
	/** 相册名 */
	private String bucketName;
	/** 图片的信息 */
	private ImageItem selectedImage;
	/** 选中的图片集合 */
	private HashMap<String, ImageItem> selectedImages = new HashMap<String, ImageItem>();
	/** 用户最多可以选择的图片数量 */
	private int maxSelectable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_image_choose);
		thisActivity = this;
		// 获取图片列表
		images = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		// A missing extra gives an empty grid instead of a null list.
		if (images == null) {
			images = new ArrayList<ImageItem>();
		}
		bucketName = getIntent().getStringExtra("buck_name");
		maxSelectable = getIntent().getIntExtra(Constants.imageCountKey, 0);

		if (TextUtils.isEmpty(bucketName)) {
			// Falls back to a generic title when no album name was passed.
			bucketName = "请选择";
		}
		initTitleBar();

		bindListeners();
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.public_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(bucketName);
		leftImage = (ImageView) findViewById(R.id.public_title_left);
		// The title back arrow is hidden here; titleLeftText serves as the back control.
		leftImage.setVisibility(View.GONE);
		titleLeftText = (TextView) findViewById(R.id.public_title_left_tv);
		titleLeftText.setVisibility(View.VISIBLE);
		// 设置返回按钮样式
		Drawable drawable = getResources().getDrawable(R.drawable.title_left_normal);
		// setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set
		// to its intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		titleLeftText.setCompoundDrawables(drawable, null, null, null);
		titleLeftText.setText("选择图片");
		viewButton = (Button) findViewById(R.id.bt_view);
		doneButton = (Button) findViewById(R.id.bt_done);
		doneButton.setText("完成(0/" + maxSelectable + ")");
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageChooseAdapter(thisActivity, images);
		gridView.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

	}

	private void bindListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem clickedImage = images.get(position);
				// Three cases: deselect the tapped image, select it when nothing is chosen, or
				// swap it in for the current choice.
				if (clickedImage.selected) {
					// 已经选中，则取消
					clickedImage.selected = false;
					selectedImages.remove(clickedImage.filePath);
					selectedImage = null;
				} else if (!clickedImage.selected && selectedImage == null) {
					// 未选中，则选中
					clickedImage.selected = true;
					selectedImages.put(clickedImage.filePath, clickedImage);
					selectedImage = clickedImage;
					selectedImage.position = position;
				} else {
					// 已有其他选中图片，则替换为当前图片
					clickedImage.selected = true;
					// Example: image A at index 2 is chosen and B at index 5 is tapped, so A's
					// flag is cleared through its stored position, the map goes from {A} to {B},
					// and selectedImage becomes B with position 5.
					images.get(selectedImage.position).selected = false;
					selectedImages.remove(selectedImage.filePath);
					selectedImages.put(clickedImage.filePath, clickedImage);
					selectedImage = clickedImage;
					selectedImage.position = position;
				}
				// The label count is 1 or 0 because only one image can be selected at a time.
				if (selectedImage != null) {
					doneButton.setText("完成(1/" + maxSelectable + ")");
				} else {
					doneButton.setText("完成(0/" + maxSelectable + ")");
				}
				// Redraws the grid so the changed selected flags show up.
				imageAdapter.notifyDataSetChanged();
			}
		});
		titleLeftText.setOnClickListener(this);
		viewButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_title_left:
		// Both title-left ids close the chooser without setting a result.
		case R.id.public_title_left_tv:
			finish();
			break;
		case R.id.bt_view:
			if (selectedImage != null) {
				// The preview gets a one-item path list plus a flag naming this page as its
				// source.
				Intent intent = new Intent(activity, FaqListImageZoomActivity.class);
				List<String> paths = new ArrayList<String>();
				paths.add(selectedImage.getLocalPath());
				intent.putExtra("image_path_list", (Serializable) paths);
				intent.putExtra("from_page", FaqListImageZoomActivity.FROM_IMAGE_CHOOSE);
				startActivity(intent);
			} else {
				ToastUtil.show(activity, "你还没有选择图片");
			}
			break;
		case R.id.bt_done:
			Intent backIntent = new Intent();
			// The map may be empty if nothing was chosen; it is returned with RESULT_OK either
			// way.
			backIntent.putExtra("selected_image_list", selectedImages);
			setResult(RESULT_OK, backIntent);
			finish();
			break;
		default:
			break;
		}
	}

}

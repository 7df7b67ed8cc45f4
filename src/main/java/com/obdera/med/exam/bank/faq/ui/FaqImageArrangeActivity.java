/*
 * Lists the photo albums from ImageBucketLoader and opens FaqImageChooseActivity for the album the
 * user taps. It passes along that album's images, its name, and the image count limit taken from
 * this activity's own Intent. When the chooser returns RESULT_OK with data, that Intent is
 * forwarded unchanged as this activity's result and the list closes. loadBuckets runs before
 * setupViews because the adapter is built over the loaded list.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.faq.adapter.BucketListAdapter;
import com.obdera.med.exam.bank.faq.constants.Constants;
import com.obdera.med.exam.bank.faq.entity.Bucket;
import com.obdera.med.exam.bank.faq.image.ImageBucketLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表
 */
public class FaqImageArrangeActivity extends AppBaseActivity {

	/**
	 * Request code used when launching the chooser and matched in onActivityResult.
	 */
	public static final int REQUEST_CHOOSE_IMAGE = 6;
	private TextView titleText;
	private ListView listView;

	private BucketListAdapter adapter;
	private TextView cancelText;
	private ImageView backButton;
	private ImageBucketLoader albumManager;
	private FaqImageArrangeActivity thisActivity;
	/**
	 * Starts empty and is replaced by the loader's list in loadBuckets.
	 */
	private List<Bucket> buckets = new ArrayList<Bucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_arrange_image);
		thisActivity = this;
		albumManager = ImageBucketLoader.getInstance(getApplicationContext());
		loadBuckets();
		setupViews();
	}

	private void loadBuckets() {
		buckets = albumManager.getImageBuckets(false);
	}

	private void setupViews() {

		titleText = (TextView) findViewById(R.id.public_title);
		cancelText = (TextView) findViewById(R.id.public_right_text);
		backButton = (ImageView) findViewById(R.id.public_title_left);
		setTitleBar();
		listView = (ListView) findViewById(R.id.listview);
		adapter = new BucketListAdapter(thisActivity, buckets);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectBucket(position);

				Intent intent = new Intent(thisActivity, FaqImageChooseActivity.class);
				// The tapped album's images and name go to the chooser, keyed as "image_list" and
				// "buck_name".
				intent.putExtra("image_list", (Serializable) buckets.get(position).images);
				intent.putExtra("buck_name", buckets.get(position).bucketName);
				// The limit is forwarded as received, and defaults to 0 when the caller did not
				// set it.
				intent.putExtra(Constants.imageCountKey, getIntent().getIntExtra(Constants.imageCountKey, 0));
				startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 设置头部标题栏
	 */
	private void setTitleBar() {
		titleText.setText("照片");
		backButton.setVisibility(View.VISIBLE);
		cancelText.setText("取消");
		cancelText.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks only the tapped album as selected; for example, with 3 albums and position 1, the
	 * flags become false, true, false.
	 */
	private void selectBucket(int position) {
		int count = buckets.size();
		for (int i = 0; i != count; i++) {
			if (i == position) {
				buckets.get(i).selected = true;
			} else {
				buckets.get(i).selected = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CHOOSE_IMAGE:
			// A cancel, or a result with no data, leaves this list open so the user can pick
			// another album.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					setResult(RESULT_OK, data);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}



}

/*
 * Screen for asking a new question, or a follow-up when a Faq arrives in the Intent, with text and
 * up to maxPictureCount images. Images come from an album picker or from the camera followed by a
 * crop screen. Every activity result funnels into imagePaths, and the grid adapter is refreshed
 * after each one. On submit, the images are uploaded through PictureUrlTask first, then the
 * returned URLs are joined into the content and sent through SaveFaqRequest.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.app.utils.TakePhotoDialog;
import com.obdera.med.exam.bank.faq.adapter.AskImageAdapter;
import com.obdera.med.exam.bank.faq.callback.MessageCallback;
import com.obdera.med.exam.bank.faq.constants.Constants;
import com.obdera.med.exam.bank.faq.entity.Faq;
import com.obdera.med.exam.bank.faq.entity.FaqDetail;
import com.obdera.med.exam.bank.faq.entity.FaqItem;
import com.obdera.med.exam.bank.faq.entity.ImageItem;
import com.obdera.med.exam.bank.faq.network.PictureUrlTask;
import com.obdera.med.exam.bank.faq.network.SaveFaqRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提问/追问页面: 文字加图片(相册选择或拍照裁剪), 先上传图片再提交问题
 */
public class FaqAskActivity extends AppBaseActivity {

	/** 最多可添加的图片数 */
	public static int maxPictureCount = 9;
	/**
	 * These four codes tell apart the screens whose results come back to onActivityResult.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CROP = 3;
	private static final int REQUEST_ZOOM = 4;

	private TextView titleText;
	private TextView submitText;
	private EditText contentEdit;
	private GridView imageGrid;
	private AskImageAdapter imageAdapter;
	private TakePhotoDialog photoDialog;
	/** 已添加图片的本地路径 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/** 追问时所追问的问题, 新提问为null */
	private Faq faq;
	/** 拍照的存储文件 */
	private File photoFile;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_faq_ask);
	}

	@Override
	protected void initData() {
		faq = (Faq) getIntent().getSerializableExtra("faq");
	}

	@Override
	protected void initListeners() {
		titleText = (TextView) findViewById(R.id.public_title);
		submitText = (TextView) findViewById(R.id.public_right_text);
		contentEdit = (EditText) findViewById(R.id.et_faq_ask_content);
		imageGrid = (GridView) findViewById(R.id.gv_faq_ask_images);
		findViewById(R.id.public_title_left).setOnClickListener(this);
		submitText.setOnClickListener(this);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the list size are existing images; any later position is treated
				// as the add cell.
				if (position < imagePaths.size()) {
					// 查看/删除已添加的图片
					Intent intent = new Intent(activity, FaqGridImageZoomActivity.class);
					// Passes a copy, so the zoom screen cannot change this list directly; its
					// edits come back through REQUEST_ZOOM.
					intent.putExtra(Constants.imagePathList, new ArrayList<String>(imagePaths));
					intent.putExtra(Constants.currentImagePosition, position);
					startActivityForResult(intent, REQUEST_ZOOM);
				} else if (imagePaths.size() < maxPictureCount) {
					showPhotoDialog();
				}
			}
		});
	}

	@Override
	protected void initViews() {
		// A null faq means a new question, and the title and later the save path both follow from
		// it.
		titleText.setText(faq == null ? "提问" : "追问");
		submitText.setText("提交");
		submitText.setVisibility(View.VISIBLE);
		imageAdapter = new AskImageAdapter(activity, imagePaths);
		imageGrid.setAdapter(imageAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_title_left:
			finish();
			break;
		case R.id.public_right_text:
			submit();
			break;
		case R.id.take_photo:
			takePhoto();
			break;
		case R.id.take_img:
			Intent intent = new Intent(activity, FaqImageArrangeActivity.class);
			// Tells the album picker how many more images may be chosen, e.g. 9 - 4 = 5 when four
			// are already added.
			intent.putExtra(Constants.imageCountKey, maxPictureCount - imagePaths.size());
			startActivityForResult(intent, REQUEST_ALBUM);
			photoDialog.dismiss();
			break;
		case R.id.cancel:
			photoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void showPhotoDialog() {
		photoDialog = new TakePhotoDialog(activity);
		photoDialog.show();
		// Listeners are attached after show, and they route the three dialog buttons back into
		// onClick by their view ids.
		photoDialog.takePhotoView.setOnClickListener(this);
		photoDialog.takeImgView.setOnClickListener(this);
		photoDialog.cancelView.setOnClickListener(this);
	}

	/**
	 * 拍照, 照片存到缓存目录下以时间命名的文件
	 */
	private void takePhoto() {
		// Uses the external cache directory when available and falls back to internal cache; the
		// millisecond timestamp keeps successive shots from overwriting each other.
		photoFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
				"faq_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_CAMERA);
		// Called only from the dialog's button, so photoDialog is already set.
		photoDialog.dismiss();
	}

	/**
	 * 删除一张已添加的图片(图片格子上的删除按钮)
	 */
	public void removeImage(int position) {
		// Ignores positions past the end instead of throwing.
		if (position < imagePaths.size()) {
			imagePaths.remove(position);
			imageAdapter.setImagePaths(imagePaths);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ALBUM:
			// A null Intent or a cancel leaves the list unchanged; selected images are still
			// capped at the limit one by one, whatever the picker returned.
			if (resultCode == RESULT_OK && data != null) {
				Map<String, ImageItem> selected = (Map<String, ImageItem>) data
						.getSerializableExtra(Constants.selectedImageList);
				for (ImageItem item : selected.values()) {
					if (imagePaths.size() < maxPictureCount) {
						imagePaths.add(item.getLocalPath());
					}
				}
			}
			break;
		case REQUEST_CAMERA:
			// 拍照完成后裁剪, 自由宽高比
			if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
				Intent intent = new Intent(activity, FaqCropActivity.class);
				intent.putExtra(FaqCropActivity.TYPE_KEY, FaqCropActivity.CAMERA_SOURCE);
				intent.putExtra(FaqCropActivity.PATH_KEY, photoFile.getAbsolutePath());
				intent.putExtra(FaqCropActivity.FROM_KEY, FaqAskActivity.class);
				intent.putExtra(FaqCropActivity.FILE_NAME_KEY, photoFile.getName());
				startActivityForResult(intent, REQUEST_CROP);
			}
			break;
		case REQUEST_CROP:
			// Only RESULT_CROPPED with data adds the cropped image's path, and only while there is
			// room.
			if (resultCode == FaqCropActivity.RESULT_CROPPED && data != null
					&& imagePaths.size() < maxPictureCount) {
				imagePaths.add(data.getStringExtra(FaqCropActivity.IMAGE_PATH_KEY));
			}
			// The camera file is deleted once the crop screen returns, whatever its result, but
			// photoFile itself is not cleared.
			if (photoFile != null) {
				photoFile.delete();
			}
			break;
		case REQUEST_ZOOM:
			if (resultCode == RESULT_OK && data != null) {
				// Replaces the list with a copy of what the zoom screen returns, so deletions made
				// there take effect here.
				imagePaths = new ArrayList<String>((List<String>) data.getSerializableExtra(Constants.imagePathList));
			}
			break;
		default:
			break;
		}
		// Runs after every request code, so the grid always reflects the latest imagePaths.
		imageAdapter.setImagePaths(imagePaths);
	}

	/**
	 * 提交: 有图片时先上传图片取得地址, 再提交问题
	 */
	private void submit() {
		final String text = contentEdit.getText().toString().trim();
		// Text that is blank after trimming is refused before any progress dialog or upload
		// starts.
		if (text.length() == 0) {
			ToastUtil.show(activity, "请输入问题内容");
			return;
		}
		// Each path below must end by calling dismissProgress: saveFaq's callback does so, and so
		// does the upload failure branch.
		showProgress("正在提交...", false);
		// Without images, the upload step is skipped and an empty URL list is sent.
		if (imagePaths.isEmpty()) {
			saveFaq(text, new ArrayList<String>());
			return;
		}
		// The task gets a copy of the paths, so grid edits made during the upload do not change
		// what is sent.
		new PictureUrlTask(new PictureUrlTask.PictureUrlCallback() {
			@Override
			public void onResult(List<String> imageUrls) {
				saveFaq(text, imageUrls);
			}

			@Override
			public void onEmpty() {
				dismissProgress();
				ToastUtil.show(activity, "图片上传失败，请重试");
			}
		}).execute(new ArrayList<String>(imagePaths));
	}

	/**
	 * 问题内容为"文字###图片地址###图片地址"; 新提问走saveQuestionFaq, 追问走saveFaq
	 */
	private void saveFaq(String text, List<String> imageUrls) {
		// Example: text "Why?" with URLs u1 and u2 gives "Why?###u1###u2".
		StringBuilder content = new StringBuilder(text);
		for (String url : imageUrls) {
			content.append("###").append(url);
		}
		FaqDetail question = null;
		FaqItem faqInfo = null;
		// A new question uses the bare text as its title and the joined string as its content.
		if (faq == null) {
			question = new FaqDetail();
			question.setTitle(text);
			question.setContent(content.toString());
		} else {
			faqInfo = new FaqItem();
			faqInfo.setCategoryId(faq.getCategoryId());
			faqInfo.setMajorId(faq.getMajorId());
			faqInfo.setBoardId(faq.getBoardId());
			faqInfo.setTitle(faq.getTitle());
			faqInfo.setContentText(content.toString());
			// The follow-up copies category, major, board and title from the original question,
			// and links to it through its faq id.
			faqInfo.setTopicId(faq.getFaqId());
			faqInfo.setIsVoice(FaqItem.STATUS_OFF);
			// Marked as having images only when at least one URL came back from the upload.
			faqInfo.setHasImage(imageUrls.isEmpty() ? FaqItem.STATUS_OFF : FaqItem.STATUS_ON);
		}
		new SaveFaqRequest(activity, question, faqInfo, new MessageCallback() {
			@Override
			public void onMessage(Message msg) {
				dismissProgress();
				// what == 0 counts as success: it returns RESULT_OK to the caller and closes the
				// screen; any other value shows msg.obj or a fallback message and keeps the screen
				// open.
				if (msg.what == 0) {
					ToastUtil.show(activity, "提交成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.show(activity, msg.obj != null ? msg.obj.toString() : "提交失败，请稍后重试");
				}
			}
		}).submit();
	}
}

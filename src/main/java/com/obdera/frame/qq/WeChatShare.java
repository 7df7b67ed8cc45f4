/*
 * Builds WeChat share requests for text, web pages, app data, files, images and music, and hands
 * them to one IWXAPI instance kept in a static field, so every WeChatShare uses the instance made
 * by the first constructor call given a non-empty key. Most share methods fill a WXMediaMessage
 * with a media object, title, description and thumbnail. They wrap it in a SendMessageToWX.Req
 * with a transaction tag and a scene such as SCENE_SESSION or SCENE_TIMELINE, then pass it to
 * sendRequest, which checks that WeChat is installed. shareText and requestAuth call api.sendReq
 * directly. shareFileByIntent instead sends an Android share intent to the WeChat package. The
 * methods that use api expect some earlier constructor call to have created it.
 */
package com.obdera.frame.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class WeChatShare {
	/**
	 * Limit in the units returned by ImageUtil.getBitmapSize; shareBitmap refuses larger source
	 * bitmaps and shows a toast.
	 */
	private static final int MAX_IMAGE_BYTES = 18000000;
	private Activity activity;
	/**
	 * Shared by all instances; later constructors with a key only register that key against the
	 * existing instance.
	 */
	private static IWXAPI api;
	public static final int SCENE_SESSION = 0;
	public static final int SCENE_TIMELINE = 1;

	/**
	 * With a null or empty key nothing is created or registered, and api stays as earlier
	 * instances left it.
	 */
	public WeChatShare(Activity context, String wxAppKey) {
		this.activity = context;
		if (!TextUtils.isEmpty(wxAppKey)) {
			if (api == null) {// 只需初始化一次
				api = WXAPIFactory.createWXAPI(context, wxAppKey);
			}
			// 将应用的appKey注册到微信
			api.registerApp(wxAppKey);
		}
	}

	/**
	 * Common exit for the SDK share methods; when WeChat is missing the request is dropped and the
	 * user sees a toast.
	 */
	private void sendRequest(SendMessageToWX.Req req) {
		// 判断手机是否安装了微信客户端
		if (api.isWXAppInstalled()) {
			// 调用IWXAPI的sendReq()方法执行分享
			api.sendReq(req);
		} else {
			Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享网址
	 * 
	 * @param target_scene
	 * @param title
	 * @param description
	 * @param webpageUrl
	 * @param resId
	 */
	public void shareWebpage(int target_scene, String title, String description, String webpageUrl, int resId) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail comes from a local drawable resource rather than from the page, so resId
		// must name a decodable image.
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), resId);
		final byte[] thumbData = ImageUtil.bitmapToBytes(thumb, true);
		msg.thumbData = thumbData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = target_scene;
		sendRequest(req);
	}

	/**
	 * 分享数据
	 * 
	 * @param mTargetScence
	 * @param title
	 * @param desc
	 * @param image_url
	 * @param mediaObject
	 */
	public void shareAppData(int mTargetScence, String title, String desc, String image_url, WXAppExtendObject mediaObject) {
		// 设置要发送的消息
		WXMediaMessage mediaMessage = new WXMediaMessage();
		// Without an image URL the message goes out with no thumbnail; otherwise the image is
		// scaled within 150 by 150.
		if (!TextUtils.isEmpty(image_url)) {
			Bitmap thumb = ImageUtil.loadThumbnail(image_url, 150, 150, true);
			mediaMessage.setThumbImage(thumb);
		}
		mediaMessage.title = title;
		mediaMessage.description = desc;
		mediaMessage.mediaObject = mediaObject;
		SendMessageToWX.Req mReq = new SendMessageToWX.Req();
		mReq.transaction = buildTransaction("appdata");
		mReq.message = mediaMessage;
		mReq.scene = mTargetScence;
		sendRequest(mReq);
	}

	/**
	 * 分享数据
	 * 
	 * @param mTargetScence
	 * @param title
	 * @param desc
	 * @param extInfo
	 */
	public void shareAppData(int mTargetScence, String title, String desc, String extInfo) {
		// 初始化一个WXAppExtendObject对象，只填写extInfo
		WXAppExtendObject extendObject = new WXAppExtendObject();
		extendObject.extInfo = extInfo;
		// Passes null as image_url, so this variant never attaches a thumbnail.
		shareAppData(mTargetScence, title, desc, null, extendObject);
	}

	/**
	 * 分享文件
	 * 
	 * @param mTargetScence
	 * @param title
	 * @param desc
	 * @param image_url
	 * @param filePath
	 * @param extInfo
	 */
	public void shareFile(int mTargetScence, String title, String desc, String image_url, String filePath, String extInfo) {
		WXAppExtendObject extendObject = new WXAppExtendObject();
		// fileData保存的为文件的byte[]
		extendObject.fileData = ImageUtil.readBytes(filePath, 0, -1);
		// 此处设置要传递的信息
		extendObject.extInfo = extInfo;
		// The file bytes travel in fileData, while image_url only supplies the thumbnail.
		shareAppData(mTargetScence, title, desc, image_url, extendObject);
	}

	/**
	 * 分享位图
	 * 
	 * @param targetScene
	 * @param bmpObj_bitmap
	 */
	public void shareBitmap(int targetScene, Bitmap bmpObj_bitmap, int desWidth, int desHeight, WXImageObject mWXImageObject) {

		// A null bitmap, for example from a failed decode or download upstream, ends the share
		// with no toast.
		if (null == bmpObj_bitmap)
			return;
		Log.v("share", "wechat share image,the bitmap size is " + ImageUtil.getBitmapSize(bmpObj_bitmap));
		// The size is checked on the source before scaling, though only the scaled thumbnail's
		// bytes are attached; the full image reaches WeChat through the caller's WXImageObject.
		if (ImageUtil.getBitmapSize(bmpObj_bitmap) > MAX_IMAGE_BYTES) {
			Toast.makeText(activity, "图片文件太大", Toast.LENGTH_SHORT).show();
			return;
		}

		// 初始化WXImageObject和WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		// The caller's object alone describes the image, so this method adds nothing to it but the
		// thumbnail.
		msg.mediaObject = mWXImageObject;

		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmpObj_bitmap, desWidth, desHeight, true);
		// 用完bmp这个对象直接回收，节省资源；缩放结果可能就是原图，此时不能回收
		if (thumbBmp != bmpObj_bitmap) {
			// After this call the caller's bitmap may have been recycled and must not be drawn or
			// reused.
			bmpObj_bitmap.recycle();
		}
		final byte[] thumbData = ImageUtil.bitmapToBytes(thumbBmp, true);
		msg.thumbData = thumbData;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = targetScene;

		// 调用api接口发送数据到微信
		sendRequest(req);

	}

	/**
	 * 分享本地路径为path的图片
	 * 
	 * @param targetScene
	 * @param path
	 */
	public void shareImageFile(int targetScene, String path, int desWidth, int desHeight) {

		File file = new File(path);

		// A missing file stops here with a long toast; an existing file that fails to decode
		// reaches shareBitmap as null and is dropped there.
		if (!file.exists()) {
			String tip = "路径不存在 path = " + path;
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			return;
		}

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);

		Bitmap bmp = BitmapFactory.decodeFile(path);
		shareBitmap(targetScene, bmp, desWidth, desHeight, imgObj);

	}

	/**
	 * 分享图片网址
	 * 
	 * @param targetScene
	 * @param url
	 */
	public void shareImageUrl(int targetScene, String url, int desWidth, int desHeight) {

		// 初始化一个WXImageObject对象
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageUrl = url;
		Bitmap bmp = null;
		try {
			// The download blocks the calling thread until the image is decoded.
			bmp = BitmapFactory.decodeStream(new java.net.URL(url).openStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a bad URL or read error bmp stays null, so shareBitmap returns without sending or
		// telling the user.
		shareBitmap(targetScene, bmp, desWidth, desHeight, imgObj);
	}

	/**
	 * 分享音乐
	 * 
	 * @param mTargetScence
	 * @param title
	 * @param desc
	 * @param resId
	 * @param music
	 */
	public void shareMusic(int mTargetScence, String title, String desc, int resId, String music) {
		// 初始化一个WXMusicObject对象
		WXMusicObject wxMediaObject = new WXMusicObject();
		wxMediaObject.musicUrl = music;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = wxMediaObject;
		msg.title = title;
		msg.description = desc;

		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), resId);
		final byte[] thumbData = ImageUtil.bitmapToBytes(thumb, true);
		msg.thumbData = thumbData;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = mTargetScence;
		sendRequest(req);
	}

	/**
	 * 构造一个用于唯一标识一个请求的transaction字符串
	 */
	private String buildTransaction(final String type) {
		// Tags the request with its kind plus the current milliseconds, e.g. "img" at time 12345
		// gives "img12345"; two calls of one kind in the same millisecond get equal tags.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 外部文件直接分享
	 * 
	 * @param path
	 */
	public void shareFileByIntent(String path) {
		// The install check runs only when api exists; otherwise the method goes straight to the
		// file check.
		if (null != api) {
			boolean installed = api.isWXAppInstalled();
			if (!installed) {
				Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		File file = new File(path);

		if (!file.exists()) {
			String tip = "路径不存在 path = " + path;
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			return;
		}
		String pkg = "com.tencent.mm";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(pkg);
		intent.setType("text/plain"); // if image : image/* if vedio : vedio/*
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(intent);
	}

	/**
	 * 第三方应用授权
	 */
	public void requestAuth() {
		// send oauth request
		final SendAuth.Req req = new SendAuth.Req();
		// Sends the authorization request with a fixed scope and state, skipping the install check
		// done in sendRequest.
		req.scope = "post_timeline";
		req.state = "none";
		api.sendReq(req);
	}

	public void shareText(int scene, String content) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text doubles as the description, and the request bypasses sendRequest, so no toast
		// appears when WeChat is missing.
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}

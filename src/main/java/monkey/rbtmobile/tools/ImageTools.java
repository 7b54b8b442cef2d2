/*
 * Image helpers: locating external storage, re-encoding a stream or a file as JPEG, downsampling
 * large files by a power of two, launching a crop screen, and Base64-encoding comma-separated
 * files into upload PhotoContract objects. Both save overloads go through write, which throws
 * IOException when decoding fails instead of writing an empty file.
 */
package monkey.rbtmobile.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.constant.Constant;
import monkey.rbtmobile.model.PhotoContract;

public class ImageTools {

	/** 保存照片时长边的上限（像素） */
	private static final int MAX_SIDE = 1024;

	/**
	 * 外部存储根目录，不可用时返回空串
	 */
	public static String getStorage() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}

	public static void save(InputStream input, String dest, int quality) throws IOException {
		// The stream is decoded at full size, without the downsampling the file overload applies.
		write(BitmapFactory.decodeStream(input), dest, quality);
	}

	/**
	 * 缩小源图片后按给定质量保存到 dest
	 */
	public static void save(String src, String dest, int quality) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the dimensions into options; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		// e.g. a 4000x3000 source gets sample size 2 and decodes to 2000x1500; see
		// calculateInSampleSize.
		options.inSampleSize = calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
		options.inJustDecodeBounds = false;
		write(BitmapFactory.decodeFile(src, options), dest, quality);
	}

	private static void write(Bitmap bitmap, String dest, int quality) throws IOException {
		if (bitmap == null) {
			throw new IOException("图片无法解码");
		}
		File file = new File(dest);
		// Creates missing parent directories; dest must include a parent directory.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while both halved dimensions stay at or above the target. For 4000x3000 and
		// 1024: 2000 and 1500 pass, giving 2; at 4, 750 fails and the loop stops. The decoded side
		// can therefore exceed the target, and images under 2048 on either side keep 1.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 裁剪图片，结果以 "data" 返回到 Constant.RESULT_ZOOM
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		// Requests a 1:1 crop scaled to 200x200 and returned in the result extras rather than
		// written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Constant.RESULT_ZOOM);
	}

	/**
	 * 把逗号分隔的图片编码为上传用的 PhotoContract
	 */
	public static List<PhotoContract> setImageStream(String paths) {
		List<PhotoContract> photos = new ArrayList<PhotoContract>();
		if (paths == null) {
			return photos;
		}
		for (String path : paths.split(",")) {
			// Each entry is trimmed; blank entries and files that do not exist are skipped
			// silently.
			File file = new File(path.trim());
			if (path.trim().length() == 0 || !file.exists()) {
				continue;
			}
			try {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				photos.add(new PhotoContract(file.getName(),
						Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)));
			} catch (IOException e) {
				// A file that fails to read is skipped and the others are kept, so the result can
				// be shorter than the list of paths.
				e.printStackTrace();
			}
		}
		return photos;
	}
}

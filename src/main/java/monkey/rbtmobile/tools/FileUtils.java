/*
 * Small file helpers: an existence check, deleting one path or a comma-separated list of paths,
 * and writing a bitmap as JPEG.
 */
package monkey.rbtmobile.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean delSDFile(String path) {
		File file = new File(path);
		// False when the file is missing or the delete fails.
		return file.exists() && file.delete();
	}

	/**
	 * 删除以逗号分隔的多张图片，也可只传一个路径
	 */
	public static void delImages(String paths) {
		// e.g. "a.jpg, ,b.jpg" splits into three parts; the blank middle one is skipped and the
		// others are trimmed before deletion. paths must not be null.
		for (String path : paths.split(",")) {
			if (path.trim().length() > 0) {
				delSDFile(path.trim());
			}
		}
	}

	/**
	 * 把图片以JPEG保存到文件，目录不存在时先创建
	 */
	public static File saveFile(File file, Bitmap bitmap) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// Errors are only logged; the same File is returned whether or not writing succeeded.
			e.printStackTrace();
		}
		return file;
	}
}

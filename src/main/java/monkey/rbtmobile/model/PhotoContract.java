/*
 * Upload payload pairing a photo's file name with its Base64 content, built by
 * ImageTools.setImageStream.
 */
package monkey.rbtmobile.model;

import java.io.Serializable;

/**
 * 随报告上传的照片：文件名与Base64编码的内容
 */
public class PhotoContract implements Serializable {

	private static final long serialVersionUID = -6208451927035164118L;
	private String FileName;
	/**
	 * The file's raw bytes, Base64-encoded without line breaks.
	 */
	private String ImageStream;

	public PhotoContract(String fileName, String imageStream) {
		FileName = fileName;
		ImageStream = imageStream;
	}
}

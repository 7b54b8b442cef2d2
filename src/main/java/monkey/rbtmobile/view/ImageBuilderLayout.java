/*
 * A LinearLayout that shows a row of square image thumbnails followed by a placeholder view with
 * id -1. When the layout is editable, the placeholder opens a camera-or-gallery choice dialog.
 * Picked file paths go to addView(String), which builds a thumbnail and appends the path to
 * images, and each thumbnail's tag holds its index in that list. With maxChildCount 1 a new
 * picture replaces the old one and deletes the old file; otherwise adding stops at the limit.
 * Camera and gallery requests go out through startActivityForResult on the host Activity, with the
 * two request codes.
 */
package monkey.rbtmobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.tools.FileUtils;
import monkey.rbtmobile.tools.ImageTools;
import monkey.rbtmobile.tools.Utils;

/**
 * 多图片选择器，可通过maxChildCount属性控制单张还是多张
 * 如果maxChildCount值为1则进入单张状态，默认为1可不设置
 */

@SuppressLint({ "NewApi", "DefaultLocale" })
public class ImageBuilderLayout extends LinearLayout implements 
		CustomDialog.OnCustomDialogListener {
	// Pixel size of the placeholder and the target size for thumbnail decoding.
	private final int ImageWidth = 120;
	private Context context;
	// Lowercase suffixes, dot included, that addRemoteImage accepts.
	private final String[] imageFormat = new String[] { ".png", ".jpg", ".jpeg", ".bmp" };
	// Paths kept in thumbnail order; getImages returns this same list, not a copy.
	private List<String> images = new ArrayList<String>();

	private int maxChildCount = 1;//最多能添加多少张照片 default 1
	public boolean autoDownloadImages = false;
	public boolean showDelete = true;
	/**
	 * 为只读状态，查看不可点击（false）
	 */
	private boolean isReadonly = false;

	
	public ImageBuilderLayout(Context context) {
		super(context);
		this.context = context;
		CreatePath();
		prepare();
	}

	// Attributes are read before prepare runs, so the placeholder reflects the XML isReadonly
	// value; the other two constructors keep the defaults.
	public ImageBuilderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ImageBuilderLayout, 0, 0);
		try {
			maxChildCount = a.getInt(R.styleable.ImageBuilderLayout_imageCount, 1);
			autoDownloadImages = a.getBoolean(R.styleable.ImageBuilderLayout_autoDownloadImages, false);
			isReadonly = a.getBoolean(R.styleable.ImageBuilderLayout_isReadonly, false);
			showDelete= a.getBoolean(R.styleable.ImageBuilderLayout_showDelete, true);
		} finally {
			// Recycled in finally so the TypedArray is released even if reading an attribute
			// throws.
			a.recycle();
		}
		this.context = context;
		CreatePath();
		prepare();
	}

	public ImageBuilderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		CreatePath();
		prepare();
	}

	/**
	 * 获取已经选择的图片集合，请在保存时调用
	 * @return
	 */
	public List<String> getImages() {
		return images;
	}

	/**
	 * 创建文件目录
	 */
	private void CreatePath() {
		// When storage is not mounted, tempPricturePath stays null, and OnOkBtnclick refuses to
		// open the camera.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.v("TestFile", "SD card is not avaiable/writeable right now.");
		} else {
			String sdcard_ = Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdcard_ + "/KMRBTMobile/image");
			if (!file.exists()) {
				file.mkdirs();
			}
			tempPricturePath = sdcard_ + "/KMRBTMobile/image/temp.png";
		}
	}

	/**
	 * no Picture status ,
	 * 如果有数据请调用此方法
	 */
	public void removeDefault() {
		// Removes the placeholder, which is identified by id -1.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view.getId() == -1) {
				removeViewAt(i);
			}
		}
	}

	// Appends the placeholder at the end of the row. In read-only mode it shows the no-picture
	// image and gets no click listener.
	public void prepare() {
		ImageView imageView = new ImageView(getContext());
		imageView.setId(-1);
		LayoutParams layoutParam = new LayoutParams(ImageWidth, ImageWidth);
		imageView.setLayoutParams(layoutParam);
		if (isReadonly) {
			imageView.setBackgroundResource(R.drawable.nopicture);
		} else {
			imageView.setImageResource(R.drawable.addbtn);
		}
		if (!isReadonly) {
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fetchPhotoes();
				}
			});
		}
		addView(imageView);
	}


	/**
	 * choise pictrues from camera
	 * 选择图片的功能被封装起来，可以直接调用
	 */
	public void fetchPhotoes() {
		
		// Kept in the field so the callbacks can dismiss it. OK means camera and cancel means
		// gallery.
		dialog=new CustomDialog(getContext(), "选择", "选择图片方式", "拍照", "相册", this).initDialog();
	}

	private static final int PHOTO_PICKED_WITH_DATA = 3021; // 相册回传  
	private static final int CAMERA_WITH_DATA = 3023;  //拍照回传
	public Dialog dialog;
	// Set by CreatePath; the camera is told to write its picture to this file.
	private String tempPricturePath;
	
	/**
	 * 展示文件中的图片
	 * @param path
	 */
	public void addView(final String path) {
		// Rejects null, the literal text "null", an empty path and a file that does not exist.
		if (path == null || path.equals("null") || path.equals("")) return;
		if (!FileUtils.isExist(path))return;
		// Single mode clears every child, placeholder included, and deletes the previous picture's
		// file from storage.
		if (maxChildCount == 1) {
			removeAllViews();
			if (images.size() > 0) {
				FileUtils.delImages(images.get(0));
				images.clear();
			}
		} else {
			// The child count minus the placeholder is the number of thumbnails. E.g. with
			// maxChildCount 3, three thumbnails plus the placeholder make 4 children, 4-1 == 3, so
			// a toast is shown and nothing is added.
			if (getChildCount()-1 == maxChildCount) {
				Toast.makeText(
						getContext(),
						MessageFormat.format("最多只能选取{0}张图片", maxChildCount),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		final View view = buildView(path);
		// The tag is the new index in images. E.g. two thumbnails plus the placeholder give 3-1 =
		// 2; in single mode 0 children give max(0,1)-1 = 0.
		view.setTag(Math.max(getChildCount(), 1) - 1);
		// A full row drops the placeholder. E.g. maxChildCount 3 with 3 children removes index 2
		// (the placeholder) and puts the new view there. In single mode the count is 0 here, so
		// the else branch passes index -1, which appends.
		if (getChildCount() == maxChildCount) {
			removeViewAt(maxChildCount - 1);
			addView(view, maxChildCount - 1);
		} else {
			// Inserts just before the trailing placeholder.
			addView(view, getChildCount() - 1);
		}
		images.add(path);
	}
	/**
	 * 增加一张网络图片
	 * @param image
	 */
	public void addRemoteImage(String image){
		// Only the part after the last dot is checked, case-insensitively; e.g. "a.JPG" gives
		// ".jpg", which passes. On a match, a ProgressBar is added, tagged with its child index.
		final int dotIndex = image.lastIndexOf(".");
		if (dotIndex != -1) {
			final String suffix = image.substring(dotIndex);
			if (Utils.contains(imageFormat, suffix.toLowerCase())) {
				ProgressBar progressBar=new ProgressBar(context);
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER;
				progressBar.setLayoutParams(params);
				progressBar.setTag(getChildCount());
				addView(progressBar);
			}
		}
	}
	

	// Returns a frame holding a centre-cropped thumbnail and a delete icon. The delete icon and
	// long press are wired only when the layout is editable.
	public View buildView(final String image) {
		FrameLayout frameLayout = (FrameLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.revealphoto, null);
		frameLayout.setPadding(5, 0, 5, 10);
		final ImageView iv = (ImageView) frameLayout.findViewById(R.id.image);
		final ImageView crossIcon = (ImageView) frameLayout.findViewById(R.id.cross_icon);
		if (isReadonly) {
			crossIcon.setVisibility(View.GONE);
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();  
		// The first decode reads only the dimensions into options. The sample size then shrinks
		// the second decode toward 120x120.
		options.inJustDecodeBounds = true;  
		Bitmap bitmap = BitmapFactory.decodeFile(image, options);
		options.inJustDecodeBounds = false;  
		options.inSampleSize = ImageTools.calculateInSampleSize(options,ImageWidth, ImageWidth);  
		bitmap = BitmapFactory.decodeFile(image, options);
		// 裁剪为居中的正方形
		Bitmap bm=null;
		// Crops to the shorter side, centred; e.g. 300x400 starts at y = (400-300)/2 = 50 and
		// takes 300x300.
		if(bitmap.getHeight()>bitmap.getWidth()){
			bm=Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight()-bitmap.getWidth())/2, bitmap.getWidth(), bitmap.getWidth());
		}else{
			bm=Bitmap.createBitmap(bitmap, (bitmap.getWidth()-bitmap.getHeight())/2, 0, bitmap.getHeight(), bitmap.getHeight());
		}
		iv.setImageBitmap(bm);
		iv.setVisibility(View.VISIBLE);
		iv.setLongClickable(true);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap opens the full picture through GetSysInfor.
				GetSysInfor.getInstance().bigPhoto(image,  context);
			}
		});
		iv.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus stops any shake animation that is still running.
				if (!hasFocus && iv.getAnimation() != null) {
					iv.getAnimation().cancel();// 取消动画
				}
			}
		});
		if (!isReadonly) {
			// A long press shakes the thumbnail, keeps its final animated state and reveals the
			// delete icon.
			iv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Animation shake = AnimationUtils.loadAnimation(getContext(),
							R.anim.anim);
					shake.reset();
					shake.setFillAfter(true);
					shake.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
					iv.startAnimation(shake);
					crossIcon.setVisibility(View.VISIBLE);// 删除按钮可见
					return true;
				}
			});

			// 删除图片按钮
			crossIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The frame built by buildView is the icon's grandparent, and its tag is the
					// index into images.
					int index = Integer.valueOf(((View) v.getParent()
							.getParent()).getTag().toString());
					// The file is deleted from storage first, then the list entry, then the view.
					FileUtils.delSDFile(images.get(index));
					System.out.println("index------------" + index);
					images.remove(index);
					removeView((View) v.getParent().getParent());
					boolean showAddImageView = true;
					// Retags the remaining children 0..n-1 so the tags match the shifted list
					// indices again, while looking for the placeholder.
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						child.setTag(i);
						if (child.getId() == -1) {
							showAddImageView = false;
						}
					}
					// Adds the placeholder back if it is missing, e.g. after a full row, where
					// addView had replaced it.
					if (showAddImageView) {
						prepare();
					}
				}
			});
		}
		return frameLayout;
	}

	public int getMaxChildCount() {
		return maxChildCount;
	}

	public void setMaxChildCount(int maxChildCount) {
		// Only stores the value; children already added are not reworked.
		this.maxChildCount = maxChildCount;
	}

	public boolean isReadonly() {
		return isReadonly;
	}

	public void setReadonly(boolean isReadonly) {
		// Only later buildView calls see this; the placeholder built in the constructor keeps its
		// earlier state.
		this.isReadonly = isReadonly;
	}
	// 拍照
	@Override
	public void OnOkBtnclick() {
		// Without a temp path there is nowhere for the camera to save, so the dialog just closes.
		if (tempPricturePath == null) {
			Toast.makeText(getContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
			if(dialog!=null)dialog.dismiss();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to the temp file. The result reaches the host
		// Activity, which this cast requires the context to be.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(tempPricturePath)));
		intent.putExtra("reture-data", true);
		((Activity) getContext()).startActivityForResult(intent,CAMERA_WITH_DATA);
		if(dialog!=null)dialog.dismiss();
		
	}
	// 相册
	@Override
	public void OnCancleBtnclick() {
		// Opens a picker for any openable image; the result reaches the host Activity with
		// PHOTO_PICKED_WITH_DATA.
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		((Activity) getContext()).startActivityForResult(getImage,PHOTO_PICKED_WITH_DATA);
		if(dialog!=null)dialog.dismiss();
		
	}

}

/*
 * Process-wide entry point that sets the static app instance and opens the single DbHelper that
 * DAOs share across activities, services and receivers, then initializes the image loader and push
 * library. Other code reaches the database through getApp().getDb(), so both are usable only after
 * onCreate has run.
 */
package monkey.rbtmobile.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import monkey.rbtmobile.db.DbHelper;

/**
 * 应用入口：持有唯一的数据库连接，初始化图片加载与推送
 */
public class RBTMobileApplicarion extends Application {

	private static RBTMobileApplicarion app;

	private DbHelper db;

	public static RBTMobileApplicarion getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getApp is non-null for anything triggered during the initialization below.
		app = this;
		// 数据库在任何调用之前打开，后台线程也共用这一个连接
		db = new DbHelper(this);
		db.open();
		// 默认配置带磁盘缓存，供 cacheOnDisk 与 getDiskCache 使用
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public DbHelper getDb() {
		return db;
	}
}

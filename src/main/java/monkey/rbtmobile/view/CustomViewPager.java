/*
 * A ViewPager with only the two standard constructors, so it behaves exactly like its base class
 * and can be inflated from XML.
 */
package monkey.rbtmobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页图表翻页控件
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

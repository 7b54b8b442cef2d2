/*
 * Shows defect degree names in their own row layout, reusing the base Adapter's list handling.
 */
package monkey.rbtmobile.adapter;

import android.content.Context;

import monkey.rbtmobile.R;
import monkey.rbtmobile.core.BaseEntity;
import monkey.rbtmobile.model.DefectDegreeContract;

/**
 * 缺陷等级列表，每行显示等级名称
 */
public class DefectTypeAdapter extends Adapter {

	public DefectTypeAdapter(Context con) {
		super(con, R.layout.defect_item_layout, R.id.defect_type_item_txt);
	}

	@Override
	protected String getText(BaseEntity entity) {
		// The cast requires every entity in the list to be a DefectDegreeContract; any other type
		// throws ClassCastException.
		return ((DefectDegreeContract) entity).getName();
	}
}

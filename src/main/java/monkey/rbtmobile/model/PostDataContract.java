/*
 * A serializable holder for one list of BaseEntity report items, set and read as a whole through
 * its single getter and setter.
 */
package monkey.rbtmobile.model;

import java.io.Serializable;
import java.util.List;

import monkey.rbtmobile.core.BaseEntity;

public class PostDataContract implements Serializable
{
	private static final long serialVersionUID = -8212312451582076101L;
	private List<BaseEntity> reportItems;

	public List<BaseEntity> getReportItems() {
		return reportItems;
	}

	public void setReportItems(List<BaseEntity> reportItems) {
		this.reportItems = reportItems;
	}

}

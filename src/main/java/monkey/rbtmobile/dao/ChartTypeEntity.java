/*
 * Pairs a pie chart's PieData with an int code that is meant to be one of the three constants
 * below. Both values are set once in the constructor and only read afterwards.
 */
package monkey.rbtmobile.dao;

import com.github.mikephil.charting.data.PieData;

import java.io.Serializable;

public class ChartTypeEntity implements Serializable {

	private static final long serialVersionUID = -5510396630323921516L;
	public static final int BRIDGECODE = 1;//桥梁类型
	public static final int ROADCODE = 11;//道路类型
	public static final int TUNNELCODE = 111;//隧道类型
	private int type;
	private PieData pieData;

	public ChartTypeEntity(int type, PieData pieData) {
		this.type = type;
		this.pieData = pieData;
	}
	public int getType() {
		return type;
	}
	
	public PieData getPieData() {
		return pieData;
	}
}

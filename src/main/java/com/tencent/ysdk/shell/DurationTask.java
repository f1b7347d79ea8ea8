/*
 * Abstract per-label counter. increment and reset drive count, recalculate sets it to getTotal()
 * minus getOffset(), and subclasses supply the total, the offset and the refresh action.
 */
package com.tencent.ysdk.shell;

public abstract class DurationTask
{

	//计数
	private int count = 0;
	//标识
	private String label = "";

	public DurationTask(String label)
	{
		this.setLabel(label);
	}

	//设置标签
	public void setLabel(String label)
	{
		this.label = label;
	}

	//一共有多少项
	public abstract int getTotal();

	//重新计算时从总数中扣除的数量
	protected abstract int getOffset();

	public final int getCount()
	{
		return count;
	}

	public String getLabel()
	{
		return label;
	}

	public final void increment()
	{
		count++;
	}

	public void recalculate()
	{
		count = getTotal() - getOffset();
	}

	public final void reset()
	{
		count = 0;
	}

	public abstract void refresh();
}

/*
 * Holds a page view without being a fragment: the constructor builds it through the subclass's
 * initView and stores it, so subclass fields are still unset during initView.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePage {
	public Context context;
	private View view;
	public BasePage(Context context) {
		super();
		this.context = context;
		this.view=initView((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}
	/**
	 * 子类实现布局
	 */
	public abstract View initView(LayoutInflater inflater);

	/**
	 * 子类实现数据(这里不实现)
	 */
	public abstract void initData();

	public View getRootView() {
		return view;
	}
}

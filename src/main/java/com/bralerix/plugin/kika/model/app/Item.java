package com.bralerix.plugin.kika.model.app;

/** A recommended theme. */
public class Item {
	public String name;
	public String pkgName;
	/** The item's index in the banner list, written by DataCenter.getAllBannerThemeData. */
	public int mOriginPosition;
}

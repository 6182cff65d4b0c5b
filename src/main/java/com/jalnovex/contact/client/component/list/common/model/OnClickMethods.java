/*
 * Holds, in public String fields, the action name for each list, gallery, coupon, banner and other
 * tap event. setMethod fills one field chosen by its name through reflection, after removing
 * "function." from the value; a null value is ignored, and an unknown field name only prints a
 * stack trace and leaves every field unchanged.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.lang.reflect.Field;

/**
 * タップ時のアクション名を保持するクラス
 *
 */
public class OnClickMethods {

	public String onLoadData;
	public String onListItemClick; // 親→子(画像クリック時も含む)
	public String onListItemLongClick;
	public String onSubListItemClick; // 子→孫
	public String onGalleryItemClick; // 商品画像モードで商品画像を押下
	public String onMap;

	public String onGalleryClick;
	public String onEdit;
	public String onBookmark;
	public String onRemove;
	public String onAddressCopy;
	public String onConcern;
	public String onRun;
	public String onCart;
	public String onDetail;
	public String onClickLink; // リンクステータスアイコン
	public String onCalChange;
	public String onSend;

	public String onFeedClick;
	public String onLikeClick;
	public String onCommentClick;

	public String onCouponClick;
	public String onCouponDownload;
	public String onMyCoupon;

	public String onBannerClick;
	public String onBannerItemClick;

	/**
	 * OnClickMethod 設定
	 * @param name OnClickメソッド
	 * @param method OnClickMethodの値
	 */
	public void setMethod(String name, String method) {
		if (method != null) {
			// replace removes every occurrence, so "function.openDetail" becomes "openDetail".
			if (method.startsWith("function.")) method = method.replace("function.", "");
			try {
				Field f = OnClickMethods.class.getField(name);
				f.set(this, method);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
}

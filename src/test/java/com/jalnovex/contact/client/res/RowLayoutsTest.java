package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.Pages;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The row layouts of the list styles that no job test binds (ListJobsTest binds one style of each
 * list), created through the adapter that each list component builds for its style on a page: the
 * holder finds each view the adapter binds, of the class it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class RowLayoutsTest {
	private static final String[] FEED_COUPON = {"mCouponLayout", "mCouponImg", "mCouponTitle", "mCouponDesc", "mCouponUseDate", "mCouponDownloadImg"};
	private static final String[] FEED_HEAD = {"mFeedLayout", "mUserIcon", "mUserName", "mMoreButton", "mMainCommentUserMemo"};

	@Test
	public void storeRows() throws Exception {
		List<MOMLUIFrameLayout> w = Pages.windows("CLIENTSTORELIST small", "CLIENTSTORELIST large", "CLIENTSTORELIST feed",
				"CLIENTSTORELIST franchiseV1", "CLIENTSTORELIST franchiseV2");
		views(Pages.list(w.get(0)), 1, "mLayout", "mDefaultimage", "mStoreName");
		views(Pages.list(w.get(1)), 1, "mLayout", "mDefaultimage", "mStoreName", "mCategory", "mStarImage", "mStar", "mDescription", "runBtn",
				"btnDetail");
		views(Pages.list(w.get(2)), 1, "mLayoutR", "mDefaultimage", "mStoreName", "mDesc", "runBtn", "mPoint");
		RecyclerView.ViewHolder v1 = views(Pages.list(w.get(3)), 1, "mLayout", "mStoreName", "mDescription", "mIsPack", "mIsPayable", "mIsPoint",
				"mIsDelivery", "mIsWaiting", "runBtn");
		// the adapter tints the run button's background
		assertNotNull(((View) field(v1, "runBtn")).getBackground());
		RecyclerView.ViewHolder v2 = views(Pages.list(w.get(4)), 1, "mLayout", "mDefaultimage", "mStoreIconBg", "mStoreName", "mDescription",
				"mStar", "mReview", "mBookmarkBtn", "mIsPack", "mIsPayable", "mIsPoint", "mIsDelivery", "mIsWaiting", "mBookmarkBg");
		assertNotNull(((View) field(v2, "mStoreIconBg")).getBackground());
	}

	@Test
	public void feedRows() throws Exception {
		List<MOMLUIFrameLayout> w = Pages.windows("FEEDLIST v1", "FEEDLIST v2", "FEEDLIST v3", "FEEDLIST v4", "FEEDLIST v5", "FEEDLIST v6");
		// v1's feed rows are bound by the feed job; its coupon rows are not
		views(Pages.list(w.get(0)), 0, FEED_COUPON);
		RecyclerView v2 = Pages.list(w.get(1));
		views(v2, 0, FEED_COUPON);
		views(v2, 1, plus(FEED_HEAD, "mImageViewPager", "mImageIndicator", "mMainCommentUserMemoMore", "mLikeLabel", "mLikeButton",
				"mCommentLabel", "mCommentButton", "mTimeLabel", "mHeaderDivider", "mDivider"));
		RecyclerView v3 = Pages.list(w.get(2));
		views(v3, 0, plus(FEED_COUPON, "couponFullLayout"));
		String[] v3row = plus(FEED_HEAD, "mMainCommentUserMemoMore", "mLikeLabel", "mLikeButton", "mCommentLabel", "mCommentButton");
		views(v3, 1, plus(v3row, "mImageView", "mVideoPlay"));
		views(v3, 2, plus(v3row, "mImageView", "mVideoPlay"));
		views(v3, 3, v3row);
		RecyclerView v4 = Pages.list(w.get(3));
		views(v4, 0, plus(FEED_COUPON, "couponFullLayout"));
		views(v4, 1, plus(FEED_HEAD, "mImageViewPager", "mImageIndicator", "mMainCommentUserMemoMore", "mLikeButton", "mCommentButton",
				"mTimeLabel"));
		RecyclerView v5 = Pages.list(w.get(4));
		views(v5, 0, "mFeedLayout", "mImageViewPager", "mImageVideoPlay");
		views(v5, 1, "mFeedLayout", "mImageViewPager", "mImageVideoPlay");
		RecyclerView v6 = Pages.list(w.get(5));
		views(v6, 0, plus(FEED_COUPON, "couponFullLayout"));
		views(v6, 1, plus(FEED_HEAD, "mImageView", "mLikeButton", "mCommentButton", "mTimeLabel"));
	}

	@Test
	public void itemRows() throws Exception {
		List<MOMLUIFrameLayout> w = Pages.windows("ITEMLIST v2", "ITEMLIST v3", "ITEMLIST v4", "ITEMLIST v5", "ITEMLIST v6",
				"ITEMLIST v7", "ITEMLIST v9");
		String[] banner = {"mImageViewPager", "mImageIndicator"};
		String[] item = {"mItemLayout", "mTitle", "mPrice", "mPriceDiscount"};
		String[] wish = plus(item, "mConcernLayout", "mConcern", "mDefaultimage", "mSticker");
		String[] header = {"mCategoryLayout", "mTitle", "mArrow"};
		String[][] rows = {plus(wish, "mDesc", "mRestCount", "mCategory"), plus(wish, "mCategory"), plus(wish, "mDesc", "mCategory"),
				plus(item, "mDefaultimage", "mSticker")};
		for (int v = 0; v < 4; v++) {
			views(Pages.list(w.get(v)), 3, banner);
			views(Pages.list(w.get(v)), 1, rows[v]);
		}
		RecyclerView v6 = Pages.list(w.get(4));
		views(v6, 3, banner);
		views(v6, 2, header);
		views(v6, 4, plus(wish, "mCategory"));
		views(v6, 1, plus(item, "mSticker"));
		RecyclerView v7 = Pages.list(w.get(5));
		views(v7, 3, banner);
		views(v7, 2, plus(header, "mUnderline"));
		views(v7, 4, plus(wish, "mCategory"));
		views(v7, 1, plus(item, "mDefaultimage", "mDesc"));
		RecyclerView v9 = Pages.list(w.get(6));
		views(v9, 3, banner);
		views(v9, 1, plus(item, "mDefaultimage", "mOutofstock"));
	}

	@Test
	public void orderRows() throws Exception {
		List<MOMLUIFrameLayout> w = Pages.windows("ORDERLIST v2", "ORDERLIST v3");
		String[] order = {"mItemLayout", "mInvoiceId", "mCreateStamp", "mOrderTitle", "mTotal"};
		views(Pages.list(w.get(0)), 0, plus(order, "mOrderName", "mStatus"));
		views(Pages.list(w.get(1)), 0, plus(order, "mStatus", "mStoreName", "mDefaultimage"));
	}

	/** Creates the list adapter's holder for viewType and checks that each named field got its view. */
	@SuppressWarnings("rawtypes")
	static RecyclerView.ViewHolder views(RecyclerView list, int viewType, String... fields) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, viewType);
		assertNotNull(adapter.getClass().getSimpleName() + " type " + viewType, holder);
		for (String name : fields) {
			assertNotNull(holder.getClass().getSimpleName() + "." + name + " (" + adapter.getClass().getSimpleName() + " type "
					+ viewType + ")", field(holder, name));
		}
		return holder;
	}

	static Object field(Object holder, String name) {
		for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(holder);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + holder.getClass());
	}

	static String[] plus(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}

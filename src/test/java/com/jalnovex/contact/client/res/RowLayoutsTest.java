package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.calendar.adapter.CalendarListAdapter_v1;
import com.jalnovex.contact.client.component.calendar.adapter.CalendarListAdapter_v2;
import com.jalnovex.contact.client.component.calendar.adapter.CalendarListAdapter_v3;
import com.jalnovex.contact.client.component.list.ClientRecommendStoreList.adapter.RecommendStoreAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreFeedAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreFranchiseV1Adapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreFranchiseV2Adapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreLargeAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreMediumAdapter;
import com.jalnovex.contact.client.component.list.ClientStoreList.adapter.StoreSmallAdapter;
import com.jalnovex.contact.client.component.list.CouponList.adapter.CouponAdapter_v1;
import com.jalnovex.contact.client.component.list.CouponList.adapter.CouponGroupAdapter_v1;
import com.jalnovex.contact.client.component.list.NoteList.adapter.NoteAdapter_v1;
import com.jalnovex.contact.client.component.list.Point.adapter.ExchangeRecvAdapter;
import com.jalnovex.contact.client.component.list.Point.adapter.ExchangeSendAdapter;
import com.jalnovex.contact.client.component.list.Point.adapter.PointAdapterV1;
import com.jalnovex.contact.client.component.list.Point.adapter.PointStoreAdapterV1;
import com.jalnovex.contact.client.component.list.RecyclerBookmarkList.adapter.BookmarkAdapter;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.adapter.EstimateAdapter_V1;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V2;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V3;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V4;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V5;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V6;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.FeedAdapter_V7;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v1;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v2;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v3;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v4;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v5;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v6;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v7;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v8;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v9;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.OrderAdapter_v1;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.OrderAdapter_v2;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter.OrderAdapter_v3;
import com.jalnovex.contact.client.component.list.RecyclerPointList.adapter.PointAdapter_V1;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.adapter.EstimateAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Every row layout of the lists, created through the adapter that inflates it: the holder finds
 * each view the adapter binds, of the class it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class RowLayoutsTest {
	private static final String[] REVIEW = {"mEstimate_main", "mWriterIcon", "mWriterNameHead", "mEstimateStar", "mWriterTime",
			"mMainCommentUserMemo", "mLayoutImage", "mWriterImages", "mImageCount", "mOwnerTitle", "mOwnerCommentTop", "mOwnerDate",
			"mOwnerDescription", "mEdit", "mRemove", "mDiv", "mLayoutOwner"};
	private static final String[] FEED_COUPON = {"mCouponLayout", "mCouponImg", "mCouponTitle", "mCouponDesc", "mCouponUseDate", "mCouponDownloadImg"};

	private Context context;
	private RecyclerView parent;
	private final OnClickMethods clicks = new OnClickMethods();

	@Before
	public void setUp() {
		context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppNoSplashTheme);
		parent = new RecyclerView(context);
		parent.setLayoutManager(new LinearLayoutManager(context));
	}

	@After
	public void tearDown() {
		JalnovexApplication.setMainActivity(null);
	}

	@Test
	public void storeRows() {
		views(new StoreMediumAdapter(context, null, clicks), 1, "mLayout", "mDefaultimage", "mStoreName", "mCategory");
		views(new StoreSmallAdapter(context, null, clicks), 1, "mLayout", "mDefaultimage", "mStoreName");
		views(new StoreLargeAdapter(context, null, clicks), 1, "mLayout", "mDefaultimage", "mStoreName", "mCategory", "mStarImage",
				"mStar", "mDescription", "runBtn", "btnDetail");
		views(new StoreFeedAdapter(context, null, clicks), 1, "mLayoutR", "mDefaultimage", "mStoreName", "mDesc", "runBtn", "mPoint");
		RecyclerView.ViewHolder v1 = views(new StoreFranchiseV1Adapter(context, null, clicks), 1, "mLayout", "mStoreName", "mDescription",
				"mIsPack", "mIsPayable", "mIsPoint", "mIsDelivery", "mIsWaiting", "runBtn");
		// the adapter tints the run button's background
		assertNotNull(((View) field(v1, "runBtn")).getBackground());
		RecyclerView.ViewHolder v2 = views(new StoreFranchiseV2Adapter(context, null, clicks, "", Color.WHITE), 1, "mLayout",
				"mDefaultimage", "mStoreIconBg", "mStoreName", "mDescription", "mStar", "mReview", "mBookmarkBtn", "mIsPack", "mIsPayable",
				"mIsPoint", "mIsDelivery", "mIsWaiting", "mBookmarkBg");
		assertNotNull(((View) field(v2, "mStoreIconBg")).getBackground());
		views(new RecommendStoreAdapter(context, null, clicks), 1, "mLayout", "mDefaultimage");
		views(new BookmarkAdapter(context, null, clicks), 1, "mBookmarkLayout", "mDefaultimage", "mIsNew", "mIsRecommend", "mStoreName",
				"mAddress", "mIconimage");
	}

	@Test
	public void couponNotePointRows() {
		views(new CouponAdapter_v1(context, null, clicks), 1, "mLayout", "mPrice", "mTitle", "mDesc", "mUsedate", "mUsedDate",
				"mLayoutUsed", "mMyself");
		RecyclerView.ViewHolder box = views(new CouponGroupAdapter_v1(context, null, clicks), 1, "mLayout", "mLayoutRemainBg",
				"mTitle", "mDesc", "mRemain", "mUsedate", "mMyself");
		// the adapter recolours the remaining-count badge as a GradientDrawable
		assertTrue(((View) field(box, "mLayoutRemainBg")).getBackground() instanceof GradientDrawable);
		RecyclerView.ViewHolder note = views(new NoteAdapter_v1(context, null, clicks), 1, "mLayout", "mDesc", "mCreateStamp");
		// the adapter casts the note text to Spannable after setText(String) and rewrites its links
		TextView desc = (TextView) field(note, "mDesc");
		desc.setText("see https://example.com/a");
		assertTrue("note text is Spannable (autoLink)", desc.getText() instanceof android.text.Spannable);
		assertEquals(1, desc.getUrls().length);
		views(new PointAdapterV1(context, null, clicks), 1, "mLayout", "mDate", "mStoreName", "mPointType", "mPoint");
		views(new PointStoreAdapterV1(context, null, clicks), 1, "mLayout", "mStoreName", "mPoint", "mPointExchangeEnabled");
		views(new ExchangeSendAdapter(context, null, clicks), 1, "mLayout", "mStoreName", "mPoint", "mDate", "mStatus", "mPhoneNumber");
		views(new ExchangeRecvAdapter(context, null, clicks), 1, "mLayout", "mStoreName", "mPoint", "mDate", "mStatus", "mPhoneNumber");
	}

	@Test
	public void reviewRows() {
		views(new EstimateAdapter_V1(context, null, clicks), 0, REVIEW);
		views(new PointAdapter_V1(context, null, clicks), 0, REVIEW);
		views(new EstimateAdapter(context, "1", "store", null, clicks), 0, "mEstimate_main", "mWriterIcon", "mWriterNameHead",
				"mEstimateStar", "mWriterTime", "mMainCommentUserMemo", "mLayoutImage", "mWriterImages", "mImageCount", "mOwnerTitle",
				"mOwnerDate", "mOwnerDescription", "mEdit", "mRemove", "mDiv", "mOwnerCommentTop", "mLayoutOwner");
	}

	@Test
	public void feedRows() {
		String[] head = {"mFeedLayout", "mUserIcon", "mUserName", "mMoreButton", "mMainCommentUserMemo"};
		FeedAdapter v1 = new FeedAdapter(context, null, clicks);
		views(v1, 0, FEED_COUPON);
		views(v1, 1, plus(head, "mImageViewPager", "mImageIndicator", "mLikeLabel", "mLikeButton", "mCommentButton", "mTimeLabel",
				"mDivider", "mCommentList"));
		FeedAdapter_V2 v2 = new FeedAdapter_V2(context, null, clicks);
		views(v2, 0, FEED_COUPON);
		views(v2, 1, plus(head, "mImageViewPager", "mImageIndicator", "mMainCommentUserMemoMore", "mLikeLabel", "mLikeButton",
				"mCommentLabel", "mCommentButton", "mTimeLabel", "mHeaderDivider", "mDivider"));
		FeedAdapter_V3 v3 = new FeedAdapter_V3(context, null, clicks);
		views(v3, 0, plus(FEED_COUPON, "couponFullLayout"));
		String[] v3row = plus(head, "mMainCommentUserMemoMore", "mLikeLabel", "mLikeButton", "mCommentLabel", "mCommentButton");
		views(v3, 1, plus(v3row, "mImageView", "mVideoPlay"));
		views(v3, 2, plus(v3row, "mImageView", "mVideoPlay"));
		views(v3, 3, v3row);
		FeedAdapter_V4 v4 = new FeedAdapter_V4(context, null, clicks);
		views(v4, 0, plus(FEED_COUPON, "couponFullLayout"));
		views(v4, 1, plus(head, "mImageViewPager", "mImageIndicator", "mMainCommentUserMemoMore", "mLikeButton", "mCommentButton",
				"mTimeLabel"));
		FeedAdapter_V5 v5 = new FeedAdapter_V5(context, null, clicks);
		views(v5, 0, "mFeedLayout", "mImageViewPager", "mImageVideoPlay");
		views(v5, 1, "mFeedLayout", "mImageViewPager", "mImageVideoPlay");
		FeedAdapter_V6 v6 = new FeedAdapter_V6(context, null, clicks);
		views(v6, 0, plus(FEED_COUPON, "couponFullLayout"));
		views(v6, 1, plus(head, "mImageView", "mLikeButton", "mCommentButton", "mTimeLabel"));
		FeedAdapter_V7 v7 = new FeedAdapter_V7(context, null, clicks);
		views(v7, 0, plus(FEED_COUPON, "couponFullLayout"));
		views(v7, 1, plus(head, "mImageViewPager", "mImageIndicator", "mMainCommentUserMemoMore", "mTimeLabel"));
	}

	@Test
	public void itemRows() {
		String[] banner = {"mImageViewPager", "mImageIndicator"};
		String[] item = {"mItemLayout", "mTitle", "mPrice", "mPriceDiscount"};
		String[] wish = plus(item, "mConcernLayout", "mConcern", "mDefaultimage", "mSticker");
		ItemAdapter_v1 v1 = new ItemAdapter_v1(context, null, clicks);
		views(v1, 3, banner);
		views(v1, 1, plus(wish, "mRestCount", "mRestCountLabel"));
		ItemAdapter_v2 v2 = new ItemAdapter_v2(context, null, clicks);
		views(v2, 3, banner);
		views(v2, 1, plus(wish, "mDesc", "mRestCount", "mCategory"));
		ItemAdapter_v3 v3 = new ItemAdapter_v3(context, null, clicks);
		views(v3, 3, banner);
		views(v3, 1, plus(wish, "mCategory"));
		ItemAdapter_v4 v4 = new ItemAdapter_v4(context, null, clicks);
		views(v4, 3, banner);
		views(v4, 1, plus(wish, "mDesc", "mCategory"));
		ItemAdapter_v5 v5 = new ItemAdapter_v5(context, null, clicks);
		views(v5, 3, banner);
		views(v5, 1, plus(item, "mDefaultimage", "mSticker"));
		String[] header = {"mCategoryLayout", "mTitle", "mArrow"};
		ItemAdapter_v6 v6 = new ItemAdapter_v6(context, null, clicks);
		views(v6, 3, banner);
		views(v6, 2, header);
		views(v6, 4, plus(wish, "mCategory"));
		views(v6, 1, plus(item, "mSticker"));
		ItemAdapter_v7 v7 = new ItemAdapter_v7(context, null, clicks);
		views(v7, 3, banner);
		views(v7, 2, plus(header, "mUnderline"));
		views(v7, 4, plus(wish, "mCategory"));
		views(v7, 1, plus(item, "mDefaultimage", "mDesc"));
		String[] top = plus(item, "mItemLayout_bg", "mDefaultimage", "mOutofstock", "mViewDivider");
		for (boolean pofin : new boolean[] {false, true}) {
			// the store detail under MainActivity takes the _pofin layouts
			JalnovexApplication.setMainActivity(pofin ? Robolectric.buildActivity(MainActivity.class).get() : null);
			ItemAdapter_v8 v8 = new ItemAdapter_v8(context, null, clicks);
			views(v8, 3, banner);
			views(v8, 5, "mCategoryTopLayout", "mTitle");
			views(v8, 2, header);
			views(v8, 4, top);
			views(v8, 1, plus(item, "mDefaultimage", "mOutofstock"));
		}
		ItemAdapter_v9 v9 = new ItemAdapter_v9(context, null, clicks);
		views(v9, 3, banner);
		views(v9, 1, plus(item, "mDefaultimage", "mOutofstock"));
	}

	@Test
	public void orderAndCalendarRows() {
		String[] order = {"mItemLayout", "mInvoiceId", "mCreateStamp", "mOrderTitle", "mTotal"};
		views(new OrderAdapter_v1(context, null, clicks), 0, plus(order, "mOrderName"));
		views(new OrderAdapter_v2(context, null, clicks), 0, plus(order, "mOrderName", "mStatus"));
		views(new OrderAdapter_v3(context, null, clicks), 0, plus(order, "mStatus", "mStoreName", "mDefaultimage"));
		views(new CalendarListAdapter_v1(context, null, clicks), 0, "mTag", "mTitle", "mDesc", "mDate");
		views(new CalendarListAdapter_v2(context, null, clicks, "#ff0000", "#ff0000"), 0, "mBtnTime");
		views(new CalendarListAdapter_v3(context, null, clicks, "#ff0000", "#ff0000"), 0, "mBtnTime");
	}

	/** Creates the holder for viewType and checks that each named holder field got its view. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private RecyclerView.ViewHolder views(RecyclerView.Adapter adapter, int viewType, String... fields) {
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
		assertNotNull(adapter.getClass().getSimpleName() + " type " + viewType, holder);
		for (String name : fields) {
			assertNotNull(holder.getClass().getSimpleName() + "." + name + " (" + adapter.getClass().getSimpleName() + " type "
					+ viewType + ")", field(holder, name));
		}
		return holder;
	}

	private static Object field(Object holder, String name) {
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

	private static String[] plus(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}

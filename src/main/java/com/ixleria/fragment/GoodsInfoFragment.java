/*
 * Shows one goods item. onCreate reads its id, onCreateView sends request 15, and handleMessage
 * stores the GoodsAll reply and binds the image carousel and the text fields. The carousel uses
 * this fragment as a Runnable that is posted every 3 seconds on autoScrollHandler. Each page
 * change goes through pageHandler as a message whose what is the page index.
 * ImagePageChangeListener, ImageTouchListener and ImageSwitchHandler share the package-visible
 * viewPager, imageViews, indicators and currentIndex fields. Clicks handle collecting, buying
 * through ConfirmOrderFragment, the image-text detail page, and plus and minus buttons that stop
 * at 1 and at the stock count.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.ImageDetailActivity;
import com.ixleria.activity.LoginActivity;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.adapter.PagerViewAdapter;
import com.ixleria.bean.GoodsAll;
import com.ixleria.bean.GoodsImage;
import com.ixleria.util.AppConfig;
import com.ixleria.widget.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoFragment extends BaseFragment implements OnClickListener,
		Runnable {
	/**
	 * 控件部分
	 */
	private View rootView;
	/**
	 * Holds the request 15 reply. It outlives view recreation, so onCreateView rebinds from it
	 * instead of requesting again.
	 */
	private GoodsAll goodsAll;
	/**
	 * Set from the itemValue argument in onCreate. It is sent as goods_id, as fid when collecting,
	 * and in the detail page address.
	 */
	private String goodsId;

	/***
	 * 图片列表部分
	 */
	ViewPager viewPager = null;
	ArrayList<ImageView> imageViews = null;

	/**
	 * One dot per image, in page order. Its length is the wrap bound in startAutoScroll and the
	 * loop bound in ImagePageChangeListener.
	 */
	ImageView[] indicators = null;
	/**
	 * Filled in bindImages and handed whole to ImageDetailActivity, so a page index is also an
	 * index into this list.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Non-null only while the auto-scroll loop is scheduled; bindImages starts the loop only when
	 * this is null.
	 */
	private Handler autoScrollHandler = null;
	/**
	 * 翻页后当前图片的Index
	 */
	AtomicInteger currentIndex = new AtomicInteger(0);
	/**
	 * Turns a message's what into a page switch; run and ImageTouchListener both move pages
	 * through it.
	 */
	final Handler pageHandler = new ImageSwitchHandler(this);

	/**
	 * The bundle must hold the goods id as the itemValue string, which onCreate reads.
	 */
	public static GoodsInfoFragment newInstance(Bundle bundle) {

		GoodsInfoFragment fragment = new GoodsInfoFragment();

		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Must run after goodsAll is set. When goodsSpecial exists, the store price is struck through
	 * and the promotion price and title are shown; otherwise the whole special layout is hidden.
	 */
	private void bindGoodsInfo() {

		AlwaysMarqueeTextView goodsName = (AlwaysMarqueeTextView) rootView
				.findViewById(R.id.mejust_goodsinfo_name);
		TextView goodsPrice = (TextView) rootView
				.findViewById(R.id.goods_info_price);
		TextView promotionPrice = (TextView) rootView
				.findViewById(R.id.text_view_goods_info_enterprise_price);
		TextView promotionTitle = (TextView) rootView
				.findViewById(R.id.govment_user_grade);
		TextView soldCount = (TextView) rootView
				.findViewById(R.id.text_view_saled_number_goods_info);
		TextView restStore = (TextView) rootView
				.findViewById(R.id.text_view_remaining_number_goods_info);
		TextView collectCount = (TextView) rootView
				.findViewById(R.id.text_view_collect_goods_info);
		TextView commentCount = (TextView) rootView
				.findViewById(R.id.goods_info_goods_comment);
		goodsName.setText(goodsAll.goodsDetail.goods_name);
		if (goodsAll.goodsSpecial != null) {
			goodsPrice.setText(goodsAll.goodsDetail.goods_store_price);
			// OR-ing keeps the paint's existing flags and adds only the strike-through flag.
			goodsPrice.getPaint().setFlags(goodsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			promotionPrice.setText(goodsAll.goodsSpecial.goods_promotion_price);
			promotionTitle.setText(getActivity().getString(R.string.govent_user_begin)
					+ goodsAll.goodsSpecial.goods_promotion_title
					+ getActivity().getString(R.string.govent_user_end));
		} else {
			goodsPrice.setText(goodsAll.goodsDetail.goods_store_price);
			rootView.findViewById(R.id.layout_special_all).setVisibility(
					View.GONE);
		}
		soldCount.setText(goodsAll.goodsDetail.salenum);
		restStore.setText(goodsAll.goodsDetail.spec_goods_storage);
		collectCount.setText(goodsAll.goodsDetail.goods_collect);
		// A commentnum of 12 is shown as (12).
		commentCount.setText("(".concat(goodsAll.goodsDetail.commentnum).concat(")"));

	}

	/**
	 * 绑定图片
	 */
	private void bindImages() {
		// 控件部分
		viewPager = (ViewPager) rootView.findViewById(R.id.pager1);
		ViewGroup group = (ViewGroup) rootView.findViewById(R.id.indicator1);

		imageViews = new ArrayList<ImageView>();
		// Cleared first so that rebinding after view recreation does not append a second copy of
		// the URLs.
		imageUrls.clear();

		// Each image gets one page and one indicator. URLs are collected anew in page order so
		// openImageDetail can open the tapped position.
		int size = goodsAll.goodsImage.size();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			imageLoader.displayImage(((GoodsImage) goodsAll.goodsImage.get(i)).goods_image, imageView);
			imageViews.add(imageView);
			imageUrls.add(((GoodsImage) goodsAll.goodsImage.get(i)).goods_image);
		}

		indicators = new ImageView[imageViews.size()];
		group.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
			indicators[i] = imageView;
			if (i == 0) {
				this.indicators[i].setImageResource(R.drawable.banner_dian_focus);
			} else {
				this.indicators[i].setImageResource(R.drawable.banner_dian_blur);
			}
			group.addView(indicators[i]);
		}

		viewPager.setAdapter(new PagerViewAdapter(imageViews));

		viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
		viewPager.setOnTouchListener(new ImageTouchListener(this));

		// Auto-scroll is started once per view: onDestroyView stops the loop, and binding again
		// after view recreation starts it anew.
		if (autoScrollHandler == null) {
			autoScrollHandler = new Handler();
			startAutoScroll();
		}
	}

	/**
	 * 自动滚动
	 */
	private void startAutoScroll() {
		// Posts this fragment's run for 3000 ms later, then advances the index that run will show
		// next.
		autoScrollHandler.postDelayed(this, 3 * 1000);
		currentIndex.incrementAndGet();
		// With 3 images, an index of 2 becomes 3, which is past the last page, so subtracting 3
		// wraps it to 0.
		if (currentIndex.get() > indicators.length - 1) {
			// 超过最后一张时回到第一张
			currentIndex.getAndAdd(-indicators.length);
		}
	}

	/**
	 * Dismisses the loading dialog for every reply. Code 15 stores the goods and binds images
	 * before text, and code 18 only shows the collect-success toast. Other codes go straight to
	 * the base class.
	 */
	@Override
	public Object handleMessage(int what, Message msg) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		switch (what) {
		case 15:// 获取商品详情
			goodsAll = (GoodsAll) msg.obj;
			bindImages();
			bindGoodsInfo();

			break;
		case 18:
			app.showToast(getString(R.string.tips_add_collect_ok));
			break;

		}
		return super.handleMessage(what, msg);
	}

	/**
	 * Builds params for code 15 (goods detail) or 18 (add favorite), then calls the base
	 * sendRequest. The token is added only when userInfo is non-null.
	 */
	@Override
	public void sendRequest(int requestCode) {
		loadingDialog.show();

		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (requestCode) {
		case 15:
			try {
				params.put("act", "goods");
				params.put("goods_id", goodsId);
				if (app.userInfo != null) {
					params.put("token", app.userInfo.usertag.token);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 18:
			try {
				params.put("act", "favorites");
				params.put("op", "favoritesgoods");
				if (app.userInfo != null) {
					params.put("token", app.userInfo.usertag.token);
				}
				params.put("fid", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		super.sendRequest(requestCode);
	}

	/**
	 * position is passed as extra_image beside the full URL list, so it must be an index into
	 * imageUrls.
	 */
	protected void openImageDetail(int position) {
		Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
		intent.putExtra("extra_image", position);
		intent.putStringArrayListExtra("imgURLs", imageUrls);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_icon_collect:// 添加收藏
			// Collecting needs a user object marked as logged in; otherwise LoginActivity opens
			// instead.
			if (app.userInfo != null && app.userInfo.usertag.is_login) {
				sendRequest(18);
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.mejust_goodsinfo_item_l2:// 图文详情
			Intent intent = new Intent(activity, WebViewActivity.class);
			// The detail page address carries goodsId. The name extra is added only once the goods
			// reply has arrived.
			intent.putExtra("url", "http://mall.example/index.php?act=mobile_goods&op=goods_body&goods_id=" + goodsId);
			if (goodsAll != null) {
				intent.putExtra("name", goodsAll.goodsDetail.goods_name);
			}
			activity.startActivity(intent);
			break;
		case R.id.click_to_back:
			activity.onBackPressed();
			break;
		case R.id.button_buy_goods_info:// 立即购买
			if (app.userInfo != null && app.userInfo.usertag.is_login) {

				if (goodsAll == null) {
					app.showToast(getResources().getString(
							R.string.tips_sorry_goods_info));
				} else {
					// The quantity is passed as raw text from the box, unparsed, and the order
					// fragment goes into the activity_goods_info_content container.
					showFragment(
							R.id.activity_goods_info_content,
							ConfirmOrderFragment
									.newInstance(
											goodsAll.goodsDetail,
											((EditText) rootView
													.findViewById(R.id.show_the_shopping_num))
													.getText().toString()));
				}
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}

			break;
		case R.id.add:// 数量加1
			((ImageView) rootView.findViewById(R.id.add)).setImageDrawable(
					getResources().getDrawable(R.drawable.icon_add_p));
			((ImageView) rootView.findViewById(R.id.minus)).setImageDrawable(
					getResources().getDrawable(R.drawable.icon_minus_p));
			// An empty quantity box counts as 0. The quantity is capped at spec_goods_storage, and
			// stays as it is until the goods reply has arrived.
			int num = Integer.parseInt("0" + ((EditText) rootView
					.findViewById(R.id.show_the_shopping_num)).getText()
					.toString());
			if (goodsAll == null) {
				app.showToast(getString(R.string.tips_sorry_goods_info));
			} else if (num >= Integer.parseInt(goodsAll.goodsDetail.spec_goods_storage)) {
				app.showToast(getString(R.string.tips_goods_info_count));
			} else {
				((EditText) rootView.findViewById(R.id.show_the_shopping_num))
						.setText(String.valueOf(num + 1));
			}

			break;
		case R.id.minus:// 数量减1
			// Prefixing 0 turns an empty box into 0 instead of a parse error.
			int number = Integer.parseInt("0" + ((EditText) rootView
					.findViewById(R.id.show_the_shopping_num)).getText()
					.toString());
			// The quantity never drops below 1; an empty box becomes 1. At 1 the minus icon
			// switches to icon_minus_n.
			if (number > 1) {
				number = number - 1;
			} else {
				number = 1;
				((ImageView) rootView.findViewById(R.id.add))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_add_p));
				((ImageView) rootView.findViewById(R.id.minus))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_minus_n));
			}
			((EditText) rootView.findViewById(R.id.show_the_shopping_num))
					.setText(String.valueOf(number));
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		goodsId = getArguments().getString("itemValue");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_goods_info_main,
				null);
		rootView.findViewById(R.id.button_buy_goods_info).setOnClickListener(
				this);
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		rootView.findViewById(R.id.add).setOnClickListener(this);
		rootView.findViewById(R.id.minus).setOnClickListener(this);
		rootView.findViewById(R.id.image_icon_collect).setOnClickListener(this);
		rootView.findViewById(R.id.mejust_goodsinfo_item_l2)
				.setOnClickListener(this);

		// A reply cached from an earlier view is rebound directly; otherwise the goods are
		// requested and later bound in handleMessage.
		if (goodsAll == null) {
			sendRequest(15);

		} else {
			bindImages();
			bindGoodsInfo();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.currentPage = 10;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the posted run stops the loop. Setting the handler to null lets bindImages
		// start a fresh loop for the next view.
		if (autoScrollHandler != null) {
			autoScrollHandler.removeCallbacks(this);
			autoScrollHandler = null;
		}
	}

	/**
	 * Switches to the page in currentIndex through pageHandler, then schedules the next step.
	 * ImagePageChangeListener also overwrites currentIndex with each page it shows.
	 */
	@Override
	public void run() {
		pageHandler.sendEmptyMessage(currentIndex.get());
		startAutoScroll();
	}

}

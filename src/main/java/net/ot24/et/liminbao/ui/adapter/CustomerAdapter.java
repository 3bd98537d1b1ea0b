/*
 * Binds a list of chat messages to row views, picking one of four layouts per message. The four
 * kinds are a merchant news card parsed from a JSON body, an HTML page shown in a WebView, and
 * incoming or outgoing text. getView inflates and caches the row's views in a ViewHolder on first
 * use, then binds content according to Msg.getType(). Clicks and long clicks are not handled here
 * but forwarded to the hosting context through the onItem callbacks. Links inside text messages
 * are rewrapped by setTextUrl into ClickableUrlSpan, which dispatches tel:, http(s) and EJump
 * links.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.contact.ContactEntity;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.entity.CustomerJsonobject2;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.util.Utility;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAdapter extends BaseAdapter {
	/**
	 * Compared against Msg.getStatus() for text rows: 0 hides both the progress bar and the error
	 * icon, 1 shows only the progress bar, 2 shows only the error icon.
	 */
	public static final int SEND_MESSAGE_NULL = 0;
	public static final int SEND_MESSAGE_SEND = 1;
	public static final int SEND_MESSAGE_ERROR = 2;

	/**
	 * The caller's list, held by reference; getCount, getItem and getView all read it, so changes
	 * to it or a setColl call need a notifyDataSetChanged from the caller before the list redraws.
	 */
	private List<Msg> coll;
	private LayoutInflater mInflater;
	/**
	 * Rebuilt on each bind of a JSON card with body type "2" and handed to a new
	 * CustomerJsonobject2Adapter for that row's inner list.
	 */
	private List<CustomerJsonobject2> mList = null;
	private CustomerJsonobject2Adapter mJsAdapter = null;
	private Context ctx;
	/**
	 * Receives every click, long click and link from the rows; it is set from the constructor's
	 * context.
	 */
	public onItem OnItemClick;
	ContactEntity contact;

	public List<Msg> getColl() {
		return coll;
	}

	public void setColl(List<Msg> coll) {
		this.coll = coll;
	}

	/**
	 * The context must implement onItem, because the cast below throws ClassCastException
	 * otherwise.
	 */
	public CustomerAdapter(Context context, List<Msg> coll) {
		ctx = context;
		this.coll = coll;
		OnItemClick = (onItem) context;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callbacks to the host; in onWebClickItem the first argument is the string "true" or "false",
	 * sent as "true" for merchant and news links and "false" for links from HTML messages and the
	 * large news image.
	 */
	public interface onItem {
		public void onWebClickItem(String isShare, String url, String logoUrl,
				String companyName, String info);

		public void onOnClickItem(Msg m);

		public void onLongClickItem(Msg m);

		public void onCompanyClickItem(String companyName);
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Maps each message to one of the four types counted by getViewTypeCount, so convertView is
	 * only reused between rows of the same kind. A non-null sender gives 0; otherwise type "3"
	 * gives 2, type "2" gives 3, and anything else, including "0", "1" and null, gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		Msg entity = coll.get(position);

		if (entity.getFrom() != null) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			if (Strings.equals("3", entity.getType()))
				return 2;
			if (Strings.equals("2", entity.getType()))
				return 3;
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	/**
	 * Must stay at least one above the largest value getItemViewType returns (3).
	 */
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Inflates once per recycled view, caching lookups in the ViewHolder, and rebinds every call,
	 * because a reused view may still hold content and listeners from another row of the same view
	 * type.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Msg entity = coll.get(position);
		// True when the message has no sender; such rows take the type-specific layouts, while
		// rows with a sender always use the right-hand text layout.
		boolean isComMsg = true;

		if (entity.getFrom() != null) {
			isComMsg = false;
		} else {
			isComMsg = true;
		}

		if (entity.getType() != null && Strings.equals("2", entity.getType())) {
		}

		// Only types "0" and "1" are text; it decides below whether the progress and error views
		// start hidden.
		boolean isTextMsg = false;
		if (entity.getType() != null
				&& (Strings.equals("0", entity.getType()) || Strings.equals("1",
						entity.getType()))) {
			isTextMsg = true;
		}

		ViewHolder viewHolder = null;

		// Each layout holds only some of the ids looked up next, so the ViewHolder fields for
		// views a layout lacks are left null by findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (isComMsg) {
				String type = entity.getType();

				if (Strings.equals("3", type))
					convertView = mInflater.inflate(
							R.layout.customer_item_msg_jsonobject_all, null);
				if (Strings.equals("2", type))
					convertView = mInflater.inflate(
							R.layout.customer_item_msg_webview, null);
				if (Strings.equals("1", type))
					convertView = mInflater.inflate(
							R.layout.customer_item_msg_text_left, null);
				if (Strings.equals("0", type))
					convertView = mInflater.inflate(
							R.layout.customer_item_msg_text_left, null);
			} else {
				// Every message with a sender uses this layout whatever its type.
				convertView = mInflater.inflate(
						R.layout.customer_item_msg_text_right, null);
			}

			// case 3 所有
			viewHolder.jsonContent0 = (LinearLayout) convertView
					.findViewById(R.id.customer_json_content_type_0);
			viewHolder.jsonContent1 = (LinearLayout) convertView
					.findViewById(R.id.customer_json_content_type_1);
			viewHolder.jsonContent2 = (LinearLayout) convertView
					.findViewById(R.id.customer_json_content_type_2);

			viewHolder.merchantJs0ContentLy = (LinearLayout) convertView
					.findViewById(R.id.jsonobject0_content_pure_text_ly);
			viewHolder.merchantJs0Time = (TextView) convertView
					.findViewById(R.id.jsonobject0_content_time);
			viewHolder.merchantJs0Content = (TextView) convertView
					.findViewById(R.id.jsonobject0_content_text);

			viewHolder.merchantJs1ContentLy = (LinearLayout) convertView
					.findViewById(R.id.jsonobject1_content_ly);
			viewHolder.merchantJs1Title = (TextView) convertView
					.findViewById(R.id.jsonobject1_content_title);
			viewHolder.merchantJs1Time = (TextView) convertView
					.findViewById(R.id.jsonobject1_content_time);
			viewHolder.sMerchantJs1Image = (SmartImageView) convertView
					.findViewById(R.id.jsonobject1_content_photo_big_smartView);
			viewHolder.merchantJs1Content = (TextView) convertView
					.findViewById(R.id.jsonobject1_content_text);
			viewHolder.merchantSeeAll = (LinearLayout) convertView
					.findViewById(R.id.jsonobject_see_all_ly);

			viewHolder.merchantJs2ContentLy = (RelativeLayout) convertView
					.findViewById(R.id.jsonobject2_content_ly);
			viewHolder.merchantJs2Content = (TextView) convertView
					.findViewById(R.id.jsonobject2_content_text);
			viewHolder.sMerchantJs2Image = (SmartImageView) convertView
					.findViewById(R.id.jsonobject2_content_photo_big_smartView);
			viewHolder.merchantJs2List = (ListView) convertView
					.findViewById(R.id.jsonobject2_content_list);

			viewHolder.merchantHome = (LinearLayout) convertView
					.findViewById(R.id.jsonobject_merchant_home_ly);
			viewHolder.merchantCompany = (TextView) convertView
					.findViewById(R.id.jsonobject_merchant_company);
			viewHolder.sMerchantLogo = (SmartImageView) convertView
					.findViewById(R.id.jsonobject_merchant_logo_smartView);

			// case 2 ， 1 ， 0
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tName = (TextView) convertView
					.findViewById(R.id.tv_username);

			viewHolder.pro = (ProgressBar) convertView
					.findViewById(R.id.message_pro_send);
			viewHolder.sendError = (ImageView) convertView
					.findViewById(R.id.image_send_error);

			// case 2
			viewHolder.webContent = (WebView) convertView
					.findViewById(R.id.charge_new_info_bankweb);

			// Initial visibility only; for text rows the status check further down overrides it on
			// every bind.
			viewHolder.isComMsg = isComMsg;

			if (isComMsg) {

				if (isTextMsg) {
					viewHolder.sendError.setVisibility(View.GONE);
					viewHolder.pro.setVisibility(View.GONE);
				}

			} else {
				viewHolder.pro.setVisibility(View.VISIBLE);
				viewHolder.sendError.setVisibility(View.VISIBLE);
			}

			convertView.setTag(viewHolder);
		} else {

			// The tag was set when this view was first inflated, so the holder matches the layout
			// for this view type.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every row before the type checks; text replies overwrite it with the body below.
		viewHolder.tvSendTime.setText(entity.getWhenTime());
		viewHolder.tvSendTime.setVisibility(View.VISIBLE);

		// JSON card: the body must be an object holding "merchant" (logo, company, home), a "type"
		// of "0", "1" or "2", and a "news" array.
		if (Strings.equals(entity.getType(), "3")) {
			String mBody = entity.getBody();

			JSONObject jsBody;
			// Any missing key or wrong value type throws JSONException; the catch only logs it, so
			// the row keeps whatever the recycled view last showed for the parts not yet bound.
			try {
				jsBody = new JSONObject(mBody);
				JSONObject mMerchant = jsBody.getJSONObject("merchant");
				final String mLogo = mMerchant.getString("logo");
				final String mCompany = mMerchant.getString("company");
				final String mHome = mMerchant.getString("home");

				// Glide loads the logo asynchronously into the view; reloading on every bind
				// replaces the image left by a recycled row.
				Glide.with(Runtimes.getContext()).load(mLogo)
						.into(viewHolder.sMerchantLogo);

				viewHolder.merchantHome
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The company name is passed both as the share title and as the
								// share text.
								OnItemClick.onWebClickItem("true", mHome, mLogo, mCompany, mCompany);
							}
						});

				viewHolder.merchantCompany.setText(mCompany);

				// The three branches below are independent checks; a body type other than "0", "1"
				// or "2" leaves all three content areas as the recycled view had them.
				String bodyType = jsBody.getString("type");
				JSONArray newsArr = jsBody.getJSONArray("news");

				// Type "0" shows only the first news item's date and text, or the placeholder text
				// when the array is empty.
				if (Strings.equals(bodyType, "0")) {
					viewHolder.jsonContent0.setVisibility(View.VISIBLE);
					viewHolder.jsonContent1.setVisibility(View.GONE);
					viewHolder.jsonContent2.setVisibility(View.GONE);

					String newsDate = "";
					String newsContent = "尽情关注~";
					if (newsArr != null && newsArr.length() > 0) {
						JSONObject subObj = (JSONObject) newsArr.get(0);
						// The results are discarded, but getString still throws JSONException when
						// a key is absent, so each news item must carry all six keys.
						subObj.getString("title");
						newsDate = subObj.getString("date");
						subObj.getString("photo");
						subObj.getString("size");
						newsContent = subObj.getString("content");
						subObj.getString("detail");
					}
					viewHolder.merchantJs0Time.setText(newsDate);
					// An empty date hides the time line rather than leaving a blank gap.
					if (Strings.isEmpty(newsDate)) {
						viewHolder.merchantJs0Time.setVisibility(View.GONE);
					} else {
						viewHolder.merchantJs0Time.setVisibility(View.VISIBLE);
					}
					viewHolder.merchantJs0Content.setText(newsContent);
				}
				// Type "1" shows the first news item with its photo; the card and the "see all"
				// area open the same detail page.
				if (Strings.equals(bodyType, "1")) {
					viewHolder.jsonContent1.setVisibility(View.VISIBLE);
					viewHolder.jsonContent0.setVisibility(View.GONE);
					viewHolder.jsonContent2.setVisibility(View.GONE);

					String newsTitle = "";
					String newsDate = "";
					String newsContent = "";
					// With an empty news array, the title, date and text are blanked but the photo
					// and click listeners from a recycled row remain.
					if (newsArr != null && newsArr.length() > 0) {
						JSONObject subObj = (JSONObject) newsArr.get(0);
						newsTitle = subObj.getString("title");
						newsDate = subObj.getString("date");
						final String newsPhoto = subObj.getString("photo");
						subObj.getString("size");
						newsContent = subObj.getString("content");
						final String content = newsContent;
						final String newsDetail = subObj.getString("detail");

						Glide.with(Runtimes.getContext()).load(newsPhoto)
								.into(viewHolder.sMerchantJs1Image);

						viewHolder.merchantJs1ContentLy
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// The news text is sent as the share info, unlike the
										// merchant link, which sends the company name.
										OnItemClick.onWebClickItem("true", newsDetail,	mLogo, mCompany, content);
									}
								});
						viewHolder.merchantSeeAll
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										OnItemClick.onWebClickItem("true",	newsDetail, mLogo, mCompany, content);
									}
								});

					}
					viewHolder.merchantJs1Title.setText(newsTitle);
					viewHolder.merchantJs1Time.setText(newsDate);
					viewHolder.merchantJs1Content.setText(newsContent);
				}
				// Type "2" splits the news items by their "size" value: "0" items become rows of
				// the inner list, and a "1" item becomes the headline with the large image.
				if (Strings.equals(bodyType, "2")) {
					viewHolder.jsonContent2.setVisibility(View.VISIBLE);
					viewHolder.jsonContent1.setVisibility(View.GONE);
					viewHolder.jsonContent0.setVisibility(View.GONE);

					String newsContent = "尽情关注~";
					// For example, sizes ["1","0","0"] give a headline from item 0 and a two-row
					// inner list; with several "1" items, each overwrites the image, listener and
					// headline, so the last one wins.
					if (newsArr != null && newsArr.length() > 0) {
						mList = new ArrayList<CustomerJsonobject2>();
						for (int j = 0; j < newsArr.length(); j++) {
							JSONObject subObj = (JSONObject) newsArr.get(j);
							String newsTitle = subObj.getString("title");
							subObj.getString("date");
							String newsPhoto = subObj.getString("photo");
							String newsSize = subObj.getString("size");
							subObj.getString("content");
							final String newsDetail = subObj.getString("detail");

							if (Strings.equals("0", newsSize)) {
								CustomerJsonobject2 mCustomerJsonobject2 = new CustomerJsonobject2();
								mCustomerJsonobject2.setCusttomerText(newsTitle);
								mCustomerJsonobject2.setCusttomerLogo(newsPhoto);
								mCustomerJsonobject2
										.setCusttomerDedail(newsDetail);
								mList.add(mCustomerJsonobject2);
							}
							if (Strings.equals("1", newsSize)) {
								newsContent = newsTitle;
								Glide.with(Runtimes.getContext())
										.load(newsPhoto)
										.into(viewHolder.sMerchantJs2Image);

								viewHolder.merchantJs2ContentLy
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												// The large image opens its detail link with share
												// "false" and empty logo, company and info.
												OnItemClick
														.onWebClickItem(
																"false",
																newsDetail,
																"", "", "");
											}
										});
							}

						}
					}
					// view 设置
					mJsAdapter = new CustomerJsonobject2Adapter(ctx, mList);
					// A new inner adapter is set on every bind so the list shows this message's
					// items, not those of the recycled row.
					viewHolder.merchantJs2List.setAdapter(mJsAdapter);
					// Called after setAdapter so it works on the rows just attached.
					Utility.setListViewHeightBasedOnChildren(viewHolder.merchantJs2List);

					viewHolder.merchantJs2Content.setText(newsContent);
				}

			} catch (JSONException e) {
				// Only the exception text goes to the log; the message row is still returned and
				// shown.
				Log.i("see", "错误日志为     " + e);
			}

		}

		// HTML message: the body is rendered in the WebView and any link the user follows is
		// handed to the host instead of loading in place.
		if (Strings.equals(entity.getType(), "2")) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.webContent.setVisibility(View.VISIBLE);
			// Set before loading so scripts in the body run.
			viewHolder.webContent.getSettings().setJavaScriptEnabled(true);

			String mHtml = entity.getBody();
			// A null base URL loads the body as given with no page origin, reloading on every
			// bind.
			viewHolder.webContent.loadDataWithBaseURL(null, mHtml, "text/html",
					"utf-8", null);
			final Msg m = entity;
			viewHolder.webContent.setOnLongClickListener(new OnLongClickListener() {

				public boolean onLongClick(View v) {
					OnItemClick.onLongClickItem(m);
					// Returning false leaves the long press unconsumed, so the WebView's own
					// handling still runs.
					return false;
				}
			});

			viewHolder.webContent.setWebViewClient(new WebViewClient() {

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					D.i(url);
					OnItemClick.onWebClickItem("false", url, "", "", "");
					// Returning true stops the WebView from navigating; the host gets the URL with
					// share "false".
					return true;
				}

				// 载入时
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					D.i(url);
					super.onPageStarted(view, url, favicon);
				}

				public void onPageFinished(WebView view, String url) {
					D.i("加载完毕");
					super.onPageFinished(view, url);
				}

				// 载入错误时
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					// On a load error the page is stopped and the view blanked instead of showing
					// an error page.
					view.stopLoading();
					view.clearView();
				}

			});

		} else if (Strings.equals(entity.getType(), "0")
				|| Strings.equals(entity.getType(), "1")) {

			// A reply shows only its body in the time line, with text, avatar and name hidden;
			// other text messages show those views and show the time only when isShowTime() is
			// set.
			if (entity.isReply()) {
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.img.setVisibility(View.GONE);
				viewHolder.tName.setVisibility(View.GONE);
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(entity.getBody());
			} else {
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.tName.setVisibility(View.VISIBLE);
				if (entity.isShowTime()) {
					viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvSendTime.setVisibility(View.GONE);
				}
			}
			// Only layouts that contain the progress bar get the status update; statuses outside
			// 0–2 hide both views like status 0.
			if (viewHolder.pro != null) {
				if (entity.getStatus() == SEND_MESSAGE_NULL) {
					viewHolder.pro.setVisibility(View.GONE);
					viewHolder.sendError.setVisibility(View.GONE);
				} else if (entity.getStatus() == SEND_MESSAGE_SEND) {
					viewHolder.pro.setVisibility(View.VISIBLE);
					viewHolder.sendError.setVisibility(View.GONE);
				} else if (entity.getStatus() == SEND_MESSAGE_ERROR) {
					viewHolder.pro.setVisibility(View.GONE);
					viewHolder.sendError.setVisibility(View.VISIBLE);
				} else {
					viewHolder.pro.setVisibility(View.GONE);
					viewHolder.sendError.setVisibility(View.GONE);
				}
			}
			final Msg m = entity;
			viewHolder.sendError.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					OnItemClick.onOnClickItem(m);
				}
			});
			// Returning false lets the TextView's own long press handling run after the callback.
			viewHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					OnItemClick.onLongClickItem(m);
					return false;
				}
			});
			D.i("============="+entity.getBody());
			// The order matters: setText gives HTML links as URLSpans, setMovementMethod makes
			// links respond to taps and has TextView keep its text as a Spannable, and setTextUrl
			// then reads those spans back from the view.
			viewHolder.tvContent.setText(Html.fromHtml(entity.getBody()));
			viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			setTextUrl(viewHolder.tvContent);

		}
		return convertView;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm" string into epoch milliseconds in the default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public long data(String data2) {
		Calendar c = Calendar.getInstance();
		try {
			// When parsing fails the Calendar keeps the time from getInstance(), so the result is
			// the current time, not an error value.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long timeinmillis = c.getTimeInMillis();

		return timeinmillis;
	}

	/**
	 * 使聊天内容中的链接可点击
	 * 
	 * @param tv
	 */
	void setTextUrl(TextView tv) {
		// Works on the text already in the view, so it must be called after setText; text that is
		// not Spannable is left unchanged.
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			// The URLSpans and their ranges are read from the old text, since the copy below loses
			// its spans when they are cleared.
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Removes every span, including bold or color styling from the HTML, so only the
			// rebuilt link spans remain.
			style.clearSpans();// should clear old spans

			for (URLSpan url : urls) {

				ClickableUrlSpan myURLSpan = new ClickableUrlSpan(ctx,
						url.getURL());
				// Each new span covers exactly the range of the URLSpan it replaces.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(style);

		}
	}

	/**
	 * Link span that routes a tapped URL by its prefix; URLs with any other prefix do nothing when
	 * tapped.
	 */
	private static class ClickableUrlSpan extends ClickableSpan {

		private String mUrl;
		private Context context;

		ClickableUrlSpan(Context context, String url) {
			this.mUrl = url;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			// A tel: link is passed to the CALL action, which dials directly rather than opening
			// the dialer.
			if (mUrl.startsWith("tel:")) {
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL",

				Uri.parse(mUrl));
				context.startActivity(phoneIntent);
			}

			// Web links open in WebMessage under the "url" extra, not in an outside browser.
			if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
				D.i(mUrl);
				Intent intent = new Intent(context, WebMessage.class);
				intent.putExtra("url", mUrl);
				context.startActivity(intent);
			}

			// When EJump.jump returns false, the customer_view_error string is passed to D.t.
			if (mUrl.startsWith("EJump")) {
				if (!EJump.jump(mUrl, context)) {
					D.t(context, context.getString(R.string.customer_view_error));
				}
			}
		}
	}

	/**
	 * One holder covers every layout; only the fields whose ids exist in the inflated layout are
	 * non-null.
	 */
	static class ViewHolder {
		public boolean isComMsg = true;
		// case 3

		public LinearLayout jsonContent0;
		public LinearLayout jsonContent1;
		public LinearLayout jsonContent2;

		public LinearLayout merchantJs0ContentLy;
		public TextView merchantJs0Time;
		public TextView merchantJs0Content;

		public LinearLayout merchantJs1ContentLy;
		public TextView merchantJs1Title;
		public TextView merchantJs1Time;
		public SmartImageView sMerchantJs1Image;
		public TextView merchantJs1Content;
		public LinearLayout merchantSeeAll;

		public RelativeLayout merchantJs2ContentLy;
		public TextView merchantJs2Content;
		public SmartImageView sMerchantJs2Image;
		public ListView merchantJs2List;

		public LinearLayout merchantHome;
		public TextView merchantCompany;
		public SmartImageView sMerchantLogo;
		// case 2,1,0
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tName;
		public ImageView img;
		public ProgressBar pro;
		public ImageView sendError;
		// case 2
		public WebView webContent;
	}
}

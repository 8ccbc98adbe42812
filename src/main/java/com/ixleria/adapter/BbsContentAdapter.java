/*
 * Renders each post of a forum thread from a BbsContentDetail: author avatar, name, post date,
 * floor number, any attached images and the HTML message body. Rows are reused through a
 * BbsContentViewHolder kept in the view tag. Avatar and attached images go through the shared
 * ImageLoader, while images inside the HTML are fetched by an HtmlImageGetter bound to the body's
 * TextView.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.BbsContentDetail;
import com.ixleria.bean.BbsContentImg;
import com.ixleria.helper.ImageLoader;
import com.ixleria.html.HtmlImageGetter;
import com.ixleria.util.ShareHttpUtil;

import java.util.ArrayList;

public class BbsContentAdapter extends ImageBaseAdapter
{
	private Context context = null;
	private ArrayList items;
	
	public BbsContentAdapter(ArrayList items, Context context, ImageLoader imageLoader)
	{
		super(imageLoader);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		super.getView(position, convertView, parent);
		BbsContentViewHolder viewHolder = null;
		
		//没有缓存
		if(convertView == null)
		{
			viewHolder = new BbsContentViewHolder();
			convertView = View.inflate(this.context, R.layout.adapter_bbs_content_item, null);
			
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_user_head_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name_user_bbs_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time_user_bbs_content);
			viewHolder.floor = (TextView) convertView.findViewById(R.id.tv_floor_user_bbs_content);
			viewHolder.floorLayout = (LinearLayout) convertView.findViewById(R.id.linelayout_floor_user_bbs_content);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_container_bbs_content_text_info);
			
			convertView.setTag(viewHolder);
		}
		//有缓存
		else
		{
			viewHolder = (BbsContentViewHolder)convertView.getTag();
		}
		//载入数据
		BbsContentDetail bbsContentDetail = (BbsContentDetail)this.items.get(position);
		
		imageLoader.displayImage(bbsContentDetail.bbsContentDetailOther.avatar, viewHolder.headImage);
		
		viewHolder.name.setText(bbsContentDetail.bbsContentDetailOther.authorname);
		viewHolder.time.setText(ShareHttpUtil.formatTimestamp(bbsContentDetail.bbsContentDetailOther.dateline, "yyyy-MM-dd"));
		// The floor value gets a trailing #, so floor 3 reads 3#; floor must not be null because
		// concat is called on it.
		viewHolder.floor.setText(bbsContentDetail.bbsContentDetailOther.floor.concat("#"));
		
		//text中含有图片
		int size = bbsContentDetail.bbsContentImgList.size();
		// A reused row still holds the previous post's image views, so they are cleared first;
		// otherwise images from earlier posts would pile up in this row.
		viewHolder.floorLayout.removeAllViews();
		for(int i = 0; i < size; i++)
		{
			// A new ImageView is created for each attached image on every bind, added in list
			// order.
			ImageView image = new ImageView(this.context);
			imageLoader.displayImage(((BbsContentImg) bbsContentDetail.bbsContentImgList.get(i)).url, image);
			viewHolder.floorLayout.addView(image);
		}
		
		//载入图片
		HtmlImageGetter imageGetter = new HtmlImageGetter(this.context, viewHolder.content);
		
		// LinkMovementMethod lets links inside the rendered HTML respond to taps.
		viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
		// Html.fromHtml asks the image getter for a drawable for each img tag's source; with a
		// null tag handler, tags it does not know are ignored.
		viewHolder.content.setText(Html.fromHtml(bbsContentDetail.bbsContentDetailOther.message, imageGetter, null));
				
		
		return convertView;
	}
}

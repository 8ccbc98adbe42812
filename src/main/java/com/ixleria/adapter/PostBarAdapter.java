/*
 * Lists forum posts, each row showing the last poster, subject, time and reply count of a
 * PostBarDeatil entry. Rows are inflated once and reused through a PostBarViewHolder kept as the
 * view's tag.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.PostBarDeatil;
import com.ixleria.helper.ImageLoader;

import java.util.ArrayList;

public class PostBarAdapter extends BaseAdapter {

	private ArrayList posts;
	private ImageLoader imageLoader;
	private Context context;

	public PostBarAdapter(Context context, ArrayList posts, ImageLoader imageLoader) {
		this.posts = posts;
		this.imageLoader = imageLoader;
		this.context = context;
	}

	@Override
	public int getCount() {

		// The list is read directly and must not be null.
		return posts.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the actual entry at the position, while getItemId reports the same id for every
		// row.
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PostBarViewHolder viewHolder;

		// Only a new row needs inflating; a recycled row already carries its holder in the tag.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.adapter_layout_post_bar, null);
			viewHolder = new PostBarViewHolder(PostBarAdapter.this);
			viewHolder.account = (TextView) convertView.findViewById(R.id.post_account);
			viewHolder.name = (TextView) convertView.findViewById(R.id.post_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.posting_time);
			viewHolder.replyNum = (TextView) convertView.findViewById(R.id.reply_num);
			viewHolder.replyIcon = (ImageView) convertView.findViewById(R.id.reply);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PostBarViewHolder) convertView.getTag();
		}
		// Each label is filled from the entry at this position; entries must be PostBarDeatil, or
		// the cast throws.
		viewHolder.account.setText(((PostBarDeatil) posts.get(position)).lastposter);
		viewHolder.name.setText(((PostBarDeatil) posts.get(position)).subject);
		viewHolder.time.setText(((PostBarDeatil) posts.get(position)).times);
		viewHolder.replyNum.setText(((PostBarDeatil) posts.get(position)).replies);
		return convertView;

	}

}

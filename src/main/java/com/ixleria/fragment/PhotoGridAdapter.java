/*
 * Feeds the posting screen's photo grid from the shared SelectedImages.thumbnails list, adding one
 * extra cell at the end that shows the add-picture icon. refresh starts a BitmapLoadTask on a new
 * thread. The handler field, an AdapterRefreshHandler, redraws the grid through the owning
 * fragment when it receives message 1.
 */
package com.ixleria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixleria.R;
import com.ixleria.util.SelectedImages;

@SuppressLint("HandlerLeak")
public class PhotoGridAdapter extends BaseAdapter {
    final PostingFragment owner;
    private LayoutInflater inflater;
    private int selectedIndex = -1;
    /**
     * Created with the adapter, so it binds to the looper of the constructing thread, and
     * notifyDataSetChanged runs there.
     */
    Handler handler = new AdapterRefreshHandler(this) ;

    public PhotoGridAdapter(PostingFragment owner, Context context) {
        this.owner = owner;
        inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        loadThumbnails();
    }

    /**
     * Returns at once; the thumbnails are loaded on a newly started thread.
     */
    public void loadThumbnails() {
        //线程处理
        new Thread(new BitmapLoadTask(this)).start();
    }

    @Override
    public int getCount() {
        // One cell more than there are thumbnails: with 2 thumbnails there are 3 cells, and
        // position 2 is the add-picture cell.
        return SelectedImages.thumbnails.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Cells are looked up by position in SelectedImages, so getItem and getItemId carry no
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        System.out.println("测试下表=" + position);
        // Rows are recycled with an ImageViewHolder stored as the view's tag, so findViewById runs
        // only when a new row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida,
                    parent, false);
            holder = new ImageViewHolder(this);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled row may have been hidden on an earlier bind.
        holder.imageView.setVisibility(View.VISIBLE);

        // The cell at index thumbnails.size() is the trailing add cell; its icon is decoded from
        // resources on each bind.
        if (position == SelectedImages.thumbnails.size()) {

            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                    owner.getResources(), R.drawable.icon_addpic_unfocused));
        } else {

            holder.imageView.setImageBitmap(SelectedImages.thumbnails.get(
                    position).get());

        }
        if (position == 2) {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}

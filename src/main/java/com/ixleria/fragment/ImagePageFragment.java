/*
 * Shows one image of a paged gallery, chosen by its position. newInstance stores the position in
 * the arguments under "resId", and onCreate reads it back, using -1 when there are no arguments.
 * onCreateView inflates the layout and the DragImageView. onActivityCreated then asks the host
 * ImageDetailActivity's ImageCache to load that position into the view and writes a counter.
 * recycleImage cancels the pending load and drops both the drawable and the view reference, so it
 * expects onCreateView to have run and the view to be unrecycled.
 */
package com.ixleria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.ImageDetailActivity;
import com.ixleria.helper.DeviceUtils;
import com.ixleria.helper.ImageCache;
import com.ixleria.widget.DragImageView;

public class ImagePageFragment extends Fragment {

    private ImageCache imageHelper;
    private int position;
    private View rootView;
    private DragImageView imageView;

    /**
     * Factory method to generate a new instance of the fragment given an image
     * position.
     *
     * @param pos The image position to display
     * @return A new instance of ImagePageFragment with the position in its arguments
     */
    public static ImagePageFragment newInstance(int pos) {
        final ImagePageFragment fragment = new ImagePageFragment();
        final Bundle args = new Bundle();
        args.putInt("resId", pos);
        fragment.setArguments(args);
        return fragment;
    }

    public void recycleImage() {
        ImageCache.cancel(imageView);
        imageView.setImageDrawable(null);
        imageView = null;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            imageHelper = ((ImageDetailActivity) getActivity()).getLoader();
            imageHelper.loadImage(position, imageView);
        }
        TextView textview = (TextView) rootView
                .findViewById(R.id.pic_number_show);
        // The position is zero-based and the total is the loader adapter's size, so position 0 of
        // 5 images shows "1/5".
        textview.setText(String.valueOf(position + 1).concat("/")
                .concat(String.valueOf(imageHelper.getAdapter().size())));
        if (View.OnClickListener.class.isInstance(getActivity())) {
            // The click listener is attached only when the activity implements
            // View.OnClickListener and DeviceUtils.hasHoneycomb() is true.
            if (DeviceUtils.hasHoneycomb()) {
                imageView.setOnClickListener((View.OnClickListener) getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments() != null ? getArguments().getInt("resId") : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_detail_fragment, container,
                false);
        imageView = (DragImageView) rootView.findViewById(R.id.imageView);
        // The DragImageView is given the hosting activity, which exists by the time onCreateView
        // runs.
        imageView.setmActivity(this.getActivity());
        return rootView;
    }
}

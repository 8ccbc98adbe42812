package com.ixleria.widget;

import android.view.View;

/**
 * An adapter whose list keeps its current section's header pinned at the top.
 */
public interface PinnedHeaderAdapter {

	/** 0: no header, 1: header at the top, 2: the header is pushed up by the next section. */
	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position, int alpha);
}

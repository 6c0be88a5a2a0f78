/*
 * Gives typed access to the theater page's views, including its custom widgets and refresh layout:
 * inflate builds fragment_home_theater, and the constructor finds each view by id under its
 * FrameLayout root.
 */
package com.melnobex.qifo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.flexbox.FlexboxLayout;
import com.melnobex.qifo.R;
import com.melnobex.qifo.widget.FoldTextView;
import com.melnobex.qifo.widget.MaskImageView;
import com.melnobex.qifo.widget.TheaterIndicatorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of fragment_home_theater.xml, written by hand as the Maven build has no generator. */
public final class FragmentHomeTheaterBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final MaskImageView bannerImage;
    public final ScrollView scrollView;
    public final TextView titleText;
    public final FlexboxLayout flexboxLayout;
    public final FoldTextView introText;
    public final ImageView scriptButton;
    public final ImageView toggleAnchor;
    public final ImageView chatButton;
    public final TheaterIndicatorView indicator;
    public final SmartRefreshLayout refreshLayout;

    /**
     * Each lookup searches the whole tree under the root, so views nested inside the scroll view
     * are found directly; an id missing from the layout leaves its field null.
     */
    private FragmentHomeTheaterBinding(FrameLayout root) {
        rootView = root;
        bannerImage = root.findViewById(R.id.banner_image);
        scrollView = root.findViewById(R.id.scroll_view);
        titleText = root.findViewById(R.id.title_text);
        flexboxLayout = root.findViewById(R.id.flexbox_layout);
        introText = root.findViewById(R.id.intro_text);
        scriptButton = root.findViewById(R.id.script_button);
        toggleAnchor = root.findViewById(R.id.toggle_anchor);
        chatButton = root.findViewById(R.id.chat_button);
        indicator = root.findViewById(R.id.indicator);
        refreshLayout = root.findViewById(R.id.refresh_layout);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * As a BaseAppBVMFragment's inflate function it gets false, which leaves adding the root to
     * the container to the fragment manager.
     */
    public static FragmentHomeTheaterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_theater, parent, attachToParent);
        // Same choice of root as the home binding: when attached, the new layout is the parent's
        // last child. A parent that held 2 views before the call gives the child at index 2.
        return new FragmentHomeTheaterBinding((FrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}

/*
 * Gives typed access to the home page's views: inflate builds fragment_home under an optional
 * parent, and the constructor finds each view by id under the FrameLayout root, so a view missing
 * from the layout leaves its field null.
 */
package com.melnobex.qifo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.melnobex.qifo.R;

/** View binding of fragment_home.xml, written by hand as the Maven build has no generator. */
public final class FragmentHomeBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final View gradientBackground;
    public final ViewPager2 viewPager;
    public final ImageView tab0Icon;
    public final ImageView tab1Icon;
    public final ImageView tab2Icon;
    public final View tab0Indicator;
    public final View tab1Indicator;
    public final View tab2Indicator;
    public final View needDomainView;
    public final View bottomShadow;
    public final ImageView floatingIcon;

    private FragmentHomeBinding(FrameLayout root) {
        rootView = root;
        gradientBackground = root.findViewById(R.id.gradient_background);
        viewPager = root.findViewById(R.id.view_pager);
        tab0Icon = root.findViewById(R.id.tab0_icon);
        tab1Icon = root.findViewById(R.id.tab1_icon);
        tab2Icon = root.findViewById(R.id.tab2_icon);
        tab0Indicator = root.findViewById(R.id.tab0_indicator);
        tab1Indicator = root.findViewById(R.id.tab1_indicator);
        tab2Indicator = root.findViewById(R.id.tab2_indicator);
        needDomainView = root.findViewById(R.id.need_domain_view);
        bottomShadow = root.findViewById(R.id.bottom_shadow);
        floatingIcon = root.findViewById(R.id.floating_icon);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, since the attached branch reads
        // the parent's children.
        View root = inflater.inflate(R.layout.fragment_home, parent, attachToParent);
        // When attached, inflate returns the parent instead of the new layout, so the root is
        // taken as the parent's last child, where the layout was just added; otherwise the
        // returned view is the root. Either way the cast needs a FrameLayout root.
        return new FragmentHomeBinding((FrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}

/*
 * Feeds a ViewPager with guide pages built from a list of InfoModel items. The adapter makes one
 * GuidePageFragment per position through newInstance, which packs the item into the fragment's
 * arguments. The fragment reads the item back in onCreateView and builds its page in code as a
 * vertical column: picture, first title, then second title. The list is kept as given, not copied,
 * so later changes to it by the caller show through getCount and getItem.
 */
package com.tencent.wecarbase.taibaseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The account centre's guide pages: one page per InfoModel (picture and two lines of text).
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final List<InfoModel> mInfos;

    public GuidePagerAdapter(FragmentManager fm, List<InfoModel> infos) {
        super(fm);
        mInfos = infos;
    }

    @Override
    public Fragment getItem(int position) {
        return GuidePageFragment.newInstance(mInfos.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return mInfos == null ? 0 : mInfos.size();
    }

    public static class GuidePageFragment extends Fragment {
        private static final String KEY_INFO = "info";

        /**
         * The item travels in the arguments Bundle rather than a field, so the fragment manager
         * can rebuild the page with its item after recreating the fragment; this is why InfoModel
         * has to be Parcelable.
         */
        static GuidePageFragment newInstance(InfoModel info) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_INFO, info);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments or a missing item give an empty column instead of a crash.
            InfoModel info = getArguments() == null ? null : (InfoModel) getArguments().getParcelable(KEY_INFO);
            LinearLayout page = new LinearLayout(inflater.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER_HORIZONTAL);
            if (info != null) {
                ImageView image = new ImageView(inflater.getContext());
                // A resource id of 0 means no picture, but the ImageView is still added, empty, so
                // the two titles keep their place.
                if (info.getImageResId() != 0) {
                    image.setImageResource(info.getImageResId());
                }
                page.addView(image);
                TextView title1 = new TextView(inflater.getContext());
                title1.setText(info.getTitle1());
                page.addView(title1);
                TextView title2 = new TextView(inflater.getContext());
                title2.setText(info.getTitle2());
                page.addView(title2);
            }
            return page;
        }
    }
}

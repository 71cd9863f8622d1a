// Stand-in for lzy NineGridView (com.lzy.widget:ninegridview), which no reachable registry serves:
// the full-screen preview of a grid's images. It takes an ArrayList of ImageInfo under IMAGE_INFO
// and the index to open under CURRENT_ITEM, pages through the big images (zoomable PhotoViews,
// loaded with Glide, the thumbnail while the big image loads) with an "n/total" counter, and
// closes on a tap.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends Activity {

    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private List<ImageInfo> mImageInfo = new ArrayList<>();
    private int mCurrentItem;
    private TextView mCounter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object list = extras.getSerializable(IMAGE_INFO);
            if (list instanceof List) {
                mImageInfo = (List<ImageInfo>) list;
            }
            mCurrentItem = extras.getInt(CURRENT_ITEM, 0);
        }
        if (mCurrentItem < 0 || mCurrentItem >= mImageInfo.size()) {
            mCurrentItem = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCounter = new TextView(this);
        mCounter.setTextColor(Color.WHITE);
        mCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        counterParams.topMargin = margin;
        root.addView(mCounter, counterParams);
        setContentView(root);

        pager.setAdapter(new PreviewAdapter());
        pager.setCurrentItem(mCurrentItem, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
                updateCounter();
            }
        });
        updateCounter();
    }

    private void updateCounter() {
        mCounter.setText(mImageInfo.isEmpty() ? "" : (mCurrentItem + 1) + "/" + mImageInfo.size());
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageInfo info = mImageInfo.get(position);
            String big = info.getBigImageUrl() != null ? info.getBigImageUrl() : info.getThumbnailUrl();
            if (info.getThumbnailUrl() != null && !info.getThumbnailUrl().equals(big)) {
                // The images are loaded straight through Glide here, whereas the library's preview
                // draws them through the image loader set on NineGridView, so that loader's
                // settings have no effect in this stub.
                Glide.with(ImagePreviewActivity.this).load(big)
                        .thumbnail(Glide.with(ImagePreviewActivity.this).load(info.getThumbnailUrl()))
                        .into(photoView);
            } else {
                Glide.with(ImagePreviewActivity.this).load(big).into(photoView);
            }
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The preview closes at once with no transition, whereas the library animates
                    // the image back into the bounds of the thumbnail it was opened from; this
                    // stub reads none of the view bounds stored in ImageInfo.
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

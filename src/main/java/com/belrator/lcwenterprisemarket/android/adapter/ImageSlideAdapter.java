/*
 * Feeds a ViewPager one ImageView page per AppPhoto. The pager asks getCount for the number of
 * pages, calls instantiateItem to build and attach a page, matches pages to their keys with
 * isViewFromObject, and calls destroyItem to detach a page once it leaves the range the pager
 * keeps.
 */
package com.belrator.lcwenterprisemarket.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.model.AppPhoto;

import java.util.List;

/**
 * Pages of the app's screenshots on the detail screen, one photo a page.
 */
public class ImageSlideAdapter extends PagerAdapter {

    private Context context;
    private List<AppPhoto> appPhotos;

    public ImageSlideAdapter(Context context, List<AppPhoto> appPhotos) {
        this.context = context;
        this.appPhotos = appPhotos;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return appPhotos == null ? 0 : appPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be an ImageView or this cast throws; attaching is left to addView
        // below, hence false.
        ImageView imgSlide = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_slide, container, false);

        Glide.with(context)
                .load(appPhotos.get(position).getPhotoPath())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgSlide);

        container.addView(imgSlide);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return imgSlide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

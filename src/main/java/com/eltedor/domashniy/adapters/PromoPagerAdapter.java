/*
 * Builds each page in code as a single ImageView, with no layout inflation, and adds it to the
 * pager container. The view itself is the key object returned to ViewPager, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.eltedor.domashniy.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.eltedor.domashniy.model.Promo;

import java.util.List;

/**
 * The home screen's promo banners, one picture a page.
 */
public class PromoPagerAdapter extends PagerAdapter {

    private final List<Promo> promos;

    public PromoPagerAdapter(List<Promo> promos) {
        this.promos = promos;
    }

    @Override
    public int getCount() {
        return promos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The promo title serves as the content description for accessibility services, since the
        // page shows no text of its own.
        image.setContentDescription(promos.get(position).title);
        Glide.with(container.getContext()).load(promos.get(position).normalPictureUrl).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

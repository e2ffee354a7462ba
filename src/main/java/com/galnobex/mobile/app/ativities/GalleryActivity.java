/*
 * Turns the "images_list" extra into one GalleryImageBinder per URL and pages through them with a
 * ViewPager. The adapter creates an ImageView for a page only when the pager asks for it, and has
 * that page's loader fill it.
 */
package com.galnobex.mobile.app.ativities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnobex.mobile.app.GalleryView.loader.MediaLoader;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.image.GalleryImageBinder;
import com.galnobex.mobile.app.image.LocaleHelper;

import java.util.ArrayList;

/**
 * Shows the images of "images_list" full screen, one page each, starting with the first entry.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The extra must be present, since a null list would fail in the loop below; an empty list
        // gives a pager with no pages.
        ArrayList<String> images = getIntent().getStringArrayListExtra("images_list");
        ArrayList<MediaLoader> loaders = new ArrayList<>();
        for (String url : images) {
            loaders.add(new GalleryImageBinder(url));
        }
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new MediaPagerAdapter(loaders));
    }

    /**
     * One ImageView page per loader; the loader fills the view when the page is created.
     */
    private static class MediaPagerAdapter extends PagerAdapter {

        /**
         * Held by reference, and getCount reads its size on every call, so the pager sees the list
         * as it is at that moment.
         */
        private ArrayList<MediaLoader> loaders;

        MediaPagerAdapter(ArrayList<MediaLoader> loaders) {
            this.loaders = loaders;
        }

        @Override
        public int getCount() {
            return loaders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loading starts as soon as the page is created, so pages the ViewPager builds off
            // screen begin loading before they are shown.
            loaders.get(position).load(container.getContext(), imageView, null);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returned the view itself, which is why it can be removed directly
            // here and why isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Supplies the three instruction layouts to a ViewPager. Each page is inflated into the container
 * when the pager asks for it and removed when the pager drops it, and the page View itself serves
 * as the pager's key object.
 */
package com.nortaria.wivacycling.Instructions;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaria.wivacycling.R;

/**
 * The instruction pages that InstructionsPager swipes through; the last one ends the instructions.
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * Pages appear in the order of this array, and getCount returns its length, so adding a layout
     * here adds a page.
     */
    private static final int[] PAGES = {R.layout.instructions_page_one, R.layout.instructions_page_two, R.layout.instructions_page_three};

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(PAGES[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }
}

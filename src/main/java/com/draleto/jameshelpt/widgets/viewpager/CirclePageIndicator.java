/*
 * Draws one circle per adapter page of a ViewPager, in a centred row, and fills the circle of the
 * current page. setViewPager() registers this view as the pager's page-change listener.
 * onPageSelected() then updates currentPage and redraws, and every page event is also passed on to
 * the optional listener from setOnPageChangeListener(). setCurrentItem() calls straight into the
 * pager, so it needs setViewPager() first.
 */
package com.draleto.jameshelpt.widgets.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a pager, one a page: the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3 dp in pixels; on a screen of density 2 that gives 6 px.
        radius = 3 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float px) {
        radius = px;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float px) {
        strokePaint.setStrokeWidth(px);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaching from the previous pager keeps its page changes from moving this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Reading the pager's current item makes the filled circle match at once, before any page
        // event arrives.
        currentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The page count is read in onDraw(), so a redraw is enough to pick up a changed adapter.
        invalidate();
    }

    /**
     * Scroll offsets are only forwarded, so the filled circle moves when a page is selected, not
     * while dragging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Circle centres are three radii apart, which leaves a gap of one radius between
        // neighbours. With radius 3, width 100 and 3 pages, gap is 9 and x = (100 - 18) / 2 = 41,
        // so the centres are at 41, 50 and 59.
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = x + i * gap;
            canvas.drawCircle(cx, y, radius, i == currentPage ? fillPaint : pagePaint);
            // The outline is drawn over every circle, filled or not, with the stroke paint's
            // colour and width.
            canvas.drawCircle(cx, y, radius, strokePaint);
        }
    }
}

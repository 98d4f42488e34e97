package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal layout that packs its children against the right padding and takes only the width
 * they need.
 */
public class XLinearlayout extends LinearLayout {
    int unusedSpace;
    private int availableWidth;
    int childLeft;
    int childRight;

    public XLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isHorizontalOrientation() {
        return this.getOrientation() == HORIZONTAL;
    }

    // Right edge of child i when the children after it are packed against the right padding.
    public int calculateChildRight(int i, int childCount, int parentRight) {
        if (i < childCount - 1) {
            return calculateChildRight(i + 1, childCount, parentRight) - getChildAt(i + 1).getMeasuredWidth();
        } else {
            return parentRight - this.getPaddingRight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Vertical layouts keep LinearLayout's measurement; only horizontal ones measure their
        // children again below.
        if (!this.isHorizontalOrientation()) {
            return;
        }
        int totalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = this.getMeasuredHeight();
        int childCount = this.getChildCount();
        childRight = childLeft = 0;
        unusedSpace = 0;
        availableWidth = totalWidth;
        int usedWidth = 0;
        // Children are measured right to left because calculateChildRight reads the widths of the
        // later children. Each child may use at most the space to the left of the one after it.
        // Example: spec width 300, right padding 10, child widths 100 and 80. Child 1 spans
        // 210–290, and child 0 gets at most 210 and spans 110–210.
        for (int i = childCount - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            // A height spec of 0 is UNSPECIFIED with size 0.
            child.measure(View.MeasureSpec.makeMeasureSpec(this.availableWidth, MeasureSpec.AT_MOST), 0);
            int childWidth = child.getMeasuredWidth();
            child.getMeasuredHeight();
            usedWidth += childWidth;
            childRight = this.calculateChildRight(i, childCount, totalWidth);
            childLeft = childRight - childWidth;
            this.availableWidth = childLeft;
        }
        // The measured width is the sum of the children's widths and the horizontal padding,
        // capped at the spec size. It is 190 in the example with no left padding.
        usedWidth += this.getPaddingLeft() + this.getPaddingRight();
        if (usedWidth <= totalWidth) {
            this.setMeasuredDimension(usedWidth, totalHeight);
        } else {
            this.setMeasuredDimension(totalWidth, totalHeight);
        }
    }
}

/*
 * Draws lyrics from an LrcEntity: the current entry in the highlight paint, centered vertically,
 * with earlier entries stacked upward and later ones downward until they reach the edges, or a
 * centered prompt when there are no lyrics. setTime and setLrcEntity resolve currentLine through
 * getLrcIndex and request a redraw; onDraw has the entity wrap its lines to the padded width on
 * first use, then calls drawLrc. Sizes and colors come from XML attributes or fixed defaults, and
 * wrap_content heights are measured from getMinLrcHeight.
 */
package com.prisario.music.model.lrc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtil;

@SuppressLint("DrawAllocation")
public class LrcView extends View {
    protected LrcEntity lrcEntity;

    protected int lineCount = 3;
    protected float lrcTextSize;
    protected float highlightTextSize;
    protected float lineSpacing;

    protected TextPaint normalPaint;
    protected TextPaint highlightPaint;
    protected int currentLine = 0;
    protected TextPaint promptPaint;
    protected CharSequence promptText;
    protected StaticLayout promptLayout;
    private long time;
    private boolean wrapHeight;

    public LrcView(Context context) {
        super(context);
        initPaints(null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs);
    }

    /**
     * Turns a row's vertical center into a text baseline: with descent 5, top -20 and bottom 6,
     * center 100 gives 100 - 5 + 13 = 108.
     */
    private float getBaseline(Paint paint, float baseY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return baseY - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    private void prepareLrc() {
        // Wrapping happens once per entity and is measured with the highlight paint, which is the
        // paint the current entry is drawn with.
        if (!lrcEntity.prepared) {
            lrcEntity.prepareShowLineArray(highlightPaint, getWidth() - getPaddingLeft() - getPaddingRight());
        }
    }

    private void drawLrc(Canvas canvas) {
        int height = getHeight();
        float baseX = getWidth() / 2;
        String[] lines = lrcEntity.getShowLineArray(currentLine).split("\n");
        float y = drawLines(canvas, lines, highlightPaint);

        float lineHeight = lrcTextSize + lineSpacing;
        // Center of the row just above the current block: height 400, block height y 30, text size
        // 20 and spacing 10 give 185 - 10 - 10 = 165.
        float startY = (height - y) / 2 - lineSpacing - lrcTextSize / 2;
        for (int i = currentLine - 1; i >= 0; i--) {
            lines = lrcEntity.getShowLineArray(i).split("\n");
            for (int j = lines.length - 1; j >= 0; j--) {
                // A row whose center would fall within half a text size of the top is skipped and
                // startY stops moving, so no later rows draw either.
                if (startY > lrcTextSize / 2) {
                    canvas.drawText(lines[j], baseX, getBaseline(normalPaint, startY), normalPaint);
                    startY -= lineHeight;
                }
            }
        }

        // Center of the first row below the block; with the numbers above, 215 + 10 + 10 = 235.
        startY = (y + height) / 2 + lineSpacing + lrcTextSize / 2;
        for (int i = currentLine + 1; i < lrcEntity.getSize(); i++) {
            lines = lrcEntity.getShowLineArray(i).split("\n");
            for (int j = 0; j < lines.length; j++) {
                if (startY < height - lrcTextSize / 2) {
                    canvas.drawText(lines[j], baseX, getBaseline(normalPaint, startY), normalPaint);
                    startY += lineHeight;
                }
            }
        }
    }

    private void initPaints(AttributeSet attrs) {
        int highlightColor = Color.rgb(249, 239, 124);
        int normalTextColor = -1;
        if (attrs != null) {
            // Attributes are read by index; any that are missing fall back to the defaults given
            // here.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, com.prisario.lrc.R.styleable.Lrc);
            lrcTextSize = ta.getDimension(5, 20);
            highlightTextSize = ta.getDimension(1, 30);
            lineCount = ta.getInteger(6, 5);
            lineSpacing = ta.getDimension(2, 10);
            normalTextColor = ta.getColor(4, Color.WHITE);
            highlightColor = ta.getColor(0, Color.rgb(249, 239, 124));
            ta.recycle();
        } else {
            lrcTextSize = DisplayUtil.sp2px(getContext(), 18);
            highlightTextSize = DisplayUtil.sp2px(getContext(), 20);
            lineCount = 4;
            lineSpacing = DisplayUtil.dp2px(getContext(), 6);
        }

        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(lrcTextSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(normalTextColor);
        normalPaint.setTypeface(Typeface.DEFAULT);

        promptPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        promptPaint.setTextSize(lrcTextSize);
        promptPaint.setColor(normalTextColor);

        highlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(highlightTextSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setTypeface(Typeface.DEFAULT);
    }

    private void drawPrompt(Canvas canvas) {
        StaticLayout layout = getPromptTextLayout();
        if (layout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getHeight() / 2 - layout.getHeight() / 2);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private StaticLayout getPromptTextLayout() {
        // Built lazily for the current padded width and cached until setPromptText or a width
        // change clears it.
        if (promptLayout == null && promptText != null) {
            promptLayout = new StaticLayout(promptText, promptPaint,
                    getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        }
        return promptLayout;
    }

    public float drawLines(Canvas canvas, String[] lines, Paint paint) {
        if (lines == null || lines.length == 0) {
            return 0;
        }
        // Block height is rows times text size plus the gaps between them: 3 rows of size 30 with
        // spacing 10 give 110.
        float totalHeight = paint.getTextSize() * lines.length + lineSpacing * (lines.length - 1);
        boolean shouldRestore = false;
        // Only in single-line mode is an oversized block shrunk about the view center; height 80
        // with the block above gives 80/110 - 0.2/3, about 0.66.
        if (lineCount == 1 && totalHeight > getHeight()) {
            shouldRestore = true;
            float scale = getHeight() / totalHeight - 0.2F / lines.length;
            canvas.save();
            canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
        }
        float startY = (getHeight() - totalHeight) / 2 + paint.getTextSize() / 2;
        for (String s : lines) {
            canvas.drawText(s, getWidth() / 2, getBaseline(paint, startY), paint);
            startY += paint.getTextSize() + lineSpacing;
        }
        if (shouldRestore) {
            canvas.restore();
        }
        // Returns the unscaled height, which drawLrc uses to place the neighboring entries.
        return totalHeight;
    }

    /**
     * The time is kept so a later setLrcEntity can find the matching entry; an index of -1 skips
     * the redraw.
     */
    public synchronized void setTime(long time) {
        this.time = time;
        if (lrcEntity != null) {
            currentLine = lrcEntity.getLrcIndex(time);
            if (currentLine == -1) {
                return;
            }
        }
        postInvalidate();
    }

    public int getMinLrcHeight() {
        // One highlighted row, lineCount - 1 normal rows and one more gap than rows: sizes 30 and
        // 20, five rows and spacing 10 give 30 + 80 + 60 = 170.
        return (int) (highlightTextSize + lrcTextSize * (lineCount - 1) + lineSpacing * (lineCount + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lrcEntity == null || lrcEntity.isEmpty()) {
            drawPrompt(canvas);
        } else {
            prepareLrc();
            drawLrc(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height is replaced by exactly the minimum lyric height, even when that
        // exceeds the parent's limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            wrapHeight = true;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinLrcHeight(), MeasureSpec.EXACTLY);
        } else {
            wrapHeight = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A cached prompt laid out for another width is dropped so it is rebuilt on the next draw.
        if (promptLayout != null && promptLayout.getWidth() != w) {
            promptLayout = null;
        }
    }

    public void setColor(int color) {
        highlightPaint.setColor(color);
        postInvalidate();
    }

    public synchronized void setLrcEntity(LrcEntity lrcEntity) {
        this.lrcEntity = lrcEntity;
        if (this.lrcEntity != null) {
            currentLine = lrcEntity.getLrcIndex(this.time);
        }
        postInvalidate();
    }

    public synchronized void setPromptText(CharSequence text) {
        promptText = text;
        promptLayout = null;
        currentLine = 0;
        // Clearing the entity switches onDraw to the prompt.
        lrcEntity = null;
        postInvalidate();
    }

}

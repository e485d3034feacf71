// Stand-in for com.app.progresviews.ProgressLine of the ProgressViews library, which no Maven
// registry serves. Written from its callers Page03_Login and app.callbacks.CountdownTask: the
// activation-code countdown, a line filled to setmPercentage(int) percent with the remaining
// value (setmValueText(int)) and its unit (setmDefText(String)) written above it.
package com.app.progresviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLine extends View {
    private int percentage;
    private String valueText = "";
    private String defText = "";
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressLine(Context context) {
        this(context, null);
    }

    public ProgressLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Filled share of the line, 0 to 100. */
    public void setmPercentage(int percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    /** Number shown above the line. */
    public void setmValueText(int value) {
        this.valueText = String.valueOf(value);
        invalidate();
    }

    /** Unit written after the number. */
    public void setmDefText(String defText) {
        this.defText = defText != null ? defText : "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2f;
        float left = getPaddingLeft() + half;
        float right = getWidth() - getPaddingRight() - half;
        float lineY = getHeight() - getPaddingBottom() - half;
        canvas.drawLine(left, lineY, right, lineY, trackPaint);
        if (percentage > 0)
            canvas.drawLine(left, lineY, left + (right - left) * percentage / 100f, lineY, progressPaint);
        String text = (valueText + " " + defText).trim();
        float textY = (getPaddingTop() + lineY - half) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, textY, textPaint);
    }
}

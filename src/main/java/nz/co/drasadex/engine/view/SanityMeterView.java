/*
 * Draws a meter: a nine-patch fill sized to the sanity fraction, the base frame over it, tick
 * lines every tenth inside the filled part, and a centred letter-spaced label. setCurrentSanity
 * takes a score out of ten and stores it as a fraction; the meter starts full at 1.0. The height
 * is fixed to the base image.
 */
package nz.co.drasadex.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import nz.co.drasadex.nameless_grave.R;

public class SanityMeterView extends View {

    private DimensionHelper scaler;

    private NinePatchDrawable barBase;
    private NinePatchDrawable barFill;
    private int barColor;

    private Paint paint;
    private Typeface typeface;

    /**
     * Fraction of the inner width to fill; 0.0 to 1.0 for scores 0 to 10.
     */
    private double sanity;

    private void initResources(Context context) {
        scaler = new DimensionHelper(context);
        // Start with a full meter
        sanity = 1.0;

        barBase = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.progress_bar_base);
        barFill = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.progress_bar_fill);

        barColor = Color.parseColor("#d7d5ff");
    }

    public SanityMeterView(Context context) {
        super(context);
        initResources(context);
    }

    public SanityMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public SanityMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    protected void onDraw(Canvas canvas) {
        // Create the paint object lazily at draw time
        if (paint == null) {
            // Created on the first draw and reused afterwards.
            paint = new Paint();
            typeface = Typeface.create("serif", Typeface.NORMAL);
        }

        // Update the edges of the scrubber to be the size of the view
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        barBase.setBounds(bounds);

        // Use the padding as edges and lay out the bar accordingly
        Rect padding = new Rect();
        // The nine-patch padding marks the inner area that the fill and the ticks occupy.
        barBase.getPadding(padding);
        // Figure out the width for the fill bar
        int fillWidth = (int)((getWidth() - (padding.left + padding.right)) * sanity);
        Rect fillBounds = new Rect(padding.left, padding.top, padding.left + fillWidth, getHeight() - padding.bottom);

        // Draw items in an order where the .9 images can be layered without issues
        barFill.setBounds(fillBounds);
        // The fill is drawn first so that the frame drawn over it covers its edges.
        barFill.draw(canvas);
        barBase.draw(canvas);

        // Draw the health markers
        paint.setColor(Color.DKGRAY);

        // Ticks stop short of sanity minus a tenth; at sanity 0.2 or lower none are drawn.
        for(double x = 0.1; x < sanity - 0.1; x += 0.1) {
            // Maps the fraction across the inner width, offset by the left padding.
            int xCoord = (int)(padding.left + (getWidth()  - (padding.left + padding.right)) * x);
            canvas.drawLine(
                    xCoord,
                    padding.top,
                    xCoord,
                    getHeight() - padding.bottom,
                    paint);
        }

        // Draw the text label
        paint.setTypeface(typeface);
        // 14 is converted to pixels for the screen density.
        paint.setTextSize(scaler.scale(14));
        String text = "S    A    N    I    T    Y";
        Rect textSize = new Rect();
        paint.getTextBounds(text, 0, text.length(), textSize);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(text,
                getWidth() / 2 - textSize.width() / 2,
                getHeight() / 2 + textSize.height() / 2,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, barBase.getIntrinsicHeight());
    }

    /**
     * A score of 7 becomes 0.7. The value is not clamped, so a score above 10 makes the fill wider
     * than the inner area.
     */
    public void setCurrentSanity(int currentSanity) {
        sanity = ((double)currentSanity) / 10.0;
        invalidate();
    }
}

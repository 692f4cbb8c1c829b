/*
 * A horizontal stepper control: it draws a down arrow at the left, an up arrow at the right and a
 * stretched middle piece between them, with a centred "name: value" label on top. A press on
 * either arrow only calls the matching listener set from outside; the view never changes its own
 * value, so callers must call setValue to show a new number. setName and setValue rebuild the
 * label and trigger a redraw. Name and value survive save and restore inside a Bundle that also
 * wraps the superclass state.
 */
package nz.co.drasadex.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import nz.co.drasadex.nameless_grave.R;

public class AttributeView extends View {

    private Drawable downArrow;
    private Drawable upArrow;
    private NinePatchDrawable middleArrow;

    public View.OnClickListener upClickListener;
    public View.OnClickListener downClickListener;

    private Paint paint;
    private Typeface typeface;

    private String label;
    private String name;

    private int value;

    /**
     * onDraw only draws the cached label, so every change to name or value must pass through here
     * and invalidate to become visible.
     */
    private void updateLabel() {
        label = name + ": " + value;
        invalidate();
    }

    /**
     * Shared by all three constructors. The label starts as "ATTRIBUTE: 2" to match the default
     * value of 2 until setName or setValue rebuilds it.
     */
    private void initResources(Context context) {
        paint = new Paint();
        typeface = Typeface.create("serif", Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
        paint.setColor(getResources().getColor(R.color.textColor));

        // load images
        downArrow = context.getResources().getDrawable(R.drawable.down_arrow);
        upArrow = context.getResources().getDrawable(R.drawable.up_arrow);
        middleArrow = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.middle_arrow);

        // Init the defaults
        label = "ATTRIBUTE: " + 2;
        value = 2;
    }

    public AttributeView(Context context) {
        super(context);
        initResources(context);
    }

    public AttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public AttributeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    public String getName() {
        return name;
    }
    public int getValue() {
        return value;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The down arrow sits at the top-left corner at its natural size.
        downArrow.setBounds(0, 0, downArrow.getIntrinsicWidth(), downArrow.getIntrinsicHeight());
        downArrow.draw(canvas);

        // Pinned to the right edge: with a width of 300 and an arrow 40 wide, the bounds run from
        // 260 to 300.
        upArrow.setBounds(getWidth() - upArrow.getIntrinsicWidth(), 0, getWidth(), upArrow.getIntrinsicHeight());
        upArrow.draw(canvas);

        // The nine-patch stretches across the gap between the arrows, from 40 to 260 with the
        // numbers above.
        middleArrow.setBounds(upArrow.getIntrinsicWidth(), 0, getWidth() - upArrow.getIntrinsicWidth(), downArrow.getIntrinsicHeight());
        middleArrow.draw(canvas);

        // Draw the label so it is in the center
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

        Rect textBounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), textBounds);

        // The x value subtracts half the text width from the view's centre, so width 300 and text
        // 100 start at 100. The y value is the baseline, so adding half the text height brings the
        // text's middle near the vertical centre.
        canvas.drawText(label,
                getWidth() / 2 - textBounds.width() / 2,
                getHeight() / 2 + textBounds.height() / 2,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always one down-arrow tall, matching the height at which onDraw paints the
        // arrows.
        setMeasuredDimension(widthMeasureSpec, downArrow.getIntrinsicHeight());
    }

    /**
     * A Bundle is unwrapped so that super receives its own saved state under "SUPER" rather than
     * the Bundle. Any other Parcelable is passed through unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Do custom restore instance state
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;

            name = bundle.getString("NAME");
            value = bundle.getInt("VALUE");

            parcelable = bundle.getParcelable("SUPER");
        }

        super.onRestoreInstanceState(parcelable);

        // Rebuilds the label from the restored name and value.
        updateLabel();
    }

    /**
     * Stores the keys that onRestoreInstanceState reads back.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Do custom save instance state
        Bundle bundle = new Bundle();

        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putString("NAME", name);
        bundle.putInt("VALUE", value);

        return bundle;
    }

    /**
     * Only ACTION_DOWN is handled. A press left of the down arrow's width fires the down listener,
     * and one right of width minus the up arrow's width fires the up listener; a press in the
     * middle fires neither.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (android.support.v4.view.MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_DOWN) {

            float touchX = e.getX();
            if (touchX < downArrow.getIntrinsicWidth()) {
                // Down button pressed
                downClickListener.onClick(this);
            }

            if (touchX > getWidth() - upArrow.getIntrinsicWidth()) {
                // Up button pressed
                upClickListener.onClick(this);
            }

        }
        // Listeners have already run before super decides what to return.
        return super.onTouchEvent(e);
    }

    public void setDownClickListener(View.OnClickListener downClickListener) {
        this.downClickListener = downClickListener;
    }

    public void setName(String textName) {
        this.name = textName;
        updateLabel();
    }

    public void setUpClickListener(View.OnClickListener upClickListener) {
        this.upClickListener = upClickListener;
    }

    /**
     * No range is applied here; the number is only shown.
     */
    public void setValue(int value) {
        this.value = value;
        updateLabel();
    }
}

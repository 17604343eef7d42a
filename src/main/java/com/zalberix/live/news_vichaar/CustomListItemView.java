/*
 * Draws a TextView over a custom background: a filled oval spanning the whole view and two
 * radius-50 circles centered on the top-left and bottom-right corners. The normal text is then
 * drawn shifted right by a margin. Every constructor calls init, so the paints and margin read
 * from resources are ready before onDraw runs.
 */
package com.zalberix.live.news_vichaar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomListItemView extends TextView {
    private Paint circlePaint;
    private Paint linePaint;
    private float margin;
    private Paint marginPaint;
    private int paperColor;

    public CustomListItemView(Context context) {
        super(context);
        init();
    }

    public CustomListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resolves colors and the margin once from resources, so onDraw does not look them up or build
     * paints on every frame.
     */
    private void init() {
        Resources myResources = getResources();
        this.marginPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.marginPaint.setColor(myResources.getColor(R.color.textColor));
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setColor(myResources.getColor(R.color.textFieldColor));
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setColor(myResources.getColor(R.color.textShadow));
        this.paperColor = myResources.getColor(R.color.textFieldColor);
        this.margin = myResources.getDimension(R.dimen.notepad_margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 360-degree sweep with useCenter true fills the ellipse inscribed in the measured
        // bounds; for example, a 400x100 view gets a 400x100 oval.
        canvas.drawArc(new RectF(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight()), 0.0f, 360.0f, true, this.circlePaint);
        // Each circle is centered on a corner, so only the quarter that falls inside the view is
        // visible.
        canvas.drawCircle(0.0f, 0.0f, 50.0f, this.marginPaint);
        canvas.drawCircle(getMeasuredWidth(), getMeasuredHeight(), 50.0f, this.marginPaint);
        // save and restore bracket the translate, so the shift applies only to the text and not to
        // later drawing on this canvas.
        canvas.save();
        // Shift the text right by the margin before the TextView draws it
        canvas.translate(this.margin, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

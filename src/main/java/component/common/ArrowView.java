/*
 * Draws one arrow from a start point to an end point as a head image plus a line. The arrow is
 * colored for a couple or by gender, stretched to the distance between the points and rotated to
 * face the end point. The caller sets user info, points and height first, then calls makeArrow for
 * color and rotation. It then reads getArrowHeight, getMarginLeft and getMarginTop to size and
 * place the view. The view keeps a vertical shape and rotates about its center, which is why the
 * margins center it on the midpoint of the two points.
 */
package component.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrovan.android.dokidoki2.kr.R;

public class ArrowView extends LinearLayout {

    private long fromUserId;
    private long toUserId;
    private String userGender;
    private boolean isCouple = false;
    private boolean isArrowToDown = false;
    private Point lineFromPoint, lineToPoint;
    private Context mContext;
    private int layoutHeight;
    ImageView headImageView;
    View lineView;

    public ArrowView(Context context) {
        this(context, null, 0);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_arrow, this, true);
        headImageView = (ImageView) findViewById(R.id.imageview_head);
        lineView = findViewById(R.id.imageview_line);

    }

    public void setUserInfo(long fromUserId, long toUserId, String userGender) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.userGender = userGender;
    }

    public long getFromUserId() {
        return this.fromUserId;
    }

    public long getToUserId() {
        return this.toUserId;
    }

    public void setCouple(boolean isCouple) {
        this.isCouple = isCouple;
    }

    public void setLinePoint(Point fromPoint, Point toPoint) {
        this.lineFromPoint = fromPoint;
        this.lineToPoint = toPoint;
    }

    public void setArrowToDown(boolean arrowToDown) {
        this.isArrowToDown = arrowToDown;
    }

    public void makeArrow() {
        int sourceDrawableResId = R.drawable.ic_arrow_man;
        int arrowColorResId = R.color.arrow_man;

        // Couple takes priority over gender. A non-couple arrow needs a non-null gender, and any
        // value other than "male" gets the woman colors.
        if (isCouple) {
            sourceDrawableResId = R.drawable.ic_arrow_couple;
            arrowColorResId = R.color.arrow_couple;
        } else {
            if (userGender.equals("male")) {
                sourceDrawableResId = R.drawable.ic_arrow_man;
                arrowColorResId = R.color.arrow_man;
            } else {
                sourceDrawableResId = R.drawable.ic_arrow_woman;
                arrowColorResId = R.color.arrow_woman;
            }
        }

        headImageView.setImageResource(sourceDrawableResId);
        lineView.setBackgroundColor(ContextCompat.getColor(mContext, arrowColorResId));

        int arrowAngle = getArrowAngle();
        // An angle of 0 skips setRotation, leaving whatever rotation the view already has.
        if (arrowAngle != 0) {
            setRotation(arrowAngle);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Turns on anti-aliasing while the children draw, so the edges of the rotated head and
        // line stay smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        super.dispatchDraw(canvas);
    }

    /**
     * Length of the straight line between the points, using layoutHeight as the vertical span.
     * Example: height 300 and an x gap of 400 give sqrt(90000 + 160000) = 500.
     */
    public int getArrowHeight() {
        int height = layoutHeight;
        if (lineFromPoint.x != lineToPoint.x) {
            int differOfXPoint = Math.abs(lineToPoint.x - lineFromPoint.x);
            height = (int) Math.sqrt(layoutHeight * layoutHeight + differOfXPoint * differOfXPoint);
        }
        return height;
    }

    public void setHeight(int height) {
        layoutHeight = height;
    }

    /**
     * Horizontal midpoint of the two x values, minus 2. Example: from x 100 to x 500 gives 100 +
     * 200 - 2 = 298.
     */
    public int getMarginLeft() {
        int leftMargin = lineFromPoint.x;
        if (lineFromPoint.x != lineToPoint.x) {
            int differOfXPoint = Math.abs(lineToPoint.x - lineFromPoint.x);
            int smallPoint = lineFromPoint.x > lineToPoint.x ? lineToPoint.x : lineFromPoint.x;
            leftMargin = smallPoint + differOfXPoint / 2;
        }

        leftMargin -= 2;

        return leftMargin;
    }

    /**
     * Lifts the stretched view by half its extra length so its center stays at the same height:
     * 500 tall against 300 gives -100. Vertical arrows need no shift.
     */
    public int getMarginTop() {
        return lineFromPoint.x != lineToPoint.x ? -((getArrowHeight() - layoutHeight) / 2) : 0;
    }

    private int getArrowAngle() {
        int angle = 0;
        if (lineFromPoint.x == lineToPoint.x) {
            angle = isArrowToDown ? 180 : 0;
        } else {
            angle = (int) getAngleFromPoint(lineFromPoint, lineToPoint);
        }
        return angle;
    }

    /**
     * Returns degrees clockwise from straight up, since screen y grows downward. Example: (0,100)
     * to (100,0) gives atan2(100, 100) = 45, and (100,100) to (0,0) gives 360 - 45 = 315.
     * getArrowAngle only calls this when the x values differ.
     */
    private double getAngleFromPoint(Point Point1, Point Point2) {
        double angle = 0.0;
        if (Point2.x > Point1.x)
            angle = Math.atan2(Point2.x - Point1.x, Point1.y - Point2.y) * 180.0 / Math.PI;
        else if (Point2.x < Point1.x)
            angle = 360.0 - Math.atan2(Point1.x - Point2.x, Point1.y - Point2.y) * 180.0 / Math.PI;
        else
            angle = Math.atan2(0.0, 0.0);

        return angle;
    }
}

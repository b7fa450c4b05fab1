/*
 * A two-state slide switch drawn from an on background, an off background and a knob bitmap. The
 * backgrounds are scaled to 80x40 dp and the knob to 40x40 dp. While a finger drags, onTouch
 * records its x, and onDraw centres the knob under it, clamped to the track. On release, the half
 * of the track where the finger lifted picks the new state, and the listener hears only real
 * changes. setImageResource must run before measuring or drawing, so both constructors call it
 * first.
 */
package com.garsatro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garsatro.vclock.plus.R;

public class NotificationSwitchViewer extends View implements View.OnTouchListener {

    /**
     * Called only from onTouch on ACTION_UP when a drag flipped the state, never from
     * setSwitchState or updateSwitchState.
     */
    public interface OnSwitchListener{
        public abstract void onSwitched(boolean isSwitchOn);
    }
    private OnSwitchListener notificationListener;
    private boolean isSwitchListener = false;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, onDraw follows currentX
     * instead of the stored state.
     */
    private boolean isSlipping = false;
    private boolean isSwitch = false;
    private Bitmap switch_on_Bkg;
    private Bitmap switch_off_Bkg;
    private Bitmap slip_Btn;
    private Rect on_Rect;
    private Rect off_Rect;
    private float currentX;
    /**
     * Left edge of the knob in pixels, recomputed on every draw.
     */
    private float originalPoint;
    private float previousX;

    public NotificationSwitchViewer(Context context) {
        super(context);
        setOnTouchListener(this);
        setImageResource(R.drawable.switch_on, R.drawable.switch_off, R.drawable.switch_button);
    }

    public NotificationSwitchViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setImageResource(R.drawable.switch_on, R.drawable.switch_off, R.drawable.switch_button);
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0 the height is (int)(40*2+0.5)=80 and the
     * width 160, so the knob becomes 80x80.
     */
    public void setImageResource(int swithOnBkg, int swithOffBkg, int slipBtn) {
        float scale = getResources().getDisplayMetrics().density;
        switch_on_Bkg = BitmapFactory.decodeResource(getResources(), swithOnBkg);
        int target_img_height = (int) (40 * scale + 0.5f);
        int target_img_width = (int) (80 * scale + 0.5f);
        switch_on_Bkg = Bitmap.createScaledBitmap(switch_on_Bkg, target_img_width, target_img_height, true);

        switch_off_Bkg = BitmapFactory.decodeResource(getResources(), swithOffBkg);
        switch_off_Bkg = Bitmap.createScaledBitmap(switch_off_Bkg, target_img_width, target_img_height, true);

        slip_Btn = BitmapFactory.decodeResource(getResources(), slipBtn);
        slip_Btn = Bitmap.createScaledBitmap(slip_Btn, target_img_height, target_img_height, true);

        // Resting knob positions: at density 2.0 the on rect starts at 160-80=80 and the off rect
        // at 0.
        on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn.getWidth(), 0, switch_off_Bkg.getWidth(), slip_Btn.getHeight());
        off_Rect = new Rect(0, 0, slip_Btn.getWidth(), slip_Btn.getHeight());
    }

    /**
     * Does not invalidate, so the new state shows only at the next redraw; updateSwitchState
     * redraws at once.
     */
    public void setSwitchState(boolean state){
        isSwitch = state;
    }
    public boolean getSwitchState(){
        return isSwitch;
    }
    public void updateSwitchState(boolean swithcOn) {
        isSwitch = swithcOn;
        //update view
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();

        //decide whether the switch is on or off and draw background & button
        if (isSwitch) {
            originalPoint = on_Rect.left;
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);
        } else {
            originalPoint = off_Rect.left;
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);
        }

        // Centres the knob on the finger: with a 160 px track and an 80 px knob, a finger at 100
        // gives 100-40=60, and a finger past 160 pins it at 80.
        if (isSlipping) {
            if (currentX > switch_on_Bkg.getWidth()) {
                originalPoint = (switch_on_Bkg.getWidth() - slip_Btn.getWidth());
            } else {
                originalPoint = currentX - slip_Btn.getWidth() / 2;
            }
        } else {
            if (isSwitch) {
                originalPoint = on_Rect.left;
            } else {
                originalPoint = off_Rect.left;
            }
        }

        // Keeps the knob inside the track, e.g. a finger at 20 gives -20, which becomes 0.
        if (originalPoint < 0) {
            originalPoint = 0;
        } else if (originalPoint > switch_on_Bkg.getWidth() - slip_Btn.getWidth()) {
            originalPoint = switch_on_Bkg.getWidth() - slip_Btn.getWidth();
        }

        canvas.drawBitmap(slip_Btn, originalPoint, 0, paint);
    }

    /**
     * Size is fixed to the scaled background, such as 160x80 px at density 2.0, whatever the
     * parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width and height properties of this View is match_parent or fill_parent
        // The custom control should call this way to set it's width and height.
        setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
    }

    /**
     * Setting a listener also sets the flag that the ACTION_UP check reads.
     */
    public void setOnSwitchListener(OnSwitchListener listener) {
        notificationListener = listener;
        isSwitchListener = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts beyond the track's right or bottom edge is refused, so the
                // rest of that gesture is not delivered here.
                if (event.getX() > switch_on_Bkg.getWidth() || event.getY() > switch_on_Bkg.getHeight()) {
                    return false;
                }
                isSlipping = true;
                previousX = event.getX();
                currentX = previousX;
                break;

            // Track the finger position while the user is moving it
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                isSlipping = false;
                // The prior state is kept so the callback fires only when the state actually
                // changes.
                boolean isPreviousStateSwitch = isSwitch;

                // With a 160 px track, lifting at x of 80 or more turns the switch on, and a plain
                // tap is judged the same way.
                if (event.getX() >= (switch_on_Bkg.getWidth() / 2)) {
                    isSwitch = true;
                } else {
                    isSwitch = false;
                }

                // Notify that switch state has already changed,
                // call the calling activity's listener function.
                if (isSwitchListener && isPreviousStateSwitch != isSwitch) {
                    notificationListener.onSwitched(isSwitch);
                }
                break;

            // A parent that takes the gesture over ends the drag; the knob goes back to the state.
            case MotionEvent.ACTION_CANCEL:
                isSlipping = false;
                break;

            default:
                break;
        }

        // Update the view while switch state changing or moving
        invalidate();
        // Consuming the event keeps the move and up events of the gesture coming to this listener.
        return true;
    }
}

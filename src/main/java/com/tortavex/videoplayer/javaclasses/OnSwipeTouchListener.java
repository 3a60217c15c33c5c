package com.tortavex.videoplayer.javaclasses;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a view into taps, drags and pinches. A drag takes the direction of its first
 * step and reports one onMove per step of STEP_DP, so a longer drag gives more calls. Events with two
 * or more fingers down go to onMultiTouch, and such a gesture is no tap or drag.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    public enum Direction {LEFT, RIGHT, UP, DOWN}

    private static final float STEP_DP = 40;

    /**
     * Where the finger went down, in the view's coordinates.
     */
    protected float initialX, initialY;
    private Direction direction;
    private int steps;
    private boolean multiTouch;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            multiTouch = true;
            onMultiTouch(event);
            return true;
        }
        float step = STEP_DP * v.getResources().getDisplayMetrics().density;
        float dx = event.getX() - initialX;
        float dy = event.getY() - initialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                direction = null;
                steps = 0;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    break;
                }
                if (direction == null && Math.max(Math.abs(dx), Math.abs(dy)) >= step) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        direction = dx < 0 ? Direction.LEFT : Direction.RIGHT;
                    } else {
                        direction = dy < 0 ? Direction.UP : Direction.DOWN;
                    }
                    onBeforeMove(direction);
                }
                // The distance moved along the drag's axis, in its direction: one onMove per whole step.
                float along = direction == Direction.LEFT ? -dx : direction == Direction.RIGHT ? dx
                        : direction == Direction.UP ? -dy : dy;
                while (direction != null && steps < (int) (along / step)) {
                    steps++;
                    onMove(direction, steps * step);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (direction != null) {
                    onAfterMove();
                } else if (!multiTouch) {
                    onClick();
                }
                break;
        }
        return true;
    }

    public abstract void onBeforeMove(Direction direction);

    public abstract void onMove(Direction direction, float diff);

    public abstract void onAfterMove();

    public abstract void onClick();

    public abstract void onMultiTouch(MotionEvent event);
}

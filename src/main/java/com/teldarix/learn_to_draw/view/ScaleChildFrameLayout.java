/*
 * Lets the user pinch to zoom and pan the painting view inside this layout, and passes
 * single-finger strokes on to it. onTouchEvent tracks a forwarded stroke with dragging and a pinch
 * with scaling. toChildEvent maps layout coordinates into the painting view's unscaled space using
 * offsets fixed at the down event. A second finger ends the forwarded stroke with an up event
 * before zooming starts.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teldarix.learn_to_draw.util.ViewTouchUtil;

import howtodraw.learntodraw.glow.joy.R;

public class ScaleChildFrameLayout extends FrameLayout
{
	private PaintingView paintingView;
	boolean scaling = false;
	double startDistance;
	float startScale;
	boolean dragging = false;
	float startTranslationX;
	float startTranslationY;
	float focusX;
	float focusY;
	float pivotX;
	float pivotY;
	float offsetX;
	float offsetY;

	public ScaleChildFrameLayout(Context context)
	{
		this(context, null);
	}

	public ScaleChildFrameLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ScaleChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// If this finds nothing, the view is looked up again on ACTION_DOWN and on multi-finger
		// moves.
		paintingView = findViewById(R.id.painting_view);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Children see ACTION_DOWN first, then every later event of the gesture is intercepted, so
		// this layout's onTouchEvent gets the moves, pinches and ups.
		return ev.getActionMasked() != MotionEvent.ACTION_DOWN;
	}

	// maps an event of this layout into the unscaled coordinates of the painting view
	private MotionEvent toChildEvent(MotionEvent event, boolean toUp)
	{
		// Undoes the view's scale and adds the offset: with scale 2 and offsetX 25, a touch at x
		// 50 maps to 50 / 2 + 25 = 50.
		float dx = event.getX() / paintingView.getScaleX() + offsetX;
		float dy = event.getY() / paintingView.getScaleY() + offsetY;

		// With toUp set, the action becomes ACTION_UP to close the child's stroke; the new event
		// carries a single pointer at the first pointer's mapped position.
		return MotionEvent.obtain(
				event.getDownTime(),
				event.getEventTime(),
				toUp ? MotionEvent.ACTION_UP : event.getAction(),
				dx,
				dy,
				event.getMetaState());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (paintingView == null)
				{
					paintingView = findViewById(R.id.painting_view);
				}
				// A stroke is forwarded only when ViewTouchUtil.isTouchInside reports false for
				// this down.
				if (!ViewTouchUtil.isTouchInside(paintingView, event))
				{
					dragging = true;
					// Child-local x is width / 2 plus the distance from the view's visual centre
					// divided by the scale; with width 100, left 0, no translation and scale 2,
					// the offset is 50 - 50 / 2 = 25.
					offsetX = paintingView.getWidth() / 2f - (paintingView.getLeft() + paintingView.getTranslationX() + paintingView.getWidth() / 2f) / paintingView.getScaleX();
					offsetY = paintingView.getHeight() / 2f - (paintingView.getTop() + paintingView.getTranslationY() + paintingView.getHeight() / 2f) / paintingView.getScaleX();
					paintingView.onTouchEvent(toChildEvent(event, false));
				}
				// Returning true keeps the rest of the gesture coming to this layout.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1)
				{
					// When a second finger arrives, the forwarded stroke is ended with an up
					// event, and the pinch takes over.
					if (dragging)
					{
						paintingView.onTouchEvent(toChildEvent(event, true));
						dragging = false;
					}
				}
				else
				{
					if (dragging)
					{
						paintingView.onTouchEvent(toChildEvent(event, false));
					}
					// Single-finger moves are only forwarded and never zoom or pan.
					return false;
				}
				float dx = event.getX(0) - event.getX(1);
				float dy = event.getY(0) - event.getY(1);
				if (paintingView == null)
				{
					paintingView = findViewById(R.id.painting_view);
				}
				if (!scaling)
				{
					// The first pinch move records the baseline: the starting scale, finger
					// distance, finger midpoint, and the pivot, which is the midpoint's distance
					// from the view's visual centre in unscaled pixels.
					startScale = paintingView.getScaleX();
					startDistance = Math.sqrt(dx * dx + dy * dy);
					focusX = (event.getX(0) + event.getX(1)) / 2;
					focusY = (event.getY(0) + event.getY(1)) / 2;

					// 1. (focus - (translation + width / 2 + pos)) / startScale = dist_x
					pivotX = (focusX - (paintingView.getTranslationX() + paintingView.getWidth() / 2f + paintingView.getLeft())) / startScale;
					pivotY = (focusY - (paintingView.getTranslationY() + paintingView.getHeight() / 2f + paintingView.getTop())) / startScale;
					startTranslationX = paintingView.getTranslationX();
					startTranslationY = paintingView.getTranslationY();
					scaling = true;
				}
				else
				{
					double distance = Math.sqrt(dx * dx + dy * dy);
					// The new scale is the starting scale times the change in finger distance,
					// kept between 1 and 6.
					float scale = (float) (distance / startDistance) * startScale;
					if (scale < 1)
					{
						// Hitting a limit clears scaling, so the next move takes a new baseline
						// from the clamped scale.
						scaling = false;
						scale = 1;
					}
					else if (scale > 6)
					{
						scaling = false;
						scale = 6;
					}
					paintingView.setScaleX(scale);
					paintingView.setScaleY(scale);
					// Follows the fingers' midpoint and shifts by pivot × (startScale - scale), so
					// the content under the focus stays put: pivot 30 with scale going from 1 to 2
					// shifts the view by -30.
					paintingView.setTranslationX((event.getX(0) + event.getX(1)) / 2 - focusX + startTranslationX + pivotX * (startScale - scale));
					paintingView.setTranslationY((event.getY(0) + event.getY(1)) / 2 - focusY + startTranslationY + pivotY * (startScale - scale));
				}
				return true;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Lifting any finger ends both the forwarded stroke and the pinch, so a later
				// pinch starts from a fresh baseline.
				if (dragging)
				{
					paintingView.onTouchEvent(toChildEvent(event, true));
				}
				dragging = false;
				scaling = false;
				return false;
		}
		return false;
	}
}

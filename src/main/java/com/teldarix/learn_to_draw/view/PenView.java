/*
 * Draws one pen or eraser as a tip that slides up out of a round white base when opened and back
 * down when closed. init decodes the layer bitmaps for the configured pen type. onMeasure makes
 * the view two thirds as wide as it is tall and calls buildBitmaps, which stacks the tip layers
 * and composes frameBitmap through setPenOffset. show and hide animate penOffset with an
 * ObjectAnimator whose setter repaints frameBitmap under the view's lock, which onDraw also takes
 * before copying it to the screen. Clicking a closed pen logs an analytics event and asks the
 * RequestListener to start the animation.
 */
package com.teldarix.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.teldarix.learn_to_draw.widget.PenEnum;
import com.umeng.analytics.MobclickAgent;

import howtodraw.learntodraw.glow.joy.R;

public class PenView extends View implements View.OnClickListener, Animator.AnimatorListener
{

	/**
	 * penCanvas draws into frameBitmap, the image onDraw shows; tipCanvas draws into tipBitmap,
	 * which holds the bottom, tinted colour and top layers stacked; colorCanvas draws into
	 * colorBitmap, a mutable copy of the colour layer.
	 */
	private Canvas penCanvas;
	private Canvas tipCanvas;
	private Canvas colorCanvas;
	private Bitmap frameBitmap;
	private Bitmap tipBitmap;
	private Bitmap colorBitmap;
	private Bitmap bottomBitmap;
	private Bitmap topBitmap;
	private Rect bounds;
	private RectF arcRect;

	private Bitmap eraserBitmap;
	private Paint fillPaint;
	private Paint clearPaint;
	private int color;

	/**
	 * Vertical shift of the tip inside the frame: 0 shows it fully, and penHeight - penWidth
	 * lowers it to the hidden position.
	 */
	private float penOffset;

	private ObjectAnimator offsetAnimator;
	private boolean isEraser;
	/**
	 * show and hide flip this as soon as the animation starts, not when it ends; onClick and
	 * setColor check it.
	 */
	private boolean isOpen = false;
	private PenEnum penType;

	private int topMargin;
	private RequestListener requestListener;

	private int penWidth;
	private int penHeight;
	private RectF destRect;

	public PenView(Context context)
	{
		this(context, null);
	}

	public PenView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PenView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr)
	{
		color = Color.BLACK;
		TypedArray ta = context.obtainStyledAttributes(attrs, com.teldarix.learn_to_draw.R.styleable.PenView, defStyleAttr, 0);
		if (ta != null)
		{
			int N = ta.getIndexCount();
			for (int i = 0; i < N; ++i)
			{
				int attr = ta.getIndex(i);
				// attribute 0 is the pen colour, attribute 1 the pen name
				switch (attr)
				{
					case R.styleable.PenView_penColor:
						color = ta.getColor(ta.getIndex(i), Color.BLACK);
						break;
					case R.styleable.PenView_penName:
						penType = PenEnum.getPenEnum(ta.getString(ta.getIndex(i)));
						break;
				}
			}
			ta.recycle();
		}

		// With no recognised pen name the view is removed from layout and no layer bitmaps are
		// decoded.
		if (penType == null)
		{
			setVisibility(GONE);
		}
		else
		{
			if (penType != PenEnum.Eraser)
			{
				isEraser = false;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), penType.getColorResId());
				// The decoded resource is copied into a mutable ARGB_8888 bitmap so it can be
				// tinted in place with SRC_IN.
				colorBitmap  = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
				colorCanvas = new Canvas(colorBitmap);
				colorCanvas.drawBitmap(bitmap,0,0,null);
				topBitmap = BitmapFactory.decodeResource(getResources(), penType.getTopResId());
			}
			else
			{
				isEraser = true;
			}
			// The eraser has a bottom layer too, and this layer alone sets the size of tipBitmap.
			bottomBitmap = BitmapFactory.decodeResource(getResources(), penType.getBottomResId());

		}
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
		setOnClickListener(this);
	}


	private void buildBitmaps()
	{
		// The tip is as wide as the bottom layer and 1.5 times as tall, so an 80 px wide layer
		// gives an 80 × 120 tip.
		tipBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getWidth() * 3 / 2, Bitmap.Config.ARGB_8888);
		tipCanvas = new Canvas(tipBitmap);
		bounds = new Rect(0, 0, tipBitmap.getWidth(), tipBitmap.getHeight());

		tipCanvas.drawBitmap(bottomBitmap, 0.0f, 0.0f, null);
		// A square of side penWidth at the bottom of the view, for the white disc that forms the
		// base; a height of 300 and width of 200 give (0, 100, 200, 300).
		arcRect = new RectF(0, penHeight - penWidth, penWidth, penHeight);
		clearPaint = new Paint(fillPaint);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Mask half a pen width tall: it is filled black, then the lower half of a circle of
		// diameter penWidth, centred on its top edge, is cleared, leaving only the two bottom
		// corners opaque.
		eraserBitmap = Bitmap.createBitmap(penWidth, penWidth / 2, Bitmap.Config.ARGB_8888);
		Canvas eraserCanvas = new Canvas(eraserBitmap);
		eraserCanvas.drawColor(Color.BLACK);
		RectF e_arcRect = new RectF(0, -penWidth / 2, penWidth, penWidth / 2);
		eraserCanvas.drawOval(e_arcRect, clearPaint);
		frameBitmap = Bitmap.createBitmap(penWidth, penHeight, Bitmap.Config.ARGB_8888);
		penCanvas = new Canvas(frameBitmap);
		penCanvas.drawArc(arcRect, 0, 360, true, fillPaint);
		penCanvas.drawBitmap(tipBitmap, 0, penOffset + topMargin, null);


		// With DST_OUT the mask's opaque corners erase what lies beneath them, so the lower half
		// of the base is cut to the disc's round outline.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		penCanvas.drawBitmap(eraserBitmap, 0, penHeight - penWidth / 2, clearPaint);

		if (!isEraser)
		{
			// SRC_IN keeps colorBitmap's alpha and replaces its colour with the pen colour; the
			// tinted layer then sits between the bottom and top layers.
			colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
			tipCanvas.drawBitmap(colorBitmap, 0, 0, null);
			tipCanvas.drawBitmap(topBitmap, 0, 0, null);
		}
		// Starts in the hidden position and recomposes the frame with the tinted tip.
		setPenOffset(penHeight - penWidth);
	}

	private void animateOffset(boolean show)
	{
		float end = 0;
		int time = 0;
		if (!show)
		{
			end = penHeight - penWidth;
			// Duration scales the remaining distance against 100 ms for full travel: with a range
			// of 100, hiding from offset 40 takes (100 - 40) / 100 * 100 = 60 ms, and showing from
			// 40 takes 40 ms.
			time = (int) ((end - penOffset) / end * 100);
		}
		else
		{
			time = (int) (penOffset / (penHeight - penWidth) * 100);
		}
		// A running animation is cancelled so two animators do not both write penOffset.
		if (offsetAnimator != null)
		{
			offsetAnimator.cancel();
		}
		// The "penOffset" property is driven through setPenOffset, so each animation frame
		// repaints the frame bitmap.
		offsetAnimator = ObjectAnimator.ofFloat(this, "penOffset", penOffset, end);
		offsetAnimator.setDuration(time);
		offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		offsetAnimator.addListener(this);
		offsetAnimator.start();
	}

	@Override
	public void onClick(View v)
	{
		// Only a closed pen reacts; requestListener must be set before such a click, and its
		// boolean result is not used here.
		if (!isOpen)
		{
			MobclickAgent.onEvent(getContext(), penType.getUmengId());
			requestListener.onRequestAnimationStart(penType, this);
		}
	}

	public boolean hide()
	{
		// The return value tells the caller whether the state changed; a call while already closed
		// does nothing.
		if (isOpen)
		{
			animateOffset(false);
			isOpen = false;
			return true;
		}
		return false;
	}

	public boolean show()
	{
		// Returns false without animating when the pen is already open.
		if (!isOpen)
		{
			animateOffset(true);
			isOpen = true;
			return true;
		}
		return false;
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		// Takes the same lock as setPenOffset so frameBitmap is not copied while it is being
		// redrawn under that lock.
		synchronized (PenView.this)
		{
			canvas.drawBitmap(frameBitmap, 0, 0, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the height spec is read; the width is two thirds of it, so 300 gives 200.
		int dim = MeasureSpec.getSize(heightMeasureSpec);
		int width = (dim * 2 / 3);
		if (dim != penHeight || width != penWidth)
		{
			penHeight = dim;
			penWidth = width;
		}
		setMeasuredDimension(penWidth, penHeight);
		// Every measure pass rebuilds all layers, which also puts the pen back in the hidden
		// position.
		buildBitmaps();
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		// A colour change while closed is dropped; the stored colour stays as it was.
		if (!isOpen)
		{
			return;
		}
		this.color = color;
		if (!isEraser)
		{
			colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
			// The tip is cleared and its three layers restacked with the new tint, so no earlier
			// tint stays underneath.
			tipCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			tipCanvas.drawBitmap(bottomBitmap, 0, 0, null);
			tipCanvas.drawBitmap(colorBitmap, 0, 0, null);
			tipCanvas.drawBitmap(topBitmap, 0, 0, null);
		}
		// Recomposes the frame at the current offset so the new colour appears without moving the
		// tip.
		setPenOffset(penOffset);
	}

	public void setPenOffset(float offset)
	{
		this.penOffset = offset;
		synchronized (PenView.this)
		{
			// Before the bitmaps exist they are built from the current view size; buildBitmaps
			// ends by calling this method with the hidden offset, which replaces the requested
			// one.
			if (penCanvas == null)
			{
				penWidth = getWidth();
				penHeight = getHeight();
				buildBitmaps();
				return;
			}
			int top = (int) (offset + topMargin);
			// 1. 清空画布并绘制弧形的笔头
			penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			penCanvas.drawArc(arcRect, 0, 360, true, fillPaint);
			// The whole tip bitmap is stretched to the frame's size and drawn topMargin below the
			// offset, so offset 0 places its top edge topMargin from the top of the view.
			destRect = new RectF(0, top, frameBitmap.getWidth(), top + frameBitmap.getHeight());
			penCanvas.drawBitmap(tipBitmap, bounds, destRect, null);

			// 2. 绘制擦除的区域
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			// The corner mask is applied again because the tip was just redrawn over the base.
			penCanvas.drawBitmap(eraserBitmap, 0, penHeight - penWidth / 2, clearPaint);
		}
		invalidate();
	}

	@Override
	public void onAnimationStart(Animator animation)
	{

	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{

	}

	public void setRequestListener(RequestListener requestListener)
	{
		this.requestListener = requestListener;
	}

	/**
	 * onClick calls this for a closed pen, passing the pen type and this view.
	 */
	public interface RequestListener
	{
		 boolean onRequestAnimationStart(PenEnum penType, PenView penView);
	}


}

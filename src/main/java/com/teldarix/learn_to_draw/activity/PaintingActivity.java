/*
 * Runs one drawing session: the user first traces an outline step by step in draw mode, then fills
 * it in color mode, and finally saves the result. The painting view reports events through
 * listener callbacks, and the activity answers by toggling the next-step, skip, undo, redo, camera
 * and to-color controls. A handler on the main thread carries the timed events: the start button's
 * repeating jump, the switch into color mode and the end of a save. Saving runs on a worker thread
 * that writes the PNG, the layer bitmaps and the shared name map, then posts back so the rating
 * and save dialogs open on the main thread.
 */
package com.teldarix.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.teldarix.learn_to_draw.AppFlags;
import com.teldarix.learn_to_draw.AppConfig;
import com.teldarix.learn_to_draw.ads.AdController;
import com.teldarix.learn_to_draw.ads.BannerAdHelper;
import com.teldarix.learn_to_draw.brush.ChuSeXian;
import com.teldarix.learn_to_draw.brush.Crayon;
import com.teldarix.learn_to_draw.brush.Eraser;
import com.teldarix.learn_to_draw.dialog.TextDialog;
import com.teldarix.learn_to_draw.dialog.SaveDialog;
import com.teldarix.learn_to_draw.util.CacheManager;
import com.teldarix.learn_to_draw.util.ImageLoader;
import com.teldarix.learn_to_draw.util.ShareUtil;
import com.teldarix.learn_to_draw.util.SvgMapStore;
import com.teldarix.learn_to_draw.view.ColorSelectorView;
import com.teldarix.learn_to_draw.view.PaintingView;
import com.teldarix.learn_to_draw.view.PenView;
import com.teldarix.learn_to_draw.widget.AnimatorEndListener;
import com.teldarix.learn_to_draw.widget.PenEnum;
import com.ixtafen.shared_preferences.SpHelper;
import com.umeng.analytics.MobclickAgent;

import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the listener for pen views, the painting view, the color selector and its own to-color
 * click, and as the callback of mHandler, so all these events meet in one shared set of flags.
 */
public class PaintingActivity extends BaseActivity implements PenView.RequestListener, PaintingView.PaintingListener,
        ColorSelectorView.OnColorChangeListener, View.OnClickListener, Handler.Callback {

    private static final String TAG = "PaintingActivity";
    /**
     * Message codes handled in handleMessage; START_COLOR, AFTER_SAVED and JUMP_ANIMATOR are sent
     * from this class, and FINISH dismisses the progress dialog and closes the screen.
     */
    public static final int START_COLOR = 3, AFTER_SAVED = 4, JUMP_ANIMATOR = 5, FINISH = 6;
    private PaintingView mPaintingView;
    private ColorSelectorView mColorSelectorView;
    private ProgressDialog mProgressDialog;
    /**
     * colorMode is the mode requested by the intent and stays fixed, while startColor follows the
     * mode currently shown; saved is cleared by every finished stroke and set after a save, and
     * beforeStart stays true in draw mode until the start button is first tapped, letting back
     * leave without asking.
     */
    private boolean colorMode, saved = false, beforeStart = true, startColor = false;
    private int resId;
    /**
     * resName keys the list in the saved name map for a new work; painting is the name of an
     * existing work, or null until the first save assigns one.
     */
    private String resName, painting;
    private Handler mHandler = new Handler(this);
    private PenView curPen;
    private Set<PenView> penSet;
    private boolean showJumpAnimator = true;
    /**
     * Jump counter with three regimes: far below zero, the ++ check in jumpUpAnimator never
     * reaches 3, so the start button jumps until showJumpAnimator is cleared; onComeToColor resets
     * it to 0 for exactly three jumps; any value at or above zero, such as the 1000 set by
     * back_to_draw, makes onComeToColor show the to-color icon instead of the button.
     */
    private int jumpConuter = -100000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting);
        mBanner = new BannerAdHelper(this, findViewById(R.id.banner_container));
        // One listener serves all six toolbar buttons; each case that sets event is reported to
        // analytics after the switch, and skip_to_end sets none.
        View.OnClickListener listener = (view) -> {
            String event = null;
            switch (view.getId()) {
                case R.id.back_to_draw:
                    // In color mode this button returns to draw mode: jumpConuter 1000 forces the
                    // icon path in onComeToColor, and commitTrackLayer runs before it. In draw
                    // mode it behaves like the system back key, save prompt included.
                    if (startColor) {
                        jumpConuter = 1000;
                        changeColorMode(false);
                        mPaintingView.commitTrackLayer();
                        onComeToColor();
                        event = "back_to_draw";
                    } else {
                        onBackPressed();
                        event = "back_to_list";
                    }
                    break;
                case R.id.skip_to_end:
                    // Both step controls are hidden before the view is told to stop, so no further
                    // step can be requested.
                    view.setVisibility(View.INVISIBLE);
                    findViewById(R.id.nextstep).setVisibility(View.INVISIBLE);
                    mPaintingView.stopSvgDrawing();
                    break;
                case R.id.nextstep:
                    // The first tap only turns the start button into the next-step button and
                    // stops its jump loop. Every tap, first or later, then hides the button, shows
                    // skip and calls pauseColoring; the button comes back only when the view calls
                    // showNextStep.
                    if (beforeStart) {
                        beforeStart = false;
                        TextView tv = findViewById(R.id.nextstep);
                        tv.setText(R.string.next_step);
                        if (AppConfig.getBooleanOrDefault("shadow", false)) {
                            // Above Jelly Bean the layout's own shadow radius and offsets are kept
                            // and only the color changes; older devices get a fixed radius of 5
                            // with no offset.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                tv.setShadowLayer(tv.getShadowRadius(), tv.getShadowDx(), tv.getShadowDy(), AppConfig.getInt("next_step_shadow_color"));
                            } else {
                                tv.setShadowLayer(5, 0, 0, AppConfig.getInt("next_step_shadow_color"));
                            }
                        }
                        tv.setBackgroundResource(R.drawable.btn_nextstep_selector);
                        showJumpAnimator = false;
                        event = "start_draw";
                    } else {
                        event = "next_step";
                    }
                    findViewById(R.id.skip_to_end).setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                    mPaintingView.pauseColoring();
                    break;
                case R.id.redo:
                    // The view's return code picks the icon updates: 1 disables redo, 2 also
                    // enables undo, 3 only enables undo; any other value leaves both icons alone.
                    switch (mPaintingView.redo()) {
                        case 1:
                            ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_disable);
                            break;
                        case 2:
                            ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_selector);
                            ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_disable);
                            break;
                        case 3:
                            ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_selector);
                            break;
                    }
                    event = "redo";
                    break;
                case R.id.undo:
                    // Mirror of redo: 1 disables undo, 2 also enables redo, 3 only enables redo.
                    switch (mPaintingView.undo()) {
                        case 1:
                            ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_disable);
                            break;
                        case 2:
                            ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_disable);
                            ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_selector);
                            break;
                        case 3:
                            ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_selector);
                            break;
                    }
                    event = "undo";
                    break;
                case R.id.camera:
                    event = "camera";
                    showScreenshot();
                    break;
            }
            if (event != null) {
                MobclickAgent.onEvent(PaintingActivity.this, event);
            }
        };
        findViewById(R.id.undo).setOnClickListener(listener);
        findViewById(R.id.redo).setOnClickListener(listener);
        findViewById(R.id.camera).setOnClickListener(listener);
        findViewById(R.id.nextstep).setOnClickListener(listener);
        findViewById(R.id.skip_to_end).setOnClickListener(listener);
        findViewById(R.id.back_to_draw).setOnClickListener(listener);
        // The camera stays disabled until onDrawOver reports the first finished stroke, so the
        // camera button does nothing before then.
        findViewById(R.id.camera).setEnabled(false);
        mPaintingView = findViewById(R.id.painting_view);
        // A missing colorMode extra means color mode, and a missing resId means 0.
        colorMode = getIntent().getBooleanExtra("colorMode", true);
        resId = getIntent().getIntExtra("resId", 0);
        resName = getIntent().getStringExtra("resName");
        painting = getIntent().getStringExtra("painting");
        initToolBar();

        // A work opened directly in color mode has no start phase. With resId 0 it must name a
        // stored painting: with neither, the activity finishes; with only a painting name, that
        // painting is loaded into the view.
        if (colorMode) {
            beforeStart = false;
            if (resId == 0 && painting == null) {
                finish();
            } else if (resId == 0) {
                mPaintingView.setPainting(painting);
            }
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        }
        resetTools(colorMode);
        mPaintingView.setColorMode(colorMode);
        mPaintingView.setSvgResId(resId);
        mPaintingView.setPaintingListener(this);
        // text shadow of the start button
        TextView tv = findViewById(R.id.nextstep);
        if (AppConfig.getBooleanOrDefault("shadow", false)) {
            Log.i(TAG, "onCreate: shadow");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                tv.setShadowLayer(tv.getShadowRadius(), tv.getShadowDx(), tv.getShadowDy(), AppConfig.getInt("start_shadow_color"));
            } else {
                tv.setShadowLayer(5, 0, 0, AppConfig.getInt("start_shadow_color"));
            }
        }

        if (colorMode) {
            changeColorMode(true);
        }
        // resId -1 gets no start button and no jump; every other id starts the jump loop one
        // second after creation.
        if (resId == -1) {
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        } else {
            mHandler.sendEmptyMessageDelayed(JUMP_ANIMATOR, 1000);
        }

        AdController.setActive(true);
    }

    /**
     * Gathers every pen into penSet and registers this activity as their request listener; each
     * child of pen_linear is cast to PenView, and the set drops a pen added twice.
     */
    private void initToolBar() {
        penSet = new HashSet<>();
        LinearLayout linearLayout = findViewById(R.id.pen_linear);
        for(int i = 0; i < linearLayout.getChildCount(); ++i) {
            penSet.add((PenView) linearLayout.getChildAt(i));
        }
        penSet.add(findViewById(R.id.draw_pen_1));
        penSet.add(findViewById(R.id.draw_pen_2));
        for (PenView penView : penSet) {
            penView.setRequestListener(this);
        }
        final ViewSwitcher tools = findViewById(R.id.tools);
        tools.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_in));
        tools.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_out));
    }

    /**
     * Picks the first pen and color selector of the given mode, shows the matching tool panel and
     * brush (Crayon for color, ChuSeXian for draw), clears bucket mode and copies the pen's color
     * to the view.
     */
    private void resetTools(boolean colorMode) {
        final ViewSwitcher tools = findViewById(R.id.tools);

        curPen = findViewById(colorMode ? R.id.color_pen_1 : R.id.draw_pen_1);
        mColorSelectorView = findViewById(colorMode ? R.id.color_selector : R.id.color_selector_draw);
        mColorSelectorView.setOnColorChangeListener(this);
        if (colorMode) {
            tools.showNext();
            mPaintingView.setBrushName(Crayon.class.getName());
        } else {
            mPaintingView.setBrushName(ChuSeXian.class.getName());
            tools.showPrevious();
        }
        mPaintingView.setBucketMode(false);
        mPaintingView.setColor(curPen.getColor());
        // A second later the chosen pen receives a click with a null view, as if tapped, so its
        // own selection handling runs after the panel switch.
        tools.postDelayed(new Runnable() {
            @Override
            public void run() {
                curPen.onClick(null);
            }
        }, 1000);
    }

    @Override
    public boolean onRequestAnimationStart(PenEnum type, PenView penView) {
        boolean eraser = false;
        if (type == PenEnum.Eraser) {
            mPaintingView.setEraserMode(eraser = true);
            mPaintingView.setBrushName(Eraser.class.getName());
        } else {
            if (type == PenEnum.Bucket) {
                mPaintingView.setBucketMode(true);
            } else {
                mPaintingView.setBrushName(type.getClsName());
                mPaintingView.setBucketMode(false);
            }
        }
        // every pen is queried for readiness, but the result does not stop the switch
        for (PenView view : penSet) {
            view.hide();
        }
        curPen = penView;
        if (!eraser) {
            mPaintingView.setColor(curPen.getColor());
            mColorSelectorView.changeColor(curPen.getColor());
        }
        curPen.show();
        return false;
    }

    @Override
    public void onColorChange(int color) {
        for (PenView penView : penSet) {
            penView.setColor(color);
        }
        mPaintingView.setColor(color);
    }

    public boolean onHideAnimationEnd(int fromId) {
        curPen.show();
        return false;
    }

    @Override
    public void showNextStep() {
        findViewById(R.id.nextstep).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSkipToEnd() {
        findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (saved || beforeStart) {	// no need to save or has been saved
            super.onBackPressed();
        } else {
            TextDialog.ConfirmDialog builder = new TextDialog.ConfirmDialog(this);
            builder.setTextResId(R.string.is_save_draw);
            builder.setPositiveText(R.string.save);
            builder.setNegativeText(R.string.not_save);
            builder.setButtonListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showScreenshot();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        MobclickAgent.onEvent(PaintingActivity.this, "exit_without_save");
                        PaintingActivity.super.onBackPressed();
                    }

                    dialog.dismiss();
                }
            });
            builder.showDialog();
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case START_COLOR:
                mPaintingView.startColorMode();
                break;
            case AFTER_SAVED:
                mProgressDialog.dismiss();
                // When the rating prompt is due it opens first and the save dialog follows on its
                // dismissal; the flag is cleared so it stays off until the next showScreenshot
                // sets it again.
                if (AppFlags.shouldAskRating) {
                    TextDialog.ConfirmDialog builder = CacheManager.createEvaluateDialog(this);
                    builder.setDismissListener(d -> {
                        showSaveDialog();
                    });
                    builder.showDialog();
                    AppFlags.shouldAskRating = false;
                } else {
                    showSaveDialog();
                }
                saved = true;
                break;
            case JUMP_ANIMATOR:
                jumpUpAnimator();
                break;
            case FINISH:
                mProgressDialog.dismiss();
                finish();
                break;
        }
        return true;
    }

    /**
     * Plays one jump of the start button: translationY keyframes 0, 0, -40, 10, 0 spread over 1000
     * ms, so a 250 ms hold, a 40 px hop up and a small dip. Each end schedules the next jump a
     * second later, so jumps repeat every two seconds while showJumpAnimator stays true.
     */
    private void jumpUpAnimator() {
        if (!showJumpAnimator) {
            return;
        }
        ObjectAnimator jumpAnimator = ObjectAnimator.ofFloat(findViewById(R.id.nextstep), "translationY",
                new float[]{0, 0, -40, 10, 0});
        jumpAnimator.setInterpolator(new AccelerateInterpolator());
        jumpAnimator.setDuration(1000);
        jumpAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessageDelayed(JUMP_ANIMATOR, 1000);
                // After onComeToColor resets the counter to 0, the third end makes it 3: the jump
                // just scheduled is cancelled and the button flies to the to-color icon.
                if (++jumpConuter == 3) {	// jump 3 times
                    mHandler.removeMessages(JUMP_ANIMATOR);
                    hideJumpAnimator();
                }
            }
        });
        jumpAnimator.start();
    }

    /**
     * Shrinks the button into the to-color icon: a 100 ms growth to 1.2 times, then a 200 ms move
     * that carries its center onto the icon's center, fades it to half opacity and scales it down.
     * At the end it is hidden and onComeToColor, with the counter now at 3, shows the icon
     * instead.
     */
    private void hideJumpAnimator() {
        final View toColor = findViewById(R.id.tocolor);
        final View nextStep = findViewById(R.id.nextstep);
        AnimatorSet animatorSet = new AnimatorSet();
        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 1.2f);
        scaleAnimator.setDuration(100);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                nextStep.setScaleX(scale);
                nextStep.setScaleY(scale);
            }
        });
        // Offsets between the two centers, with halves rounded down by integer division; e.g. icon
        // left 20 and width 48 with button left 100 and width 160 give 20 + 24 - 100 - 80 = -136.
        final float translationX = toColor.getLeft() + toColor.getWidth() / 2 - nextStep.getLeft() - nextStep.getWidth() / 2;
        final float translationY = toColor.getTop() + toColor.getHeight() / 2 - nextStep.getTop() - nextStep.getHeight() / 2;
        // Chosen so the scale 1.2 - scaleX * x ends at icon size over button size: with widths 48
        // and 160, scaleX = 1.2 - 0.3 = 0.9 and the final scale is 0.3, i.e. 48 px.
        final float scaleX = 1.2f - (1.0f * toColor.getWidth() / nextStep.getWidth());
        final float scaleY = 1.2f - (1.0f * toColor.getHeight() / nextStep.getHeight());
        final ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setDuration(200);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                nextStep.setTranslationX(translationX * x);
                nextStep.setTranslationY(translationY * x);
                nextStep.setScaleX(1.2f - scaleX * x);
                nextStep.setScaleY(1.2f - scaleY * x);
                nextStep.setAlpha(1 - 0.5f * x);
            }
        });
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showJumpAnimator = false;
                nextStep.setVisibility(View.GONE);
                onComeToColor();
            }
        });
        // The growth finishes before the move starts, so the move begins from scale 1.2.
        animatorSet.play(scaleAnimator).before(moveAnimator);
        animatorSet.start();
    }

    @Override
    public void onComeToColor() {
        if (jumpConuter < 0 && resId != -1) {
            TextView tv = findViewById(R.id.nextstep);
            findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
            tv.setText(R.string.go_coloring);

            if (AppConfig.getBooleanOrDefault("shadow", false)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setShadowLayer(tv.getShadowRadius(), tv.getShadowDx(), tv.getShadowDy(), AppConfig.getInt("go_coloring_shadow_color"));
                } else {
                    tv.setShadowLayer(5, 0, 0, AppConfig.getInt("go_coloring_shadow_color"));
                }
            }
            tv.setBackgroundResource(R.drawable.btn_gocoloring_selector);

            tv.setOnClickListener(this);
            tv.setVisibility(View.VISIBLE);
            showJumpAnimator = true;
            jumpConuter = 0;
            jumpUpAnimator();
        } else {
            ImageView tocolor = findViewById(R.id.tocolor);
            tocolor.setVisibility(View.VISIBLE);
            tocolor.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        showJumpAnimator = false;
        changeColorMode(true);
        MobclickAgent.onEvent(PaintingActivity.this, "to_color");
        findViewById(R.id.tocolor).setOnClickListener(null);
        findViewById(R.id.nextstep).setOnClickListener(null);
        findViewById(R.id.nextstep).setVisibility(View.GONE);
    }

    /**
     * Either direction disables the undo and redo icons, records the mode in startColor, hides the
     * to-color icon in color mode or shows it in draw mode, and retools the panel. Color mode also
     * queues START_COLOR, so startColorMode runs on a later loop pass after this call returns.
     */
    public void changeColorMode(boolean colorMode) {
        ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_disable);
        ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_disable);
        startColor = colorMode;
        View tocolor = findViewById(R.id.tocolor);
        tocolor.setVisibility(colorMode ? View.INVISIBLE : View.VISIBLE);
        resetTools(colorMode);

        if (colorMode) {
            mHandler.sendEmptyMessage(START_COLOR);
            AdController.setActive(true);
        }
    }

    @Override
    public void onDrawOver() {
        saved = false;
        ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_selector);
        ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_disable);
        ((ImageView) findViewById(R.id.camera)).setImageResource(R.drawable.ic_camera_selector);
        findViewById(R.id.camera).setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPaintingView.release();
        // Ends the start button's jump loop: a running jump posts no next one.
        showJumpAnimator = false;
        mHandler.removeMessages(JUMP_ANIMATOR);
    }

    /**
     * The preview comes from composeBitmap with the current layer flag. Positive returns to the
     * painting list in the same mode, negative opens the works screen; both clear the stack above
     * the target and finish. Any other id is a share target that shares images/<painting>.png, the
     * file saveDrawingBitmap writes; without a name or folder the tap is ignored and the dialog
     * stays open.
     */
    private void showSaveDialog() {
        SaveDialog.SaveDialogBuilder builder = new SaveDialog.SaveDialogBuilder(this);
        builder.setPreviewBitmap(mPaintingView.composeBitmap(startColor));
        builder.setListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch(which) {
                    case R.id.dialog_positive:
                        MobclickAgent.onEvent(PaintingActivity.this, "save_new_work");
                        intent = new Intent(PaintingActivity.this, PaintingListActivity.class);
                        intent.putExtra("colorMode", colorMode);
                        break;
                    case R.id.dialog_negative:
                        MobclickAgent.onEvent(PaintingActivity.this, "save_my_work");
                        intent = new Intent(PaintingActivity.this, WorksActivity.class);
                        break;
                    default:
                        if (TextUtils.isEmpty(painting)) {
                            return;
                        }
                        File dir = new File(getFilesDir(), "images");
                        if (!dir.exists()) {
                            return;
                        }
                        ShareUtil.onShareTargetClick(dialog, which, PaintingActivity.this, dir.getAbsolutePath()
                                + File.separator + painting + ".png");
                        return;
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        builder.showDialog();
    }

    public void saveDrawingBitmap() {
        // A new work is named by the current time in milliseconds; a stored one keeps its name, so
        // the save overwrites its files.
        final String title = (painting == null) ? ("" + System.currentTimeMillis()) : painting;
        // Runs off the main thread and ends by setting painting and posting AFTER_SAVED.
        new Thread(new Runnable() {
            public void run() {
                File dir = new File(getFilesDir(), "images");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(dir, title + ".png");
                SvgMapStore.saveBitmap(mPaintingView.composeBitmap(startColor), file);
                // Skipped when getSvgMap returns null. For a new work the path goes to the front
                // of the list under resName, which is created if absent; for an existing one, in
                // every list the matching path moves to the front, stopping at the first match per
                // list. The map is then written to svg_map, created first if missing.
                HashMap<String, ArrayList<String>> svgMap = MainActivity.getSvgMap();
                if (svgMap != null) {
                    if (painting == null) {
                        ArrayList<String> list = svgMap.get(resName);
                        if (list == null) {
                            list = new ArrayList<String>();
                            svgMap.put(resName, list);
                        }
                        list.add(0, file.getAbsolutePath());
                    } else {
                        String path = file.getAbsolutePath();
                        for (String key : svgMap.keySet()) {
                            ArrayList<String> list = svgMap.get(key);
                            for (int i = 0; i < list.size(); ++i) {
                                if (path.equals(list.get(i))) {
                                    list.add(0, list.remove(i));
                                    break;
                                }
                            }
                        }
                    }
                    File mapFile = new File(getFilesDir(), "svg_map");
                    if (!mapFile.exists()) {
                        try {
                            mapFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    SvgMapStore.saveMap(svgMap, mapFile.getAbsolutePath());
                }
                // Layer bitmaps go in a folder named by the title. In color mode the color bitmap
                // goes to "color" and the track bitmap to "track"; in draw mode the names swap. In
                // draw mode with no track bitmap, "color" gets a blank ARGB_8888 bitmap of the
                // color bitmap's size.
                dir = new File(getFilesDir(), title);
                dir.mkdir();
                File track = new File(dir, "track");
                File color = new File(dir, "color");
                SvgMapStore.saveBitmap(mPaintingView.getColorBitmap(), startColor ? color : track);
                if (startColor || mPaintingView.getTrackBitmap() != null) {
                    SvgMapStore.saveBitmap(mPaintingView.getTrackBitmap(), !startColor ? color : track);
                } else {
                    Bitmap colorBitmap = mPaintingView.getColorBitmap();
                    Bitmap bitmap = Bitmap.createBitmap(colorBitmap.getWidth(), colorBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    SvgMapStore.saveBitmap(bitmap, color);
                }
                ImageLoader.getInstance().addImage(file.getAbsolutePath());
                // Storing the title makes later saves reuse this name and lets the share path in
                // showSaveDialog resolve.
                painting = title;
                mHandler.sendEmptyMessage(AFTER_SAVED);
            }
        }).start();
    }

    public void showScreenshot() {
        // Must run before saveDrawingBitmap, because the AFTER_SAVED handler reads
        // AppFlags.shouldAskRating to decide whether the rating dialog comes before the save dialog.
        AppFlags.shouldAskRating = isEvaluate();
        // The progress dialog stays until AFTER_SAVED dismisses it; touches outside do not close
        // it.
        mProgressDialog = new ProgressDialog(PaintingActivity.this);
        mProgressDialog.setMessage(getResources().getString(R.string.saving));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        saveDrawingBitmap();
    }

    /**
     * Counts saves in shared preferences and asks for a rating only on counts 3 << i for i from 0
     * to 5: 3, 6, 12, 24, 48 and 96. E.g. the sixth save gives counter 6 = 3 << 1 and returns
     * true; the seventh matches nothing.
     */
    private boolean isEvaluate() {
        int counter = 1 + SpHelper.getInt(this, "counter", 0);
        SpHelper.putInt(this, "counter", counter);
        int i = 0;
        for (; i < 6 ; i++) {
            if (counter == (3 << i)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * A horizontally scrolling color palette. init reads the color array and layout mode from
 * attributes, then installs the adapter and either a one-row list or a two-row grid. Each item
 * shows its color, and the item at curPos also shows a check mark. A click moves curPos, updates
 * the check marks of every holder created so far and reports the color to the listener.
 * changeColor moves the check to a matching color without reporting it.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import howtodraw.learntodraw.glow.joy.R;

import java.util.HashSet;
import java.util.Set;

public class ColorSelectorView extends RecyclerView {
    private static final String TAG = "ColorSelectorView";

    private OnColorChangeListener mListener;
    private int[] colors = new int[0];
    /**
     * Holds every holder the adapter has created, bound or not; check marks are updated through
     * this set instead of by rebinding, and holders bound later read curPos in bind.
     */
    private Set<ColorViewHolder> mholders;
    /**
     * Index of the checked color; it starts at 0, so the first color is checked until something
     * changes it.
     */
    private int curPos = 0;
    private boolean linearGrid = false;
    /**
     * Set from the height spec in one-row mode only; used as both the width and the height of each
     * item, so the items are square.
     */
    private int height;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.teldarix.learn_to_draw.R.styleable.ColorSelectorView, defStyleAttr, 0);
        int arrayId = R.array.colors1;
        if (a != null) {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                // Only attributes present in the set are visited; absent ones keep the defaults,
                // grid mode and the colors1 array.
                if (a.getIndex(i) == R.styleable.ColorSelectorView_linear) {
                    linearGrid = a.getBoolean(a.getIndex(i), false);
                } else if (a.getIndex(i) == R.styleable.ColorSelectorView_colorArray) {
                    arrayId = a.getResourceId(a.getIndex(i), R.array.colors1);
                }
            }
        }
        a.recycle();

        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        colors = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // An undefined entry becomes 0.
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();

        if (linearGrid) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            setLayoutManager(manager);
        } else {
            // With horizontal orientation the span count is the number of rows, so items fill
            // columns top to bottom: items 0 and 1 go in the first column, 2 and 3 in the second.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanCount(2);
            manager.setOrientation(GridLayoutManager.HORIZONTAL);
            setLayoutManager(manager);
        }

        setOverScrollMode(OVER_SCROLL_NEVER);

        mholders = new HashSet<>(colors.length);
        setAdapter(new ColorAdapter());
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    /**
     * 按位置选中颜色并回调
     */
    private void changeColorByPos(int position) {
        curPos = position;
        for (ColorViewHolder holder : mholders) {
            holder.updateChecked(position);
        }

        mListener.onColorChange(colors[position]);
    }

    /**
     * 改变显示颜色，匹配colors
     */
    public void changeColor(int newColor) {
        // Takes the first matching color. With no match, curPos keeps its previous value, and that
        // item is scrolled to and checked again. The listener is not called.
        for (int i = 0; i < colors.length; i++) {
            if (newColor == colors[i]) {
                curPos = i;
                break;
            }
        }
        smoothScrollToPosition(curPos);
        for (ColorViewHolder holder : mholders) {
            holder.updateChecked(curPos);
        }
    }

    private class ColorAdapter extends Adapter<ColorViewHolder> {
        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.color_item, parent, false);
            view.setLayoutParams(linearGrid ? new LayoutParams(height,height) : new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            ColorViewHolder holder = new ColorViewHolder(view);
            mholders.add(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Adapter position from the last bind, used by clicks and by the check mark update.
         */
        private int position;
        private ColorView colorView;
        private ImageView checkedView;

        public ColorViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            colorView = view.findViewById(R.id.color_view);
            checkedView = view.findViewById(R.id.color_checked);
        }

        public void bind(int position) {
            this.position = position;
            colorView.setColor(colors[position]);
            checkedView.setVisibility(position == curPos ? VISIBLE : INVISIBLE);
        }

        public void updateChecked(int pos) {
            checkedView.setVisibility(position == pos ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            changeColorByPos(position);
        }
    }

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(linearGrid){
            height = MeasureSpec.getSize(heightMeasureSpec);
        }else {
            // Grid mode fixes the size using h per cell: two cells high and colors.length / 2
            // cells wide, with integer division. With 9 colors and h = 132 px the width is 132 * 9
            // / 2 = 594, four and a half columns, while the grid needs five, so the rest scrolls.
            int h = getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
            setMeasuredDimension(h * colors.length / 2, h * 2);
        }
    }
}

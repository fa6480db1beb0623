/*
 * Lists the drawings of the R.array.drawings resource in a two-column grid of 300-pixel thumbnails
 * under a banner ad. Outside colour mode it adds the blank canvas as the last item. A tap looks up
 * the drawing's entry name in MainActivity's map of saved works. With none, PaintingActivity
 * starts at once; otherwise a dialog chooses between the first saved work and a fresh start. Both
 * paths end in openPainting, so the extras colorMode, resId, resName and painting are set the same
 * way each time.
 */
package com.teldarix.learn_to_draw.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.learn_to_draw.ads.BannerAdHelper;
import com.teldarix.learn_to_draw.dialog.DialogHelper;
import com.teldarix.learn_to_draw.fill.SvgPainter;
import com.teldarix.learn_to_draw.fluorescence_christmas.ListItemImageView;

import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The drawings to learn or to colour (extra colorMode), and last, to learn only, the blank canvas
 * (resId -1): colouring mode opens a drawing or a saved painting.
 */
public class PaintingListActivity extends BaseActivity {

    private static final int THUMBNAIL_SIZE = 300;
    private boolean colorMode;
    /**
     * One resource id per grid position; -1 marks the blank canvas.
     */
    private int[] resIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_list);
        mBanner = new BannerAdHelper(this, findViewById(R.id.banner_container));
        colorMode = getIntent().getBooleanExtra("colorMode", false);

        TypedArray drawings = getResources().obtainTypedArray(R.array.drawings);
        // Outside colour mode there is one extra slot for the blank canvas: 12 drawings give 13
        // entries, and the last one is at index 12.
        resIds = new int[drawings.length() + (colorMode ? 0 : 1)];
        for (int i = 0; i < drawings.length(); i++) {
            // An entry that is not a resource reads as 0.
            resIds[i] = drawings.getResourceId(i, 0);
        }
        if (!colorMode) {
            resIds[drawings.length()] = -1;
        }
        drawings.recycle();

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new DrawingAdapter());
    }

    private String getResName(int resId) {
        // -1 is no resource, so it gets its own name; getResourceEntryName would throw for it.
        return resId == -1 ? "blank" : getResources().getResourceEntryName(resId);
    }

    /**
     * A drawing with saved works asks whether to continue the newest one or to start anew.
     */
    private void onDrawingClick(int resId) {
        String resName = getResName(resId);
        HashMap<String, ArrayList<String>> svgMap = MainActivity.getSvgMap();
        // A missing map or a missing name both count as no saved works.
        ArrayList<String> works = svgMap == null ? null : svgMap.get(resName);
        if (works == null || works.isEmpty()) {
            openPainting(resId, resName, null);
            return;
        }
        DialogHelper.AlertDialogBuilder builder = new DialogHelper.AlertDialogBuilder(this);
        builder.setListener((dialog, which) -> {
            dialog.dismiss();
            if (which == R.id.continue_) {
                String name = new File(works.get(0)).getName();
                // Passes the work's file name without its extension, with resId 0 in place of the
                // drawing: images/cat_3.png gives cat_3. The name must contain a dot.
                openPainting(0, resName, name.substring(0, name.lastIndexOf('.')));
            } else {
                openPainting(resId, resName, null);
            }
        });
        builder.showDialog();
    }

    /**
     * A saved painting always opens for colouring.
     */
    private void openPainting(int resId, String resName, String painting) {
        Intent intent = new Intent(this, PaintingActivity.class);
        intent.putExtra("colorMode", colorMode || painting != null);
        intent.putExtra("resId", resId);
        intent.putExtra("resName", resName);
        intent.putExtra("painting", painting);
        startActivity(intent);
    }

    private class DrawingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ListItemImageView view = new ListItemImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int resId = resIds[position];
            Bitmap bitmap;
            if (resId == -1) {
                // The blank item's thumbnail is a plain square in the canvas colour rather than a
                // rendered SVG.
                bitmap = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(ContextCompat.getColor(PaintingListActivity.this, R.color.canvas_color));
            } else {
                bitmap = SvgPainter.renderSvg(PaintingListActivity.this, resId, THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);
            }
            ((ListItemImageView) holder.itemView).setImageBitmap(bitmap);
            holder.itemView.setOnClickListener(v -> onDrawingClick(resId));
        }

        @Override
        public int getItemCount() {
            // Counts the blank canvas too, when it was added.
            return resIds.length;
        }
    }
}

/*
 * Lists the PNG files in the app's files/images folder in one column under a banner ad. The list
 * is rebuilt in every onStart, so works saved since the last visit show up when the screen comes
 * back. Each row takes its bitmap from the shared ImageLoader cache by absolute path. Tapping an
 * image opens PaintingActivity in colour mode on that work's base name. The share button hands the
 * work's path to ShareUtil through a ShareDialog.
 */
package com.teldarix.learn_to_draw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.learn_to_draw.ads.BannerAdHelper;
import com.teldarix.learn_to_draw.dialog.ShareDialog;
import com.teldarix.learn_to_draw.fluorescence_christmas.WorkItemImageView;
import com.teldarix.learn_to_draw.util.ImageLoader;
import com.teldarix.learn_to_draw.util.ShareUtil;

import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved works (files/images/*.png), newest first: a tap goes on colouring the work, its share
 * button shares it.
 */
public class WorksActivity extends BaseActivity {

    private final List<File> works = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
        mBanner = new BannerAdHelper(this, findViewById(R.id.banner_container));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared first so that repeated onStart calls don't add the same files twice.
        works.clear();
        // listFiles gives null when the folder does not exist yet, for example before the first
        // save.
        File[] files = new File(getFilesDir(), "images").listFiles((dir, name) -> name.endsWith(".png"));
        if (files != null) {
            works.addAll(Arrays.asList(files));
        }
        // Newest modification time comes first, and ties go by name descending. Times 200 and 100
        // put the 200 file first; equal times put b.png before a.png.
        works.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
        // The whole list was replaced, so every row is bound again.
        adapter.notifyDataSetChanged();
    }

    private void openWork(File work) {
        Intent intent = new Intent(this, PaintingActivity.class);
        intent.putExtra("colorMode", true);
        // Drops the four-character .png suffix that the filter guarantees: cat_3.png gives cat_3.
        intent.putExtra("painting", work.getName().substring(0, work.getName().length() - ".png".length()));
        startActivity(intent);
    }

    private void shareWork(File work) {
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(this);
        builder.setButtonListener((dialog, which) -> ShareUtil.onShareTargetClick(dialog, which, this, work.getAbsolutePath()));
        builder.showDialog();
    }

    private class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            File work = works.get(position);
            WorkItemImageView image = holder.itemView.findViewById(R.id.work_image);
            // Decodes on a cache miss, which gives null for an unreadable file.
            image.setImageBitmap(ImageLoader.getInstance().getImage(work.getAbsolutePath()));
            image.setOnClickListener(v -> openWork(work));
            holder.itemView.findViewById(R.id.share).setOnClickListener(v -> shareWork(work));
        }

        @Override
        public int getItemCount() {
            return works.size();
        }
    }
}

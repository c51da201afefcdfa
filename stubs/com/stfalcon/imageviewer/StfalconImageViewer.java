// Stand-in for the StfalconImageViewer library (a full-screen dialog that pages through images
// loaded by the app's loader), written from this app's calls; not the real library.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.imageviewer.loader.ImageLoader;

/**
 * Builds a full-screen dialog with a horizontal, snapping RecyclerView that loads each image
 * through the app's loader, and shows it from Builder.show(). If transitionFrom has already been
 * laid out, the pager grows from that view's centre over 250 ms. Unlike the library, this stub
 * does not let images be pinch-zoomed or swiped away to close.
 */
public class StfalconImageViewer<T> {

    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> b) {
        Context ctx = b.context;
        dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        RecyclerView pager = new RecyclerView(ctx);
        pager.setBackgroundColor(b.backgroundColor);
        pager.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(iv) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                b.loader.loadImage((ImageView) holder.itemView, b.images[position]);
            }

            @Override
            public int getItemCount() {
                return b.images.length;
            }
        });
        dialog.setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The viewer grows out of the thumbnail it was opened from.
        ImageView from = b.transitionFrom;
        if (from != null && from.getWidth() > 0) {
            int[] loc = new int[2];
            from.getLocationOnScreen(loc);
            int w = ctx.getResources().getDisplayMetrics().widthPixels;
            int h = ctx.getResources().getDisplayMetrics().heightPixels;
            ScaleAnimation grow = new ScaleAnimation((float) from.getWidth() / w, 1f, (float) from.getHeight() / h, 1f,
                    loc[0] + from.getWidth() / 2f, loc[1] + from.getHeight() / 2f);
            grow.setDuration(250);
            pager.startAnimation(grow);
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final T[] images;
        private final ImageLoader<T> loader;
        private int backgroundColor = Color.BLACK;
        private ImageView transitionFrom;

        public Builder(Context context, T[] images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public Builder<T> withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            this.transitionFrom = imageView;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}

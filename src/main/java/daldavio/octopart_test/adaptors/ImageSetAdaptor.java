/*
 * Shows image sets as rows, each with the credit text and the image at its valid asset's URL.
 * Tapping an image opens that URL with ACTION_VIEW through the stored context, so setContext must
 * be called before any tap. The list passed to the constructor is used directly and only grows
 * through add and addAll.
 */
package daldavio.octopart_test.adaptors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import daldavio.octopart_test.R;
import daldavio.octopart_test.models.Asset;
import daldavio.octopart_test.models.ImageSet;

import java.util.ArrayList;
import java.util.List;

public class ImageSetAdaptor extends RecyclerView.Adapter<ImageSetAdaptor.ViewHolder> {

    private Context context;
    private ArrayList<ImageSet> imageSets;

    public ImageSetAdaptor(ArrayList<ImageSet> imageSets) {this.imageSets = imageSets;}

    public void setContext(Context context) {this.context = context;}

    @NonNull @Override public ImageSetAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_image, parent, false);
        return new ImageSetAdaptor.ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ImageSetAdaptor.ViewHolder holder, int position) {
        holder.fillViewData(imageSets.get(position));
    }

    @Override public int getItemCount() {

        return imageSets.size();
    }

    public void add(ImageSet imageSet) {

        imageSets.add(imageSet);
        // Appended last, so the notified position is size minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Items are added one at a time, so each gets its own insertion notification rather than a
     * single range insert.
     */
    public void addAll(List<ImageSet> list) {
        for (ImageSet imageSet : list) {
            add(imageSet);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivProduct;
        public TextView  tvProvider;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct  = itemView.findViewById(R.id.full_product_image);
            tvProvider = itemView.findViewById(R.id.image_provider);
        }

        public void fillViewData(ImageSet imageSet) {
            tvProvider.setText(imageSet.getCreditString());
            // The asset and its URL are used without null checks, so getValidImage must return a
            // non-null asset with a non-null URL.
            Asset asset = imageSet.getValidImage();
            String url = asset.getUrl();
            // With an empty URL nothing is loaded and a recycled view drops its image and tap listener.
            if (!url.isEmpty()) {
                Picasso.get().load(url)
                        .placeholder(R.drawable.loading).error(R.drawable.error_icon).into(ivProduct);
                // The listener captures this row's url; each rebind replaces it with the current
                // item's listener.
                ivProduct.setOnClickListener(view -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                });
            } else {
                Picasso.get().cancelRequest(ivProduct);
                ivProduct.setImageDrawable(null);
                ivProduct.setOnClickListener(null);
            }
        }
    }
}

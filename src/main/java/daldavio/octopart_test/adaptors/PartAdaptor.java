/*
 * Binds a list of parts to rows showing the part number, the manufacturer name and a thumbnail,
 * and opens the part's detail screen on a tap. SearchActivity drives each refresh by calling
 * clearAll and then add once per part, and each call tells the RecyclerView exactly which rows
 * changed. The ViewHolder reads the same parts list by adapter position, both when binding and
 * when clicked.
 */
package daldavio.octopart_test.adaptors;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import daldavio.octopart_test.PartSpecsActivity;
import daldavio.octopart_test.R;
import daldavio.octopart_test.models.Part;

import java.util.ArrayList;

/**
 * Parts of a search. Clicking a part opens its page.
 */
public class PartAdaptor extends RecyclerView.Adapter<PartAdaptor.ViewHolder> {

    private ArrayList<Part> parts;

    public PartAdaptor(ArrayList<Part> parts) {
        this.parts = parts;
    }

    @NonNull @Override public PartAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_part, parent, false);
        return new PartAdaptor.ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull PartAdaptor.ViewHolder holder, int position) {
        holder.fillViewData(parts.get(position));
    }

    @Override public int getItemCount() {
        return parts.size();
    }

    public void add(Part part) {
        parts.add(part);
        // After the append the new part sits at size - 1. With three parts already listed it goes
        // to index 3, and only that row is reported as inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void clearAll() {
        // The count is taken before clearing, because afterwards it would be 0. With five rows
        // this reports five rows removed, starting at 0.
        int count = getItemCount();
        parts.clear();
        notifyItemRangeRemoved(0, count);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivPartImage;
        private TextView tvMpn, tvManufacturer;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPartImage    = itemView.findViewById(R.id.part_image);
            tvMpn          = itemView.findViewById(R.id.part_mpn);
            tvManufacturer = itemView.findViewById(R.id.part_manufacturer);
            itemView.setOnClickListener(this);
        }

        void fillViewData(Part part) {
            tvMpn.setText(part.getMpn());
            tvManufacturer.setText(part.getManufacturer().getName());
            // Rows are recycled, so the earlier part's pending image load is cancelled and its
            // picture cleared. Otherwise a part without images could show, or later receive,
            // another part's picture.
            Picasso.get().cancelRequest(ivPartImage);
            ivPartImage.setImageDrawable(null);
            if (!part.getImagesets().isEmpty())
                if (!part.getImagesets().get(0).getValidImage().getUrl().isEmpty())
                    Picasso.get().load(part.getImagesets().get(0).getValidImage().getUrl())
                            .resize(200, 200).placeholder(R.drawable.loading).error(R.drawable.error_icon).into(ivPartImage);
        }

        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back when the row is no longer bound to adapter data, for example
            // while it is being removed after clearAll. Reading parts at that moment could pick
            // the wrong part or index an empty list.
            if (position == RecyclerView.NO_POSITION)
                return;
            Part part = parts.get(position);
            Context context = v.getContext();
            Intent intent = new Intent(context, PartSpecsActivity.class);
            intent.putExtra("uid", part.getUid());
            intent.putExtra("url", part.getOctopartUrl());
            intent.putExtra("mpn", part.getMpn());
            context.startActivity(intent);
        }
    }
}

/*
 * Lists categories in a RecyclerView, each row showing the name, part count, first image and a
 * marker when sub-categories exist. Tapping a row with children clears the list and asks the
 * CategoryCallBack to load that category, so the caller can refill the list through add or addAll.
 * Tapping a leaf opens SearchActivity for that category with an empty query. The adaptor uses the
 * list passed to its constructor directly. Each mutator sends the matching notify call so the
 * RecyclerView updates only the changed range.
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

import daldavio.octopart_test.R;
import daldavio.octopart_test.SearchActivity;
import daldavio.octopart_test.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdaptor extends RecyclerView.Adapter<CategoryAdaptor.ViewHolder> {

    private ArrayList<Category> categories;
    /**
     * Must be set through setCategoryCallBack before a row with sub-categories is tapped, because
     * onClick calls it without a null check.
     */
    private CategoryCallBack categoryCallBack;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created.
     * onClick uses it to start SearchActivity.
     */
    private Context context;

    public CategoryAdaptor(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public void setCategoryCallBack(CategoryCallBack categoryCallBack) {
        this.categoryCallBack = categoryCallBack;
    }

    @NonNull @Override public CategoryAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_category, parent, false);
        return new CategoryAdaptor.ViewHolder(view);

    }

    @Override public void onBindViewHolder(@NonNull CategoryAdaptor.ViewHolder holder, int position) {

        holder.fillViewData(categories.get(position));

    }

    @Override public int getItemCount() {

        return categories.size();

    }

    public void add(Category category) {

        categories.add(category);
        // The new item is last, so its position is the size minus one; going from 3 to 4 items
        // notifies position 3.
        notifyItemInserted(getItemCount() - 1);

    }

    public void addAll(List<Category> categoryList) {

        // The count is read before adding so the range starts at the first new item; 5 existing
        // items plus 3 new ones notify positions 5 to 7.
        int initialCount = getItemCount();
        categories.addAll(categoryList);
        notifyItemRangeInserted(initialCount, categoryList.size());

    }

    public void clearAll() {

        // The count is captured before clear, because afterwards it would be 0 and no removal
        // would be reported.
        int count = getItemCount();
        categories.clear();
        notifyItemRangeRemoved(0, count);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /* Views */
        private ImageView ivCategoryImage, ivHasMore;
        private TextView tvCategoryName, tvCategoryHits;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCategoryImage = itemView.findViewById(R.id.category_image);
            tvCategoryName  = itemView.findViewById(R.id.category_name);
            tvCategoryHits  = itemView.findViewById(R.id.category_hits);
            ivHasMore       = itemView.findViewById(R.id.has_more);
            itemView.setOnClickListener(this);
        }

        void fillViewData(Category category) {
            tvCategoryName.setText(category.getName());
            tvCategoryHits.setText(String.valueOf(category.getNumParts()));
            // An image is loaded only when a first image set exists and its URL is non-empty; a
            // recycled row drops the previous one first.
            Picasso.get().cancelRequest(ivCategoryImage);
            ivCategoryImage.setImageDrawable(null);
            if (!category.getImagesets().isEmpty())
                if (!category.getImagesets().get(0).getValidImage().getUrl().isEmpty())
                    Picasso.get().load(category.getImagesets().get(0).getValidImage().getUrl())
                            .resize(200, 200).placeholder(R.drawable.loading).error(R.drawable.error_icon).into(ivCategoryImage);
            // Visibility is set in both branches because a recycled row may still show the
            // previous category's marker.
            if (category.getChildrenUids().isEmpty())
                ivHasMore.setVisibility(View.GONE);
            else
                ivHasMore.setVisibility(View.VISIBLE);
        }

        @Override public void onClick(View v) {
            // NO_POSITION comes up while the row is being removed, for example right after
            // clearAll, so such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            final String categoryId = categories.get(position).getUid();
            final String categoryName = categories.get(position).getName();
            /* get the sub category if exists */
            if (!categories.get(position).getChildrenUids().isEmpty()) {
                // The rows are cleared before the callback so that the sub-categories it adds are
                // not appended after the parent's list.
                clearAll();
                categoryCallBack.callCategory(categoryId, categoryName);
            } else {
            /* call search activity with this category */
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("query","");
                intent.putExtra("categoryUID", categoryId);
                intent.putExtra("categoryName", categoryName);
                context.startActivity(intent);
            }
        }
    }

    public interface CategoryCallBack {
        void callCategory(String id, String categoryName);
    }

}

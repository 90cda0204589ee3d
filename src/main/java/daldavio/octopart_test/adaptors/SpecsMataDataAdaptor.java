/*
 * Lists spec fields as checkable filter rows. Ticking or unticking a box stores the state on the
 * SpecMetadata and tells the AdapterCallBack to add or remove a filter keyed "specs.<key>.value".
 * Tapping a row that is already checked sends add again with the same arguments. Both context and
 * callBack are used without null checks, so they must be set before the first interaction.
 */
package daldavio.octopart_test.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import daldavio.octopart_test.R;
import daldavio.octopart_test.models.SpecMetadata;

import java.util.ArrayList;
import java.util.Collection;

public class SpecsMataDataAdaptor extends RecyclerView.Adapter<SpecsMataDataAdaptor.ViewHolder> {

    private Context context;
    private ArrayList<SpecMetadata> metadataArrayList;
    private AdapterCallBack callBack;

    public SpecsMataDataAdaptor(ArrayList<SpecMetadata> metadataArrayList) {
        this.metadataArrayList = metadataArrayList;
    }

    public void setCallBack(AdapterCallBack callBack) {this.callBack = callBack;}

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull @Override
    public SpecsMataDataAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_filter, parent, false);
        return new SpecsMataDataAdaptor.ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull SpecsMataDataAdaptor.ViewHolder holder, int position) {
        SpecMetadata metadata = metadataArrayList.get(position);
        holder.bindData(metadata.getName(), metadata.getChecked());
        // The colour is set on every bind because holders are recycled, and a reused row would
        // otherwise keep the previous item's colour.
        if (metadata.getChecked())
            holder.name.setTextColor(Color.BLUE);
        else
            holder.name.setTextColor(Color.BLACK);
        /* view is clicked (added/removed) */
        holder.checkBox.setOnClickListener(view -> {
            boolean isChecked = ((CheckBox) view).isChecked();
            // The item is looked up by its current adapter position, so inserts made after binding
            // still resolve to the tapped row.
            SpecMetadata specMetadata = metadataArrayList.get(holder.getAdapterPosition());
            // Stays null for specs without a unit, and the callback receives that null.
            String unit = null;
            if (specMetadata.getUnit() != null)
                unit = specMetadata.getUnit().getName();

            // The tick is stored on the model so that a rebind after scrolling restores it.
            specMetadata.setChecked(isChecked);

            if (isChecked) {
                holder.name.setTextColor(context.getResources().getColor(R.color.octopart_default));
                /* call parent callback and add it to the arguments string */
                callBack.add(specMetadata.getType(), valueWrapper(metadata.getKey()), specMetadata.getName(), unit);
            }
            else {
                holder.name.setTextColor(Color.BLACK);
                /* call parent callback and remove it from the arguments string */
                callBack.remove(specMetadata.getType(), valueWrapper(metadata.getKey()));
            }
        });
    }

    /**
     * The key "resistance", for example, becomes "specs.resistance.value".
     */
    private String valueWrapper(String key) {
        return "specs." + key + ".value";
    }

    @Override public int getItemCount() {
        return metadataArrayList.size();
    }

    public void add(SpecMetadata specMetadata){
        metadataArrayList.add(specMetadata);
        notifyItemInserted(getItemCount() - 1);
    }

    public void addAll(Collection<SpecMetadata> collection) {
        // Read before the add so the range starts at the first new item; 2 existing items plus 3
        // new ones notify positions 2 to 4.
        int initialCount = getItemCount();
        int count = collection.size();
        metadataArrayList.addAll(collection);
        notifyItemRangeInserted(initialCount, count);
    }

    /**
     * onCreateViewHolder inflates the same layout for every type, so the metadata type only keeps
     * holders of different types in separate recycle pools.
     */
    @Override public int getItemViewType(int position) {
        return metadataArrayList.get(position).getType();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        public void bindData(String name, boolean checked) {
            this.name.setText(name);
            checkBox.setChecked(checked);
        }

        /**
         * A tap on the row itself, not the checkbox, acts only when the item is already checked,
         * and then repeats the add call.
         */
        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            SpecMetadata metadata = metadataArrayList.get(position);
            if (metadata.getChecked()) {
                String key = metadata.getKey();
                int type = metadata.getType();
                String unit = null;
                if (metadata.getUnit() != null)
                    unit = metadata.getUnit().getName();
                callBack.add(type, valueWrapper(key), metadata.getName(), unit);
            }

        }
    }

    /**
     * Receives the filter's type and wrapped key when it is added or removed. Only add also
     * receives the display name and the unit, which may be null.
     */
    public interface AdapterCallBack {
        void add(int type, String key, String name, String unit);
        void remove(int type, String key);
    }
}

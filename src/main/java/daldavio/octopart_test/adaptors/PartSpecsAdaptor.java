/*
 * Lists a part's specifications as name/value rows backed by the SpecValue list given to the
 * constructor. Each row shows the spec's metadata name and its display value, or the raw values
 * joined when the display value is empty.
 */
package daldavio.octopart_test.adaptors;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daldavio.octopart_test.R;
import daldavio.octopart_test.models.SpecValue;

import java.util.ArrayList;

public class PartSpecsAdaptor extends RecyclerView.Adapter<PartSpecsAdaptor.ViewHolder> {

    private ArrayList<SpecValue> specValues;

    public PartSpecsAdaptor(ArrayList<SpecValue> specValues) {
        this.specValues = specValues;
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_part_property, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.fillViewData(specValues.get(position));
    }

    @Override
    public int getItemCount() {
        return specValues.size();
    }

    public void add(SpecValue specValue){
        specValues.add(specValue);
        // The new spec is last, so its position is size minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName  = itemView.findViewById(R.id.property_name);
            tvValue = itemView.findViewById(R.id.property_value);
        }

        public void fillViewData(SpecValue specValue) {
            tvName.setText(specValue.getMetadata().getName());
            String values = "";
            // The display value must be non-null; an empty one falls back to the raw values.
            if (specValue.getDisplay_value().isEmpty()){
                // Raw values are joined with no separator, so ["10", "k"] shows as "10k", and an
                // empty list shows an empty string.
                for (String value: specValue.getValue())
                    values += value;
            } else {
                values = specValue.getDisplay_value();
            }
            tvValue.setText(values);
        }
    }

}

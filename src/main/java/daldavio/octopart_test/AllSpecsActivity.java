/*
 * Lets the user narrow a part search by spec filters and returns them to the calling activity.
 * onCreate reads the query, hit count and category from the Intent, then makeCall fetches spec
 * metadata and lists the specs that have facets or a nonzero stats count. Picking a spec comes
 * back through add, which opens a spinner for facet specs or min/max fields with unit pickers for
 * numeric ones. Apply writes the choice into the SpecResult held in filters and recounts hits with
 * makeHitsCall. Done returns each filter built by buildFilter as a list of strings.
 */
package daldavio.octopart_test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import daldavio.octopart_test.ViewsInflator.CustomAsyncTask;
import daldavio.octopart_test.adaptors.SpecsMataDataAdaptor;
import daldavio.octopart_test.models.SearchFacetResult;
import daldavio.octopart_test.models.SearchResponse;
import daldavio.octopart_test.models.SearchStatsResult;
import daldavio.octopart_test.models.SpecMetadata;
import daldavio.octopart_test.models.SpecResult;
import daldavio.octopart_test.services.OctopartURLBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AllSpecsActivity extends AppCompatActivity implements SpecsMataDataAdaptor.AdapterCallBack
{
    private RecyclerView recyclerView;
    private SpecsMataDataAdaptor mataDataAdaptor;
    /**
     * Specs opened or applied, keyed by their full field name such as specs.<key>.value; each
     * value is the same object fetched from facetResult or statsResult, so Apply edits it in
     * place.
     */
    private HashMap<String,SpecResult> filters;
    /**
     * Facet results by field name from the latest makeCall, with string specs that have no facets
     * removed.
     */
    private HashMap<String,SearchFacetResult> facetResult;
    /**
     * Stats results by field name from the latest makeCall, with specs whose count is 0 removed.
     */
    private HashMap<String,SearchStatsResult> statsResult;
    private Spinner spinner;
    /**
     * One listener serves Apply for every spec; its result is swapped each time a panel opens.
     */
    final CustomOnClickListner customOnClickListner = new CustomOnClickListner();
    private ArrayAdapter<String> facetSpinnerAdapter;
    private Button btnApply,btnCancel,btnDone;
    private EditText etMin, etMax;
    private LinearLayout llGroupView,llHintsGroup;
    private TextView tvValueName, tvHits, tvMinHint, tvMaxHint;
    private NumberPicker pickerMinUnit, pickerMaxUnit;
    /**
     * Overwritten with the Intent extras in onCreate before any request is built.
     */
    String query = "", categoryUid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_specs);
        bindViews();
        query = getIntent().getStringExtra("query");
        int hits = getIntent().getIntExtra("hits", 0);
        categoryUid = getIntent().getStringExtra("categoryUid");

        // With no hits the empty view is shown and setup stops, so filters, adapters, listeners
        // and the request are never set up.
        if (hits == 0) {
            // show no data view
            showEmptyData();
            return;
        }
        ArrayList<SpecMetadata> data = new ArrayList<>();
        // The pickers show these names by index, and the chosen index is later read back as a
        // UnitPrefix ordinal.
        final String[] prefixNames = UnitPrefix.getStrings();
        filters = new HashMap<>();
        mataDataAdaptor = new SpecsMataDataAdaptor(data);
        facetSpinnerAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item);

        /** config the minimum number picker*/
        pickerMinUnit.setMinValue(0);
        pickerMinUnit.setMaxValue(prefixNames.length - 1);
        pickerMinUnit.setDisplayedValues(prefixNames);
        pickerMinUnit.setWrapSelectorWheel(false);
        // Both pickers start at NONE, the prefix that leaves a bound as it is.
        pickerMinUnit.setValue(UnitPrefix.NONE.ordinal());

        /** config the maximum number picker*/
        pickerMaxUnit.setMinValue(0);
        pickerMaxUnit.setMaxValue(prefixNames.length - 1);
        pickerMaxUnit.setDisplayedValues(prefixNames);
        pickerMaxUnit.setWrapSelectorWheel(false);
        pickerMaxUnit.setValue(UnitPrefix.NONE.ordinal());

        // set spinner adapter
        spinner.setAdapter(facetSpinnerAdapter);
        // Shows the passed-in count until the response from makeCall replaces it.
        tvHits.setText(String.valueOf(hits));

        // set adapter
        mataDataAdaptor.setContext(this);
        mataDataAdaptor.setCallBack(this);
        recyclerView.setAdapter(mataDataAdaptor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // filters is still empty here, so the first request carries only the query and the
        // category filter.
        makeCall(query);
        addListners();
    }

    /**
     * Inflates the no-data layout and adds it onto the window's decor view, so it sits over the
     * activity content instead of replacing it.
     */
    private void showEmptyData()
    {
        View v = getLayoutInflater().inflate(R.layout.no_data_found,null);
        TextView tv = v.findViewById(R.id.message);
        tv.setText("No Filters Found");
        ViewGroup contentContainer = (ViewGroup) getWindow().getDecorView().getRootView();
        contentContainer.addView(v);
    }

    private void addListners()
    {
        // With filters set, Done returns RESULT_FIRST_USER with one filter string per entry, each
        // built from its field name; with none it shows a toast and returns RESULT_OK with an
        // empty Intent.
        btnDone.setOnClickListener(v -> {
            Intent returnIntent = new Intent();
            if (!filters.isEmpty()) {
                ArrayList<String> filterValues = new ArrayList<>();
                for (String s : filters.keySet())
                    filterValues.add(filters.get(s).buildFilter(s));
                returnIntent.putStringArrayListExtra("filters", filterValues);
                setResult(Activity.RESULT_FIRST_USER, returnIntent);
            } else {
                Toast.makeText(getApplicationContext(), "No Filters Applied", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK, returnIntent);
            }
            finish();
        });

        // add listener to set values of filter
        btnApply.setOnClickListener(customOnClickListner);
        // Cancel only hides the editing panel and brings Done back; the entry put into filters
        // when the panel opened stays there.
        btnCancel.setOnClickListener((view)->{
            tvValueName.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnApply.setVisibility(View.GONE);
            llGroupView.setVisibility(View.GONE);
            llHintsGroup.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
            // getCurrentFocus() is null when no view has focus; the catch absorbs that, and the
            // panel is already hidden by then.
            try{
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }catch (Exception e){}
        });
    }

    /**
     * Looks up every view the class uses, so it must run before anything else in onCreate; it also
     * starts loading the banner ad.
     */
    private void bindViews()
    {
        recyclerView = findViewById(R.id.list);
        spinner = findViewById(R.id.spinner);
        llGroupView = findViewById(R.id.view_group);
        etMin = findViewById(R.id.min);
        etMax = findViewById(R.id.max);
        tvValueName = findViewById(R.id.value_name);
        btnDone = findViewById(R.id.done);
        btnApply = findViewById(R.id.apply);
        btnCancel = findViewById(R.id.cancel);
        pickerMinUnit = findViewById(R.id.min_unit_picker);
        pickerMaxUnit = findViewById(R.id.max_unit_picker);
        tvHits = findViewById(R.id.hits);
        tvMinHint = findViewById(R.id.min_hint);
        tvMaxHint = findViewById(R.id.max_hint);
        llHintsGroup = findViewById(R.id.values_hint);
        AdView adView = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Builds a parts search for the query with limit 0 and spec drilldown, adds the category
     * filter when a category was given plus one filter per entry in filters, and runs the call
     * through CustomAsyncTask with a lambda that handles the returned JSON element.
     */
    private void makeCall(String query) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
        OctopartURLBuilder octopartURLBuilder = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Parts, OctopartURLBuilder.EndPoint.Search);
        octopartURLBuilder.setQuery(query).setLimit(0).setSpec_drilldown(true);
        if(!categoryUid.isEmpty())
            octopartURLBuilder.setFilters("category_uids:"+categoryUid);
        if(!filters.isEmpty())
        {
            for(String s:filters.keySet())
                octopartURLBuilder.setFilters(filters.get(s).buildFilter(s));
        }

        Request request = new Request.Builder().url(octopartURLBuilder.build()).build();
        Call call = okHttpClient.newCall(request);
        // Drops specs with nothing to filter on: string specs whose facet list is null or empty,
        // and other specs whose stats count is 0. filterableSpecs is a separate list, so removing
        // from it does not disturb the map being iterated.
        CustomAsyncTask customAsyncTask = new CustomAsyncTask(this, ((JsonElement jsonElement) -> {
            Gson gson = new Gson();
            SearchResponse searchResponse = gson.fromJson(jsonElement, SearchResponse.class);
            int hits = searchResponse.getHits();
            tvHits.setText(String.valueOf(hits));
            HashMap<String, SpecMetadata> specMetadataHashMap = searchResponse.getSpecMetadataHashMap();
            ArrayList<SpecMetadata> filterableSpecs = new ArrayList<>(specMetadataHashMap.values());
            facetResult = searchResponse.getFields().getFields();
            statsResult = searchResponse.getStatsResultHashMap();
            for (String key : specMetadataHashMap.keySet()) {
                SpecMetadata specMetadata = specMetadataHashMap.get(key);
                // The facet and stats maps are keyed by full field name, so metadata key
                // resistance is looked up as specs.resistance.value.
                key = "specs." + specMetadata.getKey() + ".value";
                // String specs are judged by their facet list, every other datatype by its stats
                // count.
                if (specMetadata.getDatatype().equals("string")) {
                    if (facetResult.get(key).getFacets() == null) {
                        facetResult.remove(key);
                        filterableSpecs.remove(specMetadata);
                    }
                    else if(facetResult.get(key).getFacets().isEmpty()) {
                        facetResult.remove(key);
                        filterableSpecs.remove(specMetadata);
                    }
                } else if (statsResult.get(key).getCount() == 0) {
                    statsResult.remove(key);
                    filterableSpecs.remove(specMetadata);

                }
            }
            // Sorted by display name ignoring case, so capacitance comes before Inductance.
            Collections.sort(filterableSpecs, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
            mataDataAdaptor.addAll(filterableSpecs);
        }));

        customAsyncTask.execute(call);

    }
    /**
     * Sends the same request as makeCall with the current filters, but only refreshes the hit
     * count; the spec list and the facet and stats maps stay as they were.
     */
    private void makeHitsCall(String query) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
        OctopartURLBuilder octopartURLBuilder = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Parts, OctopartURLBuilder.EndPoint.Search);
        octopartURLBuilder.setQuery(query).setLimit(0).setSpec_drilldown(true);
        if(!categoryUid.isEmpty())
            octopartURLBuilder.setFilters("category_uids:"+categoryUid);
        if(!filters.isEmpty())
        {
            for(String s:filters.keySet())
                octopartURLBuilder.setFilters(filters.get(s).buildFilter(s));
        }

        Request request = new Request.Builder().url(octopartURLBuilder.build()).build();
        Call call = okHttpClient.newCall(request);
        CustomAsyncTask customAsyncTask = new CustomAsyncTask(this, ((JsonElement jsonElement) -> {
            Gson gson = new Gson();
            SearchResponse searchResponse = gson.fromJson(jsonElement, SearchResponse.class);
            int hits = searchResponse.getHits();
            tvHits.setText(String.valueOf(hits));

        }));

        customAsyncTask.execute(call);

    }

    /**
     * Adapter callback for a picked spec: shows the header with Apply and Cancel, hides Done, then
     * fills either the facet spinner or the range fields for key.
     */
    @Override
    public void add(int kind,String key, String valueName,String values) {
        // setting visibility
        btnApply.setVisibility(View.VISIBLE);
        tvValueName.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.GONE);
        // values is the unit name, null for a spec without one.
        if(values == null || values.isEmpty())
            tvValueName.setText(valueName);
        else
            tvValueName.setText(valueName+" ("+values+")");

        // 1: facet values, 0: numeric stats range
        switch (kind)
        {
            // A kind other than 0 or 1 matches no case, so only the header and buttons change.
            case 1:
                llGroupView.setVisibility(View.GONE);
                llHintsGroup.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                fillFacetsData(key);
                break;
            case 0:
                llGroupView.setVisibility(View.VISIBLE);
                llHintsGroup.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                fillStatsData(key);
                break;
        }
    }

    /**
     * Adapter callback that clears a spec: hides any open panel, drops key from filters and
     * recounts hits without it; a key not in filters still triggers the recount.
     */
    @Override
    public void remove(int kind,String key) {
        llGroupView.setVisibility(View.GONE);
        llHintsGroup.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        btnApply.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        tvValueName.setVisibility(View.GONE);
        btnDone.setVisibility(View.VISIBLE);
        filters.remove(key);
        makeHitsCall(query);
    }

    /**
     * Loads the facet values for key into the spinner in response order and reselects the position
     * saved by the last Apply, so reopening a spec shows its earlier choice. The entry is put into
     * filters here, before Apply is pressed.
     */
    private void fillFacetsData(String key)
    {

        SearchFacetResult searchFacetResult = facetResult.get(key);
        customOnClickListner.setResult(searchFacetResult);
        ArrayList<SearchFacetResult.Facet> facets = searchFacetResult.getFacets();
        facetSpinnerAdapter.clear();
        for(SearchFacetResult.Facet f:facets)
            facetSpinnerAdapter.add(f.getValue());
        facetSpinnerAdapter.notifyDataSetChanged();
        filters.put(key,searchFacetResult);
        spinner.setSelection(searchFacetResult.getFilterPostion());
    }

    /**
     * Prefills the range fields and pickers with the current filter bounds and prefixes, and the
     * hints with the spec's overall min and max. As in the facet case, the entry goes into filters
     * right away.
     */
    private void fillStatsData(String key)
    {
        // The local name shadows the field, so the map lookup goes through this.statsResult.
        SearchStatsResult statsResult = this.statsResult.get(key);
        customOnClickListner.setResult(statsResult);
        double maxFilter = statsResult.getMaxFilter(),
                minFilter = statsResult.getMinFilter();

        etMin.setText(String.valueOf(minFilter));
        etMax.setText(String.valueOf(maxFilter));
        pickerMaxUnit.setValue(statsResult.getUnitPrefixMax().ordinal());
        pickerMinUnit.setValue(statsResult.getUnitPrefixMin().ordinal());
        tvMinHint.setText(String.valueOf(statsResult.getMin()));
        tvMaxHint.setText(String.valueOf(statsResult.getMax()));
        filters.put(key,statsResult);
    }


     /**
      * Apply handler bound to the SpecResult the last opened panel set; it writes the panel's
      * input into that object, hides the panel, closes the keyboard and recounts hits.
      */
     class CustomOnClickListner implements View.OnClickListener
    {
        /**
         * Set by fillFacetsData or fillStatsData; its runtime type picks the branch in onClick.
         */
        private SpecResult result;

        @Override
        public void onClick(View v)
        {
            boolean changed = false;
            if(result instanceof SearchStatsResult)
            {
                try
                {changed = setStatsFilterValues();
                    llGroupView.setVisibility(View.GONE);
                    llHintsGroup.setVisibility(View.GONE);}
                catch (Exception e){
                    return;
                }
            }
            else
            {
                // Facet specs take this branch, as does any result that is not a
                // SearchStatsResult.
                changed = setFacetFilterValues();
                spinner.setVisibility(View.GONE);
            }
            try{
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }catch (Exception e){}

            // Both setters return true on every path that returns, so each completed Apply
            // recounts hits.
            if (changed)
                makeHitsCall(query);

            tvValueName.setVisibility(View.GONE);
            btnApply.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
        }

        /**
         * Reads both bounds and both prefixes, rejects a min that exceeds max after scaling, and
         * otherwise stores all four on the stats object.
         */
        private boolean setStatsFilterValues()
        {
            SearchStatsResult stats = (SearchStatsResult) this.result;
            try
            {
                double minValue = Double.valueOf(etMin.getText().toString());
                double maxValue = Double.valueOf(etMax.getText().toString());
                int intMinUnit = pickerMinUnit.getValue();
                int intMaxUnit = pickerMaxUnit.getValue();

                // The picker index is used directly as the UnitPrefix ordinal, the reverse of the
                // setValue(...ordinal()) calls in fillStatsData.
                UnitPrefix minUnit = UnitPrefix.values()[intMinUnit];
                UnitPrefix maxUnit = UnitPrefix.values()[intMaxUnit];
                // check data
                if (minValue * minUnit.getValue() > maxValue * maxUnit.getValue())
                {
                    // Each bound is multiplied by its prefix's getValue() before comparing, so min
                    // 10 and max 5 under the same positive factor is rejected; the thrown
                    // InputMismatchException reaches the catch in onClick.
                    Toast.makeText(getApplicationContext(), "Min value is largger than Max Value", Toast.LENGTH_SHORT).show();
                    throw new InputMismatchException();
                }

                else {
                    stats.setMinFilter(minValue);
                    stats.setMaxFilter(maxValue);
                    stats.setUnitPrefixMin(minUnit);
                    stats.setUnitPrefixMax(maxUnit);
                }
            }
            catch (NumberFormatException e)
            {
                // Text that does not parse, such as an empty field, zeroes both bounds, keeps the
                // previous prefixes and still returns true.
                stats.setMinFilter(0);
                stats.setMaxFilter(0);
            }
            return true;
        }

        /**
         * Saves the spinner's selected text as the filter value and its position, which
         * fillFacetsData restores on reopen.
         */
        private boolean setFacetFilterValues()
        {
            SearchFacetResult facetResult = (SearchFacetResult)this.result;
            String filterValue = (String)spinner.getSelectedItem();
            int pos = spinner.getSelectedItemPosition();
            facetResult.setFilterValue(filterValue);
            facetResult.setFilterPostion(pos);
            return true;
        }
        /**
         * fillFacetsData and fillStatsData call this each time a panel opens, so Apply acts on the
         * spec last shown.
         */
        public void setResult(SpecResult result)
        {
            this.result = result;
        }
    }
}

/*
 * Shows the parts that a search for one query and category returns, and repeats that search with
 * the spec filters picked on the filters screen. onCreate reads the query and category from the
 * intent and runs placeCall with no filters. showFilters opens AllSpecsActivity for a result, and
 * onActivityResult passes its filters back to placeCall. placeCall builds the URL and runs it
 * through CustomAsyncTask, whose callback stores hits, toggles the empty message and refills the
 * list. showFilters sends the hits of the last search that answered, or 0 before any has.
 */
package daldavio.octopart_test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import daldavio.octopart_test.ViewsInflator.CustomAsyncTask;
import daldavio.octopart_test.adaptors.PartAdaptor;
import daldavio.octopart_test.models.GenricSearchResult;
import daldavio.octopart_test.models.Part;
import daldavio.octopart_test.models.SearchResponse;
import daldavio.octopart_test.services.OctopartURLBuilder;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Parts that match the query in the category ("" searches all categories). The filters screen
 * gives back the filter strings that the next search adds.
 */
public class SearchActivity extends AppCompatActivity
{
    private TextView tvHits;
    private View vNoData;
    private PartAdaptor partAdaptor;
    /**
     * Set once from the intent and reused by every search and by the filters screen, so filtering
     * never changes the query or the category.
     */
    private String query, categoryUid;
    private int hits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        query = getIntent().getStringExtra("query");
        categoryUid = getIntent().getStringExtra("categoryUID");
        setTitle(getIntent().getStringExtra("categoryName"));
        tvHits = findViewById(R.id.hits);
        vNoData = findViewById(R.id.no_data);
        ((TextView) vNoData.findViewById(R.id.message)).setText("No Parts Found");
        RecyclerView rvParts = findViewById(R.id.list);
        partAdaptor = new PartAdaptor(new ArrayList<>());
        rvParts.setAdapter(partAdaptor);
        rvParts.setLayoutManager(new LinearLayoutManager(this));
        placeCall(new ArrayList<>());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    public void showFilters(MenuItem item)
    {
        Intent intent = new Intent(this, AllSpecsActivity.class);
        intent.putExtra("query", query);
        intent.putExtra("hits", hits);
        intent.putExtra("categoryUid", categoryUid);
        startActivityForResult(intent, 0);
    }

    /**
     * RESULT_FIRST_USER brings the chosen filters; RESULT_OK means none were applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled filters screen, leaves the current list and
        // hits untouched.
        if (resultCode == Activity.RESULT_FIRST_USER)
            placeCall(data.getStringArrayListExtra("filters"));
        else if (resultCode == Activity.RESULT_OK)
            placeCall(new ArrayList<>());
    }

    void placeCall(ArrayList<String> filters)
    {
        OctopartURLBuilder builder = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Parts, OctopartURLBuilder.EndPoint.Search);
        builder.setQuery(query).setInclusions("imagesets").setLimit(100);
        // The category goes in as its own filter before the chosen ones. Each setFilters call adds
        // another filter[queries][] parameter, so a category plus two chosen filters gives three
        // parameters.
        if (!categoryUid.isEmpty())
            builder.setFilters("category_uids:" + categoryUid);
        for (String filter : filters)
            builder.setFilters(filter);
        Call call = new OkHttpClient().newCall(new Request.Builder().url(builder.build()).build());
        new CustomAsyncTask(this, ((JsonElement jsonElement) -> {
            Gson gson = new Gson();
            SearchResponse searchResponse = gson.fromJson(jsonElement, SearchResponse.class);
            // The shown count comes from the response's hits field, not from the number of rows
            // added below.
            hits = searchResponse.getHits();
            tvHits.setText(String.valueOf(hits));
            vNoData.setVisibility(hits == 0 ? View.VISIBLE : View.GONE);
            // The list is cleared before adding, so a new search replaces the earlier rows instead
            // of appending to them.
            partAdaptor.clearAll();
            for (GenricSearchResult res : searchResponse.getResults())
                partAdaptor.add(gson.fromJson(res.getItem(), Part.class));
        })).execute(call);
    }
}

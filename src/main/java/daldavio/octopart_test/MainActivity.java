/*
 * Browses the part category tree one level at a time and starts a search limited to the current
 * category. callCategory pushes the chosen uid and name onto two parallel stacks, redraws the
 * breadcrumb and fetches that category's children into the adapter. It serves both the root load
 * in onCreate and the adapter's tap callback. Submitting the search view starts SearchActivity
 * with the query and the tops of both stacks, while reset clears the list and stacks before
 * loading the root again.
 */
package daldavio.octopart_test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import daldavio.octopart_test.ViewsInflator.CustomAsyncTask;
import daldavio.octopart_test.adaptors.CategoryAdaptor;
import daldavio.octopart_test.models.Category;
import daldavio.octopart_test.models.GenricSearchResponse;
import daldavio.octopart_test.models.GenricSearchResult;
import daldavio.octopart_test.services.OctopartURLBuilder;

import java.util.ArrayList;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainActivity extends AppCompatActivity implements CategoryAdaptor.CategoryCallBack
{
    private RecyclerView rvCategoriesList;
    private SearchView svSearchQuery;
    private TextView tvCategoriesStack;
    private CategoryAdaptor categoryAdaptor;
    private String query = "";
    /**
     * Parallel with categoriesNames: index i of each stack is the same category, root first.
     */
    private Stack<String> uidStack = new Stack<>();
    private Stack<String> categoriesNames = new Stack<>();
    /**
     * Root category loaded at start and after reset; a search from the root sends an empty
     * category uid.
     */
    private static final String parentUid = "8a1e4714bb3951d9";
    private static final String parentName = "Electronic Parts";
    private ImageButton btnResetCategories;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        ArrayList<Category> data = new ArrayList<>();
        categoryAdaptor = new CategoryAdaptor(data);
        categoryAdaptor.setCategoryCallBack(this);
        rvCategoriesList.setAdapter(categoryAdaptor);
        rvCategoriesList.setLayoutManager(new LinearLayoutManager(this));
        callCategory(parentUid,parentName);
        addListners();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    /**
     * Opens AboutActivity; the MenuItem parameter gives it the signature a menu item's
     * android:onClick needs.
     */
    public void showAbout(MenuItem item)
    {
        startActivity(new Intent(MainActivity.this,AboutActivity.class));
    }

    private void addListners()
    {
        svSearchQuery.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("query", query);

                if (!uidStack.isEmpty()) {
                    String uid = "";
                    // At the root the search is not limited to a category, so an empty uid is sent
                    // in place of the root uid.
                    if (uidStack.peek().equals(parentUid)) {
                        uid = "";
                    } else {
                        uid = uidStack.peek();
                    }
                    intent.putExtra("categoryUID",uid);
                }
                // The stack is not empty here, since onCreate and reset both push the root through
                // callCategory.
                intent.putExtra("categoryName",categoriesNames.peek());
                startActivity(intent);
                // Returning false leaves the SearchView's own submit handling in place after
                // SearchActivity starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Empties the adapter and both stacks before callCategory pushes the root again, so the
        // breadcrumb restarts at the root.
        btnResetCategories.setOnClickListener((v)->{
            categoryAdaptor.clearAll();
            uidStack.clear();
            categoriesNames.clear();
            callCategory(parentUid,parentName);
        });
    }

    private void bindViews()
    {
        svSearchQuery = findViewById(R.id.searchQuery);
        rvCategoriesList = findViewById(R.id.list);
        tvCategoriesStack = findViewById(R.id.categories_stack);
        btnResetCategories = findViewById(R.id.rest_categories);
        AdView adView = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Requests up to 100 categories whose parent_uid is uid, with image sets included, and appends
     * each result item, parsed as a Category, to the adapter in response order.
     */
    void placeCall(String uid)
    {
        OctopartURLBuilder builder = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Categories, OctopartURLBuilder.EndPoint.Search);
        builder.setFilters("parent_uid:" + uid).setInclusions("imagesets").setLimit(100);
        // Uses default client settings, unlike the 20-second read timeout set in AllSpecsActivity.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(builder.build()).build();
        Call call = okHttpClient.newCall(request);
        CustomAsyncTask customAsyncTask = new CustomAsyncTask(this, ((JsonElement jsonElement) -> {
            GenricSearchResponse genricSearchResponse = new Gson().fromJson(jsonElement, GenricSearchResponse.class);
            Gson gson = new Gson();
            for (GenricSearchResult res : genricSearchResponse.getResults()) {
                Category category = gson.fromJson(res.getItem(), Category.class);
                categoryAdaptor.add(category);
            }
        }));

        customAsyncTask.execute(call);
    }

    /**
     * Pushes uid and name, rebuilds the breadcrumb from every name joined by ->, for example
     * Electronic Parts->Capacitors one level down, then fetches that category's children.
     */
    @Override
    public void callCategory(String uid,String categoryName)
    {
        uidStack.add(uid);
        categoriesNames.add(categoryName);
        StringBuilder b = new StringBuilder();
        for(int i=0;i<categoriesNames.size();i++)
        {
            if(i==0)
                b.append(categoriesNames.get(i));
            else
            {
                b.append("->");
                b.append(categoriesNames.get(i));
            }
        }
        tvCategoriesStack.setText(b.toString());
        placeCall(uid);
    }

}

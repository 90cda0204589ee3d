/*
 * Shows one part's details in a tabbed pager. onCreate reads the part's uid, web url and mpn from
 * the launching intent, puts the mpn in the action bar title, and gives the uid to a PagerAdaptor.
 * Once the pager has laid out, placeCall requests the part by uid through OctopartURLBuilder and
 * runs the call in CustomAsyncTask. The JSON result is parsed into a Part with Gson and handed to
 * every fragment the support fragment manager holds. The options menu opens the stored url through
 * goToPartWebPage.
 */
package daldavio.octopart_test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import daldavio.octopart_test.ViewsInflator.CustomAsyncTask;
import daldavio.octopart_test.fragments.Observer;
import daldavio.octopart_test.fragments.PagerAdaptor;
import daldavio.octopart_test.models.Part;
import daldavio.octopart_test.services.OctopartURLBuilder;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PartSpecsActivity extends AppCompatActivity {

    /**
     * uid feeds both the pager adaptor and placeCall. url is kept only for goToPartWebPage.
     */
    private String uid, url;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_specs);
        bindViews();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.pager);
        uid = getIntent().getStringExtra("uid");
        url = getIntent().getStringExtra("url");
        String mpn = getIntent().getStringExtra("mpn");
        getSupportActionBar().setTitle(mpn);
        PagerAdaptor pagerAdaptor = new PagerAdaptor(getSupportFragmentManager(), uid);
        // Keeps up to four pages on each side of the current one alive, so the fragments of
        // off-screen tabs stay in the fragment manager and still receive showData.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdaptor);
        tabLayout.setupWithViewPager(viewPager);
        // Started once the pager has laid out its pages (it creates the fragments on its first
        // layout, not in setAdapter), so the fragments the response is sent to already exist.
        viewPager.post(this::placeCall);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.octopart_url, menu);
        return true;
    }

    /**
     * The MenuItem parameter is not read. The method opens the url taken from the intent in
     * whatever app handles ACTION_VIEW.
     */
    public void goToPartWebPage(MenuItem menuItem) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Only requests a banner ad into the AdView; no other views are bound here.
     */
    void bindViews() {
        AdView mAdView = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void placeCall() {
        // Datasheets, image sets, specs and descriptions are both included and shown, so the
        // single response carries the data for all tabs.
        HttpUrl httpUrl = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Parts, OctopartURLBuilder.EndPoint.UID)
                .setInclusions("datasheets", "imagesets", "specs", "descriptions")
                .setShows("datasheets", "imagesets", "specs", "descriptions")
                .buildByUID(uid);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(httpUrl).build();
        Call call = okHttpClient.newCall(request);

        // The lambda runs on the UI thread from onPostExecute, and only when a JSON element was
        // parsed. Each fragment in the manager is cast to Observer, so every fragment added to
        // this activity must implement it.
        new CustomAsyncTask(this, partJsonElement -> {
            Part part = new Gson().fromJson(partJsonElement, Part.class);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                ((Observer) fragment).showData(part);
            }
        }).execute(call);

    }

}

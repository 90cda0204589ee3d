/*
 * Shows the about screen: three string resources rendered as HTML with tappable links, a banner
 * ad, and a button handler that opens a web address from resources.
 */
package daldavio.octopart_test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvAboutContent = findViewById(R.id.html_content);
        TextView tvOpenSource = findViewById(R.id.open_source);
        TextView tvContactUs = findViewById(R.id.contact_us);

        String aboutContent = getResources().getString(R.string.about_content);
        String openSource = getResources().getString(R.string.open_source);
        String contactUs = getResources().getString(R.string.contact_us);

        renderHtmlInTextView(tvAboutContent, aboutContent);
        renderHtmlInTextView(tvOpenSource, openSource);
        renderHtmlInTextView(tvContactUs, contactUs);

        AdView adView = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Parses htmlText with Html.fromHtml and sets LinkMovementMethod so anchors in the text
     * respond to taps; setClickable lets the view take the touch events the links need.
     */
    void renderHtmlInTextView(TextView textView,String htmlText)
    {
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(htmlText));
    }


    /**
     * Public with one View parameter, the signature an android:onClick attribute needs; sends an
     * ACTION_VIEW Intent for the octopart_url string so the system picks an app to open it.
     */
    public void visitOctopart(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.octopart_url)));
        startActivity(intent);
    }
}

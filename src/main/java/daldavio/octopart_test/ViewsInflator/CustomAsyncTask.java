/*
 * Runs one OkHttp call off the UI thread and parses its body as JSON. onPreExecute shows the
 * loading overlay, and doInBackground executes and parses. onPostExecute hides the overlay and
 * passes a non-null result to the FinishCallback on the UI thread. The activity is held through a
 * WeakReference, so once it has been collected the overlay and error steps are skipped.
 */
package daldavio.octopart_test.ViewsInflator;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class CustomAsyncTask extends AsyncTask<Call, Integer, JsonElement> {

    private FinishCallback mCallback;
    private WeakReference<Activity> mActivity;

    public CustomAsyncTask(Activity activity, FinishCallback callback) {
        mActivity = new WeakReference<>(activity);
        mCallback = callback;
    }

    @Override
    protected final JsonElement doInBackground(Call... calls) {
        // Stays null after a network or parse failure, which makes onPostExecute skip the
        // callback.
        JsonElement jsonElement = null;
        Activity activity = mActivity.get();
        try {
            // Only the first call is executed; any further arguments are ignored.
            Response response = calls[0].execute();
            JsonParser jsonParser = new JsonParser();
            jsonElement = jsonParser.parse(response.body().string());
        } catch (IOException | JsonParseException e) {
            if (activity != null)
                activity.runOnUiThread(() -> Error.show(activity,"No Internet Connection"));
        }
        return jsonElement;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = mActivity.get();
        if (activity != null){
            Loading.show(activity);
        }
    }

    @Override
    protected void onPostExecute(JsonElement jsonElement) {
        Activity activity = mActivity.get();
        if (activity != null)
            Loading.hide(activity);
        if (jsonElement != null)
            mCallback.doWhenFinish(jsonElement);
    }
}

/*
 * Receives the parsed JSON once a CustomAsyncTask has finished successfully.
 */
package daldavio.octopart_test.ViewsInflator;

import com.google.gson.JsonElement;

public interface FinishCallback {
    void doWhenFinish(JsonElement jsonElement);
}

package daldavio.octopart_test.fragments;

import daldavio.octopart_test.models.Part;

/**
 * A page of the part screen; it gets the part once its request has answered.
 */
public interface Observer {
    void showData(Part part);
}

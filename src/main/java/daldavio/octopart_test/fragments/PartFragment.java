/*
 * Shows one page of a part's details: its specs or image sets in a RecyclerView, or its
 * descriptions or datasheet URLs as text in the same layout. newInstance fixes the page kind by
 * storing it in the arguments, so the kind survives re-creation of the fragment. showData may run
 * before the view exists; in that case it only stores the part, and onViewCreated replays it.
 */
package daldavio.octopart_test.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import daldavio.octopart_test.R;
import daldavio.octopart_test.adaptors.ImageSetAdaptor;
import daldavio.octopart_test.adaptors.PartSpecsAdaptor;
import daldavio.octopart_test.models.Asset;
import daldavio.octopart_test.models.Part;

import java.util.ArrayList;

/**
 * One page of the part: its specs or image sets as a list, its descriptions or datasheet links as
 * text. The part is kept, so it shows whether it arrives before or after the view.
 */
public class PartFragment extends Fragment implements Observer {

    private static final int SPECS = 0, IMAGES = 1, DESCRIPTIONS = 2;
    private Part part;

    static PartFragment newInstance(int kind) {
        PartFragment fragment = new PartFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("kind", kind);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_part, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (part != null)
            showData(part);
    }

    @Override public void showData(Part part) {
        this.part = part;
        View view = getView();
        if (view == null)
            return;
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView text = view.findViewById(R.id.text);
        StringBuilder b = new StringBuilder();
        // Kinds 0 to 2 are named, and any other value, such as the pager's position 3, shows
        // datasheets. The list kinds leave the builder empty, so the text view is set to an empty
        // string.
        switch (getArguments().getInt("kind")) {
            case SPECS:
                // Rows follow the order in which the spec map iterates its values.
                list.setAdapter(new PartSpecsAdaptor(new ArrayList<>(part.getSpecs().values())));
                break;
            case IMAGES:
                ImageSetAdaptor imageSetAdaptor = new ImageSetAdaptor(new ArrayList<>());
                imageSetAdaptor.setContext(getContext());
                imageSetAdaptor.addAll(part.getImagesets());
                list.setAdapter(imageSetAdaptor);
                break;
            case DESCRIPTIONS:
                for (Part.Description description : part.getDescriptions())
                    b.append(description.getValue()).append("\n\n");
                break;
            default:
                // The layout links the URLs, so a tap opens a datasheet.
                for (Asset datasheet : part.getDatasheets())
                    b.append(datasheet.getUrl()).append("\n\n");
        }
        // trim drops the trailing blank lines after the last entry: descriptions A and B build
        // A\n\nB\n\n and show as A, a blank line, then B.
        text.setText(b.toString().trim());
    }
}

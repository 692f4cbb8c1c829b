/*
 * Inflates the credits layout and, if it contains the author label and the author_name string is
 * not empty, sets that label to "Author: " plus the name. Otherwise the layout's own text is left
 * as it is.
 */
package nz.co.drasadex.engine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.co.drasadex.nameless_grave.R;

public class CreditsFragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses false because the fragment manager adds the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_credits, container, false);

        // Update the label author name
        TextView authorNameLabel = (TextView)rootView.findViewById(R.id.author_label);
        if (authorNameLabel != null) {
            String authorName = getString(R.string.author_name);
            if (!authorName.isEmpty()) {
                authorNameLabel.setText("Author: " + authorName);
            }
        }

        return rootView;
    }
}

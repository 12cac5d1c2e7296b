/*
 * Builds one page of the psalm pager by inflating the page layout and filling its name and text
 * views from the fragment's argument bundle.
 */
package ua.in.starcity.psalmisiona;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class PsalmiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psalmi_fragment, container, false);
        // Arguments must be set before the view is created. The name uses the adapter's
        // PSALMI_NAME key and the text the literal "psalmi_text" key, and an absent key leaves
        // that view empty.
        Bundle args = getArguments();          // название и текст псалма от PsalmiPagerAdapter
        ((TextView) view.findViewById(R.id.psalminame)).setText(args.getString(PsalmiPagerAdapter.PSALMI_NAME));
        ((TextView) view.findViewById(R.id.psalmitext)).setText(args.getString("psalmi_text"));
        return view;
    }
}

/*
 * Supplies pager pages from two string-array resources loaded once at construction. Each position
 * yields a new PsalmiFragment whose arguments carry the name and text at that index, and the page
 * title is the same name.
 */
package ua.in.starcity.psalmisiona;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PsalmiPagerAdapter extends FragmentPagerAdapter {

    private final String[] mPsalmiNames;
    private final String[] mPsalmiTexts;

    static final String PSALMI_NAME = "psalmi_name";

    PsalmiPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        Resources resources = context.getResources();
        mPsalmiNames = resources.getStringArray(R.array.psalmiresourcesvalues);

        mPsalmiTexts = resources.getStringArray(R.array.psalmitextresourcesvalues);
    }

    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();

        args.putString(PSALMI_NAME, mPsalmiNames[position]);

        args.putString("psalmi_text", mPsalmiTexts[position]);

        PsalmiFragment psalmiFragment = new PsalmiFragment();
        psalmiFragment.setArguments(args);
        return psalmiFragment;
    }

    @Override
    public int getCount() {
        // The count comes from the names array only, so the texts array must be at least as long,
        // or getItem throws for the higher positions.
        return mPsalmiNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPsalmiNames[position];
    }
}

package ua.in.starcity.psalmisiona;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PsalmiPagerAdapter extends FragmentPagerAdapter {

    private final String[] mCatNames;
    private final String[] mCatDescriptions;

    static final String CAT_NAMES = "cats_names";

    PsalmiPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        Resources resources = context.getResources();
        mCatNames = resources.getStringArray(R.array.psalmiresourcesvalues);

        mCatDescriptions = resources.getStringArray(R.array.psalmitextresourcesvalues);
    }

    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();

        args.putString(CAT_NAMES, mCatNames[position]);

        args.putString("cat_descriptions", mCatDescriptions[position]);

        PsalmiFragment psalmiFragment = new PsalmiFragment();
        psalmiFragment.setArguments(args);
        return psalmiFragment;
    }

    @Override
    public int getCount() {
        return mCatNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCatNames[position];
    }
}

package daldavio.octopart_test.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page for each kind of data the part request asks for, in the order of PartFragment's kinds.
 * The pages get the part of uid through Observer once PartSpecsActivity has fetched it.
 */
public class PagerAdaptor extends FragmentPagerAdapter {

    private static final String[] titles = {"Specs", "Images", "Descriptions", "Datasheets"};

    public PagerAdaptor(FragmentManager fragmentManager, String uid) {
        super(fragmentManager);
    }

    @Override public Fragment getItem(int position) {
        return PartFragment.newInstance(position);
    }

    @Override public int getCount() {
        return titles.length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Supplies the pages of a view pager whose page count is chosen by the caller: position 0 builds a
 * paint menu fragment and every other position builds a multiple-selection menu fragment.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synotec.clustercal.activities.main_screen.ui.SecondaryMenuMultipleSelectionFragment;
import com.synotec.clustercal.activities.main_screen.ui.SecondaryMenuPaintFragment;

public class CountedFragmentPagerAdapter extends FragmentPagerAdapter {
    private final CharSequence[] titles;
    private final int pageCount;

    public CountedFragmentPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, int pageCount) {
        // 1: only the current fragment is resumed
        super(fragmentManager, 1);
        this.titles = titles;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position yet, so
        // building a new instance here is what the superclass expects.
        return position == 0 ? new SecondaryMenuPaintFragment() : new SecondaryMenuMultipleSelectionFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so titles needs at least pageCount entries or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}

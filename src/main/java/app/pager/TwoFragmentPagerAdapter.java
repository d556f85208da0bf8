/*
 * Supplies a view pager in which position 0 shows the subscribed calendars and every other
 * position shows contacts, taking the page count and the titles from the titles array.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synotec.clustercal.activities.main_screen.ui.ContactsFragment;
import com.synotec.clustercal.activities.main_screen.ui.SubscribedCalendarsFragment;

public class TwoFragmentPagerAdapter extends FragmentPagerAdapter {
    private final CharSequence[] titles;

    public TwoFragmentPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles) {
        // 1: only the current fragment is resumed
        super(fragmentManager, 1);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 builds a contacts fragment, so if titles has more than two
        // entries the extra pages repeat that list.
        return position == 0 ? new SubscribedCalendarsFragment() : new ContactsFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Supplies the appearance, content and schedule pages of a view pager, taking the page count and
 * the tab titles from the titles array.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import appearance.AppearanceFragment;
import appearance.ContentFragment;
import appearance.ScheduleFragment;

public class ThreeFragmentPagerAdapter extends FragmentPagerAdapter {
    private CharSequence[] titles;

    public ThreeFragmentPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles) {
        // Uses the single-argument superclass constructor, unlike the other two adapters, so the
        // default behaviour for off-screen fragments applies.
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return new AppearanceFragment();
        else if (position == 1) return new ContentFragment();
        else if (position == 2) return new ScheduleFragment();
        // Any position other than 0, 1 or 2 returns null, which can only happen when titles holds
        // more than three entries.
        return null;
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

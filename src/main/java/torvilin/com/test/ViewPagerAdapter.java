/*
 * Gives the pager two fragments created once in the constructor, returned by index, with tab
 * titles taken from their class names.
 */
package torvilin.com.test;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] childFragments;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);

        // Instances are created once and reused; FragmentPagerAdapter calls getItem only when no
        // fragment is already attached for that position.
        childFragments = new Fragment[]{
                new TSocialFragment(), //0
                new TOtherFragment()  //1
        };
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException; the pager asks only for
        // positions below getCount.
        return childFragments[position];
    }

    @Override
    public int getCount() {
        return childFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the simple class name: "torvilin.com.test.TSocialFragment" becomes
        // "TSocialFragment".
        String title = getItem(position).getClass().getName();
        return title.subSequence(title.lastIndexOf(".") + 1, title.length());
    }
}

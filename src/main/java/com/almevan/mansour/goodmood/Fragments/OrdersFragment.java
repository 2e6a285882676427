/*
 * Hosts a three-page tab screen of order lists: all orders, regular orders and favourites.
 * onCreateView sets the shared activity title and registers the three child fragments in a pager
 * adapter on the child fragment manager. It links the TabLayout to the ViewPager, then replaces
 * each tab's view with a custom label. Label colors are set once at creation and again whenever a
 * tab is selected.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Adapters.FragmentPagerAdapter;
import com.almevan.mansour.goodmood.R;

public class OrdersFragment extends Fragment {

    private View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Custom tab labels, each inflated from custom_tab_layout with no parent so they can later be
     * attached as tab views.
     */
    private TextView All, Regularly, Favourite;
    private AllOrdersFragment allOrdersFragment;
    private RegularOrdersFragment regularOrdersFragment;
    private FavouriteFragment favouriteFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_orders, container, false);
        // UserActivity.Title is a static view held by the activity and must exist before this
        // fragment creates its view.
        UserActivity.Title.setText(getString(R.string.Orders));
        viewPager = view.findViewById(R.id.ViewPager);
        tabLayout = view.findViewById(R.id.Tab);

        All = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        All.setText(R.string.All);

        Regularly = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        Regularly.setText(R.string.Regularly);

        Favourite = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, null);
        Favourite.setText(R.string.Favourite);

        allOrdersFragment = new AllOrdersFragment();
        regularOrdersFragment = new RegularOrdersFragment();
        favouriteFragment = new FavouriteFragment();
        // Uses the child fragment manager because the pages are nested inside this fragment, so
        // their lifecycle follows this fragment's.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        // Titles are empty because the tabs display the custom label views set below instead of
        // pager titles.
        pagerAdapter.addFragment(allOrdersFragment, "");
        pagerAdapter.addFragment(regularOrdersFragment, "");
        pagerAdapter.addFragment(favouriteFragment, "");
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after it. getTabAt(0) to getTabAt(2) relies on exactly the three pages added above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(All);
        tabLayout.getTabAt(1).setCustomView(Regularly);
        tabLayout.getTabAt(2).setCustomView(Favourite);

        // Each branch applies the color "#F26F16" to all three labels, so the outcome does not
        // depend on the selected position.
        if (tabLayout.getSelectedTabPosition() == 0) {
            All.setTextColor(Color.parseColor("#F26F16"));
            Regularly.setTextColor(Color.parseColor("#F26F16"));
            Favourite.setTextColor(Color.parseColor("#F26F16"));

        } else if (tabLayout.getSelectedTabPosition() == 1) {
            All.setTextColor(Color.parseColor("#F26F16"));
            Regularly.setTextColor(Color.parseColor("#F26F16"));
            Favourite.setTextColor(Color.parseColor("#F26F16"));
        } else if (tabLayout.getSelectedTabPosition() == 2) {
            All.setTextColor(Color.parseColor("#F26F16"));
            Regularly.setTextColor(Color.parseColor("#F26F16"));
            Favourite.setTextColor(Color.parseColor("#F26F16"));
        }


        // Reapplies the label colors on each selection; unselecting or reselecting a tab changes
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    All.setTextColor(Color.parseColor("#F26F16"));
                    Regularly.setTextColor(Color.parseColor("#F26F16"));
                    Favourite.setTextColor(Color.parseColor("#F26F16"));

                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    All.setTextColor(Color.parseColor("#F26F16"));
                    Regularly.setTextColor(Color.parseColor("#F26F16"));
                    Favourite.setTextColor(Color.parseColor("#F26F16"));
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    All.setTextColor(Color.parseColor("#F26F16"));
                    Regularly.setTextColor(Color.parseColor("#F26F16"));
                    Favourite.setTextColor(Color.parseColor("#F26F16"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }
}

/*
 * Shows a list handed in through the arguments in the same four-column grid as HomeFragment and
 * sends taps to the hosting activity, without downloading anything. newInstance reuses a fragment
 * registered under the tag or creates one, and in both cases sets arguments holding the list and
 * tag. onCreate reads the list and builds the tap listener, onCreateView builds the grid and
 * adapter over that list, and onAttach takes the two selection interfaces from the host. A caller
 * that changes the list's contents calls notifyAdapterDataSetChanged to refresh the grid.
 */
package layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.CategoryEntry;
import com.syneria.machonmeirapp.entities.RabbiEntry;
import com.syneria.machonmeirapp.entities.SetEntry;

import java.io.Serializable;
import java.util.List;

public class HomeFragmentList extends Fragment {

    private static final String TAG = "HomeFragmentList";
    private static final String LIST_PARAM = "param1";
    private static final String TAG_PARAM = "Tag";
    private HomeFragment.ItemSelectedListener mItemSelectedListener;
    private HomeFragment.LessonSelectedInterface lessonSelectedInterface;
    private HomeFragment.BrowseSelectedInterface browseSelectedInterface;
    private RecyclerView mRecyclerView;
    private List<AdapterType> mList;
    private HomePageAdapter homePageAdapter;

    public HomeFragmentList() {
    }

    /**
     * Unlike HomeFragment.newInstance, the arguments are replaced even on a reused fragment, so it
     * picks up the new list the next time onCreate reads them. The list must be Serializable to be
     * stored.
     */
    public static HomeFragmentList newInstance(FragmentManager fm, List list,String tag) {
        HomeFragmentList fragment = (HomeFragmentList) fm.findFragmentByTag(tag);
        if (fragment == null)
            fragment = new HomeFragmentList();
        Bundle args = new Bundle();
        args.putSerializable(LIST_PARAM,(Serializable) list);
        args.putString(TAG_PARAM,tag);
        fragment.setArguments(args);
        Log.d(TAG, "newInstance: ");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Without arguments mList stays null, and the adapter is built over null.
            this.mList = (List) getArguments().getSerializable(LIST_PARAM);
        }
        // Same routing as HomeFragment, with one more case: SetEntry items go to setEntrySelected.
        // Null and unknown items are ignored.
        mItemSelectedListener = new HomeFragment.ItemSelectedListener() {
            @Override
            public void onItemSelected(int position, View view) {
                Log.d(TAG, "onItemSelected: "+ mList.size());
                Object selected = mList.get(position);
                if (selected instanceof Lesson) {
                    lessonSelectedInterface.videoSelected((Lesson) mList.get(position), view);
                }
                else if (selected instanceof RabbiEntry) {
                    browseSelectedInterface.rabbiEntrySelected((RabbiEntry) selected);
                }
                else if (selected instanceof CategoryEntry) {
                    browseSelectedInterface.categoryEntrySelected((CategoryEntry) selected);
                }
                else if (selected instanceof SetEntry){
                    browseSelectedInterface.setEntrySelected((SetEntry) selected);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_fragment_layout, container, false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Lesson and rabbi rows take 2 of the 4 spans. All other types fill the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 4;
                switch (homePageAdapter.getItemViewType(position)){
                    case HomePageAdapter.VIEW_TYPE_HEADER:
                        spanSize = 4;
                        break;
                    case HomePageAdapter.VIEW_TYPE_LESSON:
                        spanSize = 2;
                        break;
                    case HomePageAdapter.VIEW_TYPE_LOADING:
                        spanSize = 4;
                        break;
                    case HomePageAdapter.VIEW_TYPE_RABBI:
                        spanSize = 2;
                        break;
                }
                return spanSize;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        homePageAdapter = new HomePageAdapter(mList, new HomePageAdapter.SimpleHolderFactory(mItemSelectedListener));
        mRecyclerView.setAdapter(homePageAdapter);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required from the host; a host that lacks either makes attach throw.
        if (context instanceof HomeFragment.LessonSelectedInterface) {
            this.lessonSelectedInterface = (HomeFragment.LessonSelectedInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LessonSelectedInterface");
        }
        if (context instanceof HomeFragment.BrowseSelectedInterface) {
            this.browseSelectedInterface = (HomeFragment.BrowseSelectedInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BrowseSelectedInterface");
        }
    }

    /**
     * Safe to call before onCreateView; without an adapter there is nothing to refresh.
     */
    public void notifyAdapterDataSetChanged(){
        if (homePageAdapter != null)
            homePageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the listener and the host's browse interface once the fragment
        // is detached.
        this.mItemSelectedListener = null;
        this.browseSelectedInterface = null;
    }
}

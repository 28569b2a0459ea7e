/*
 * Shows a grid of items downloaded as XML from a URL and sends taps on them to the hosting
 * activity. newInstance returns the fragment already registered under a tag, or builds one whose
 * arguments hold the base URL, rabbi id, category id and parser type. onCreate reads those
 * arguments and retains the instance, and onCreateView builds the request URL, restores any saved
 * list and scroll position, sets up the grid and calls startDownload. startDownload adds a loading
 * row and runs a ReadXmlTask, whose result comes back through updateFromDownload; that method
 * swaps the loading row for the new items and, for the lessons list, moves on to the next page.
 * The mDownloading flag stays set from the start of a download until finishDownloading, and
 * onAttach and onDetach point the running task's callback at the current host or at nothing.
 */
package layout;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.CategoryEntry;
import com.syneria.machonmeirapp.entities.Entity;
import com.syneria.machonmeirapp.entities.RabbiEntry;
import com.syneria.machonmeirapp.entities.SetEntry;
import com.syneria.utils.DownloadCallbacks;
import com.syneria.utils.HttpXmlGet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * X is both the XML element type and the factory passed to ReadXmlTask; it travels in the
 * arguments Bundle, so the instance given to newInstance must also be Serializable.
 */
public class HomeFragment<X extends XmlElementData & Factory> extends Fragment implements DownloadCallbacks<List> {

    private static final String TAG = "HOME_FRAGMENT";
    private static final String PAGE_PARAM = "page";
    /**
     * Name of the URL query parameter. It has the same text as the CAT_ID Bundle key, but it is
     * used only when building the request.
     */
    private static final String CATEGORY_PARAM = "cat_id";
    private ItemSelectedListener mItemSelectedListener;
    private static final String TYPE_PARAM = "type_param";
    private static final String URL = "url";
    private static final String RABBY_ID = "rabbi_id";
    private static final String CAT_ID = "cat_id";
    private static final String RABBI_PARAM = "rabbi";
    private static final String LESSONS = "lastLessonsList";
    private static final String LAST_POSITION = "lastAdapterPosition";
    private String mBaseUrl;
    private String mRabbiId;
    private String mCatId;

    private RecyclerView mRecyclerView;
    private List<AdapterType> mLessons;
    private HomePageAdapter homePageAdapter;
    private String url;
    /**
     * Page numbers start at 1 and only advance after a non-empty result on a pageable list.
     */
    private int page = 1;
    private boolean pageable;
    private X type;
    private LessonSelectedInterface lessonSelectedInterface;
    private BrowseSelectedInterface browseSelectedInterface;
    private ReadXmlTask mReadXmlTask;
    /**
     * True from execute until finishDownloading; while it is set, startDownload does nothing, so
     * at most one task started here is in flight.
     */
    private boolean mDownloading;

    public HomeFragment() {
    }

    /**
     * Download task whose result is handed to a callback that can be swapped while the task runs,
     * so a fragment reattached to a new activity still receives the result.
     */
    class ReadXmlTask extends HttpXmlGet {
        private static final String TAG = "ReadXmlTask";
        private DownloadCallbacks<List> mCallback;
        public <T extends Factory<V> & XmlElementData,V extends Entity> ReadXmlTask(T factory){
            super(factory);
            Log.d(TAG, "ReadXmlTask: ");
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            // The callback is null between onDetach and the next onAttach; a result that arrives
            // then is dropped.
            if (mCallback != null){
                mCallback.updateFromDownload(list);
            }
        }

        public DownloadCallbacks<List> getmCallback() {
            return mCallback;
        }

        public void setmCallback(DownloadCallbacks<List> mCallback) {
            this.mCallback = mCallback;
        }
    }

    /**
     * An existing fragment found by tag is returned as is, and its old arguments are kept. Passing
     * a type that is not Serializable fails with a ClassCastException at the cast below.
     */
    public static<X extends XmlElementData & Factory> HomeFragment newInstance(FragmentManager fm, String baseUrl, String rabbiId, String catId, String tag, X type) {
        HomeFragment fragment = (HomeFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            Log.d(TAG, "newInstance: new fragment created");
            fragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putString(URL, baseUrl);
            args.putString(RABBY_ID, rabbiId);
            args.putString(CAT_ID, catId);
            args.putSerializable(TYPE_PARAM,(Serializable) type);
            fragment.setArguments(args);
        } else {
            Log.d(TAG, "newInstance: existing fragment found");
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // A retained fragment keeps its fields (the list, page, task and flag) across activity
        // recreation, so downloaded pages and a running task are not lost on rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            mBaseUrl = getArguments().getString(URL);
            mRabbiId = getArguments().getString(RABBY_ID);
            mCatId = getArguments().getString(CAT_ID);
            this.type = (X) getArguments().getSerializable(TYPE_PARAM);
        }
        // only the lessons list is fetched page by page
        this.pageable = getActivity().getString(R.string.url_lessons).equals(mBaseUrl);
        // The position is an index into mLessons. The null loading entry and any other type match
        // none of the branches, so tapping them does nothing.
        this.mItemSelectedListener = new ItemSelectedListener() {
            @Override
            public void onItemSelected(int position, View view) {
                Log.d(TAG, "onItemSelected: " + url);
                Object selected = mLessons.get(position);
                if (selected instanceof Lesson) {
                    lessonSelectedInterface.videoSelected((Lesson) mLessons.get(position), view);
                }
                else if (selected instanceof RabbiEntry) {
                    browseSelectedInterface.rabbiEntrySelected((RabbiEntry) selected);
                }
                else if (selected instanceof CategoryEntry) {
                    browseSelectedInterface.categoryEntrySelected((CategoryEntry) selected);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: " + mCatId);
        // The list lives as long as the fragment: a recreated view keeps the pages loaded so far,
        // and page goes on from them. It is replaced below by the saved copy when there is one.
        if (mLessons == null) mLessons = new ArrayList<>();
        // url is rebuilt from mBaseUrl every time, so the query parameters are not appended twice
        // on view recreation.
        url = mBaseUrl;
        if (mRabbiId != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter(RABBI_PARAM, mRabbiId).toString();
        }
        if (mCatId != null){
            url = Uri.parse(url).buildUpon().appendQueryParameter(CATEGORY_PARAM, mCatId).toString();
        }
        // With no saved state the grid starts at the top.
        int lastAdapterPosition = 0;
        if (savedInstanceState != null){
            lastAdapterPosition = savedInstanceState.getInt(LAST_POSITION);
            // The saved list replaces whatever list the fragment was holding.
            mLessons = (List) savedInstanceState.getSerializable(LESSONS);
        }
        View rootView = inflater.inflate(R.layout.recycler_fragment_layout, container, false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // The grid has 4 columns. Lesson and rabbi rows take 2 spans, so two sit side by side.
        // Every other type, including unknown ones, fills the row.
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
        // The adapter is given mLessons itself, and later changes to that list are announced with
        // the notify calls in startDownload and updateFromDownload.
        homePageAdapter = new HomePageAdapter(mLessons, new HomePageAdapter.SimpleHolderFactory(mItemSelectedListener));
        mRecyclerView.setAdapter(homePageAdapter);
        // Restores the first fully visible item recorded in onSaveInstanceState.
        gridLayoutManager.scrollToPosition(lastAdapterPosition);
        // Called on every view creation; if a download from before the recreation is still
        // running, the flag makes this a no-op.
        startDownload();
        return rootView;
    }

    /**
     * Adds the page number to the request. For example, with url base?rabbi=R and page 2 the
     * request is base?rabbi=R&page=2.
     */
    public void startDownload(){
        if (!mDownloading){
            final String earlyPage = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(PAGE_PARAM,String.valueOf(page))
                    .build()
                    .toString();
            // a null item shows the loading row until the download finishes
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mLessons.add(null);
                    homePageAdapter.notifyItemInserted(mLessons.size() - 1);
                }
            });
            // A fresh task is built for each download, with this fragment as its callback.
            mReadXmlTask = new ReadXmlTask(type);
            mReadXmlTask.setmCallback(this);
            Log.d(TAG, "startDownload: " + earlyPage);
            mReadXmlTask.execute(earlyPage);
            mDownloading = true;
        }
    }

    @Override
    public void updateFromDownload(List result) {
        // Drops the last entry, which is taken to be the loading row. For example, with 10 items
        // plus the null row, index 10 is removed and the adapter is told of a removal at 10.
        if (mLessons.size() > 0) {
            mLessons.remove(mLessons.size() - 1);
        }
        int scrollPosition = mLessons.size();
        homePageAdapter.notifyItemRemoved(scrollPosition);
        // A null or empty result adds nothing and leaves page unchanged, so the next download asks
        // for the same page again.
        if (result != null && result.size() > 0) {
            if (pageable)
                page++;
            // If the first new item is already in the list (by equals), the whole batch is
            // skipped, but page has still been advanced above.
            if (!mLessons.contains(result.get(0))) {
                mLessons.addAll(result);
                homePageAdapter.notifyDataSetChanged();
            }
        }
        // Runs whatever the result was, so a failed or empty download still clears the flag and
        // allows another startDownload.
        finishDownloading();
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        // Reads the current network from the system connectivity service; Android returns null
        // when there is no active network.
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    @Override
    public void onProgressUpdate(int progressCode, int percentComplete) {
        // Every progress code falls to default, so progress reports have no effect.
        switch (progressCode){
            default:
                break;
        }
    }

    @Override
    public void finishDownloading() {
        mDownloading = false;
        mReadXmlTask = null;
    }

    /**
     * Does nothing when no task is running; finishDownloading clears the task reference after each
     * result.
     */
    public void cancelDownload(){
        if (mReadXmlTask != null)
            mReadXmlTask.cancel(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After activity recreation the retained task is re-pointed at this fragment so its result
        // updates the list.
        if (mReadXmlTask != null)
            mReadXmlTask.setmCallback(this);
        // The host must implement both selection interfaces; otherwise attaching throws and the
        // fragment cannot be shown.
        if (context instanceof LessonSelectedInterface) {
            this.lessonSelectedInterface = (LessonSelectedInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LessonSelectedInterface");
        }
        if (context instanceof BrowseSelectedInterface) {
            this.browseSelectedInterface = (BrowseSelectedInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BrowseSelectedInterface");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // The first fully visible item is saved so onCreateView can scroll back to it.
        int lastAdapterPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // The whole list goes into the saved state, so every item in it must be Serializable for
        // saving to work.
        outState.putSerializable(LESSONS,(Serializable) mLessons);
        outState.putInt(LAST_POSITION,lastAdapterPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        // Cleared so a task finishing while no activity is attached does not call into this
        // fragment.
        if (mReadXmlTask != null)
            mReadXmlTask.setmCallback(null);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // For a retained fragment this runs only when the fragment itself is destroyed, not on
        // rotation.
        this.cancelDownload();
        super.onDestroy();
    }

    /**
     * Implemented by the hosting activity and checked in onAttach.
     */
    public interface LessonSelectedInterface {
        void videoSelected(Lesson lesson,View trans);

        void audioSelected(Lesson lesson);
    }

    public interface BrowseSelectedInterface {
        void rabbiEntrySelected(RabbiEntry entry);
        void categoryEntrySelected(CategoryEntry categoryEntry);
        void setEntrySelected(SetEntry setEntry);
    }

    public interface VideoSelectedListener {
        void lessonSelected(Lesson lesson);
    }

    /**
     * position is the adapter position, used directly as an index into the fragment's list.
     */
    public interface ItemSelectedListener {
        void onItemSelected(int position,View view);
    }
}

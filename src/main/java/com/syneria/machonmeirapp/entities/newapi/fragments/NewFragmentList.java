/*
 * Shows a paged list of lessons and lets the user filter them by length and download a lesson's
 * file. LessonViewModel supplies the accumulated lessons and a load permission. The scroll
 * listener asks for another page only when none is in flight and the view model allows it, and
 * adds a loading row that the next lessons update replaces. The rabbi and set lists come from the
 * activity-wide DataManagerViewModel and only feed the names shown in lesson rows. A download is
 * held in fields while the storage permission is asked for.
 */
package com.syneria.machonmeirapp.entities.newapi.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewEntity;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.DataManagerViewModel;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.LessonViewModel;
import com.syneria.utils.PermisionUtil;

import java.util.List;

/**
 * Lessons of a rabbi, a category and a set (0 for any), 10 a page; the next page loads on scroll.
 * With ShowFab, the button opens the lesson-length filter.
 */
public class NewFragmentList extends RecyclerViewFragment<LessonViewModel> {

    /**
     * Picks both the filter layout and the button behind it.
     */
    private static final String SHOW_FAB = "ShowFab";
    private static final String ITEM_LAYOUT = "itemLayout";
    /**
     * Matched in onRequestPermissionsResult to tell this fragment's request apart.
     */
    private static final int PERMISSION_WRITE_REQUEST_CODE = 3187;
    /**
     * Lesson-length choices in minutes, in the order of R.array.lesson_length_array; the last one
     * clears the filter to the widest range offered.
     */
    private static final int[][] DURATIONS = {{0, 5}, {5, 15}, {16, 40}, {40, 200}, {0, 200}};

    /**
     * True from asking for a page until the load-permission LiveData next fires.
     */
    private boolean _loading;
    /**
     * False until the view model first reports, so no page is asked for before then.
     */
    private boolean _loadPermission;
    /**
     * Index into DURATIONS of the last choice; it starts at 0, the first choice's index.
     */
    private int _currentLengthFilter;
    /**
     * Null until DataManagerViewModel delivers it; meanwhile findNameById gives "".
     */
    private List<? extends NewEntity> _rabbisList;
    private List<? extends NewEntity> _setsList;
    /**
     * Kept so that downloadUri() can still run after the permission answer arrives.
     */
    private Uri _uri;
    private String _destFileName;

    /**
     * The ids are strings but are parsed with Integer.parseInt in initViewModel, so each must be a
     * decimal number or a NumberFormatException follows.
     */
    public static NewFragmentList newInstance(String ravId, String catId, String setId,
                                              @LayoutRes int itemLayout, boolean showFab) {
        NewFragmentList fragment = new NewFragmentList();
        Bundle args = new Bundle();
        args.putString(RAV_ID, ravId);
        args.putString(CAT_ID, catId);
        args.putString(SET_ID, setId);
        args.putInt(ITEM_LAYOUT, itemLayout);
        args.putBoolean(SHOW_FAB, showFab);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean showFab() {
        return getArguments().getBoolean(SHOW_FAB);
    }

    @Override
    protected int layout() {
        // The filter layout must contain R.id.fab, since onCreateView looks it up.
        return showFab() ? R.layout.filter_recycler_fragment_layout : super.layout();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (showFab()) {
            v.findViewById(R.id.fab).setOnClickListener(view -> new AlertDialog.Builder(getActivity())
                    .setTitle("בחר אורך שיעור")
                    .setSingleChoiceItems(R.array.lesson_length_array, _currentLengthFilter, (dialog, which) -> {
                        // Picking the third choice, for example, asks the view model for 16 to 40
                        // minutes; the array resource must have one entry for each row of
                        // DURATIONS.
                        _viewModel.setDuration(DURATIONS[which][0], DURATIONS[which][1]);
                        _currentLengthFilter = which;
                    })
                    .create().show());
        }
        return v;
    }

    @Override
    protected void initViewModel() {
        Bundle args = getArguments();
        _viewModel = ViewModelProviders.of(this).get(LessonViewModel.class);
        // init takes the category first and the rabbi second, an order that differs from
        // newInstance's.
        _viewModel.init(Integer.parseInt(args.getString(CAT_ID)), Integer.parseInt(args.getString(RAV_ID)),
                Integer.parseInt(args.getString(SET_ID)));
        // Scoped to the activity, so these lists are loaded once for all of its fragments.
        DataManagerViewModel dataManager = ViewModelProviders.of(getActivity()).get(DataManagerViewModel.class);
        dataManager.getRabbis().observe(this, rabbis -> {
            _rabbisList = rabbis;
            // The rows are rebound so that names found by id replace the empty ones.
            notifyAdapterDataSetChanged();
        });
        dataManager.getSets().observe(this, sets -> {
            _setsList = sets;
            notifyAdapterDataSetChanged();
        });
        // Set again each time a page arrives, so the next one may be asked for.
        _viewModel.getLoadPermissionLD().observe(this, permission -> {
            _loadPermission = permission;
            // Ends a loading cycle, which lets the scroll listener ask for the next page.
            _loading = false;
        });
        _viewModel.getLessons().observe(this, lessons -> {
            // The accumulated list replaces the rows, the loading row included.
            mList.clear();
            mList.addAll(lessons);
            // Applies the watched progress to the rows before they are bound.
            _viewModel.updateWathceProgress(mList);
            notifyAdapterDataSetChanged();
        });
    }

    @Override
    protected void addOnScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new PagingOnScrollListener(() -> {
            // Scroll events that come while a page is still loading are ignored, so each page is
            // asked for once.
            if (!_loading && _loadPermission) {
                _loading = true;
                _viewModel.loadNextPage();
                // A row whose only content is its view type; it stays until the next lessons
                // update clears mList.
                mList.add(() -> HomePageAdapter.VIEW_TYPE_LOADING);
                mHomePageAdapter.notifyItemInserted(mList.size() - 1);
            }
        }));
    }

    private void downloadUri(Uri uri, String destName) {
        _uri = uri;
        _destFileName = destName;
        // When the permission is already held the download starts at once; otherwise downloadUri()
        // runs from onRequestPermissionsResult.
        if (PermisionUtil.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadUri();
        } else {
            PermisionUtil.askPerrmision(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST_CODE);
        }
    }

    /**
     * Saves _uri into the public Downloads directory under _destFileName.
     */
    private void downloadUri() {
        Toast.makeText(getActivity(), "Downloading", Toast.LENGTH_LONG).show();
        DownloadManager.Request request = new DownloadManager.Request(_uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, _destFileName);
        request.setTitle(_destFileName);
        // The notification stays after completion, so the user can open the file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial or a cancelled request (empty results) starts nothing, and the saved uri and
        // name stay as they are.
        if (requestCode == PERMISSION_WRITE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadUri();
        }
    }

    @Override
    protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
        return (parent, viewType) -> {
            if (viewType == HomePageAdapter.VIEW_TYPE_LOADING) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                // The loading row gets a holder without a listener.
                return new HomePageAdapter.LoadingViewHolder(v, null);
            }
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getArguments().getInt(ITEM_LAYOUT, R.layout.lesson_item_recycler_view), parent, false);
            // Names are looked up at bind time, so rows bound before the lists arrive show ""
            // until the next notify rebinds them.
            return new LessonViewHolder(NewFragmentList.this, v, this::downloadUri,
                    id -> NewEntity.findNameById(_rabbisList, id), id -> NewEntity.findNameById(_setsList, id));
        };
    }
}

/*
 * Lesson tab of the search screen. The query from the fragment arguments starts a SearchViewModel
 * whose results replace the list; scrolling near the end requests the next page, shows a loading
 * row and blocks further requests until results arrive. Rabbi and set lists from
 * DataManagerViewModel supply the names shown in lesson rows. A floating button opens a dialog
 * that sets a duration range on the view model, and download requests go to DownloadManager once
 * storage write permission is held.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewEntity;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.fragments.LessonViewHolder;
import com.syneria.machonmeirapp.entities.newapi.fragments.PagingOnScrollListener;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.DataManagerViewModel;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.SearchViewModel;
import com.syneria.utils.PermisionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment
    extends RecyclerViewFragment<SearchViewModel> {
  public static final String ARG_QUERY = "queryArg";
  private static final int PERMISSION_WRITE_REQUEST_CODE = 4322;
  /**
   * True from a page request until the next search result arrives; stops repeated scroll events
   * from requesting the same page twice.
   */
  private boolean _loading;
  private FloatingActionButton _fab;
  private NewLesson.DurationRange _durationRange = new NewLesson.DurationRange();
  /**
   * Index of the checked item in the duration dialog, starting at 0 so the first range shows as
   * checked.
   */
  private int _currentLengthFilter;
  private List<NewRabbi> _rabbisList;
  private List<NewSet> _setsList;
  /**
   * The pending download is kept in fields so it can start after the permission reply.
   */
  private String _destFileName;
  private Uri _uri;

  public static SearchFragment newInstance(String query) {
    Bundle args = new Bundle();
    args.putString(ARG_QUERY, query);

    SearchFragment fragment = new SearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void addOnScrollListener(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new PagingOnScrollListener(() -> {
      if (!_loading && _viewModel.hasMorePages()) {
        _loading = true;
        _viewModel.loadNextPage();
        // Appends a loading placeholder. The next search result clears mList and removes it.
        showOnLoadMoreGui();
      }
    }));
  }

  /**
   * Linear scan of the observed rabbi list; returns an empty string before the list arrives or
   * when no rabbi has the id.
   */
  private String findRabbiNameById(int id) {
    if (_rabbisList == null) {
      return "";
    }
    for (NewRabbi rabbi : _rabbisList) {
      if (rabbi.getId() == id) {
        return rabbi.getTitle();
      }
    }
    return "";
  }

  private void downloadUri(Uri uri, String destName) {
    _uri = uri;
    _destFileName = destName;
    // With permission held the download starts at once; otherwise it starts from
    // onRequestPermissionsResult using the stored uri and name.
    if (PermisionUtil.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      downloadUri();
    } else {
      PermisionUtil.askPerrmision(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST_CODE);
    }
  }

  private void downloadUri() {
    Toast.makeText(getActivity(), "Downloading", Toast.LENGTH_LONG).show();
    DownloadManager manager =
        (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(_uri);
    // Saves under the public Downloads folder with destName as both the file name and the
    // notification title; the notification stays after completion.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, _destFileName);
    request.setTitle(_destFileName);
    request.setNotificationVisibility(
        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    manager.enqueue(request);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case PERMISSION_WRITE_REQUEST_CODE: {
        // Only one permission is requested, so the first result decides; a denial leaves the
        // download unstarted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          downloadUri();
        }
      }
    }
  }

  private void showOnLoadMoreGui() {
    // The lambda item only reports the loading view type, and notifyItemInserted at the last index
    // animates just that row.
    mList.add(() -> HomePageAdapter.VIEW_TYPE_LOADING);
    mHomePageAdapter.notifyItemInserted(mList.size() - 1);
  }

  @Override
  protected void initViewModel() {
    String query = getArguments().getString(ARG_QUERY);
    // Both view models are scoped to this fragment, not the activity.
    _viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    ViewModelProviders.of(this).get(DataManagerViewModel.class)
        .getRabbis().observe(this, list -> {
      // A null list is stored as an empty one, so findRabbiNameById never sees null.
      _rabbisList = Collections.unmodifiableList(list != null ? list : new ArrayList<>());
    });
    ViewModelProviders.of(this).get(DataManagerViewModel.class)
        .getSets().observe(this, sets -> {
      _setsList = sets;
      // Set names are resolved while binding, so rows are rebound once the sets arrive.
      notifyAdapterDataSetChanged();
    });
    _viewModel.init(query);
    _viewModel.getSearchResult()
        .observe(this, list -> {
          mList.clear();
          mList.addAll(list);
          _loading = false;
          // Stored watch positions are copied into the lessons before the adapter redraws.
          _viewModel.updateWatchProgress(mList);
          notifyAdapterDataSetChanged();
        });
    _viewModel.getDurationLd().observe(this, duration ->
    {
      _durationRange = duration;
    });
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // The view from super.onCreateView must contain R.id.fab, so layout() has to supply it.
    _fab = v.findViewById(R.id.fab);
    _fab.setOnClickListener(view -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle("בחר אורך שיעור")
          .setSingleChoiceItems(R.array.lesson_length_array, _currentLengthFilter,
              (dialog, which) -> {
                switch (which) {
                  case 0: // < 5min
                  {
                    _viewModel.setDuration(0, 5);
                    break;
                  }
                  case 1: // between 5->15
                  {
                    _viewModel.setDuration(5, 15);
                    break;
                  }
                  case 2: // 16->40
                  {
                    _viewModel.setDuration(16, 40);
                    break;
                  }
                  case 3: // 40->200
                  {
                    _viewModel.setDuration(40, 200);
                    break;
                  }
                  case 4: // Clear
                  {
                    // Clearing selects the widest range, 0 to 200, rather than removing the
                    // filter.
                    _viewModel.setDuration(0, 200);
                    break;
                  }
                }
                _currentLengthFilter = which;
              });
      builder.create().show();
    });
    return v;
  }

  @Override
  protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
    return (ViewGroup parent, int viewType) -> {
      // A lesson row or the loading placeholder. Any other type returns null.
      switch (viewType) {
        case HomePageAdapter.VIEW_TYPE_NEW_LESSON: {
          View v = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.lesson_item_recycler_view, parent, false);
          // Each lesson row gets three callbacks: download, rabbi name by id, and set name by id
          // from the current _setsList.
          return new LessonViewHolder(SearchFragment.this, v,
              (uri, destName) -> downloadUri(uri, destName),
              (id) -> findRabbiNameById(id),
              (id) -> NewEntity.findNameById(_setsList, id));
        }
        case HomePageAdapter.VIEW_TYPE_LOADING: {
          View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent,
              false);
          return new HomePageAdapter.LoadingViewHolder(v, null);
        }
      }
      return null;
    };
  }

  @Override
  protected int layout() {
    return R.layout.filter_recycler_fragment_layout;
  }
}

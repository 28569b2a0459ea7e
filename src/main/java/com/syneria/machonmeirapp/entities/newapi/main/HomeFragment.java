/*
 * Builds the home screen's list (mList) from HomeViewModel live data and renders each entry
 * through the holder factory below. When the arguments ask for it, a web view entry takes index 0.
 * On the "franch" flavor a link row goes in at index 1. The first recommended list goes in at
 * _firstAdapterIndex, and titled lesson lists are appended after it. Rabbis and sets from
 * DataManagerViewModel are cached for the name lookups that lesson holders call. A download is a
 * two-step path: downloadUri(uri, name) stores its target and, once the permission is granted, the
 * no-argument downloadUri enqueues it.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.Manifest;
import android.app.DownloadManager;
import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.syneria.machonmeirapp.BuildConfig;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewEntity;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.WebViewUrl;
import com.syneria.machonmeirapp.entities.newapi.fragments.LessonViewHolder;
import com.syneria.machonmeirapp.entities.newapi.fragments.RecyclerViewFragment;
import com.syneria.machonmeirapp.entities.newapi.fragments.WebViewHolder;
import com.syneria.machonmeirapp.entities.newapi.viewholders.LinkViewHolder;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.DataManagerViewModel;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.HomeViewModel;
import com.syneria.utils.PermisionUtil;

import java.util.List;

public class HomeFragment extends RecyclerViewFragment<HomeViewModel> {

    /**
     * Identifies the write-permission request, so onRequestPermissionsResult reacts only to the
     * request made in downloadUri.
     */
    private static final int PERMISSION_WRITE_REQUEST_CODE = 2198;
    /**
     * Position of the recommended row. It is 1 when the web view occupies index 0 and 0 otherwise.
     */
    private int _firstAdapterIndex = 0;
    private boolean _showWebView = false;
    private WebViewUrl _webViewUrl;
    private String _webViewImage;
    /**
     * _uri and _destFileName keep the pending download across the asynchronous permission request.
     */
    private Uri _uri;
    private String _destFileName;
    /**
     * The observers are kept in fields so that a repeated initViewModel reuses the same instances
     * instead of creating new ones.
     */
    private Observer<HomeLinkEntity> _linkObserver;
    private Observer<List<HomeListEntity>> _setsObserver;
    private List<NewRabbi> _rabbisList;
    private List<NewSet> _setsList;
    private Observer<List<HomeListEntity>> _recommendedObserver;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViewModel() {
        // Arguments are optional. Without them, _showWebView stays false and _webViewImage stays
        // null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            _showWebView = bundle.getBoolean("showWebView");
            _webViewImage = bundle.getString("webViewImage");
        }

        // Example: with showWebView true the index is 1, so the web view goes to index 0 (1 - 1)
        // and the recommended row goes to index 1.
        _firstAdapterIndex = _showWebView ? 1 : 0;
        if (_firstAdapterIndex != 0 && _webViewUrl == null) {
            _webViewUrl = new WebViewUrl(_webViewImage);
        }


        _viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        _viewModel.init();

        // The contains check keeps a repeated initViewModel from adding the web view entry twice.
        if (_showWebView && !mList.contains(_webViewUrl)) {
            mList.add(_firstAdapterIndex - 1, _webViewUrl);
        }

        if (BuildConfig.FLAVOR.equals("franch") && _linkObserver == null) {
            // Inserts the link row second, after whatever entry is at index 0, then refreshes the
            // adapter.
            _linkObserver = linkEntity -> {
                mList.add(1, linkEntity);
                notifyAdapterDataSetChanged();
            };
            _viewModel.getLinkLiveData().observe(this, _linkObserver);
        }
        if (_setsObserver == null) {
            // Appends only lists that have at least one lesson. For input [A with 3 lessons, B
            // with null, C with 0], only A is added. updateWatched then runs over the whole mList
            // before the refresh.
            _setsObserver = homeListEntities -> {
                if (homeListEntities == null)
                    return;
                for (HomeListEntity homeListEntity : homeListEntities) {
                    if (homeListEntity.getLessons() != null && homeListEntity.getLessons().size() > 0) {
                        mList.add(homeListEntity);
                    }
                }
                _viewModel.updateWatched(mList);
                notifyAdapterDataSetChanged();
            };
        }

        if (_recommendedObserver == null) {
            // Only the first recommended list is used. Null or empty input leaves mList untouched.
            _recommendedObserver = homeListEntities -> {
                if (homeListEntities == null || homeListEntities.size() == 0) {
                    return;
                }
                // Placing it at _firstAdapterIndex puts it directly after the web view, or at the
                // top when there is no web view.
                mList.add(_firstAdapterIndex, homeListEntities.get(0));
                _viewModel.updateWatched(mList);
                notifyAdapterDataSetChanged();
            };
        }
        _viewModel.getHomeRecommended().observe(this, _recommendedObserver);
        _viewModel.getHomeSetsLiveData().observe(this, _setsObserver);
        // The cached rabbis and sets feed findRabbiNameById and the set lookup. Until they
        // arrive, every name lookup resolves to "".
        ViewModelProviders.of(this).get(DataManagerViewModel.class).getRabbis().observe(this, newRabbis -> {
            _rabbisList = newRabbis;
            notifyAdapterDataSetChanged();
        });
        ViewModelProviders.of(this).get(DataManagerViewModel.class).getSets().observe(this, newSets -> {
            _setsList = newSets;
            notifyAdapterDataSetChanged();
        });
    }

    /**
     * Saves the target first, because the permission callback calls the no-argument overload,
     * which reads these fields. If the permission is already granted, the download starts at once.
     */
    private void downloadUri(Uri uri, String destinationFileName) {
        _uri = uri;
        _destFileName = destinationFileName;
        if (PermisionUtil.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            downloadUri();
        else
            PermisionUtil.askPerrmision(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_REQUEST_CODE);
    }

    /**
     * Saves into the public Downloads directory under _destFileName, which doubles as the
     * notification title. The notification stays visible after completion.
     */
    private void downloadUri() {
        Toast.makeText(getActivity(), "Downloading", Toast.LENGTH_LONG).show();
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(_uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, _destFileName);
        request.setTitle(_destFileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only a grant starts the download. A denial or an empty result array does nothing, and
        // the stored target stays until the next downloadUri call overwrites it.
        if (requestCode == PERMISSION_WRITE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadUri();
            }
        }
    }

    /**
     * Linear scan of the cached rabbis. The first match wins when ids repeat, and "" is returned
     * when nothing matches.
     */
    public String findRabbiNameById(int id) {
        if (_rabbisList == null)
            return "";
        for (NewRabbi rabbi : _rabbisList) {
            if (rabbi.getId() == id)
                return rabbi.getTitle();
        }
        return "";
    }


    @Override
    protected HomePageAdapter.BindViewHolderFactory createVHFactory() {
        // The view types must match the entries' itemViewType values. An unlisted type yields a
        // null holder.
        return (parent, viewType) -> {
            BindViewHolderInterface holder = null;
            switch (viewType) {
                case HomePageAdapter.VIEW_TYPE_LOADING:
                    View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                    holder = new HomePageAdapter.LoadingViewHolder(loadingView, null);
                    break;

                case HomePageAdapter.VIEW_TYPE_HOME_PAGE_LIST:
                    View homeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_with_title_view_holder, parent, false);
                    // Nested rows get a fresh factory with the same type mapping. The holder is
                    // added as an observer of the view's lifecycle so it can record and restore
                    // its scroll position, and ends with the view.
                    holder = new HomeViewHolder(homeView, createVHFactory(), getViewLifecycleOwner().getLifecycle());
                    getViewLifecycleOwner().getLifecycle().addObserver((DefaultLifecycleObserver) holder);
                    break;
                case HomePageAdapter.VIEW_TYPE_WEBVIEW:
                    View webView = LayoutInflater.from(parent.getContext()).inflate(R.layout.web_view_recycler_view, parent, false);
                    holder = new WebViewHolder(webView);
                    break;
                case HomePageAdapter.VIEW_TYPE_NEW_LESSON:
                    View lessonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_recycler_view, parent, false);
                    // The set-name lambda reads _setsList each time it is called, so sets that
                    // arrive after the holder is built are still found.
                    holder = new LessonViewHolder(HomeFragment.this,
                            lessonView,
                            this::downloadUri,
                            this::findRabbiNameById,
                            id -> NewEntity.findNameById(_setsList, id));
                    break;
                case HomePageAdapter.VIEW_TYPE_LINK:
                    View linkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_item_recycler_recycler_view, parent, false);
                    holder = new LinkViewHolder(linkView, HomeFragment.this);

            }
            return holder;
        };
    }

    /**
     * The home list registers no scroll listener.
     */
    @Override
    protected void addOnScrollListener(RecyclerView listView) {

    }

}

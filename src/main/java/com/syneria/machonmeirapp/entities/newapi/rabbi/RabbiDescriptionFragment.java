/*
 * Shows one teacher's picture, title and description on the about tab. The id travels in the
 * fragment arguments, and the views are looked up once the layout is inflated. Only after the
 * activity exists does the fragment fetch the activity-scoped view model and bind its rabbi data
 * to those views.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;
import com.syneria.utils.GlideApp;

public class RabbiDescriptionFragment extends Fragment {


    /**
     * Arguments key, declared separately from the activity's extras key but with the same string.
     */
    private static final String RAV_ID = "ravId";
    private String _ravId;
    private RabbiDescriptionViewModel _viewModel;
    private ImageView _imageView;
    private TextView _descriptionView;
    private TextView _titleView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RabbiDescriptionFragment() {
    }

    /**
     * Stores the id in the arguments so it is still there when the fragment manager recreates the
     * fragment through the empty constructor.
     */
    public static RabbiDescriptionFragment newInstance(String ravId) {
        RabbiDescriptionFragment fragment = new RabbiDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(RAV_ID, ravId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, _ravId stays null and is passed to the view model's init as it is.
        if (getArguments() != null) {
            _ravId = getArguments().getString(RAV_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rabbi_description, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must run before the observer set in onActivityCreated fires, since that
        // observer writes straight into these fields.
        _descriptionView = view.findViewById(R.id.rabbi_description_description_tv);
        _titleView = view.findViewById(R.id.rabbi_description_title);
        _imageView = view.findViewById(R.id.rabbi_description_image_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched from the activity, not the fragment, so this is the instance RabbiActivity
        // already initialised; init here takes effect only if nothing set the id first.
        _viewModel = ViewModelProviders.of(getActivity()).get(RabbiDescriptionViewModel.class);
        _viewModel.init(_ravId);
        // The observer follows this fragment's view, so a recreated view has one observer. A null
        // rabbi (not loaded, or not found) leaves the views as they are. The placeholder logo
        // shows until the picture URL loads.
        _viewModel.getRabbi().observe(getViewLifecycleOwner(), rabbi -> {
            if (rabbi == null) return;
            _descriptionView.setText(rabbi.getDescription());
            _titleView.setText(rabbi.getTitle());
            // Glide.with(this) ties the image request to this fragment's lifecycle.
            GlideApp.with(this).load(rabbi.getPictureUrl()).placeholder(R.drawable.big_logo2).into(_imageView);
        });
    }
}

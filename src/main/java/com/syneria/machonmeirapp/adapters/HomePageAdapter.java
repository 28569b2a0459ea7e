/*
 * Feeds a RecyclerView from a list of AdapterType items, where each item's own view type code
 * picks its row layout and holder. getItemViewType reads each item's itemViewType, and a null item
 * becomes the loading row. onCreateViewHolder hands that code to a BindViewHolderFactory.
 * onBindViewHolder passes the raw item to the holder's bind, which casts it to the entry class
 * that holder expects. Every holder SimpleHolderFactory builds extends HomeViewHolder and
 * registers itself as its row's click listener, and most of them forward the clicked adapter
 * position to a HomeFragment.ItemSelectedListener.
 */
package com.syneria.machonmeirapp.adapters;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.entities.CategoryEntry;
import com.syneria.machonmeirapp.entities.RabbiEntry;
import com.syneria.machonmeirapp.entities.SetEntry;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.utils.GlideApp;

import java.util.List;

import layout.HomeFragment;

/**
 * VH must be both a RecyclerView.ViewHolder and a BindViewHolderInterface, so RecyclerView can
 * manage the holder and the adapter can call bind on it without knowing its concrete class.
 */
public class HomePageAdapter<VH extends RecyclerView.ViewHolder & BindViewHolderInterface> extends RecyclerView.Adapter<VH> {
    /**
     * These codes are shared between each item's itemViewType and the factory's switch. Any code
     * an item returns must match a case in the factory in use, because createHolder returns null
     * for every other code.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_LESSON = 1;
    public static final int VIEW_TYPE_LOADING = 2;
    public static final int VIEW_TYPE_RABBI = 3;
    public static final int VIEW_TYPE_CATEGORY = 4;
    public static final int VIEW_TYPE_SET = 5;
    public static final int VIEW_TYPE_LIVE_LESSON = 6;
    public static final int VIEW_TYPE_NEW_LESSON = 7;
    public static final int VIEW_TYPE_HOME_PAGE_LIST = 8;
    public static final int VIEW_TYPE_WEBVIEW = 9;
    public static final int VIEW_TYPE_LINK = 10;
    /**
     * Kept by reference, not copied. Changes the caller makes to this list are seen at the next
     * bind, but RecyclerView only learns of them through the adapter's notify calls. Null entries
     * are allowed and render as the loading row.
     */
    private List<AdapterType> itemsList;
    /**
     * Builds every holder. Its result is cast to VH in onCreateViewHolder.
     */
    private BindViewHolderFactory mFactory;

    public HomePageAdapter(List<AdapterType> itemsList, BindViewHolderFactory factory) {
        this.itemsList = itemsList;
        this.mFactory = factory;
    }

    /**
     * Separates the mapping from view type to layout and holder from the adapter itself, so the
     * adapter can be given a different set of rows without changing its own code.
     */
    public interface BindViewHolderFactory {
        BindViewHolderInterface createHolder(ViewGroup parent, int viewType);
    }

    public static class SimpleHolderFactory implements BindViewHolderFactory {
        /**
         * Handed to every holder this factory creates. It stays null when the no-argument
         * constructor is used.
         */
        private HomeFragment.ItemSelectedListener mItemSelectedListener;

        public SimpleHolderFactory(HomeFragment.ItemSelectedListener itemSelectedListener) {
            this.mItemSelectedListener = itemSelectedListener;
        }

        public SimpleHolderFactory() {
        }

        /**
         * Inflates the layout for the view type into parent without attaching it, since
         * RecyclerView adds the row itself, and wraps the view in the matching holder.
         * VIEW_TYPE_LESSON and VIEW_TYPE_NEW_LESSON inflate the same layout but bind different
         * entry classes. A code with no case falls through the switch and leaves res null.
         */
        @Override
        public BindViewHolderInterface createHolder(ViewGroup parent, int viewType) {
            HomeViewHolder res = null;
            View view;
            LayoutInflater layoutInflater;
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_title_recycler_view, parent, false);
                    res = new HeaderViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_LOADING:
                    layoutInflater = LayoutInflater.from(parent.getContext());
                    view = layoutInflater.inflate(R.layout.item_loading, parent, false);
                    res = new LoadingViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_LESSON:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_item_recycler_view, parent, false);
                    res = new HomeLessonViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_RABBI:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_rabbi_recycler_view, parent, false);
                    res = new HomeRabbiViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_CATEGORY:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_recycler_view, parent, false);
                    res = new HomeCategoryViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_SET:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_set_recycler_view, parent, false);
                    res = new HomeSetViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_LIVE_LESSON:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_live_lesson_recycler_view, parent, false);
                    res = new HomeLiveLessonViewHolder(view, mItemSelectedListener);
                    break;
                case VIEW_TYPE_NEW_LESSON:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_item_recycler_view, parent, false);
                    res = new NewLessonHolder(view, mItemSelectedListener);
                    break;
            }
            return res;
        }
    }

    /**
     * Stores the shared selection listener and sets the holder itself as the row's click listener
     * at construction. For that reason every subclass must supply onClick, even when it does
     * nothing.
     */
    public static abstract class HomeViewHolder extends RecyclerView.ViewHolder implements BindViewHolderInterface, View.OnClickListener {
        protected HomeFragment.ItemSelectedListener mItemSelectedInterface;

        public HomeViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedInterface) {
            super(itemView);
            this.mItemSelectedInterface = mItemSelectedInterface;
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Row for null items. bind ignores its argument, which is null for this row, and only puts the
     * progress bar into indeterminate mode; clicks on this row do nothing.
     */
    public static class LoadingViewHolder extends HomeViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(view, mItemSelectedListener);
            progressBar = view.findViewById(R.id.item_loading_progressBar1);
        }

        @Override
        public void bind(Object entry) throws ClassCastException {
            progressBar.setIndeterminate(true);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Shows a String entry as a title row.
     */
    public static class HeaderViewHolder extends HomeViewHolder {
        private final static String TAG = "HOME_HEADER_VH";
        private TextView textView;

        public HeaderViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
            setTextView(itemView.findViewById(R.id.home_title_recycler_view_title));
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void bind(Object entry) throws ClassCastException {
            // A cast failure is logged under this holder's tag and then rethrown, so a non-String
            // entry still aborts the bind after leaving a trace in the log.
            try {
                String title = (String) entry;
                textView.setText(title);
            } catch (ClassCastException e) {
                Log.e(TAG, "bind: ", e);
                throw e;
            }
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Click forwards the adapter position to the listener; bind shows the Lesson's title and
     * rabbi name.
     */
    private static class HomeLessonViewHolder extends HomeViewHolder {
        private static final String TAG = "HOME_LESSON_VH";
        protected ImageView imageView;
        protected TextView textView;
        protected TextView rabbiNameTextView;

        public HomeLessonViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
            // These view ids are also looked up by NewLessonHolder, because both holders inflate
            // the same lesson row layout.
            imageView = itemView.findViewById(R.id.home_item_recycler_view_imageView);
            textView = itemView.findViewById(R.id.home_item_recycler_view_title);
            rabbiNameTextView = itemView.findViewById(R.id.home_item_recycler_view_rabbi_name);
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's item is
            // removed or adapter updates are pending. The value is logged and passed to the
            // listener as it is.
            int position = getAdapterPosition();
            Log.d(TAG, "onClick: " + position);
            mItemSelectedInterface.onItemSelected(position, v);
        }

        @Override
        public void bind(Object entry) throws ClassCastException {
            // An entry that is not a Lesson throws ClassCastException straight to the caller,
            // without the logging HeaderViewHolder does.
            Lesson lesson = (Lesson) entry;
            textView.setText(lesson.getTitle());
            rabbiNameTextView.setText(lesson.getRabbiName());
        }

        public TextView getRabbiNameTextView() {
            return rabbiNameTextView;
        }

        public void setRabbiNameTextView(TextView rabbiNameTextView) {
            this.rabbiNameTextView = rabbiNameTextView;
        }
    }

    private static class NewLessonViewHolder extends HomeLessonViewHolder {
        private static final String TAG = "NewLessonViewHolder";

        public NewLessonViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
        }

        @Override
        public void bind(Object entry) throws ClassCastException {
        }
    }

    /**
     * Holder for VIEW_TYPE_NEW_LESSON rows. It reuses the lesson row layout but binds a NewLesson,
     * setting its title and loading its picture URL with Glide.
     */
    public static class NewLessonHolder extends HomeViewHolder {
        public static final String TAG = "NewLessonHolder";
        private TextView rabbiNameTextView;
        private TextView textView;
        private ImageView imageView;

        public NewLessonHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedInterface) {
            super(itemView, mItemSelectedInterface);
            imageView = itemView.findViewById(R.id.home_item_recycler_view_imageView);
            textView = itemView.findViewById(R.id.home_item_recycler_view_title);
            rabbiNameTextView = itemView.findViewById(R.id.home_item_recycler_view_rabbi_name);
        }

        @Override
        public void onClick(View v) {
            // Forwards the adapter position like the other row holders, but without logging it.
            mItemSelectedInterface.onItemSelected(getAdapterPosition(), v);

        }

        @Override
        public void bind(Object entry) throws ClassCastException {
            NewLesson lesson = (NewLesson) entry;
            textView.setText(lesson.getTitle());
            // Glide shows big_logo2 until the picture arrives, fades the picture in, and
            // centre-crops it to the view. into(imageView) replaces any earlier request on the
            // same view, so a recycled row does not end up showing the previous item's picture.
            GlideApp.with(itemView).load(lesson.getPictureUrl())
                    .placeholder(R.drawable.big_logo2)
                    .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                    .centerCrop().into(imageView);
        }
    }

    /**
     * Row for RabbiEntry items. It shows a two-line text with the title and counter, plus the
     * entry's image loaded by Glide.
     */
    private static class HomeRabbiViewHolder extends HomeViewHolder {
        private static final String TAG = "HomeRabbiViewHolder";
        private ImageView imageView;
        private TextView textView;

        public HomeRabbiViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
            ImageView imageView = itemView.findViewById(R.id.home_rabbi_recycler_view_imageView);
            TextView textView = itemView.findViewById(R.id.home_rabbi_recycler_view_title);
            setTextView(textView);
            setImageView(imageView);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            Log.d(TAG, "onClick:  " + position);
            mItemSelectedInterface.onItemSelected(position, v);
        }

        @Override
        public void bind(Object entry) throws ClassCastException {
            RabbiEntry rabbiEntry = (RabbiEntry) entry;
            // %n inserts the platform line separator between the title and a fixed label followed
            // by getCounter(). For example, title "A" with counter 12 gives "A", a line break,
            // then the label and "12".
            textView.setText(String.format("%s%n%s", rabbiEntry.getTitle(), "מספר שיעורים: " + rabbiEntry.getCounter()));
            // Uses the same placeholder and centre-crop as NewLessonHolder, but with no fade
            // transition.
            GlideApp.with(itemView).load(rabbiEntry.getImagePath())
                    .placeholder(R.drawable.big_logo2)
                    .centerCrop().into(imageView);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

    }

    private static class HomeCategoryViewHolder extends HomeViewHolder {
        private final static String TAG = "HomeCategoryViewHolder";
        private TextView textView;

        public HomeCategoryViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
            TextView textView = itemView.findViewById(R.id.home_category_recycler_view_title);
            setTextView(textView);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void bind(Object entry) {
            // Title and counter are joined by "\n", so title "T" with counter 7 shows "T" above
            // "7". This bind has no throws clause, but a wrong entry class still throws the
            // unchecked ClassCastException.
            CategoryEntry categoryEntry = (CategoryEntry) entry;
            textView.setText(categoryEntry.getTitle() + "\n" + categoryEntry.getCounter());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            Log.d(TAG, "onClick: " + position);
            mItemSelectedInterface.onItemSelected(position, v);
        }


    }

    private static class HomeSetViewHolder extends HomeViewHolder {
        private final static String TAG = "HomeSetViewHolder";
        private TextView textView;

        public HomeSetViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
            TextView textView = itemView.findViewById(R.id.home_set_recycler_view_title);
            setTextView(textView);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            Log.d(TAG, "onClick: " + position);
            mItemSelectedInterface.onItemSelected(position, v);
        }

        @Override
        public void bind(Object entry) throws ClassCastException {
            // Builds the same two-line title-and-counter text as the category row, read from a
            // SetEntry.
            SetEntry setEntry = (SetEntry) entry;
            textView.setText(setEntry.getTitle() + "\n" + setEntry.getCounter());
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    public static class HomeLiveLessonViewHolder extends HomeViewHolder {
        private static final String TAG = "HOME_LIVE_LESSON_VH";
        private ImageView imageView;

        public HomeLiveLessonViewHolder(View itemView, HomeFragment.ItemSelectedListener mItemSelectedListener) {
            super(itemView, mItemSelectedListener);
            ImageView imageView = itemView.findViewById(R.id.home_item_recycler_view_imageView);
            setImageView(imageView);

        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void bind(Object entry) throws ClassCastException {

        }

        /**
         * The adapter itself only ever calls bind(Object), so this overload runs only when other
         * code calls it directly. optionalCenterCrop crops only when the loaded resource type
         * supports it. CheckResult is suppressed because the value returned by into is not kept.
         */
        @SuppressLint("CheckResult")
        public void bind(String title, String image) {
            GlideApp.with(itemView)
                    .load(image)
                    .optionalCenterCrop()
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            // Same forwarding as the other clickable rows. The position may be NO_POSITION (-1)
            // during pending adapter updates.
            int position = getAdapterPosition();
            Log.d(TAG, "onClick: " + position);
            mItemSelectedInterface.onItemSelected(position, v);
        }

    }

    /**
     * Must stay in step with getItemCount. Each item's own view type chooses which factory case
     * builds its holder; a null item is the loading row.
     */
    @Override
    public int getItemViewType(int position) {
        AdapterType item = itemsList.get(position);
        // Example: a list holding an item whose itemViewType is 0, then null, then an item
        // returning 1 yields the types 0, 2 and 1.
        return item == null ? VIEW_TYPE_LOADING : item.itemViewType();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // After erasure this cast checks only for RecyclerView.ViewHolder, the first bound of VH.
        // A factory result that is not a ViewHolder fails here with ClassCastException, and a null
        // result passes the cast unchanged.
        return (VH) mFactory.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Passes the raw item, which is null for the loading row, and leaves the cast to the
        // holder's bind.
        holder.bind(itemsList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never asks getItemViewType or
        // onBindViewHolder for a position in it.
        return itemsList == null ? 0 : itemsList.size();
    }

}

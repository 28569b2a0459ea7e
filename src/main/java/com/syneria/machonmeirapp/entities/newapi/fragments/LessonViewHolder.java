/*
 * Shows one lesson as a list row and turns taps on it into video playback, audio playback or a
 * download. bind fills the row from a NewLesson: a text block of title, rabbi name, set name with
 * episode, and length, plus a thumbnail, an overflow button and a progress bar. It also stores the
 * lesson in _lesson, which the row click and menu handlers read later, so bind must run before any
 * tap is handled. Rabbi and set names come from the injected lookup interfaces, downloads go
 * through Downloader, and each action is logged to Firebase Analytics when an analytics instance
 * is present.
 */
package com.syneria.machonmeirapp.entities.newapi.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericTransitionOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.repositories.WatchedCache;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;
import com.syneria.utils.GlideApp;

import layout.FullscreenVideoActivity;

public class LessonViewHolder extends RecyclerView.ViewHolder
        implements BindViewHolderInterface, View.OnClickListener {

    private Fragment _fragment;
    private ImageView _imageView;
    private final ProgressBar _progressBar;
    private TextView _textView;
    private TextView _rabbiNameTextView;
    private ImageButton _imageButton;
    private NewLesson _lesson;
    private SpannableStringBuilder _stringBuilder;
    private Downloader _downloader;
    private RabbiDetails _rabbiDetails;
    private final SetDetails _setDetails;

    //Firebase analytics
    private FirebaseAnalytics _firebaseAnalytics;
    private final WatchedCache _watchedCache;

    public LessonViewHolder(
            Fragment fragment,
            View itemView,
            Downloader downloader,
            RabbiDetails rabbiDetails,
            SetDetails setDetails) {
        // Convenience constructor that takes analytics from the fragment's context and the watched
        // cache from the service locator; the fragment must already have a context here.
        this(fragment, itemView, downloader, rabbiDetails, setDetails, FirebaseAnalytics.getInstance(fragment.getContext()),
                ServiceLocator.getRepository().getWatchedCache());
    }

    /**
     * Takes analytics and cache as parameters, so they can be supplied directly instead of from
     * global lookups.
     */
    public LessonViewHolder(
            Fragment fragment,
            View itemView,
            Downloader downloader,
            RabbiDetails rabbiDetails,
            SetDetails setDetails,
            FirebaseAnalytics firebaseAnalytics,
            WatchedCache watchedCache) {
        super(itemView);
        _fragment = fragment;
        // The whole row opens the video; see onClick.
        itemView.setOnClickListener(this);
        _imageView = itemView.findViewById(R.id.home_item_recycler_view_imageView);
        _progressBar = itemView.findViewById(R.id.progressBar);
        _textView = itemView.findViewById(R.id.home_item_recycler_view_title);
        _rabbiNameTextView = itemView.findViewById(R.id.home_item_recycler_view_rabbi_name);
        _imageButton = itemView.findViewById(R.id.home_item_recycler_view_imageButton);
        _stringBuilder = new SpannableStringBuilder();
        _downloader = downloader;
        _rabbiDetails = rabbiDetails;
        _setDetails = setDetails;
        _firebaseAnalytics = firebaseAnalytics;
        _watchedCache = watchedCache;
    }

    @Override
    public void bind(Object obj) throws ClassCastException {
        _lesson = (NewLesson) obj;
        // Holders are recycled, so the builder is cleared to drop the previous lesson's text and
        // spans before new text is appended.
        _stringBuilder.clear();
        // Rabbi and set ids are stored as strings and parsed here, so a non-numeric id makes bind
        // throw NumberFormatException.
        _stringBuilder
                .append(_lesson.getTitle()).append("\n")
                .append(_rabbiDetails.findRabbiNameById(Integer.parseInt(_lesson.getRabbiId()))).append("\n")
                .append(_setDetails.findSetNameById(Integer.parseInt(_lesson.getSetId()))).append(" ")
                .append(_lesson.getEpisode()).append("\n")
                .append(createTimeFormattedString());
        // The title is appended first, so the span from 0 to its length bolds exactly the title
        // line.
        _stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, _lesson.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _textView.setText(_stringBuilder);
        GlideApp.with(itemView)
                .load(_lesson.getPictureUrl())
                .placeholder(R.drawable.big_logo2)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .centerCrop()
                .into(_imageView);
        // A lesson with an empty MP3 path gets no overflow menu, because both menu actions need
        // that path.
        if (_lesson.getMp3Path().equals("")) {
            _imageButton.setVisibility(View.GONE);
        } else {
            _imageButton.setOnClickListener(buttonView -> {
                PopupMenu popupMenu = new PopupMenu(_fragment.getContext(), _imageButton);
                popupMenu.inflate(R.menu.menu_lesson_view_holder);
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        case R.id.menu_item_lesson_viewHolder_1:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Hands the MP3 URI to any app that can play audio.
                            intent.setDataAndType(Uri.parse(_lesson.getMp3Path()), "audio/*");
                            log(_lesson,"Audio");
                            _fragment.startActivity(intent);
                            break;
                        case R.id.menu_item_lesson_viewHolder_2:
                            // The download is named after the lesson title with an .mp3 extension.
                            _downloader.downloadUri(Uri.parse(_lesson.getMp3Path()),_lesson.getTitle()+".mp3");
                            log(_lesson,"Download");
                            break;
                    }
                    return false;
                });
                popupMenu.show();
            });
            _imageButton.setVisibility(View.VISIBLE);
        }
        //set the progress bar from the lesson's watched progress
        if(_lesson.getWatchedProgress(_watchedCache)>0) {
            showProgressBar(true);
            setProgressBar(_lesson.progressPecent(_watchedCache));
        }
        else
            showProgressBar(false);
    }

    private void setProgressBar(int progress) {
        // findViewById returns null when the layout has no progressBar view, so both helpers do
        // nothing in that case.
        if (_progressBar != null)
            _progressBar.setProgress(progress);
    }

    private void showProgressBar(boolean show){
        if(_progressBar!=null)
            if(show)
                _progressBar.setVisibility(View.VISIBLE);
            else
                _progressBar.setVisibility(View.GONE);
    }

    /**
     * Treats the lesson length as seconds and formats it as hours:minutes:seconds; for example
     * 3725 gives 3725/3600 = 1, (3725/60)%60 = 2 and 3725%60 = 5, which is 01:02:05.
     */
    private String createTimeFormattedString() {
        return String.format("%02d:%02d:%02d",
                _lesson.getLessonLength() / 3600,
                (_lesson.getLessonLength() / 60) % 60,
                _lesson.getLessonLength() % 60);
    }

    @Override
    public void onClick(View v) {
        // Opens the fullscreen player only when the Vimeo id is numeric; otherwise a long toast
        // shows the video error message.
        if (checkLessonVideoData(_lesson)) {
            Intent videoIntent = new Intent(_fragment.getActivity(), FullscreenVideoActivity.class);
            videoIntent.putExtra("VimeoId", _lesson.getVimeoId());
            videoIntent.putExtra("CatId", _lesson.getCatId());
            videoIntent.putExtra("SetId", _lesson.getSetId());
            videoIntent.putExtra("RabbiId", _lesson.getRabbiId());
            videoIntent.putExtra("VimeoAccount", _lesson.getToken());
            // The whole lesson goes along as an extra, next to its separate ids and the Vimeo
            // account token.
            videoIntent.putExtra("Lesson", _lesson);
            log(_lesson,"Video");
            _fragment.startActivity(videoIntent);
        } else {
            Toast.makeText(_fragment.getContext(), R.string.error_message_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null id and a non-numeric id both count as missing video data, since parseInt throws in
     * both cases.
     */
    private boolean checkLessonVideoData(NewLesson lesson) {
        try {
            Integer.parseInt(lesson.getVimeoId());
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Logs a SELECT_CONTENT event with the lesson id, title and the action type ("Audio",
     * "Download" or "Video"), and does nothing when no analytics instance was given.
     */
    private void log(NewLesson lesson, String contentType) {
        Bundle bundle;
        if(_firebaseAnalytics!=null){
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,String.valueOf(lesson.getId()));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,lesson.getTitle());
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,contentType);
            _firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
        }
    }

    public interface Downloader {
        void downloadUri(Uri uri, String name);
    }

    public interface RabbiDetails {
        String findRabbiNameById(int rabbiId);
    }

    public interface SetDetails {
        String findSetNameById(int setId);
    }

}

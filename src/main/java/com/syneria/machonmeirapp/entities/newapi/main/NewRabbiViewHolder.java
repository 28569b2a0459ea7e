/*
 * Rabbi card showing a picture, the title in bold, and a second line with the lesson count. A tap
 * opens RabbiActivity for the bound rabbi. The text builder is reused across binds and rebuilt on
 * each one.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.rabbi.RabbiActivity;
import com.syneria.utils.GlideApp;

public class NewRabbiViewHolder extends RecyclerView.ViewHolder implements BindViewHolderInterface, View.OnClickListener {

    private NewRabbi _rabbi;
    private ImageView _imageView;
    private TextView _textView;
    private SpannableStringBuilder _stringBuilder;
    private Fragment fragment;

    public NewRabbiViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        _imageView = itemView.findViewById(R.id.home_rabbi_recycler_view_imageView);
        _textView = itemView.findViewById(R.id.home_rabbi_recycler_view_title);
        _stringBuilder = new SpannableStringBuilder();
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reads _rabbi from the most recent bind.
        Intent intent = new Intent(fragment.getActivity(), RabbiActivity.class);
        // The id is sent as a String under RAV_ID, so the receiver must read a string extra.
        intent.putExtra(RabbiActivity.RAV_ID, String.valueOf(_rabbi.getId()));
        fragment.startActivity(intent);
    }

    @Override
    public void bind(Object object) throws ClassCastException {
        _rabbi = (NewRabbi) object;
        // The builder is reused, so it must be cleared first, or text from earlier binds would
        // accumulate.
        _stringBuilder.clear();
        _stringBuilder.append(_rabbi.getTitle());
        // The span covers exactly the title's characters. Because it is EXCLUSIVE_EXCLUSIVE, the
        // text appended afterwards stays plain. Example: for a title "Ab", characters 0 to 2 are
        // bold, and the newline and count that follow are not.
        _stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, _rabbi.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second line is the lesson count, a space, then the lessons string resource.
        _stringBuilder.append("\n").append(String.valueOf(_rabbi.getLessonsCount())).append(" ").append(fragment.getString(R.string.lessons));
        _textView.setText(_stringBuilder);
        // Glide shows the placeholder until the picture loads, then fades it in, center-cropped.
        GlideApp.with(itemView)
                .load(_rabbi.getPictureUrl())
                .placeholder(R.drawable.big_logo2)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .centerCrop()
                .into(_imageView);
    }
}

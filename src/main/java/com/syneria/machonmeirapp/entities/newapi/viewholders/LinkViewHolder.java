/*
 * Shows one Link as an image and a title, and opens its URL on tap. The constructor makes the
 * whole item clickable, bind keeps the Link and fills the views, and onClick reads the kept Link,
 * so a row must be bound before it is clicked.
 */
package com.syneria.machonmeirapp.entities.newapi.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.entities.newapi.Link;
import com.syneria.utils.GlideApp;

/**
 * Viewholder for links to presanted in the home page.
 */

public class LinkViewHolder extends RecyclerView.ViewHolder implements BindViewHolderInterface,
        View.OnClickListener {

    private Link _link;
    private ImageView _imageView;
    private TextView _textView;
    private Fragment _fragment;

    public LinkViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        _imageView = itemView.findViewById(R.id.link_item_recycler_view_imageView);
        _textView = itemView.findViewById(R.id.link_item_recycler_view_textView);
        _fragment = fragment;
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object obj) throws ClassCastException {
        // Throws ClassCastException for anything other than a Link; the field is kept for onClick.
        _link = (Link) obj;
        GlideApp.with(itemView).load(Uri.parse(_link.getPictureUri()))
                .fitCenter().into(_imageView);
        _textView.setText(_link.getTitle());
    }

    @Override
    public void onClick(View v) {
        // ACTION_VIEW lets the system choose an app for the URL, and starting it through the
        // fragment ties the launch to that fragment.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(_link.getUrlLink()));
        _fragment.startActivity(i);
    }
}

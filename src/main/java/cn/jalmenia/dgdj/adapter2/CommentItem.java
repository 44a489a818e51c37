/*
 * Shows one comment with an avatar, an author, a time and an HTML body. createView captures the
 * inflater's context and a ConfigStore named "base" once per holder. bindData reuses both on every
 * bind: the context goes to ImageLoader for the avatar, and the store goes to the custom text
 * view's loadHtml along with the body, the row position and the item's cache tag.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.CommentItem2;
import cn.jalmenia.dgdj.util.ConfigStore;
import cn.jalmenia.dgdj.util.ImageLoader;
import cn.jalmenia.dgdj.view.HtmlTAWTextView;

public class CommentItem extends BaseViewHolder<CommentItem2> {

    private LinearLayout rootLayout;

    private ImageView headView;

    private TextView nameView;

    private TextView timeView;

    private HtmlTAWTextView contentView;

    private Context context;

    private ConfigStore config;

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        // Fetched once here, not on each bind, because the same store is handed to every loadHtml
        // call this holder makes.
        config = ConfigStore.getInstance(context, "base");
        View view = inflater.inflate(R.layout.item_comment, null);
        headView = (ImageView) view.findViewById(R.id.img_head);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        contentView = (HtmlTAWTextView) view.findViewById(R.id.tv_cotent);
        rootLayout = (LinearLayout) view.findViewById(R.id.llayout_root);
        return view;
    }

    @Override
    public void bindData(final int position, final CommentItem2 item) {
        // The avatar load is given the captured context and a default drawable resource as its
        // last argument.
        ImageLoader.load(context, item.getHeadUrl(), headView, R.mipmap.pic_default_boy);
        nameView.setText(item.getName());
        timeView.setText(item.getTime());
        contentView.loadHtml(item.getContent(), position, item.getCacheTag(), config);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}

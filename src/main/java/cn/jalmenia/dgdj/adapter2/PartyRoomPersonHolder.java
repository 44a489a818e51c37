/*
 * Renders one person of a party room with name, duty and avatar, and opens a booking screen on
 * tap. createView inflates the row and caches three views. bindData picks the avatar source from
 * the avatar url and the sex code, then wires a click listener that chooses the booking screen by
 * type. Default pictures load through Picasso, while remote avatars go through ImageLoader with a
 * placeholder based on sex.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PartyRoomOrderOneActivity;
import cn.jalmenia.dgdj.activity.PartyRoomOrderTwoActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyRoom;
import cn.jalmenia.dgdj.util.ImageLoader;

public class PartyRoomPersonHolder extends BaseViewHolder<PartyRoom> {
    private View rootView;
    private TextView nameText;
    private TextView positionText;
    private ImageView avatarImage;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_partyroom_person, null);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        positionText = (TextView) rootView.findViewById(R.id.tv_position);
        avatarImage = (ImageView) rootView.findViewById(R.id.img_avatar);
        return rootView;
    }

    @Override
    public void bindData(int position, final PartyRoom item) {
        nameText.setText(item.getName());
        positionText.setText(item.getDuty());

        // without an avatar url the default picture for "1" or "2" is shown
        if (item.getAvatar().equals("")) {
            // A null avatar or null sex throws here. With an empty avatar and a sex code other
            // than 1 or 2, no load is issued, and the image view keeps whatever it showed before.
            if (item.getSex().equals("1")) {
                com.squareup.picasso.Picasso.with(rootView.getContext()).load(R.mipmap.pic_default_boy).into(avatarImage);
            } else if (item.getSex().equals("2")) {
                com.squareup.picasso.Picasso.with(rootView.getContext()).load(R.mipmap.pic_default_girl).into(avatarImage);
            }
        } else {
            // With an avatar url, the sex code only chooses the placeholder passed to ImageLoader:
            // 2 uses the girl picture, and every other code, including unknown ones, uses the boy
            // picture.
            if (item.getSex().equals("1")) {
                ImageLoader.load(rootView.getContext(), item.getAvatar(), avatarImage, R.mipmap.pic_default_boy);
            } else if (item.getSex().equals("2")) {
                ImageLoader.load(rootView.getContext(), item.getAvatar(), avatarImage, R.mipmap.pic_default_girl);
            } else {
                ImageLoader.load(rootView.getContext(), item.getAvatar(), avatarImage, R.mipmap.pic_default_boy);
            }
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Type "1" opens the first booking screen with only the id. Any other non-null
                // type opens the second booking screen with id, realName, ddbStudioId and duty
                // read from the item.
                if (item.getType().equals("1")) {
                    bundle.putString("id", item.getId());
                    Intent intent = new Intent(rootView.getContext(), PartyRoomOrderOneActivity.class);
                    intent.putExtras(bundle);
                    rootView.getContext().startActivity(intent);
                } else {
                    bundle.putString("id", item.getId());
                    bundle.putString("realName", item.getName());
                    bundle.putString("ddbStudioId", item.getStudioId());
                    bundle.putString("duty", item.getDuty());
                    Intent intent = new Intent(rootView.getContext(), PartyRoomOrderTwoActivity.class);
                    intent.putExtras(bundle);
                    rootView.getContext().startActivity(intent);
                }
            }
        });
    }
}

/*
 * Binds a service record to a swipeable list row and turns the row's controls into navigation and
 * confirmation actions. createView inflates the layout and caches every child view through
 * initViews. bindData then fills the text and rating and re-attaches the click and touch
 * listeners, which capture the current item and position. The delete, close and touch callbacks
 * are static fields shared by every instance, so whichever screen set them last receives the
 * events of all rows. Swipes on the base layout go to the touch handler, and the close and delete
 * texts ask for confirmation before calling their listener.
 */
package cn.jalmenia.dgdj.adapter2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PartyDutyDetailActivity;
import cn.jalmenia.dgdj.activity.PartyPeopleListActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.listener.ScrollTouchListener;
import cn.jalmenia.dgdj.model.ServiceItem;
import cn.jalmenia.dgdj.view.ScrollerLinearLayout;

public class PartyDutyTrackHolder extends BaseViewHolder<ServiceItem> {
    /**
     * Shared by all holders; when it is null, swipes are still consumed but nothing handles them.
     */
    public static ScrollTouchListener touchHandler;
    public static ItemClickListener<ServiceItem> deleteListener;
    public static ItemClickListener<ServiceItem> closeListener;

    private View rootView;
    private TextView nameText;
    private TextView dateText;
    private TextView partySignText;
    private TextView peopleSignText;
    private RatingBar ratingBar;
    private LinearLayout nameLayout;

    private ScrollerLinearLayout baseLayout;
    private TextView deleteText;
    private TextView closeText;

    /**
     * Needs rootView to be set, which createView does just before calling it.
     */
    private void initViews() {
        nameLayout = (LinearLayout) rootView.findViewById(R.id.llayout_name);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        partySignText = (TextView) rootView.findViewById(R.id.tv_party_sign);
        peopleSignText = (TextView) rootView.findViewById(R.id.tv_people_sign);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar);

        baseLayout = (ScrollerLinearLayout) rootView.findViewById(R.id.llayout_base);
        closeText = (TextView) rootView.findViewById(R.id.tv_close);
        deleteText = (TextView) rootView.findViewById(R.id.tv_delete);
    }

    /**
     * Replaces the listener for every row, including rows already bound, because the field is
     * static and is read only when a dialog button is pressed.
     */
    public static void setDeleteListener(ItemClickListener<ServiceItem> deleteListener) {
        PartyDutyTrackHolder.deleteListener = deleteListener;
    }

    public static void setTouchHandler(ScrollTouchListener touchHandler) {
        PartyDutyTrackHolder.touchHandler = touchHandler;
    }

    public static void setCloseListener(ItemClickListener<ServiceItem> closeListener) {
        PartyDutyTrackHolder.closeListener = closeListener;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_party_duty_track_new, null);
        initViews();
        return rootView;
    }

    @Override
    public void bindData(final int position, final ServiceItem item) {
        nameText.setText(item.getName());
        dateText.setText(item.getDate() + " " + item.getTime());
        partySignText.setText(item.getPartySign());
        peopleSignText.setText(item.getPeopleSign());
        // The score must be a whole-number string: "4" gives four stars, while "4.5", an empty
        // string or null make parseInt throw, and the rating falls back to 0.
        try {
            ratingBar.setRating(Integer.parseInt(item.getScore()));
        } catch (NumberFormatException e) {
            ratingBar.setRating(0f);
        }

        // Both sign texts open the same people list with the service id as uuid; only the type
        // extra tells them apart, 1 here and 3 for the people sign text.
        partySignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                bundle.putString("uuid", item.getId());

                Intent intent = new Intent(rootView.getContext(), PartyPeopleListActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });

        peopleSignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "3");
                bundle.putString("uuid", item.getId());

                Intent intent = new Intent(rootView.getContext(), PartyPeopleListActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });

        // Tapping the name area opens the detail screen with the service's name and id.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name", item.getName());
                bundle.putString("id", item.getId());

                Intent intent = new Intent(rootView.getContext(), PartyDutyDetailActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });

        // swipe handling that reveals the delete/close actions
        baseLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The handler receives the base layout and both action texts so it can slide the
                // row and reveal the actions. True is returned even without a handler, which keeps
                // the base layout's own touch handling from running.
                if (touchHandler != null) {
                    touchHandler.onScrollTouch(motionEvent, baseLayout, deleteText, closeText);
                }
                return true;
            }
        });

        // Close and delete follow one pattern: a warning dialog whose negative button carries the
        // action and whose positive button only dismisses the dialog.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(rootView.getContext());

                alertDialog.setTitle("警告");
                alertDialog.setMessage("确定关闭该服务吗?");
                alertDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The listener is read when the button is pressed, not at bind time, and
                        // it receives the item and position captured when the row was bound.
                        if (closeListener != null) {
                            closeListener.onItemClick(item, position);
                        }
                    }
                });
                alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(rootView.getContext());

                alertDialog.setTitle("警告");
                alertDialog.setMessage("确定删除该服务吗?");
                alertDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same as close: with no listener set, confirming just lets the dialog
                        // close without any effect.
                        if (deleteListener != null) {
                            deleteListener.onItemClick(item, position);
                        }
                    }
                });
                alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }
}

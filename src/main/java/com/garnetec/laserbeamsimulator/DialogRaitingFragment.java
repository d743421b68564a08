/*
 * Shows a five-star rating dialog with a comment box and send and back buttons, and reports every
 * click to the hosting activity as a numeric code through OnSelect.onDialogRatingSelected.
 * onCreateView inflates the layout, loads the send sound into a SoundPool and sets the font.ttf
 * asset on the dialog text. It also registers onClick for the five stars, the send and back
 * buttons and the background. onClick passes the clicked id to translateIdToIndex, which first
 * updates the views for that button and then returns the code, so the screen has changed before
 * the activity hears of the click. The hosting activity must implement OnSelect.
 */
package com.garnetec.laserbeamsimulator;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class DialogRaitingFragment extends Fragment implements View.OnClickListener, SoundPool.OnLoadCompleteListener {
    ImageButton btn_star1;
    ImageButton btn_star2;
    ImageButton btn_star3;
    ImageButton btn_star4;
    ImageButton btn_star5;
    ImageButton btn_send;
    ImageButton btn_back;
    PercentRelativeLayout dialogLayout;
    EditText edit;
    TextView textViewDialog;
    SoundPool soundPool;
    /**
     * Upper limit on how many sounds the pool plays at the same time.
     */
    final int MAX_STREAMS = 5;
    int soundIdClick;

    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_rating, container, false);
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        // The returned sample id is what the send case plays. Loading is asynchronous, so the id
        // exists at once but the sound can be played only after loading finishes.
        soundIdClick = soundPool.load(getContext(), R.raw.send, 1);

        edit=rootView.findViewById(R.id.Edit_text);

        dialogLayout = rootView.findViewById(R.id.dialogLayout);
        // The background is clickable too; its id has no case in translateIdToIndex, so clicks on
        // it reach the activity as -1.
        dialogLayout.setOnClickListener(this);

        textViewDialog = rootView.findViewById(R.id.textViewDialog);
        textViewDialog.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        btn_back = rootView.findViewById(R.id.btn_back);

        btn_star1 = rootView.findViewById(R.id.btn_star1);
        btn_star2 = rootView.findViewById(R.id.btn_star2);
        btn_star3 = rootView.findViewById(R.id.btn_star3);
        btn_star4 = rootView.findViewById(R.id.btn_star4);
        btn_star5 = rootView.findViewById(R.id.btn_star5);
        btn_send = rootView.findViewById(R.id.btn_send);

        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        btn_star1.setOnClickListener(this);
        btn_star2.setOnClickListener(this);
        btn_star3.setOnClickListener(this);
        btn_star4.setOnClickListener(this);
        btn_star5.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded, including ones that map to -1; the activity decides what each
        // code means.
        final int buttonIndex = translateIdToIndex(v.getId());
        final OnSelect listener = ((OnSelect) getActivity());
        listener.onDialogRatingSelected(buttonIndex);
    }

    int translateIdToIndex(int id) {
        int result;
        // Codes: 3 for one to three stars, 1 for four or five, 2 for send, 4 for back and -1 for
        // any other id. Having default first changes nothing, since every case ends in break.
        switch (id) {
            default:
                result = -1;
                break;
            case R.id.btn_star1:
                // Each star case sets the star1 image on that star and on every star before it;
                // for example, star 3 lights stars 1, 2 and 3 and returns 3.
                btn_star1.setBackgroundResource(R.drawable.star1);
                // Only the one-to-three-star cases swap the background to bcg2 and make the send
                // button and comment box visible.
                dialogLayout.setBackgroundResource(R.drawable.bcg2);
                btn_send.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                result = 3;
                break;
            case R.id.btn_star2:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                dialogLayout.setBackgroundResource(R.drawable.bcg2);
                btn_send.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                result = 3;
                break;
            case R.id.btn_star3:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                btn_star3.setBackgroundResource(R.drawable.star1);
                dialogLayout.setBackgroundResource(R.drawable.bcg2);
                btn_send.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                result = 3;
                break;
            case R.id.btn_star4:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                btn_star3.setBackgroundResource(R.drawable.star1);
                btn_star4.setBackgroundResource(R.drawable.star1);
                // Four and five stars share code 1 and leave the background, send button and
                // comment box as they were.
                result = 1;
                break;
            case R.id.btn_star5:
                btn_star1.setBackgroundResource(R.drawable.star1);
                btn_star2.setBackgroundResource(R.drawable.star1);
                btn_star3.setBackgroundResource(R.drawable.star1);
                btn_star4.setBackgroundResource(R.drawable.star1);
                btn_star5.setBackgroundResource(R.drawable.star1);
                result = 1;
                break;
            case R.id.btn_back:
                result = 4;
                break;
            case R.id.btn_send: {
                // Plays the loaded send sound at full volume on both channels, with priority 0, no
                // loop and normal rate.
                soundPool.play(soundIdClick, 1, 1, 0, 0, 1);
                btn_send.setBackgroundResource(R.drawable.send2);
                // The toast appears before the activity receives code 2, because onClick forwards
                // the code only after this method returns.
                Toast.makeText(getContext(), getString(R.string.send), Toast.LENGTH_SHORT).show();
                result = 2;
                break;
            }
        }
        return result;
    }
}

/*
 * Shows a screen where the user picks one of three modes, then passes the choice to the host
 * activity. onCreateView builds the view, a fresh SoundPool and the touch wiring, and onTouch
 * handles every control. A press plays a click and, for the back and mark buttons, shows a pressed
 * image; the release does the work. Each Beam and Mode button pair selects the same value of the
 * shared mode field and moves the highlight to its Beam image. Releasing mark logs the mode to
 * Firebase Analytics and sends it through onSelectFragment(1, mode); releasing back sends (0, 0).
 */
package com.garnetec.laserbeamsimulator;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {

    /**
     * Each Beam image shows btn_mark_1 while its mode is selected and btn_mark_2 otherwise; the
     * Mode images never change their picture in this class.
     */
    ImageView imageViewMode1, imageViewMode2, imageViewMode3;
    ImageView imageViewBeam1, imageViewBeam2, imageViewBeam3;
    ImageView imageViewMark, imageViewBack;

    /**
     * Ids returned by SoundPool.load: the click sound is for the six selection buttons and the
     * start sound for back and mark.
     */
    int soundIdClick, soundIdStart;
    SoundPool sp;
    /**
     * Passed to the SoundPool constructor as the most streams it plays at once.
     */
    final int MAX_STREAMS = 5;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts at 1, so a mark release before any choice passes mode 1; onTouch only ever sets it to
     * 1, 2 or 3.
     */
    private int mode = 1;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public SelectFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_select, container, false);

        // Names this screen "SelectScreen" for Firebase and also reports it to the host through
        // onAnalytics; the cast throws ClassCastException if the activity does not implement
        // OnSelect.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SelectScreen", null);
        ((OnSelect) getActivity()).onAnalytics("SelectScreen");

        // Allows up to 5 overlapping click sounds on the music stream. The pool belongs to this
        // fragment, and each new view creates a fresh one after releasing the old view's pool.
        if (sp != null) {
            sp.release();
        }
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);

        soundIdClick = sp.load(getContext(), R.raw.click_2, 1);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewMode1 = rootView.findViewById(R.id.imageViewMode1);
        imageViewMode2 = rootView.findViewById(R.id.imageViewMode2);
        imageViewMode3 = rootView.findViewById(R.id.imageViewMode3);
        imageViewBeam1 = rootView.findViewById(R.id.imageViewBeam1);
        imageViewBeam2 = rootView.findViewById(R.id.imageViewBeam2);
        imageViewBeam3 = rootView.findViewById(R.id.imageViewBeam3);
        imageViewMark = rootView.findViewById(R.id.imageViewMark);

        TextView textViewBack = rootView.findViewById(R.id.textViewBack);
        // Both labels get the same font asset, and each call builds its own Typeface from it.
        textViewBack.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));

        TextView textViewMark = rootView.findViewById(R.id.textViewMark);
        textViewMark.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));

        // This fragment is the single listener for all eight images, and onTouch tells them apart
        // by view id.
        imageViewMark.setOnTouchListener(this);
        imageViewMode1.setOnTouchListener(this);
        imageViewMode2.setOnTouchListener(this);
        imageViewMode3.setOnTouchListener(this);
        imageViewBeam1.setOnTouchListener(this);
        imageViewBeam2.setOnTouchListener(this);
        imageViewBeam3.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        OnSelect onSelect = (OnSelect) getActivity();
        // ACTION_MASK strips the pointer-index bits so DOWN and UP still match on multi-touch;
        // every other action changes nothing.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                switch (view.getId()) {
                    case R.id.imageViewBeam1:
                        // SoundPool.play arguments: left and right volume 1, priority 0, no loop,
                        // normal rate 1.
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewBeam2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewBeam3:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewMode1:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewMode2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewMode3:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewBack:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        // Pressed look; the release branch below puts btn_1_1 back before calling
                        // the host.
                        imageViewBack.setImageResource(R.drawable.btn_1_2);
                        break;
                    case R.id.imageViewMark:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        if (mode > 0) {
                            imageViewMark.setImageResource(R.drawable.btn_1_2);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release: every selection button sets mode and redraws all three Beam highlights,
                // so only one Beam image is ever lit.
                switch (view.getId()) {
                    case R.id.imageViewBeam1:
                        mode = 1;
                        imageViewBeam1.setImageResource(R.drawable.btn_mark_1);
                        imageViewBeam2.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam3.setImageResource(R.drawable.btn_mark_2);
                        break;
                    // Example: releasing Beam2 or Mode2 sets mode 2, gives Beam2 btn_mark_1 and
                    // gives Beam1 and Beam3 btn_mark_2.
                    case R.id.imageViewBeam2:
                        mode = 2;
                        imageViewBeam1.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam2.setImageResource(R.drawable.btn_mark_1);
                        imageViewBeam3.setImageResource(R.drawable.btn_mark_2);
                        break;
                    case R.id.imageViewBeam3:
                        mode = 3;
                        imageViewBeam1.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam2.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam3.setImageResource(R.drawable.btn_mark_1);
                        break;
                    case R.id.imageViewMode1:
                        mode = 1;
                        imageViewBeam1.setImageResource(R.drawable.btn_mark_1);
                        imageViewBeam2.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam3.setImageResource(R.drawable.btn_mark_2);
                        break;
                    case R.id.imageViewMode2:
                        mode = 2;
                        imageViewBeam1.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam2.setImageResource(R.drawable.btn_mark_1);
                        imageViewBeam3.setImageResource(R.drawable.btn_mark_2);
                        break;
                    case R.id.imageViewMode3:
                        mode = 3;
                        imageViewBeam1.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam2.setImageResource(R.drawable.btn_mark_2);
                        imageViewBeam3.setImageResource(R.drawable.btn_mark_1);
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_1_1);
                        // Back passes (0, 0), so the mode is not sent on this path.
                        onSelect.onSelectFragment(0, 0);
                        break;
                    case R.id.imageViewMark:
                        if (mode > 0){
                            imageViewMark.setImageResource(R.drawable.btn_1_1);

                            // Each mode logs a SELECT_CONTENT event with its own item id and name
                            // before the host is told. For example, mode 2 logs mode_game_2 and
                            // button_Green, then calls onSelectFragment(1, 2).
                            if (mode == 1){
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_1");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Red");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 2){
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_2");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Green");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 3){
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_3");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Blue");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }

                            onSelect.onSelectFragment(1, mode);
                        }
                        break;
                }
                break;
        }
        // Returning true consumes the press, which is what lets these views receive the matching
        // ACTION_UP.
        return true;
    }

    /**
     * Registered in onCreateView but empty, so nothing waits for a sound to finish loading.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i1) {

    }
}

/*
 * Shows a second three-mode picker in which modes 2 and 3 can be locked, and passes the pick to
 * the host through onSelectFragment2. The host opens the locks with setOpenMode1 for mode 2 and
 * setOpenMode2 for mode 3. onResume hides the matching lock images, so a flag shows on screen at
 * the next resume. onCreateView builds the view, sound pool and touch wiring, and onTouch clicks
 * on press and acts on release. An open choice is stored in mode with its Las highlight, a locked
 * one calls the host with (2, mode), mark logs and sends (1, mode), and back sends (0, 0).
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

public class SelectFragment2 extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {

    /**
     * The Las images carry the selection highlight. Las2 and Las3 are only redrawn while their
     * mode is open, so a locked one keeps its layout picture.
     */
    ImageView imageViewLas1, imageViewLas2, imageViewLas3;
    /**
     * Lock overlays for modes 2 and 3, hidden in onResume once their flag is set.
     */
    ImageView imageViewLock2, imageViewLock3;
    ImageView imageViewMode1, imageViewMode2, imageViewMode3;
    ImageView imageViewMark, imageViewBack;

    int soundIdClick, soundIdStart;
    SoundPool sp;
    final int MAX_STREAMS = 5;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * isOpenMode1 gates mode 2 and isOpenMode2 gates mode 3; both start false, which leaves only
     * mode 1 selectable.
     */
    private boolean isOpenMode1 = false;
    private boolean isOpenMode2 = false;
    /**
     * Starts at 1; onTouch sets it to 2 or 3 only while that mode's flag is true.
     */
    private int mode = 1;

    public SelectFragment2(){
    }

    /**
     * Only stores the flag. Touch handling reads it at once, but the lock image changes only at
     * the next onResume.
     */
    public void setOpenMode1(boolean AdVideo){
        isOpenMode1 = AdVideo;
    }

    /**
     * Same as setOpenMode1, for mode 3 and imageViewLock3.
     */
    public void setOpenMode2(boolean AdVideo){
        isOpenMode2 = AdVideo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_select_2, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Reports the same "SelectScreen" name as the first picker, both to Firebase and to the
        // host through onAnalytics.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SelectScreen", null);
        ((OnSelect) getActivity()).onAnalytics("SelectScreen");

        // One pool of up to 5 streams per view creation; the old view's pool is released first.
        // Sounds load asynchronously, so play() does nothing until a sound has loaded.
        if (sp != null) {
            sp.release();
        }
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);

        // Same sounds as the first picker: click_2 for selection taps, click_1 for back and mark.
        soundIdClick = sp.load(getContext(), R.raw.click_2, 1);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewMode1 = rootView.findViewById(R.id.imageViewMode1);
        imageViewMode2 = rootView.findViewById(R.id.imageViewMode2);
        imageViewMode3 = rootView.findViewById(R.id.imageViewMode3);
        imageViewLas1 = rootView.findViewById(R.id.imageViewLas1);
        imageViewLas2 = rootView.findViewById(R.id.imageViewLas2);
        imageViewLas3 = rootView.findViewById(R.id.imageViewLas3);
        imageViewLock2 = rootView.findViewById(R.id.imageViewLock2);
        imageViewLock3 = rootView.findViewById(R.id.imageViewLock3);
        imageViewMark = rootView.findViewById(R.id.imageViewMark);

        TextView textViewBack = rootView.findViewById(R.id.textViewBack);
        textViewBack.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));

        TextView textViewMark = rootView.findViewById(R.id.textViewMark);
        textViewMark.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));

        imageViewMark.setOnTouchListener(this);
        imageViewMode1.setOnTouchListener(this);
        imageViewMode2.setOnTouchListener(this);
        imageViewMode3.setOnTouchListener(this);
        imageViewLas1.setOnTouchListener(this);
        imageViewLas2.setOnTouchListener(this);
        imageViewLas3.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onResume() {

        // Runs on every resume, so flags set while paused show here; a flag set while already
        // resumed waits for the next pause and resume. The lock images are only ever hidden here,
        // never shown again.
        if (isOpenMode1) {
            imageViewLock2.setVisibility(View.INVISIBLE);
        }
        if (isOpenMode2) {
            imageViewLock3.setVisibility(View.INVISIBLE);
        }

        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        OnSelect onSelect = (OnSelect) getActivity();
        // Masked so pointer-index bits do not hide DOWN and UP; any other action is ignored.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Press: every selection button clicks, even a locked one; back and mark use the
                // start sound and show btn_1_2.
                switch (view.getId()) {
                    case R.id.imageViewMode1:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewMode2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewMode3:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewLas1:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewLas2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewLas3:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewBack:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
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

                switch (view.getId()) {
                    case R.id.imageViewMode1:
                        // Las1 lights, and Las2 and Las3 are dimmed only if open. Example: with
                        // only mode 2 open, releasing Mode1 sets mode 1, gives Las1 btn_mark_1 and
                        // Las2 btn_mark_2, and leaves Las3 untouched.
                        mode = 1;
                        imageViewLas1.setImageResource(R.drawable.btn_mark_1);
                        if (isOpenMode1) {
                            imageViewLas2.setImageResource(R.drawable.btn_mark_2);
                        }
                        if (isOpenMode2) {
                            imageViewLas3.setImageResource(R.drawable.btn_mark_2);
                        }
                        break;
                    // A locked choice leaves the highlight and mode as they are and asks the host
                    // with (2, the locked mode) instead, so a mark tap that follows passes on only
                    // an open mode.
                    case R.id.imageViewMode2:
                        // Example: with mode 2 open and mode 3 locked, mode cannot be 3, so Las3
                        // is left alone and only Las1 and Las2 swap.
                        if (isOpenMode1) {
                            mode = 2;
                            imageViewLas1.setImageResource(R.drawable.btn_mark_2);
                            imageViewLas2.setImageResource(R.drawable.btn_mark_1);
                            if (isOpenMode2) {
                                imageViewLas3.setImageResource(R.drawable.btn_mark_2);
                            }
                        } else {
                            onSelect.onSelectFragment2(2, 2);
                        }
                        break;
                    case R.id.imageViewMode3:
                        if (isOpenMode2) {
                            mode = 3;
                            imageViewLas1.setImageResource(R.drawable.btn_mark_2);
                            imageViewLas3.setImageResource(R.drawable.btn_mark_1);
                            if (isOpenMode1) {
                                imageViewLas2.setImageResource(R.drawable.btn_mark_2);
                            }
                        } else {
                            onSelect.onSelectFragment2(2, 3);
                        }
                        break;
                    // The Las buttons repeat the Mode button logic for the same values, so each
                    // pair behaves the same and the host cannot tell which of the pair was tapped.
                    case R.id.imageViewLas1:
                        mode = 1;
                        imageViewLas1.setImageResource(R.drawable.btn_mark_1);
                        if (isOpenMode1) {
                            imageViewLas2.setImageResource(R.drawable.btn_mark_2);
                        }
                        if (isOpenMode2) {
                            imageViewLas3.setImageResource(R.drawable.btn_mark_2);
                        }
                        break;
                    case R.id.imageViewLas2:
                        if (isOpenMode1) {
                            mode = 2;
                            imageViewLas1.setImageResource(R.drawable.btn_mark_2);
                            imageViewLas2.setImageResource(R.drawable.btn_mark_1);
                            if (isOpenMode2) {
                                imageViewLas3.setImageResource(R.drawable.btn_mark_2);
                            }
                        } else {
                            onSelect.onSelectFragment2(2, 2);
                        }
                        break;
                    case R.id.imageViewLas3:
                        if (isOpenMode2) {
                            mode = 3;
                            imageViewLas1.setImageResource(R.drawable.btn_mark_2);
                            imageViewLas3.setImageResource(R.drawable.btn_mark_1);
                            if (isOpenMode1) {
                                imageViewLas2.setImageResource(R.drawable.btn_mark_2);
                            }
                        } else {
                            onSelect.onSelectFragment2(2, 3);
                        }
                        break;

                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_1_1);
                        // Back sends (0, 0), which the host can tell apart from a pick (1, mode)
                        // and a locked request (2, mode).
                        onSelect.onSelectFragment2(0, 0);
                        break;
                    case R.id.imageViewMark:
                        if (mode > 0){
                            imageViewMark.setImageResource(R.drawable.btn_1_1);

                            // The item ids mode_game_2_1 to mode_game_2_3 keep these events apart
                            // from the first picker's ids. For example, mode 3 logs button_Heart,
                            // then sends (1, 3).
                            if (mode == 1){
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_2_1");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Simple");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 2){
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_2_2");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Skull");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 3){
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_2_3");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Heart");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }

                            onSelect.onSelectFragment2(1, mode);
                        }
                        break;
                }
                break;
        }
        // True keeps the press consumed, so the release is delivered to the same view.
        return true;
    }

    /**
     * Empty load callback, so plays never wait on the load state.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i1) {

    }
}

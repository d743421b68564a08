/*
 * Shows the start screen: a label that cycles through three choices, up and down arrows that move
 * between them, and a pulsing ad icon. The field change holds the current choice. Arrow presses
 * step it with wrap-around and start a flip animation whose listener sets the matching label.
 * Releasing the label logs an analytics event and passes the choice to the host activity through
 * OnSelect. onCreateView must run before onTouch, because it sets up the sound pool, the
 * animations and the views that onTouch uses. The ad icon is loaded once and then checked every
 * 500 ms until onDestroy.
 */
package com.garnetec.laserbeamsimulator;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.appache.appacheads.AdsIcon;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One instance handles touches for all four views and sorts them by view id in onTouch.
 */
public class StartFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {

    private TextView buttonStart;
    private ImageView buttonTop, buttonDown, btnStartMoreRate;
    /**
     * The current choice, kept in 1 to 3: 1 is start, 2 is more games, 3 is rate or access. Both
     * arrows wrap it, so it never leaves that range.
     */
    private int change = 1;
    private Animation animOUT, animIN, animScale;
    private FirebaseAnalytics mFirebaseAnalytics;

    SoundPool soundPool;
    int soundIdClick, soundIdStart;
    /**
     * The most sounds the pool plays at once; rapid taps beyond this may cut off an earlier click.
     */
    final int MAX_STREAMS = 5;

    private Runnable iconUpdater;
    private Handler handler;
    private AdsIcon appacheIcon;
    private ImageView adsIconImage;
    private Bitmap iconImage;
    private boolean bitmapSet;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_start, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The same screen name goes to Firebase and to the host activity's own analytics hook.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "StartScreen", null);
        ((OnSelect)getActivity()).onAnalytics("StartScreen");

        adsIconImage = rootView.findViewById(R.id.imageViewIcon);
        appacheIcon = new AdsIcon();
        requestNewAppacheIcon();
        iconInitialize();

        // Scales the icon horizontally from 1 to 1.1 over 3 seconds and back again, forever, so it
        // pulses.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(adsIconImage, "scaleX", 1f, 1.1f);
        scaleAnimator.setDuration(3000);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimator.start();
        adsIconImage.setOnTouchListener(this);

        buttonStart = rootView.findViewById(R.id.textViewChange);
        buttonStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));
        // A hardware layer lets the flip animations move the label without redrawing its text on
        // every frame.
        buttonStart.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        buttonTop = rootView.findViewById(R.id.imageViewTop);
        buttonDown = rootView.findViewById(R.id.imageViewBottom);
        btnStartMoreRate = rootView.findViewById(R.id.imageViewChange);

        //SOUND CONTROL
        // A view made again releases the pool that the old view used.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(MAX_STREAMS , AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        // The ids returned here are the handles that onTouch passes to play; onLoadComplete does
        // nothing, so a tap before loading ends may play no sound.
        soundIdClick = soundPool.load(getContext(), R.raw.click_2,1);
        soundIdStart = soundPool.load(getContext(), R.raw.click_1,1);

        //ANIMATION CONTROL
        animIN = AnimationUtils.loadAnimation(getContext(), R.anim.flipin);
        // Runs for SwipeDown after change has already been stepped. On start it shows the label
        // for the new value and the bottom arrow's pressed image, and on end it puts the idle
        // image back.
        animIN.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                buttonDown.setImageResource(R.drawable.btn_up_2);
                if(change == 1){
                    buttonStart.setText(R.string.button_start);
                }
                if(change == 2){
                    buttonStart.setText(R.string.button_more_games);
                }
                if(change == 3){
                    buttonStart.setText(R.string.button_access);
                }
            }
            @Override
            public void onAnimationRepeat(Animation arrg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                buttonDown.setImageResource(R.drawable.btn_up_1);
            }
        });
        // Works like animIN but for SwipeUp, and it swaps the top arrow's images.
        animOUT = AnimationUtils.loadAnimation(getContext(), R.anim.flipout_reverse);
        animOUT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                buttonTop.setImageResource(R.drawable.btn_dawn_2);
                if(change == 1){
                    buttonStart.setText(R.string.button_start);
                }
                if(change == 2){
                    buttonStart.setText(R.string.button_more_games);
                }
                if(change == 3){
                    buttonStart.setText(R.string.button_access);
                }
            }
            @Override
            public void onAnimationRepeat(Animation arrg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                buttonTop.setImageResource(R.drawable.btn_dawn_1);
            }
        });
        animScale = AnimationUtils.loadAnimation(getContext(), R.anim.fire);
        animScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) { }
            @Override
            public void onAnimationRepeat(Animation arrg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) { }
        });

        // One Animation object drives both arrows, so they pulse in step.
        buttonTop.startAnimation(animScale);
        buttonDown.startAnimation(animScale);
        buttonStart.setOnTouchListener(this);
        buttonTop.setOnTouchListener(this);
        buttonDown.setOnTouchListener(this);

        return rootView;
    }

    private void requestNewAppacheIcon() {
        // The ad unit id comes from a string resource; the application context is passed rather
        // than the activity.
        appacheIcon.LoadAd(getString(R.string.AppacheAd), getActivity().getApplicationContext());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The host activity must implement OnSelect, or this cast throws ClassCastException.
        OnSelect interfaceOnSelect = (OnSelect) getActivity();

        // Masking removes the pointer index bits, so a multi-touch down or up still matches these
        // cases.
        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()){
                    case R.id.textViewChange:
                        // Shows the pressed image while the finger is down; ACTION_UP puts the
                        // normal image back.
                        btnStartMoreRate.setImageResource(R.drawable.btn_1_2);
                        soundPool.play(soundIdStart, 1, 1, 0, 0, 1);
                        break;
                    case R.id.imageViewTop:
                        // Example: change 3 becomes 4, which wraps to 1, so the labels go start,
                        // more games, access, then start again.
                        change = change + 1;
                        if(change == 4){change = 1;}
                        soundPool.play(soundIdClick, 1, 1, 0,0,1);
                        SwipeUp();
                        break;
                    case R.id.imageViewBottom:
                        // Example: change 1 becomes 0, which wraps to 3.
                        change = change - 1;
                        if(change == 0){change = 3;}
                        soundPool.play(soundIdClick, 1,1,0,0,1);
                        SwipeDown();
                        break;
                    case R.id.imageViewIcon:
                        soundPool.play(soundIdClick, 1, 1, 0,0,1);
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()){
                    case R.id.textViewChange:
                        btnStartMoreRate.setImageResource(R.drawable.btn_1_1);
                        // Each choice logs one SELECT_CONTENT event with its own item id and name;
                        // since change stays in 1 to 3, exactly one of these blocks runs.
                        if(change == 1) {
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, "start");
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Start");
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                        }
                        if(change == 2) {
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, "more_games");
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_More_Games");
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                        }
                        if(change == 3) {
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, "rate");
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Rate");
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                        }
                        // The activity gets the choice as a number and decides which screen or
                        // action follows.
                        interfaceOnSelect.onStartFragment(change);
                        break;
                    case R.id.imageViewIcon:
                        ShowIcon();
                        break;
                    default:
                        break;
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what lets the same view receive the
        // ACTION_UP handled above.
        return true;

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    public void SwipeUp(){
        buttonStart.startAnimation(animOUT);
    }

    public void SwipeDown(){
        buttonStart.startAnimation(animIN);
    }

    private void ShowIcon() {
        // If the ad is not loaded yet, a tap on the icon only plays the click sound.
        if (appacheIcon.isLoaded()) {
            appacheIcon.show(getActivity().getSupportFragmentManager(), "tag");
        }
    }

    // Polls every 500 ms until the ad icon image is available and shows it
    private void iconInitialize(){
        // The callback returns false, so messages fall through to default handling; the handler is
        // used only to post iconUpdater on the looper of the thread that created it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        });
        iconUpdater = new Runnable() {
            @Override
            public void run() {
                // The check repeats on every tick, so the image appears as soon as the ad finishes
                // loading.
                if (appacheIcon.isLoaded()) {
                    iconImage = appacheIcon.getImage();
                    if (iconImage != null) {
                        adsIconImage.setImageBitmap(iconImage);
                        bitmapSet = true;
                    }
                }
                // The runnable posts itself again whether or not the image was set, so polling
                // goes on until onDestroy removes it.
                handler.postDelayed(this, 500);
            }
        };
        handler.post(iconUpdater);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (handler != null) {
            // Removing the pending callback ends the loop, so the runnable no longer touches the
            // fragment's views after it is destroyed.
            handler.removeCallbacks(iconUpdater);
        }
    }



}

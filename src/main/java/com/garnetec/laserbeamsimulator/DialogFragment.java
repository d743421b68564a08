/*
 * Shows a yes/no prompt whose two image buttons send the choice to the hosting activity through
 * OnSelect and log it to Firebase Analytics. onCreateView inflates the layout and records the
 * screen view, both directly and through the activity's onAnalytics. It also sets the MyriadPro
 * font from assets on the three labels and routes touches from both buttons and the background to
 * onTouch. onTouch shows a button's pressed image on press and restores it on release, and the
 * release is where the choice is sent: 1 for yes, 2 for no. The hosting activity must implement
 * OnSelect, or the casts throw ClassCastException.
 */
package com.garnetec.laserbeamsimulator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogFragment extends Fragment implements View.OnTouchListener {

    RelativeLayout frameLayout;
    ImageView imageViewNO;
    ImageView imageViewYES;
    ImageView imageViewBack;
    TextView textViewDial;
    FirebaseAnalytics firebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog, container, false);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen(getActivity(), "DialogScreen", null);
        (( OnSelect) getActivity()).onAnalytics("DialogScreen");

        frameLayout = rootView.findViewById(R.id.dialogLayout);
        // The background shares this listener, but its id matches no case in onTouch, so touches
        // on it are consumed without any action.
        frameLayout.setOnTouchListener(this);
        TextView textViewYes = rootView.findViewById(R.id.textViewYes);
        textViewYes.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));
        TextView textViewNo = rootView.findViewById(R.id.textViewNo);
        textViewNo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));
        imageViewNO = rootView.findViewById(R.id.imageViewNo);
        imageViewYES = rootView.findViewById(R.id.imageViewYes);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        textViewDial = rootView.findViewById(R.id.textViewMark);
        textViewDial.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "MyriadPro-Regular.otf"));
        // The back image is hidden and gets no listener, so this prompt offers only the two
        // answers.
        imageViewBack.setVisibility(View.INVISIBLE);
        imageViewNO.setOnTouchListener(this);
        imageViewYES.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final OnSelect listener = ((OnSelect) getActivity());
        Bundle bundle;
        // Masking strips the pointer-index bits, but secondary-finger events stay
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP and match no case, so only the first finger's
        // press and release act.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{

                switch (v.getId()){
                    case R.id.imageViewYes: imageViewYES.setImageResource(R.drawable.btn_1_2); break;
                    case R.id.imageViewNo: imageViewNO.setImageResource(R.drawable.btn_1_2); break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                switch (v.getId()){
                    case R.id.imageViewYes: {
                        imageViewYES.setImageResource(R.drawable.btn_1_1);
                        bundle = new Bundle();
                        // The item id and item name tell the two answers apart in the
                        // SELECT_CONTENT events; the content type is the same for both.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_yes");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Yes");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle );
                        // Because the button consumed the press, the release is delivered to it
                        // even if the finger slid off, so lifting anywhere still counts as yes.
                        listener.onDialogSelect(1); break;}
                    case R.id.imageViewNo:{
                        imageViewNO.setImageResource(R.drawable.btn_1_1);
                        bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_no");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_No");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle );
                        listener.onDialogSelect(2); break;}
                }

                break;
            }
        }

        return true;
    }
}

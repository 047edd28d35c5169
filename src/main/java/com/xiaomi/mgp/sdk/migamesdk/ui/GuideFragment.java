/*
 * Full-screen guide dialog with close, bind and back buttons. Each button click goes to one
 * handler, which forwards the clicked view id to the MIContact.IGuideFragment listener set through
 * setGuideFragment, so the listener tells the buttons apart by id. Dismissal and resume are
 * forwarded to that listener the same way. Window styling, centring and an entry animation are
 * applied in onStart.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class GuideFragment extends DialogFragment implements View.OnClickListener {
    private Activity mContext;
    /**
     * Optional listener; each forward checks it for null, so events that occur before it is set
     * are dropped.
     */
    private MIContact.IGuideFragment guideFragment;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (guideFragment != null) {
            // The id was resolved at runtime from the names btn_close_guide, btn_visitor_bind or
            // btn_visitor_back, so the listener must compare it against ids resolved by the same
            // names.
            guideFragment.onGuideFragmentClicked(v.getId());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_guide"), container, false);
        Button closeButton = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_guide"));
        Button bindButton = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_visitor_bind"));
        Button backButton = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_visitor_back"));
        // All three buttons share this fragment as their listener, which is why onClick passes the
        // id on.
        closeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (guideFragment != null) {
            guideFragment.onGuideFragmentDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (guideFragment != null) {
            guideFragment.onGuideFragmentResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Centre gravity and the named window animation style decide where and how the dialog
            // enters; the style id is looked up by name at runtime.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(ResourcesUtils.getStyleId(MiGameSdk.getInstance().getApplication(), "migame_fragment_animation"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Drops the title bar and lets an outside touch cancel the dialog, which also ends in
        // onDismiss and so in onGuideFragmentDismiss.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setGuideFragment(MIContact.IGuideFragment fragment) {
        guideFragment = fragment;
    }
}

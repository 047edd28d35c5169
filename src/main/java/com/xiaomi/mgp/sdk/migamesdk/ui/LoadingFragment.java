/*
 * Full-screen progress dialog shown during login, starting with a fixed status text and the
 * visitor icon. Callers can swap the icon and text later through refreshLoadingAvatar and
 * refreshLoadingText. setCanTouchAble decides whether taps on the overlay reach the
 * MIContact.ILoadingFragment listener, which also hears of dismissal. That listener must be set
 * before the dialog can be tapped or dismissed, because both calls use it without a null check.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class LoadingFragment extends DialogFragment implements View.OnClickListener {
    private Activity mContext;
    private MIContact.ILoadingFragment loadingFragment;
    /**
     * Defaults to true, so taps are forwarded until a caller turns them off.
     */
    private boolean canTouchAble = true;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (canTouchAble) {
            loadingFragment.onLoadingFragmentTouched();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Retaining the instance keeps the listener and the touch flag across configuration
        // changes.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_progress"), container, false);

        TextView textView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"));
        textView.setText("正在登录");
        ImageView imageView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"));
        imageView.setImageResource(ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"));
        LinearLayout loadingLayout = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "layout_progress"));
        // Making the whole layout clickable lets a tap anywhere on the overlay reach onClick.
        loadingLayout.setClickable(true);
        loadingLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        loadingFragment.onLoadingFragmentDissmiss();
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
            layoutParams.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() is null when the fragment is added as an ordinary view instead of shown as a
        // dialog, so the animation is set only in the dialog case.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(ResourcesUtils.getStyleId(MiGameSdk.getInstance().getApplication(), "migame_progress_animation"));
        }
    }

    /**
     * Both arguments are plain resource ids, the first naming a view inside this fragment's
     * layout. getView() is null before onCreateView returns or after the view is destroyed, so
     * call this only while the dialog is showing.
     */
    public void refreshLoadingAvatar(int resourcesId, int bitmapId) {
        ImageView imageView = getView().findViewById(resourcesId);
        imageView.setImageResource(bitmapId);
    }

    /**
     * Same rule as refreshLoadingAvatar: the id must name a TextView in the current view.
     */
    public void refreshLoadingText(int resourcesId, String textString) {
        TextView textView = getView().findViewById(resourcesId);
        textView.setText(textString);
    }

    public void setCanTouchAble(boolean canTouch) {
        canTouchAble = canTouch;
    }

    public void setLoadingFragment(MIContact.ILoadingFragment fragment) {
        loadingFragment = fragment;
    }
}

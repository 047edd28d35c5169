/*
 * Shows a full-screen dialog with a payment result: the "code" argument chooses the icon and
 * status text, and the "desc" argument is shown as details. The confirm button, the close button
 * and dismissal are forwarded to the MIContact.IResultFragment listener set through
 * setResultFragment. Each click first hands the current activity to MIPayPresenter. The instance
 * is retained across configuration changes, so onAttach refreshes the stored activity and
 * onDestroyView keeps the dialog from being dismissed while the activity is recreated.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class PayResultFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Survives configuration changes together with the retained instance.
     */
    private MIContact.IResultFragment resultFragment;
    /**
     * Updated by each onAttach, so after recreation it points at the new activity.
     */
    private Activity mContext;

    @Override
    public void onClick(View v) {
        // The presenter closes this dialog through the activity it is shown on now, which a
        // configuration change may have replaced.
        MIPayPresenter.getInstance().refreshContext(mContext);
        // Both checks run on every click, each against an id looked up by name, and confirm and
        // close go to separate listener methods.
        if (v.getId()==ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"btn_pay_result")) {
            if (resultFragment!=null)
                resultFragment.onResultConfirm();
        }

        if (v.getId()==ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"btn_close_result")){
            if (resultFragment!=null)
                resultFragment.onResultClose();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, its arguments and its listener through activity recreation instead of
        // a new instance being built.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be present. A missing "code" reads as 0 and a missing "desc" as null.
        Bundle bundle=getArguments();
        int resultCode=bundle.getInt("code");
        String resultMessage=bundle.getString("desc");

        View view=inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(),"migame_fragment_result"),container,false);
        ImageView icon= (ImageView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"image_pay_result_icon"));
        TextView status= (TextView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"text_pay_result_status"));
        TextView details= (TextView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"text_pay_result_details"));

        // 6: payment succeeded, 7: payment failed
        switch (resultCode) {

            // A code that matches neither case leaves the icon, status and details as the inflated
            // layout has them.
            case MiGameCode.CODE_PAY_SUCCESS:
                icon.setImageResource(ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(),"migame_result_success"));
                status.setText(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),"mi_text_result_success"));
                details.setText(resultMessage);
                break;

            case MiGameCode.CODE_PAY_FAILED:
                icon.setImageResource(ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(),"migame_result_failed"));
                status.setText(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(),"mi_text_result_failed"));
                details.setText(resultMessage);
                break;
        }

        Button confirm= (Button) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"btn_pay_result"));
        confirm.setOnClickListener(this);

        Button close=(Button)view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"btn_close_result"));
        close.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // A retained dialog is torn down with its view on a configuration change; it must not
        // dismiss the fragment then, or it vanishes after the change.
        if (getDialog()!=null && getActivity().isChangingConfigurations())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is told only after the superclass's own dismiss handling.
        if (resultFragment!=null)
            resultFragment.onResultDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied once the dialog exists: a transparent, full-screen window with the content
        // behind dimmed by Constants.DIMAMOUNT.
        Window window=getDialog().getWindow();
        if (window!=null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Set this before showing the dialog. Because the instance is retained, the listener stays
     * across configuration changes.
     */
    public void setResultFragment(MIContact.IResultFragment resultFragment) {
        this.resultFragment=resultFragment;
    }
}
